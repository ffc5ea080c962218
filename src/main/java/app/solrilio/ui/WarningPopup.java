/*
 * Modal warning dialog built as one Group. The constructor loads textures, the font and a click
 * sound from the shared asset store, puts a full-screen background behind a centered panel, and
 * stacks a header, a text panel, a title and a wrapped message over it. Both buttons play the
 * click sound when sound is enabled, set the game's play state to PLAY and remove the popup from
 * its parent; only the close button pulses in size when pressed. Actors are added back to front,
 * so the background is drawn first.
 */
package app.solrilio.ui;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.assets.GameAssets;
import app.core.PuzzleGame;
import app.state.GameState;

public class WarningPopup extends Group {

    /**
     * Keeps a reference to the popup, because inside the anonymous listeners "this" means the
     * listener.
     */
    private Group self = this;

    private Image background;
    private Image popupBg;
    private Image header, textBg;
    private Label titleLabel;
    private Label messageLabel;
    private Button closeButton;
    private Button okButton;
    private Sound clickSound;

    public WarningPopup(float screenWidth, float screenHeight, String message) {
        background = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_background.png"));
        background.setSize(screenWidth, screenHeight);
        background.setPosition(0, 0);

        // Popup background
        popupBg = new Image(GameAssets.getInstance().getTexture("images/solrilio/common/common_popup_bg.png"));
        popupBg.setPosition(screenWidth / 2 - popupBg.getWidth() / 2, screenHeight / 2 - popupBg.getHeight() / 2);

        header = new Image(GameAssets.getInstance().getTexture("images/solrilio/common/settings_header.png"));
        // The header's bottom sits two thirds of its height below the panel top, so one third
        // sticks out above; with a header height of 90 it spans from top minus 60 to top plus 30.
        header.setPosition(screenWidth / 2 - header.getWidth() / 2, popupBg.getY() + popupBg.getHeight() - header.getHeight() / 1.5f);


        textBg = new Image(GameAssets.getInstance().getTexture("images/solrilio/common/popup_bg_text.png"));
        textBg.setPosition(screenWidth / 2 - textBg.getWidth() / 2, popupBg.getY() + popupBg.getHeight() / 2 - textBg.getHeight() / 2);

        // Styles
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = GameAssets.getInstance().getFont();



        titleLabel = new Label("WARNING", labelStyle);
        titleLabel.setAlignment(Align.center);

        titleLabel.setFontScale(1.0f);
        titleLabel.setColor(Color.WHITE);
        titleLabel.setPosition(screenWidth / 2 - titleLabel.getWidth() / 2, header.getY() + header.getHeight() / 2 - titleLabel.getHeight() / 2);


        messageLabel = new Label("" + message, labelStyle);
        messageLabel.setAlignment(Align.center);

        messageLabel.setFontScale(0.85f);
        messageLabel.setColor(Color.WHITE);


        messageLabel.setWrap(true);
        // Wrapping needs an explicit width, and it is set before positioning so that centering
        // uses the text panel width minus 15.
        messageLabel.setWidth(textBg.getWidth() - 15);
        messageLabel.setPosition(screenWidth / 2 - messageLabel.getWidth() / 2, textBg.getY() + textBg.getHeight() / 2 - messageLabel.getHeight() / 2);


        closeButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/solrilio/common/settings_btclose.png"))));

        // Because the panel is centered, screenHeight / 2 + popupBg.getHeight() / 2 equals the
        // panel top, so the button sits inside the panel's top-right corner.
        closeButton.setPosition(screenWidth / 2 + popupBg.getWidth() / 2 - closeButton.getWidth(), screenHeight / 2 + popupBg.getHeight() / 2 - closeButton.getHeight());
        // Transform and a centered origin are needed for the scale pulse to show and to grow from
        // the middle rather than the bottom-left corner.
        closeButton.setTransform(true);
        closeButton.setOrigin(Align.center);
        closeButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                closeButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1f, 1f, 0.05f)));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // clickSound is assigned later in the constructor, but no touch can arrive before
                // construction ends, so it is loaded by then.
                if (PuzzleGame.getInstance().isSoundEnabled()) {
                    clickSound.play(PuzzleGame.getInstance().soundVolume);
                }
                PuzzleGame.getInstance().playState = GameState.PLAY;
                self.remove();
            }
        });

        okButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/solrilio/common/common_popup_bt_ok.png"))));
        // The OK button's bottom is half its height above the panel bottom; the 0.9 scale uses the
        // centered origin set below.
        okButton.setPosition(screenWidth / 2 - okButton.getWidth() / 2, popupBg.getY() + okButton.getHeight() * 0.5f);
        okButton.setScale(0.9f);

        okButton.setTransform(true);
        okButton.setOrigin(Align.center);
        okButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch, which is what makes touchUp reach this
                // listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (PuzzleGame.getInstance().isSoundEnabled()) {
                    clickSound.play(PuzzleGame.getInstance().soundVolume);
                }
                PuzzleGame.getInstance().playState = GameState.PLAY;
                self.remove();
            }
        });


        // Loading assets
        clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");


        // Adding actors to the popup group
        addActor(background);
        addActor(popupBg);
        addActor(header);
        addActor(closeButton);
        addActor(textBg);
        addActor(titleLabel);
        addActor(messageLabel);
        addActor(okButton);

        // Sizing the group to the screen makes its bounds match the full-screen background.
        setSize(screenWidth, screenHeight);
    }

}
