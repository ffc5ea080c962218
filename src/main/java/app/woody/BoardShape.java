/*
 * Group that carries a piece's shape, tray and placement data in public fields, plus its list of
 * BlockActor children, with no behaviour of its own.
 */
package app.woody;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;

/**
 * One piece of the block puzzles: its cell template, its tray slot and scale, where it rests in
 * the tray and where it was placed on the board, and the blocks that draw it.
 */
public class BoardShape extends Group {
    // cells[row][col], row 0 at the bottom; 0 is a hole
    public int[][] cells;
    public int cols, rows;
    // tray slot 0 (centre), 1 (left) or 2 (right)
    public int slot;
    public int colorId;
    public float baseScale;
    public boolean draggable;
    // tray rest position
    public float homeX, homeY;
    // lower-left corner of the board cell it was dropped on
    public double placedX, placedY;
    // board cell of the preview
    public int gridX, gridY;
    /**
     * Starts empty and holds one entry per drawn block.
     */
    public ArrayList<BlockActor> blocks = new ArrayList<>();
}
