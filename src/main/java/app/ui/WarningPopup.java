/*
 * Full-area warning popup over w by h with a stretched background, a centered panel, the title
 * "Warning", the message and one OK button, all using the skin's "default" label style. Pressing
 * OK plays the click sound when sound is enabled, removes the popup and clears PuzzleGame's
 * popupShown flag.
 */
package app.ui;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.assets.GameAssets;
import app.core.PuzzleGame;

public class WarningPopup extends Group {
    private Group root = this;
    private Image background;
    private Image popupBackground;
    private Button okButton;


    private Label messageLabel;
    private Label titleLabel;
    private Sound clickSound;

    public WarningPopup(float w, float h, String message) {
        super();


        background = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_background.png"));
        popupBackground = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_popup_bg.png"));
        okButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ixletia/common/common_popup_bt_ok.png"))));

        // Adding "" makes a null message display as "null".
        messageLabel = new Label(message + "", GameAssets.getInstance().getSkin(), "default");
        titleLabel = new Label("Warning", GameAssets.getInstance().getSkin(), "default");

        background.setSize(w, h);
        background.setPosition(0, 0);

        popupBackground.setPosition(w / 2 - popupBackground.getWidth() / 2, h / 2 - popupBackground.getHeight() / 2);
        // OK is centered horizontally and straddles the panel's bottom edge: with h = 720, a
        // 400-high panel and an 80-high button, y = 360 - 200 - 40 = 120.
        okButton.setPosition(w / 2 - okButton.getWidth() / 2, h / 2 - popupBackground.getHeight() / 2 - okButton.getHeight() / 2);


        messageLabel.setAlignment(Align.center);
        messageLabel.setFontScale(0.6f);
        messageLabel.setColor(Color.BLACK);
        // The message's bottom rests on the vertical middle.
        messageLabel.setPosition(w / 2 - messageLabel.getWidth() / 2, h / 2);


        titleLabel.setAlignment(Align.center);
        titleLabel.setFontScale(1f);
        titleLabel.setColor(Color.BLACK);
        // The title's top edge meets the panel's top edge.
        titleLabel.setPosition(w / 2 - titleLabel.getWidth() / 2, h / 2 - titleLabel.getHeight() + popupBackground.getHeight() / 2);
        clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");

        // Add order is draw order, keeping the OK button above the panel.
        addActor(background);
        addActor(popupBackground);
        addActor(titleLabel);
        addActor(messageLabel);
        addActor(okButton);
        // The group covers the full w by h area that the background fills.
        setSize(w, h);

        okButton.setTransform(true);
        okButton.setOrigin(Align.center);
        okButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true makes this listener receive touchUp, which fires wherever the
                // pointer is released.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (PuzzleGame.getInstance().isSoundEnabled()) {
                    clickSound.play(PuzzleGame.getInstance().soundVolume);
                }
                root.remove();
                PuzzleGame.getInstance().popupShown = false;
            }
        });

    }
}
