/*
 * Public mutable fields only; type is stored without any meaning attached here.
 */
package model;

/**
 * One maze bar: a unit segment from grid point (x1, y1) to (x2, y2).
 */
public class BarData
{
	public int type;
	public int x1, y1, x2, y2;
}
