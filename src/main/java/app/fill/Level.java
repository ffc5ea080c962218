/*
 * Plain holder for a level's grid width, height and point list.
 */
package app.fill;

import java.util.ArrayList;

public class Level
{
	public int width=0,height=0;
	public ArrayList points=new ArrayList();
}
