/*
 * Poolable group that places a badge image, sized to fill a circle of the given radius centered on
 * the given point, with an initially blank label on top. All placement is computed once in the
 * constructor. reset readies the badge for reuse by clearing it and queuing full alpha and zero
 * rotation.
 */
package app.tutorial;

import app.assets.GameAssets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

public class DragonBadge extends Group implements Pool.Poolable {
    Color[] colors;
    Image icon;
    Label numberLabel;

    public String text;

    private static boolean highlighted;
    float radius;
    float centerX;
    float centerY;

    /**
     * The group's bounds are the square around the circle; for example, center (500, 300) with
     * radius 70 gives x 430, y 230 and size 140 by 140.
     */
    public DragonBadge(float centerX, float centerY, float radius, boolean highlight) {
        colors = new Color[]{
                new Color(225/255f, 39/255f, 92/255f, 1),
                new Color(47/255f, 59/255f, 215/255f, 1),
                new Color(247/255f, 249/255f, 10/255f, 1),
                new Color(43/255f, 232/255f, 18/255f, 1),
                new Color(10/255f, 246/255f, 238/255f, 1)
        };
        // highlighted is static, so each new badge overwrites the value shared by all badges.
        highlighted = highlight;
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        float diameter = 2 * radius;

        icon = new Image(GameAssets.getInstance().getTexture("images/ixletia/play/play_dragon.png"));
        icon.setSize(diameter, diameter);
        icon.setPosition(0, 0);

        // The label starts as two spaces, and the width and height used by the position below are
        // those measured for that text when the label was created.
        numberLabel = new Label("  ", GameAssets.getInstance().getSkin(), "default");
        numberLabel.setAlignment(Align.center);
        numberLabel.setFontScale(1.5f);
        numberLabel.setColor(0 , 3 / 255f,  6 / 255f, 1f);
        numberLabel.setPosition(icon.getX() + icon.getWidth() / 4 + numberLabel.getWidth() * 1.5f, icon.getY() + numberLabel.getHeight() * 1.5f);

        setBounds(centerX - radius, centerY - radius, diameter, diameter);
        setSize(diameter, diameter);
        setOrigin(Align.center);

        addActor(icon);
        addActor(numberLabel);
    }

    @Override
    public void reset() {
        // Group.clear removes children, actions and listeners, so after reset the badge holds
        // neither its icon nor its label.
        clear();
        addAction(Actions.alpha(1f));
        setRotation(0f);
    }
}
