/*
 * Plain holder of public int fields, all zero until set.
 */
package model;

/**
 * The four grid corners of the player's starting cell.
 */
public class PlayerLayout
{
	public int type;
	public int x1, y1, x2, y2, x3, y3, x4, y4;
}
