/*
 * Image with public fields for tube, colour, id and position; it adds no behaviour, so the fields
 * are set and read directly.
 */
package app.pelvonex.play;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A ball on the board: the tube it is in, its colour, its id from the level file and its
 * 1-based position in the tube counted from the bottom.
 */
public class Ball extends Image {
    public int tube;
    public int color;
    public int id;
    public int position;

    public Ball(Texture texture) {
        super(texture);
    }
}
