/*
 * Builds the full-screen overlay shown when the tutorial is finished. It pauses the game, lays out
 * a background, win frame, spinning light, star, two labels and a next button, all centered on the
 * given width and height. Tapping the button removes the overlay, sets play state back to running
 * and switches screens. A win sound plays once during construction if sound is enabled.
 */
package app.tutorial;

import app.assets.GameAssets;
import app.core.PuzzleGame;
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
import app.state.GameState;

public class TutorialCompletePanel extends Group {
    int index = 1;
    /**
     * Holds this group so the anonymous listener below can remove the overlay, since `this` inside
     * the listener means the listener.
     */
    private Group panel;
    private Image background;
    private Image frame;
    private Image light;
    private Image star;
    private Button nextButton;
    private Label messageLabel;
    private Label goodLabel;
    private Sound winSound;
    public TutorialCompletePanel(float width, float height, int index, int score) {
        // Play state stays paused until the next button is released.
        PuzzleGame.getInstance().playState = GameState.PAUSE;
        this.panel = this;

        background = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_background.png"));
        frame = new Image(GameAssets.getInstance().getTexture("images/play_winframe.png"));
        light = new Image(GameAssets.getInstance().getTexture("images/play_light.png"));
        star = new Image(GameAssets.getInstance().getTexture("images/play_star.png"));
        nextButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/play_btnext.png"))));

        messageLabel = new Label("You completed tutorial", GameAssets.getInstance().getSkin(), "default");
        goodLabel = new Label("GOOD", GameAssets.getInstance().getSkin(), "default2");

        background.setSize(width, height);
        background.setPosition(0, 0);

        // Centers the frame, e.g. width 480 with a 400-wide frame gives x = 40.
        frame.setPosition(width / 2 - frame.getWidth() / 2, height / 2 - frame.getHeight() / 2);
        // Puts the light's vertical center on the frame's top edge.
        light.setPosition(width / 2 - light.getWidth() / 2, frame.getY() + frame.getHeight() - light.getHeight() / 2);
        star.setPosition(width / 2 - star.getWidth() / 2, light.getY() + light.getHeight() / 2 - star.getHeight() / 2);
        // height / 2 - frame.getHeight() / 2 equals the frame's bottom y, so the button's center
        // sits on that bottom edge.
        nextButton.setPosition(width / 2 - nextButton.getWidth() / 2, height / 2 - frame.getHeight() / 2 - nextButton.getHeight() / 2);

        goodLabel.setAlignment(Align.center);
        goodLabel.setColor(81 / 255f, 212 / 255f, 175 / 255f, 1);
        goodLabel.setFontScale(1.5f);
        goodLabel.setPosition(width / 2 - goodLabel.getWidth() / 2, height / 2);

        messageLabel.setAlignment(Align.center);
        messageLabel.setFontScale(0.9f);
        // The message is placed 300 units above the button's bottom edge.
        messageLabel.setPosition(width / 2 - messageLabel.getWidth() / 2, nextButton.getY() + 300);

        // Add order sets draw order, so the background is behind everything and the button is
        // drawn on top.
        addActor(background);
        addActor(frame);
        addActor(light);
        addActor(star);
        addActor(goodLabel);
        addActor(messageLabel);
        addActor(nextButton);

        setSize(width, height);

        nextButton.setTransform(true);
        nextButton.setOrigin(Align.center);

        nextButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // touchUp fires on release even if the pointer has left the button.
                    panel.remove();
                    PuzzleGame.getInstance().playState = GameState.PLAY;
                    PuzzleGame.getInstance().goToScreen(3, 1);
                }
            });

        // Rotation turns around the origin, so a centered origin spins the light in place, one
        // full turn every 2 seconds.
        light.setOrigin(light.getWidth() / 2, light.getHeight() / 2);
        light.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(360, 2)));

        winSound = GameAssets.getInstance().getSound("sounds/win.mp3");
        if (PuzzleGame.getInstance().isSoundEnabled()) {
            winSound.play(PuzzleGame.getInstance().soundVolume);
        }
    }
}
