/*
 * Actor that draws one straight segment with a ShapeRenderer in the middle of scene2d's batch
 * drawing. draw ends the batch, draws the line with alpha blending at the set width and color, and
 * then restarts the batch. Endpoints, width, color and depth can be changed at any time and take
 * effect on the next draw. reset readies the actor for pooling.
 */
package app.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;

public class LineActor extends Actor implements Pool.Poolable {

    private ShapeRenderer renderer;
    /**
     * Static, so the value passed to the most recent constructor applies to every LineActor.
     */
    private static boolean batchProjectionLocked;

    public float startX;
    public float startY;
    public float endX;
    public float endY;
    Color color = new Color(226/255f, 226/255f, 226/255f, 0.5f);
    public float lineWidth;
    public int zIndex;

    public boolean enabled;
    public int variant;

    public String caption;
    public String hint;
    public String description;


    /**
     * The renderer is shared, not created here. Auto shape type lets begin and set change the
     * shape type without an explicit type each time.
     */
    public LineActor(float startX, float startY, float endX, float endY, String caption, boolean sharedBatchProjectionLocked, ShapeRenderer sharedRenderer) {
        try {
            this.renderer = sharedRenderer;
            batchProjectionLocked = sharedBatchProjectionLocked;

            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
            this.caption = caption;
            lineWidth = 20f;
            zIndex = 1;
            enabled = false;
            variant = 1;
            renderer.setAutoShapeType(true);
        } catch (Exception e) {
        }
    }
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public void setPoints(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
    public void setDepth(int zIndex) {
        this.zIndex = zIndex;
    }
    @Override
    public void draw(Batch batch, float parentAlpha) {
        try {
            // The batch must be ended before the ShapeRenderer begins, because only one of them
            // may be drawing at a time.
            batch.end();

            Gdx.gl.glLineWidth(lineWidth);
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            // On both paths the renderer ends up with the batch's projection, so the line is drawn
            // in the same coordinates as the stage's other actors.
            if (!batchProjectionLocked) {
                renderer.setProjectionMatrix(batch.getProjectionMatrix());
            }
            renderer.setProjectionMatrix(batch.getProjectionMatrix());

            renderer.begin(ShapeRenderer.ShapeType.Line);
            renderer.setColor(color);
            renderer.line(startX, startY, endX, endY);
            renderer.end();

            // Reapplies the stored depth as the actor's index among its parent's children on each
            // draw; for example, depth 0 moves it to the first child, drawn under its siblings.
            setZIndex(zIndex);

            // The batch is restarted before returning so the parent can go on drawing its
            // remaining children.
            batch.begin();

            // restore some GLES2 blend state for later draw calls
            Gdx.gl.glLineWidth(1f);
            Gdx.gl.glDisable(GL20.GL_BLEND);

        } catch (Exception e) {
        }
    }

    @Override
    public void reset() {
        clear();
        addAction(Actions.alpha(1f));
        setRotation(0f);
    }

    /**
     * Swaps the color object that draw reads. draw never reads the actor's own color or
     * parentAlpha, so alpha actions on this actor do not fade the line.
     */
    @Override
    public void setColor(Color color) {
        this.color = color;
    }
}
