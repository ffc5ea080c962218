/*
 * Image with package-private fields for image name, id, slot and level, which only code in the
 * same package can set.
 */
package game.ageofbuilding;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A building standing on a slot; level picks its texture.
 */
public class Building extends Image {
    String imageName;
    int id;
    int slot;
    int level;

    public Building(Texture texture) {
        super(texture);
    }
}
