package app.ordering;

import java.util.ArrayList;

/**
 * The pieces of one ordering level, as CellSpec entries.
 */
public class LevelData {
	public ArrayList pieces = new ArrayList();
	// The same list, under the name the tutorial uses.
	public ArrayList specs = pieces;
}
