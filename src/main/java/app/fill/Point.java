/*
 * Plain data for one level point: column, row and order.
 */
package app.fill;

public class Point
{
	public int order=0;
	public int x=0,y=0;
}
