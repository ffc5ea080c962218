/*
 * Button with public grid fields; the edge tests read only length and their argument, not gridX,
 * gridY or orientation.
 */
package unblock;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A car on the 6x6 board. gridX/gridY is its lower-left cell (row 0 at the bottom), length its
 * size in cells and orientation 0 horizontal, 1 vertical. The edge tests tell whether a block
 * standing at the given cell already touches that side of the board.
 */
public class Block extends Button {
    public int id;
    public int type;
    public int gridX;
    public int gridY;
    public int length;
    public int orientation;

    public Block(Drawable drawable) {
        super(drawable);
    }

    public boolean atLeftEdge(int x) {
        return x <= 0;
    }

    public boolean atRightEdge(int x) {
        // The block's far cell is x + length - 1; for example, length 2 at x = 4 reaches cell 5,
        // the last column.
        return x + length - 1 >= 5;
    }

    public boolean atBottomEdge(int y) {
        return y <= 0;
    }

    public boolean atTopEdge(int y) {
        return y + length - 1 >= 5;
    }
}
