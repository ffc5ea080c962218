/*
 * ProgressBar whose style is built from two image files: the background shows the empty bar, and
 * knobBefore fills from the left up to the current value.
 */
package app.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Horizontal progress bar from 0 to 100 drawn with an empty and a full texture, which it loads
 * itself since nothing queues them.
 */
public class LoadingBar extends ProgressBar {

    public LoadingBar(String emptyPath, String fullPath) {
        // Range 0 to 100 in steps of 1, horizontal because vertical is false; a static helper
        // builds the style so it can be passed to super.
        super(0, 100, 1, false, style(emptyPath, fullPath));
    }

    private static ProgressBarStyle style(String emptyPath, String fullPath) {
        ProgressBarStyle style = new ProgressBarStyle();
        style.background = new TextureRegionDrawable(new Texture(Gdx.files.internal(emptyPath)));
        style.knobBefore = new TextureRegionDrawable(new Texture(Gdx.files.internal(fullPath)));
        return style;
    }
}
