/*
 * Group that stacks a tile image under a centred number label and sizes itself to the image.
 */
package app.ordering;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.assets.GameAssets;

/**
 * A tile showing its number. id is the slot it belongs on, slot the one it sits on. It scales
 * about its centre.
 */
public class CellActor extends Group {
	public String tag;
	public int id;
	public int slot;
	public int pieceId;
	public int col;
	public int row;
	public int type;

	/**
	 * boardCells is the number of cells across the board; the number shrinks as it grows.
	 */
	public CellActor(Texture texture, int number, int boardCells) {
		Image image = new Image(texture);
		addActor(image);
		// The group takes the image's size so that the label, sized next, fills the whole tile and
		// can centre its text in it.
		setSize(image.getWidth(), image.getHeight());
		Label numberLabel = new Label("" + number, GameAssets.getInstance().getSkin(), "default3");
		numberLabel.setColor(0.03529412f, 0.2f, 0.38039216f, 1.0f);
		// Font scale is 4 divided by the board's cells across: 4 cells give 1.0 and 8 cells give
		// 0.5.
		numberLabel.setFontScale(4.0f / boardCells);
		numberLabel.setSize(getWidth(), getHeight());
		numberLabel.setAlignment(Align.center);
		addActor(numberLabel);
		// Without transform on, scale changes to this Group would not show when it is drawn.
		setTransform(true);
		setOrigin(Align.center);
	}
}
