/*
 * Image with public fields for label, building, slot, group, tile and index; it adds no behaviour,
 * so each game sets and reads the fields it needs.
 */
package game.ageofbuilding;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * One cell of a 4x4 board. Age of Building numbers it by slot and draw group and records the
 * building on it; Merge numbers it by index and records the tile on it.
 */
public class GridCell extends Image {
    public String label;
    public int buildingId;
    public int slot;
    public int group;
    public int tileId;
    public int index;

    public GridCell(Texture texture) {
        super(texture);
    }
}
