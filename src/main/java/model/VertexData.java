/*
 * Public fields only: id is a String and the coordinates are ints.
 */
package model;

/**
 * One vertex of a one-stroke level, in level units with y pointing up.
 */
public class VertexData {
    public String id;
    public int x;
    public int y;
}
