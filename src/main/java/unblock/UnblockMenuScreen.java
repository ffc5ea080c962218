/*
 * Builds a static instruction screen on the BaseScreen stage: a background, a title, a header
 * image, a wrapped description and a PLAY button with its label. The constructor sets the play
 * state, builds the UI and then calls initScreen with the stage it was given. render only clears,
 * acts and draws, and falls back to the menu on any exception. The button always opens stage 1
 * through the navigator.
 */
package unblock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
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
import app.navigation.ScreenNavigator;
import app.screen.BaseScreen;
import app.state.GameState;

/**
 * How-to screen shown instead of stage 1 until the first stage is cleared. Its button opens
 * stage 1.
 */
public class UnblockMenuScreen extends BaseScreen {
   private Image backgroundImage;
   private Image headerImage;
   private Label titleLabel;
   private Label descLabel;
   private Button playButton;
   private Label playLabel;
   private Sound clickSound;

   private ScreenNavigator screenManager;

   public UnblockMenuScreen(ScreenNavigator screenManager, int stage) {
      try {
         screenType = 4;
         PuzzleGame.getInstance().playState = GameState.PLAY;
         this.screenManager = screenManager;

         createUi();

         initScreen(5, stage);
      } catch (Exception e1) {
         // Any exception while building ends the process with status 0.
         System.exit(0);
      }
   }

   private void createUi() {
      // The clear colour is GL state that persists, so every later glClear, here and on other
      // screens, uses it until something changes it.
      Gdx.gl.glClearColor(41f / 255f, 41f / 255f, 41f / 255f, 1);

      backgroundImage = new Image(GameAssets.getInstance().getTexture("images/menu/menu_bg.png"));
      backgroundImage.setPosition(0, 0);
      // Stretched over the full stage, so the texture's own size does not matter.
      backgroundImage.setSize(stage.getWidth(), stage.getHeight());

      titleLabel = new Label("HOW TO PLAY", GameAssets.getInstance().getSkin(), "default3");
      titleLabel.setFontScale(1.5f);
      titleLabel.setAlignment(Align.center);
      titleLabel.setColor(9f / 255f, 51f / 255f, 97f / 255f, 1);
      // Four label heights below the top; for example, stage height 1280 and a label of 50 give y
      // = 1080, and the header goes two of its own heights below that.
      titleLabel.setPosition(stage.getWidth() / 2f - titleLabel.getWidth() / 2f, stage.getHeight() - titleLabel.getHeight() * 4);

      headerImage = new Image(GameAssets.getInstance().getTexture("images/unblock/play_header.png"));
      headerImage.setPosition(stage.getWidth() / 2f - headerImage.getWidth() / 2f, titleLabel.getY() - headerImage.getHeight() * 2);

      descLabel = new Label("Slide the blocks to let the red car out", GameAssets.getInstance().getSkin(), "default3");
      descLabel.setFontScale(1.2f);
      descLabel.setAlignment(Align.center);
      descLabel.setWrap(true);
      // Wrapping needs a fixed width; stage width minus 100, centred two lines below, puts x at 50
      // and leaves 50 on each side.
      descLabel.setWidth(stage.getWidth() - 100);
      descLabel.setColor(9f / 255f, 51f / 255f, 97f / 255f, 1);
      descLabel.setPosition(stage.getWidth() / 2f - descLabel.getWidth() / 2f, stage.getHeight() / 2f);

      clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");

      playButton = new Button(new TextureRegionDrawable(
              new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_bt_hint.png"))
      ));
      // The vertical position comes from buttonRowY on PuzzleGame, so it lines up with anything
      // else that uses that value.
      playButton.setPosition(stage.getWidth() / 2f - playButton.getWidth() / 2f, PuzzleGame.getInstance().buttonRowY);
      // Table draws scale only with transform on; the centre origin makes the pulse grow in place.
      playButton.setTransform(true);
      playButton.setOrigin(Align.center);

      playButton.addListener(new InputListener() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            playButton.addAction(Actions.sequence(
                    Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                    Actions.scaleTo(1.0f, 1.0f, 0.05f)
            ));
            // Claiming the touch makes touchUp fire for this listener, even if the touch is
            // released outside the button.
            return true;
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (PuzzleGame.getInstance().isSoundEnabled()) {
               clickSound.play(PuzzleGame.getInstance().soundVolume);
            }
            // Stage 1 is fixed here, whatever stage the constructor got; the first argument, 5,
            // matches the one passed to initScreen.
            screenManager.goToScreen(5, 1);
         }
      });

      playLabel = new Label("PLAY", GameAssets.getInstance().getSkin(), "default3");
      playLabel.setFontScale(1.2f);
      playLabel.setAlignment(Align.center);
      playLabel.setColor(9f / 255f, 51f / 255f, 97f / 255f, 1);
      // The label sits under the button, two of its own heights below the button's bottom.
      playLabel.setPosition(stage.getWidth() / 2f - playLabel.getWidth() / 2f, playButton.getY() - playLabel.getHeight() * 2);

      // Actors are added in draw order, background first.
      stage.addActor(backgroundImage);
      stage.addActor(headerImage);
      stage.addActor(titleLabel);
      stage.addActor(descLabel);
      stage.addActor(playButton);
      stage.addActor(playLabel);
   }

   @Override
   public void render(float delta) {
      try {
         Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
         stage.act();
         stage.draw();
      } catch (Exception ex) {
         // Any exception while acting or drawing sends the player to the menu instead.
         screenManager.showMenu();
      }
   }
}
