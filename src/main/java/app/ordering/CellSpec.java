/*
 * Plain record of a piece's id, start position and type; the no-argument constructor leaves all
 * three at 0.
 */
package app.ordering;

/**
 * One piece of a level: id is the slot it belongs on, position the slot it starts on, type 1 a
 * movable light tile and any other type a fixed dark one.
 */
public class CellSpec {
	public int id;
	public int position;
	public int type;

	public CellSpec() {
	}

	public CellSpec(int id, int position, int type) {
		this.id = id;
		this.position = position;
		this.type = type;
	}
}
