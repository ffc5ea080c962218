/*
 * Tappable badge that draws the gold background image with the given amount as black text on top,
 * and plays a short grow-and-shrink pulse when it is touched. The group takes the image's size, so
 * its bounds, hit area and scaling center all follow the image.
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

public class GoldBadge extends Group {
    private Group root;
    private Image goldImage;
    private int amount;
    private Label label;

    public GoldBadge(int amount) {
        try {
            // Alias for this group so the anonymous listener can target it.
            this.root = this;
            this.amount = amount;
            goldImage = new Image(GameAssets.getInstance().getTexture("images/win/win_gold_bg.png"));

            addActor(goldImage);

            label = new Label(String.valueOf(amount), GameAssets.getInstance().getSkin(), "utmavobold");
            label.setAlignment(Align.left);
            label.setFontScale(0.6f);
            label.setColor(Color.BLACK);
            // Text starts 90 units from the left and is centered vertically: with a 100-high image
            // and a 40-high label, y = 50 - 20 = 30.
            label.setPosition(90, goldImage.getHeight() / 2 - label.getHeight() / 2);
            addActor(label);

            setSize(goldImage.getWidth(), goldImage.getHeight());

            // Transform must be on for scale actions to show on children, and the center origin
            // makes the pulse grow around the middle.
            this.setTransform(true);
            this.setOrigin(Align.center);
            addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Scales to 1.2 over 0.05 s with sine easing, then back to 1 over 0.05 s.
                    root.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine)
                            , Actions.scaleTo(1, 1, 0.05f),

                            Actions.run(new Runnable() {
                                @Override
                                public void run() {

                                }
                            })));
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
