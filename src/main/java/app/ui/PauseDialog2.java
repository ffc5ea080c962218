/*
 * Builds a full-area popup. A background image is stretched to the given size, with a centred
 * panel, a "Warning" title, the message, an OK button on the panel's bottom edge and a close
 * button on its top-right corner. Both buttons play the shared click sound when sound is enabled
 * in the PuzzleGame singleton, and each removes the dialog. OK changes PuzzleGame's popupShown and
 * rewardRequested flags and asks the platform for a rewarded ad. Close sets playState back to
 * PLAY. Children are added after layout, and the add order fixes what draws on top.
 */
package app.ui;

import com.badlogic.gdx.audio.Sound;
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

public class PauseDialog2 extends Group {

    /**
     * Listeners remove the dialog through this reference, because inside an anonymous
     * InputListener `this` is the listener.
     */
    private Group self = this;
    private Image background;
    private Image popupBg;
    private Label titleLabel;
    private Label messageLabel;
    private Button okButton;
    private Button closeButton;

    /**
     * Loaded once in the constructor and played by both button listeners.
     */
    private Sound clickSound;

    public PauseDialog2(float width, float height, String message) {

        this.background = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_background.png"));
        this.popupBg = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_popup_bg.png"));
        this.okButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/common/common_popup_bt_ok.png"))));

        this.messageLabel = new Label("" + message, GameAssets.getInstance().getSkin(), "default");
        this.titleLabel = new Label("Warning", GameAssets.getInstance().getSkin(), "default");
        this.closeButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ixletia/common/play_pause_close.png"))));

        this.background.setSize(width, height);
        this.background.setPosition(0, 0);

        // Centres the panel. For example, a width of 720 and a panel width of 600 give x=60.
        this.popupBg.setPosition(width / 2 - this.popupBg.getWidth() / 2, height / 2 - this.popupBg.getHeight() / 2);
        // Puts the OK button's centre on the panel's bottom edge. With height 1280, panel height
        // 400 and button height 100, y = 640 − 200 − 50 = 390.
        this.okButton.setPosition(width / 2 - this.okButton.getWidth() / 2, height / 2 - this.popupBg.getHeight() / 2 - this.okButton.getHeight() / 2);

        this.messageLabel.setAlignment(Align.center);
        this.messageLabel.setFontScale(0.6f, 0.6f);
        this.messageLabel.setColor(77f / 255, 33f / 255, 2f / 255, 1f);
        // Centres the label horizontally using its width at creation, and puts its bottom at the
        // vertical middle.
        this.messageLabel.setPosition(width / 2 - this.messageLabel.getWidth() / 2, height / 2);

        this.titleLabel.setAlignment(Align.center);
        this.titleLabel.setFontScale(1.0f, 1.0f);
        this.titleLabel.setColor(77f / 255, 33f / 255, 2f / 255, 1f);
        // Puts the title's top at the panel's top edge: y = height/2 + panelHeight/2 −
        // titleHeight.
        this.titleLabel.setPosition(width / 2 - this.titleLabel.getWidth() / 2, height / 2 - this.titleLabel.getHeight() + this.popupBg.getHeight() / 2);

        // Centres the close button on the panel's top-right corner, so it half overlaps the panel.
        this.closeButton.setPosition(
                width / 2 + this.popupBg.getWidth() / 2 - this.closeButton.getWidth() / 2,
                height / 2 + this.popupBg.getHeight() / 2 - this.closeButton.getHeight() / 2
        );

        this.clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");

        // Add order is draw order: the background goes first, behind everything. The buttons go
        // last, so they draw on top, and they are also hit-tested before the images behind them.
        this.addActor(this.background);
        this.addActor(this.popupBg);
        this.addActor(this.titleLabel);
        this.addActor(this.messageLabel);
        this.addActor(this.okButton);
        this.addActor(this.closeButton);

        // The group covers the whole given area, matching the stretched background.
        this.setSize(width, height);

        // Transform plus a centre origin let any scale applied to the button pivot around its
        // middle.
        this.okButton.setTransform(true);
        this.okButton.setOrigin(Align.center);
        this.okButton.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch; without it, scene2d would not deliver touchUp
                // to this listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (PuzzleGame.getInstance().isSoundEnabled()) {
                    clickSound.play(PuzzleGame.getInstance().soundVolume);
                }
                // The dialog is detached first, so the flag changes below happen with it already
                // off the stage.
                self.remove();
                // OK clears popupShown, turns on rewardRequested and then notifies the platform. It does not
                // restore PLAY; only the close button does.
                PuzzleGame.getInstance().popupShown = false;
                PuzzleGame.getInstance().rewardRequested = true;
                PuzzleGame.getInstance().getPlatform().showRewardedAd();
            }
        });

        // Needed for the press pulse below to scale around the button's centre instead of its
        // corner.
        this.closeButton.setTransform(true);
        this.closeButton.setOrigin(Align.center);
        this.closeButton.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The press pulse scales to 1.2 over 0.05 s with sine easing, then back to 1 over
                // 0.05 s, for 0.1 s in total.
                closeButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1f, 1f, 0.05f)));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (PuzzleGame.getInstance().isSoundEnabled()) {
                    clickSound.play(PuzzleGame.getInstance().soundVolume);
                }
                // Close changes only playState; unlike OK, it leaves popupShown and
                // rewardRequested as they are.
                PuzzleGame.getInstance().playState = GameState.PLAY;
                self.remove();
            }
        });
    }

}
