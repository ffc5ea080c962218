/*
 * Shows the flag background image with the given text centered on it in black at 1.5 font scale,
 * using the skin's "default3" style. Touching it plays a quick 1.2x scale pulse about its center.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.assets.GameAssets;

public class WinFlag extends Group {
    private Group root;
    private Image flagImage;
    private Label label;

    public WinFlag(String text) {
        try {

            this.root = this;
            flagImage = new Image(GameAssets.getInstance().getTexture("images/win/win_flag_bg.png"));

            addActor(flagImage);
            // Size is set before the label is placed, because the label's position reads this
            // group's width and height.
            setSize(flagImage.getWidth(), flagImage.getHeight());

            label = new Label(text, GameAssets.getInstance().getSkin(), "default3");
            label.setAlignment(Align.center);
            label.setFontScale(1.5f);
            label.setColor(Color.BLACK);
            // Centered horizontally by the label's current width, with its bottom edge at half the
            // flag height: for a 300-wide flag and a 100-wide label, x = 150 - 50 = 100.
            label.setPosition(this.getWidth() / 2 - label.getWidth() / 2, this.getHeight() / 2);
            addActor(label);

            // Needed for the scale actions to take effect, with scaling about the center.
            this.setTransform(true);
            this.setOrigin(Align.center);
            addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    root.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine)
                            , Actions.scaleTo(1, 1, 0.05f),

                            Actions.run(new Runnable() {
                                @Override
                                public void run() {

                                }
                            })));
                    // Claims the touch so this listener handles the press.
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                }
            });
        } catch (Exception ex) {
            throw ex;
        }
    }
}
