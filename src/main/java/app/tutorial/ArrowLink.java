/*
 * Builds a scene2d group that shows a straight connection between two points. It holds a LineActor
 * for the segment, an arrow image centered on the midpoint and turned to point from start to end,
 * and a number circle at the same midpoint. The constructor alone decides which of these children
 * are added. setCount and setText then forward to the circle, and they change it whether or not it
 * was added.
 */
package app.tutorial;

import app.assets.GameAssets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class ArrowLink extends Group {

    public boolean arrowVisible;
    public int order;
    public float lineWidth;
    public int initialCount;
    public int count;
    public String caption;
    public String text;
    public String tooltip;

    float startX;
    float startY;
    float endX;
    float endY;
    public LineActor line;
    Color lineColor = new Color(226 / 255f, 226 / 255f, 226 / 255f, 0.2f);
    private Image arrowIcon;
    private CounterCircle counter;
    private Group container = this;

    public ArrowLink(float startX, float startY, float endX, float endY, String content, boolean arrowVisible, int number, boolean batchProjectionLocked, ShapeRenderer sharedRenderer) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        text = content;
        lineWidth = 20f;
        order = 1;
        this.arrowVisible = arrowVisible;

        count = number;
        initialCount = number;

        // The LineActor gets the content string as its caption and draws through the renderer
        // passed in, so several links can share one ShapeRenderer.
        line = new LineActor(startX, startY, endX, endY, content, batchProjectionLocked, sharedRenderer);
        // The line keeps the first place among this link's children, under the arrow icon and
        // the number circle.
        line.setDepth(0);

        float midX = (startX + endX) / 2;
        float midY = (startY + endY) / 2;

        arrowIcon = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/play_arrow.png"));

        counter = new CounterCircle(number);
        counter.setOrigin(Align.center);
        counter.setPosition(midX - counter.getWidth() / 2, midY - counter.getHeight() / 2);

        double deltaX = endX - startX;
        double deltaY = endY - startY;
        // atan2 of the end-minus-start delta gives the direction in radians, which is converted to
        // degrees. For example, (0,0) to (0,-10) gives -90, which the next step turns into 270.
        double angleInDegrees = Math.atan2(deltaY, deltaX) * 180 / Math.PI;
        if (angleInDegrees < 0) {
            angleInDegrees += 360;
        }

        // A centered origin makes the rotation turn the arrow about its middle, so it stays over
        // the midpoint at any angle.
        arrowIcon.setOrigin(Align.center);
        arrowIcon.setPosition(midX - arrowIcon.getWidth() / 2, midY - arrowIcon.getHeight() / 2);
        arrowIcon.setRotation((float) angleInDegrees);

        addActor(line);
        // Only when arrowVisible is true is the line flagged enabled and the arrow image added;
        // otherwise the line is drawn alone.
        if (arrowVisible) {
            line.setEnabled(true);
            addActor(arrowIcon);
        }

        // The circle is added only for numbers above 1, so a link made with 1 shows no number, and
        // setCount later changes the circle's text but never adds it.
        if (number > 1) {
            addActor(counter);
        }
    }

    public void setCount(int number) {
        counter.setNumber(number);
    }

    public void setText(String text) {
        counter.showText(text);
    }
}
