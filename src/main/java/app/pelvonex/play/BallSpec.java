/*
 * Plain data holder with public int fields, all 0 until set.
 */
package app.pelvonex.play;

/**
 * One entry of a level file's "pieces": ball id, colour type, tube and position in that tube.
 */
public class BallSpec {
    public int id;
    public int type;
    public int tube;
    public int position;
}
