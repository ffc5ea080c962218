/*
 * Plain holder filled field by field; start and end are String ids, the same type as
 * VertexData.id.
 */
package model;

/**
 * One edge of a one-stroke level as read from its file. start and end are vertex ids; a locked
 * edge may only be drawn from start to end, and repeat is the number of passes it needs.
 */
public class EdgeData {
    public int id;
    public String start;
    public String end;
    public boolean locked;
    public int repeat;
}
