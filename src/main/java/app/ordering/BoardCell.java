/*
 * An Image with public fields for label, piece, occupant, numbering, column and row; it adds no
 * behaviour, so callers set and read the fields directly.
 */
package app.ordering;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * One board square, drawn with the rounded cell texture. The level numbers its cells in slot,
 * the tutorial in number.
 */
public class BoardCell extends Image {
	public String label;
	public int pieceId;
	public int occupiedBy;
	public int slot;
	public int number;
	public int col;
	public int row;

	public BoardCell(Texture texture) {
		super(texture);
	}
}
