/*
 * A Group with only public fields and no behaviour; whoever uses it fills the fields and adds the
 * tile images as children. All of its state is openly mutable, so every reader and writer must
 * keep the fields consistent with one another.
 */
package hexa;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Group holding the tile images of one shape, with the shape's cells and where it rests in the
 * tray. Hexa and VellaRo each use their own names for the cells, the width, the tray scale and the
 * drop position.
 */
public class ShapeActor extends Group {
    // Cells, bottom row first: 0 hole, else the tile colour
    public int[][] cells;
    public int[][] grid;
    public int cols, columns, rows;
    // Scale and position in the tray, where a drop that does not fit sends the shape back
    public float homeScale, baseScale;
    public float homeX, homeY;
    public boolean draggable;
    // Stage position of the board cell the shape was dropped on
    public double dropX, dropY;
    public double dragX, dragY;
    // Board cell of the preview
    public int gridX, gridY;
}
