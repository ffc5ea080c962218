/*
 * Image with public fields for a tube's number, capacity, ball count, completion flag and lifted
 * ball; it adds no behaviour of its own.
 */
package app.pelvonex.play;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A tube of the ball sort board. index is 1-based as in the level file, capacity the number of
 * balls it holds and count the balls now in it. topBall is the ball lifted out of it, or null,
 * and originX/originY the place that ball was lifted from.
 */
public class Popup extends Image {
    public int index;
    public int capacity;
    public int count;
    /**
     * Set by callers when the tube counts as finished; nothing here updates it.
     */
    public boolean completed;
    public Ball topBall;
    public float originX;
    public float originY;

    public Popup(Texture texture) {
        super(texture);
    }
}
