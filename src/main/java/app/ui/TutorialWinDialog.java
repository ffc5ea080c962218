/*
 * Builds the tutorial-complete dialog. The constructor first switches PuzzleGame's playState to
 * PAUSE, then lays out a stretched background with a centred win frame. A continuously spinning
 * light sits on the frame's top edge, with a star on the light's centre, the "GOOD" title and the
 * message, and a next button on the frame's bottom edge. It then plays the win sound. Tapping next
 * removes the dialog, restores PLAY and calls goToScreen(1, 1) on PuzzleGame.
 */
package app.ui;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import app.assets.GameAssets;
import app.core.PuzzleGame;
import app.state.GameState;

public class TutorialWinDialog extends Group {

    private Group root;
    /**
     * This counter starts at 1; no code here changes it.
     */
    int step = 1;
    private Image background;
    private Button nextButton;
    private Label titleLabel;
    private Image star;
    private Image winFrame;
    private Image light;
    private Label messageLabel;
    private Sound winSound;

    public TutorialWinDialog(float width, float height, int level, int levelGroup) {

        // Pausing happens as soon as the dialog is constructed, before it is added to any stage.
        PuzzleGame.getInstance().playState = GameState.PAUSE;

        // Captured so the next-button listener can remove the dialog; inside the listener `this`
        // is the listener.
        this.root = this;
        this.background = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_background.png"));
        this.winFrame = new Image(GameAssets.getInstance().getTexture("images/play_winframe.png"));
        this.light = new Image(GameAssets.getInstance().getTexture("images/play_light.png"));
        this.star = new Image(GameAssets.getInstance().getTexture("images/play_star.png"));
        this.nextButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/play_btnext.png"))));
        this.messageLabel = new Label("You completed tutorial", GameAssets.getInstance().getSkin(), "default");
        this.titleLabel = new Label("GOOD", GameAssets.getInstance().getSkin(), "default2");

        this.background.setSize(width, height);
        this.background.setPosition(0, 0);

        this.winFrame.setPosition(width / 2 - this.winFrame.getWidth() / 2, height / 2 - this.winFrame.getHeight() / 2);
        // Centres the light on the frame's top edge, so half of it extends above the frame.
        this.light.setPosition(width / 2 - this.light.getWidth() / 2, this.winFrame.getY() + this.winFrame.getHeight() - this.light.getHeight() / 2);
        // Centres the star on the light's centre, so the light appears to spin behind it.
        this.star.setPosition(width / 2 - this.star.getWidth() / 2, this.light.getY() + this.light.getHeight() / 2 - this.star.getHeight() / 2);
        // Puts the next button's centre on the frame's bottom edge.
        this.nextButton.setPosition(width / 2 - this.nextButton.getWidth() / 2, height / 2 - this.winFrame.getHeight() / 2 - this.nextButton.getHeight() / 2);

        this.titleLabel.setAlignment(Align.center);
        this.titleLabel.setColor(81f / 255, 212f / 255, 175f / 255, 1f);
        this.titleLabel.setFontScale(1.5f, 1.5f);
        // Centres the title horizontally using its width at creation, with its bottom at the
        // vertical middle.
        this.titleLabel.setPosition(width / 2 - this.titleLabel.getWidth() / 2, height / 2);

        this.messageLabel.setAlignment(Align.center);
        this.messageLabel.setFontScale(0.9f, 0.9f);
        // The message is placed 300 units above the button's bottom edge, so it moves with the
        // button.
        this.messageLabel.setPosition(width / 2 - this.messageLabel.getWidth() / 2, this.nextButton.getY() + 300);

        // Add order is draw order: the light goes before the star so it spins behind it, and the
        // button goes last, on top.
        this.addActor(this.background);
        this.addActor(this.winFrame);
        this.addActor(this.light);
        this.addActor(this.star);
        this.addActor(this.titleLabel);
        this.addActor(this.messageLabel);
        this.addActor(this.nextButton);

        this.setSize(width, height);

        this.nextButton.setTransform(true);
        this.nextButton.setOrigin(Align.center);
        this.nextButton.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch so touchUp is delivered.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The dialog is removed and play restored before goToScreen is called, so the
                // state is PLAY when the screen change runs.
                root.remove();
                PuzzleGame.getInstance().playState = GameState.PLAY;
                PuzzleGame.getInstance().goToScreen(1, 1);
            }
        });

        // The origin must be the centre before the rotation starts, or the light would spin around
        // its corner.
        this.light.setOrigin(this.light.getWidth() / 2, this.light.getHeight() / 2);
        // Rotates 360 degrees every 2 seconds, repeated with no end, while the actor is on a stage
        // and acting.
        this.light.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(360, 2)));

        this.winSound = GameAssets.getInstance().getSound("sounds/win.mp3");

        // The win sound follows the sound setting and volume.
        if (PuzzleGame.getInstance().isSoundEnabled()) {
            this.winSound.play(PuzzleGame.getInstance().soundVolume);
        }
    }


}
