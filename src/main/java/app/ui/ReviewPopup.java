/*
 * Full-area review prompt covering w by h: a stretched background, a centered popup panel with the
 * title "REVIEW" and the message, and two buttons 200 units either side of center near the panel's
 * bottom. Either button plays the click sound when sound is enabled, removes the popup and clears
 * PuzzleGame's popupShown flag. "Not now" also clears ratingPromptAllowed; "rate" stores the
 * vcheckrating preference as 1 and then asks the platform to open the rating flow.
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

public class ReviewPopup extends Group {
    private Group root = this;
    private Image background;
    private Image popupBackground;
    private Button notNowButton;
    private Button rateButton;


    private Label messageLabel;
    private Label titleLabel;
    private Sound clickSound;

    public ReviewPopup(float w, float h, String message) {
        super();


        background = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_background.png"));
        popupBackground = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_popup_bg.png"));
        notNowButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ixletia/common/play_review_notnow.png"))));
        rateButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ixletia/common/play_review_rate.png"))));

        // Concatenating with "" means a null message shows as "null".
        messageLabel = new Label(message + "", GameAssets.getInstance().getSkin(), "utmavobold");
        titleLabel = new Label("REVIEW", GameAssets.getInstance().getSkin(), "utmavobold");

        background.setSize(w, h);
        background.setPosition(0, 0);

        popupBackground.setPosition(w / 2 - popupBackground.getWidth() / 2, h / 2 - popupBackground.getHeight() / 2);
        // This scale is only drawn once setTransform(true) is called below, and it shrinks about
        // the center origin set there.
        notNowButton.setScale(0.9f);
        // Offsets are measured from the unscaled button size: for w = 1280 and a 200-wide button,
        // not-now sits at x = 640 - 100 - 200 = 340 and rate at 740; both sit 10 units above the
        // panel's bottom edge.
        notNowButton.setPosition(w / 2 - notNowButton.getWidth() / 2 - 200, h / 2 - popupBackground.getHeight() / 2 + 10);
        rateButton.setPosition(w / 2 - rateButton.getWidth() / 2 + 200, h / 2 - popupBackground.getHeight() / 2 + 10);
        rateButton.setScale(0.9f);

        messageLabel.setAlignment(Align.center);
        messageLabel.setFontScale(0.7f);
        messageLabel.setColor(Color.BLACK);
        // The message's bottom sits on the screen's middle line, centered horizontally.
        messageLabel.setPosition(w / 2 - messageLabel.getWidth() / 2, h / 2);


        titleLabel.setAlignment(Align.center);
        titleLabel.setFontScale(1f);
        titleLabel.setColor(Color.BLACK);
        // The title's top edge lines up with the panel's top: y = h/2 + panelHeight/2 -
        // titleHeight.
        titleLabel.setPosition(w / 2 - titleLabel.getWidth() / 2, h / 2 - titleLabel.getHeight() + popupBackground.getHeight() / 2);
        clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");

        // Children draw in add order, so the backdrop is behind and the buttons are on top.
        addActor(background);
        addActor(popupBackground);
        addActor(titleLabel);
        addActor(messageLabel);
        addActor(notNowButton);
        addActor(rateButton);
        setSize(w, h);

        notNowButton.setTransform(true);
        notNowButton.setOrigin(Align.center);
        notNowButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Claiming touchDown is what makes scene2d deliver touchUp to this listener;
                // touchUp then fires wherever the pointer is released.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (PuzzleGame.getInstance().isSoundEnabled()) {
                    clickSound.play(PuzzleGame.getInstance().soundVolume);
                }
                // Dismissing clears ratingPromptAllowed as well as popupShown. Rating leaves ratingPromptAllowed
                // unchanged.
                root.remove();
                PuzzleGame.getInstance().popupShown = false;
                PuzzleGame.getInstance().ratingPromptAllowed = false;
            }
        });
        rateButton.setTransform(true);
        rateButton.setOrigin(Align.center);
        rateButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (PuzzleGame.getInstance().isSoundEnabled()) {
                    clickSound.play(PuzzleGame.getInstance().soundVolume);
                }
                // Removal and the flag reset happen before the platform call, so the popup is
                // already gone when rateApp runs.
                root.remove();
                PuzzleGame.getInstance().popupShown = false;
                PuzzleGame.getInstance().setPrefInt("vcheckrating", 1);
                PuzzleGame.getInstance().getPlatform().rateApp();
            }
        });

    }
}
