/*
 * Builds a pause screen from a full-size backdrop and a centered panel with a title. A close
 * button sits in the panel's top-right corner, and three buttons are stacked down from the
 * screen's middle. Each button pulses on touch; on release it plays the click sound, sets the
 * shared playState back to PLAY and removes the dialog. The stage and home buttons then go on to
 * another screen and request an interstitial ad, while resume and close only return to play.
 */
package app.ui;

import app.assets.GameAssets;
import app.core.PuzzleGame;
import app.state.GameState;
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

public class PauseDialog extends Group {

    /**
     * Refers to this dialog so the anonymous listeners can remove it; inside them, this would mean
     * the listener.
     */
    private Group root;

    private Image background;
    private Image pauseBg;

    private Label pauseLabel;

    private Button stageButton;
    private Button resumeButton;
    private Button menuHomeButton;
    private Button closeButton;

    private Sound clickSound;

    /**
     * Passed to showResultScreen by the stage button.
     */
    private int gameId;

    public PauseDialog(float width, float height, int gameId) {
        try {
            this.gameId = gameId;
            this.root = this;

            background = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_background.png"));

            pauseBg = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/play_pause_bg.png"));
            pauseLabel = new Label("PAUSE", GameAssets.getInstance().getSkin(), "default");

            stageButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ixletia/common/play_pause_stage.png"))));
            resumeButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ixletia/common/play_pause_resume.png"))));
            menuHomeButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ixletia/common/play_pause_home.png"))));
            closeButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ixletia/common/play_pause_close.png"))));

            //Background
            background.setSize(width, height);
            background.setPosition(0, 0);

            // Centers the panel on the screen.
            pauseBg.setPosition(width/2 - pauseBg.getWidth()/2, height/2 - pauseBg.getHeight()/2);

            // The resume button's bottom is at the vertical middle; the stage and home buttons
            // each sit 1.5 of their own height lower, which leaves half a button height between
            // them.
            resumeButton.setPosition(width/2 - resumeButton.getWidth()/2, height/2);
            stageButton.setPosition(width/2 - stageButton.getWidth()/2, resumeButton.getY() - stageButton.getHeight()*1.5f);
            menuHomeButton.setPosition(width/2 - menuHomeButton.getWidth()/2, stageButton.getY() - menuHomeButton.getHeight()*1.5f);

            // Aligns the close button's top-right corner with the panel's top-right corner.
            closeButton.setPosition(width/2 + pauseBg.getWidth()/2 - closeButton.getWidth(), height/2 + pauseBg.getHeight()/2 - closeButton.getHeight());

            pauseLabel.setAlignment(Align.center);
            pauseLabel.setFontScale(2);
            // Centers the title horizontally. Halving the width and then doubling it gives the
            // full width, so the title's bottom lies one label width below the panel top: with
            // height 1280, an 800-high panel and a 200-wide label, it is at y 840.
            pauseLabel.setPosition(width/2 - pauseLabel.getWidth()/2, (height/2 - pauseLabel.getWidth()/2*2) + pauseBg.getHeight()/2);

            // Loaded before the listeners are attached; they read it on each release.
            clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");

            // The backdrop is added first so the panel, title and buttons draw over it.
            addActor(background);
            addActor(pauseBg);
            addActor(pauseLabel);
            addActor(stageButton);
            addActor(resumeButton);
            addActor(menuHomeButton);
            addActor(closeButton);

            setSize(width, height);

            // A button is a group, so transform must be on for the scale pulse to render.
            closeButton.setTransform(true);
            closeButton.setOrigin(Align.center);
            closeButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    closeButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 0.05f)));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (PuzzleGame.getInstance().isSoundEnabled()) clickSound.play(PuzzleGame.getInstance().soundVolume);
                    // Close and resume do the same thing: restore PLAY and detach the dialog,
                    // leaving the current screen in place.
                    PuzzleGame.getInstance().playState = GameState.PLAY;
                    root.remove();
                }
            });


            resumeButton.setTransform(true);
            resumeButton.setOrigin(Align.center);
            resumeButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    resumeButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 0.05f)));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (PuzzleGame.getInstance().isSoundEnabled()) clickSound.play(PuzzleGame.getInstance().soundVolume);
                    PuzzleGame.getInstance().playState = GameState.PLAY;
                    root.remove();
                }
            });

            stageButton.setTransform(true);
            stageButton.setOrigin(Align.center);
            stageButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    stageButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 0.05f)));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (PuzzleGame.getInstance().isSoundEnabled()) clickSound.play(PuzzleGame.getInstance().soundVolume);
                    // playState is set back to PLAY on every exit, including the ones that move to
                    // another screen.
                    PuzzleGame.getInstance().playState = GameState.PLAY;
                    root.remove();
                    // Shows the result screen for this dialog's gameId, passing the constant 1 as
                    // the second argument, and then requests an interstitial.
                    PuzzleGame.getInstance().showResultScreen(gameId, 1);
                    PuzzleGame.getInstance().getPlatform().showInterstitialAd();

                }
            });

            menuHomeButton.setTransform(true);
            menuHomeButton.setOrigin(Align.center);
            menuHomeButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    menuHomeButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 0.05f)));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (PuzzleGame.getInstance().isSoundEnabled()) clickSound.play(PuzzleGame.getInstance().soundVolume);
                    PuzzleGame.getInstance().playState = GameState.PLAY;
                    root.remove();
                    // Goes to the menu and then requests an interstitial, in the same order as the
                    // stage button.
                    PuzzleGame.getInstance().showMenu();
                    PuzzleGame.getInstance().getPlatform().showInterstitialAd();
                }
            });
        }catch (Exception e){
        }
    }

}
