/*
 * Records which ball moved and its source and destination tubes.
 */
package app.pelvonex.play;

/**
 * One ball move, kept so the move can be undone.
 */
public class MoveRecord {
    public Ball ball;
    public int fromTube;
    public int toTube;
}
