/*
 * Image with public row and col fields that callers read and rewrite as the block goes from piece
 * to board.
 */
package app.woody;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * One block of a piece. row and col are cells of the piece until it is placed, and board cells
 * after that.
 */
public class BlockActor extends Image {
    public int row, col;

    public BlockActor(Texture texture) {
        super(texture);
    }
}
