/*
 * A Group of the tile image with a tier label stretched over it. The group takes the image's size
 * and the label fills that size, so the centred text lands in the middle. setTier is the way to
 * change the tier, since it updates both the field and the label.
 */
package game.merge;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.assets.GameAssets;

/**
 * A tile of the board: a rounded square the size of its texture with its tier written on it. It
 * starts at tier 1.
 */
public class Tile extends Group {
    String textureName;
    int id;
    int cell;
    int tier = 1;
    // true once the tile has moved into the merging group
    boolean inMergingGroup = false;
    // made for this tile alone; the screen disposes it when the tile goes
    final Texture texture;

    private Label tierLabel;

    public Tile(Texture texture) {
        this.texture = texture;
        Image image = new Image(texture);
        addActor(image);
        // The group's size must be set before the label is built, because the label copies it a
        // few lines below.
        setSize(image.getWidth(), image.getHeight());

        tierLabel = new Label("" + tier, GameAssets.getInstance().getSkin(), "default3");
        tierLabel.setColor(9 / 255f, 51 / 255f, 97 / 255f, 1);
        tierLabel.setFontScale(2f);
        tierLabel.setAlignment(Align.center);
        tierLabel.setSize(getWidth(), getHeight());
        addActor(tierLabel);
    }

    public void setTier(int tier) {
        this.tier = tier;
        tierLabel.setText("" + tier);
    }
}
