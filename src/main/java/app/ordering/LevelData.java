/*
 * Holds one mutable list, empty until pieces are added.
 */
package app.ordering;

import java.util.ArrayList;

/**
 * The pieces of one ordering level, as CellSpec entries.
 */
public class LevelData {
	public ArrayList<CellSpec> pieces = new ArrayList<>();
}
