/*
 * Two public ints with no checks, both zero until set.
 */
package model;

/**
 * Size of a one-stroke level's graph in level units.
 */
public class GraphData {
    public int width;
    public int height;
}
