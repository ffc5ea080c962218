/*
 * Skin image placed so its center lands on the given point at the given size, and made reusable
 * through a libGDX Pool: reset strips actions and listeners and restores full opacity and zero
 * rotation.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;

import app.assets.GameAssets;

public class PoolableImage extends Image implements Pool.Poolable {
    float width;
    float height;
    float x;
    float y;

    public PoolableImage(float x, float y, float width, float height, String img) {
        super(GameAssets.getInstance().getSkin(), img);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // Position is the bottom-left corner, so half the size is subtracted: x = 100 with width
        // 40 gives 80.
        this.setPosition(x - width / 2, y - height / 2);
        this.setSize(this.width, this.height);
    }

    @Override
    public void reset() {
        clear();
        // Queued as an action after clear(), so full alpha is applied on the next act rather than
        // immediately.
        addAction(Actions.alpha(1));
        setRotation(0);
    }
}
