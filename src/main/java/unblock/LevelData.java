/*
 * blocks starts empty, never null, and holds untyped elements.
 */
package unblock;

import java.util.ArrayList;

/**
 * A level: its blocks (DragState entries) and the fewest moves that solve it.
 */
public class LevelData {
    public ArrayList blocks = new ArrayList();
    public int optimalMoves;
}
