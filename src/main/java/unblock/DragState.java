/*
 * Public mutable fields only, set by whoever builds the level.
 */
package unblock;

/**
 * One block of a level: its id, type (1 the red car, 2-5 the others) and lower-left cell.
 */
public class DragState {
    public int id;
    public int type;
    public int gridX;
    public int gridY;
}
