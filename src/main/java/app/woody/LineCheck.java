/*
 * Plain holder: the flags say row or column, and the indexes say which one.
 */
package app.woody;

/**
 * One full row or column found on the board.
 */
public class LineCheck {
    public boolean complete;
    public boolean isRow, isColumn;
    public int rowIndex, colIndex;
}
