/*
 * Builds a full-size win overlay as a scene2d Group, lays its actors out and wires its two
 * buttons, all inside the constructor. Each actor's position is computed from the Y of an actor
 * placed before it, so the setPosition calls form chains that start from the level label and from
 * the rotating lights. The home button removes the overlay and returns to the menu. The next
 * button removes it, sets the play state and opens the given game and stage. Both then ask the
 * platform for an interstitial, and the win sound plays as soon as the dialog is constructed,
 * whether or not it has been added to a stage yet.
 */
package game.ageofbuilding;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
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
import app.ui.GoldBadge;
import app.ui.WinFlag;

/**
 * Win screen, the twin of LevelResultPanel: gameId is the game to play again, gold is only shown
 * (the caller has saved it), level is shown in the label and stage is the stage the next
 * button opens.
 */
public class WinDialog extends Group {
    private Label levelLabel;
    private Label winLabel;
    private Label youGetLabel;
    private Label coinLabel;

    private Image background;
    private Image starImage;
    private Image lightsImage;
    private Image coinImage;
    private Button nextButton;
    private Button homeButton;

    /**
     * Always the dialog itself; the button listeners call remove() on it to detach the whole
     * overlay from its parent.
     */
    private Group rootGroup;
    private WinFlag winTitle;
    private GoldBadge coinBadge;
    private Sound winSound, clickSound;
    /**
     * Read by the next button's listener only when it is released, so a change after construction
     * changes which game it opens.
     */
    int gameId;

    public WinDialog(float width, float height, int gameId, int gold, int level, int stage) {
        try {
            this.rootGroup = this;
            this.gameId = gameId;

            background = new Image(GameAssets.getInstance().getTexture("images/win/win_bg.png"));
            levelLabel = new Label("LEVEL " + level, GameAssets.getInstance().getSkin(), "default3");
            youGetLabel = new Label("YOU GET", GameAssets.getInstance().getSkin(), "default3");
            coinLabel = new Label("+ " + gold, GameAssets.getInstance().getSkin(), "default3");
            coinBadge = new GoldBadge(gold);
            homeButton = new Button(new TextureRegionDrawable(new TextureRegion(
                    GameAssets.getInstance().getTexture("images/win/win_bt_home.png"))));
            winTitle = new WinFlag("YOU WIN !");
            winLabel = new Label("WELL DONE!", GameAssets.getInstance().getSkin(), "default3");
            winLabel.setAlignment(Align.center);
            winLabel.setFontScale(2.5f);
            winLabel.setColor(Color.BLACK);
            lightsImage = new Image(GameAssets.getInstance().getTexture("images/win/win_lights.png"));
            starImage = new Image(GameAssets.getInstance().getTexture("images/win/win_stars.png"));
            coinImage = new Image(GameAssets.getInstance().getTexture("images/win/win_coin.png"));
            nextButton = new Button(new TextureRegionDrawable(new TextureRegion(
                    GameAssets.getInstance().getTexture("images/win/win_bt_next.png"))));

            // The background fills the whole given area and is added first, so every other actor
            // draws over it.
            background.setSize(width, height);
            background.setPosition(0, 0);

            // Same layout chains as LevelResultPanel.
            levelLabel.setAlignment(Align.center);
            levelLabel.setColor(0.043137256f, 0.043137256f, 0.043137256f, 1);
            levelLabel.setFontScale(1.5f);
            // The level label sits three of its own heights below the top; for example, height
            // 1280 and a label height of 40 give y = 1160.
            levelLabel.setPosition(width / 2 - levelLabel.getWidth() / 2, height - levelLabel.getHeight() * 3);
            // The badge is 60 units in from the right edge and dips a third of its height below
            // the level label's bottom; the home button on the next line mirrors the 60-unit inset
            // on the left at the same y.
            coinBadge.setPosition(width - coinBadge.getWidth() - 60, levelLabel.getY() - coinBadge.getHeight() / 3);
            homeButton.setPosition(60, coinBadge.getY());
            // The flag's bottom is two flag heights below the level label, and the stars then hang
            // below the flag with half a flag height of gap between them.
            winTitle.setPosition(width / 2 - winTitle.getWidth() / 2, levelLabel.getY() - winTitle.getHeight() * 2);
            starImage.setPosition(width / 2 - starImage.getWidth() / 2, winTitle.getY() - starImage.getHeight() - winTitle.getHeight() / 2);
            // The lights are centred horizontally with their bottom two thirds of their height
            // below mid-screen; for example, height 1280 and lights 600 tall give y = 640 - 400 =
            // 240.
            lightsImage.setPosition(width / 2 - lightsImage.getWidth() / 2, height / 2 - lightsImage.getHeight() / 1.5f);
            // Centres the label 30 units below the centre of the lights, so it moves with them;
            // with the numbers above and a 60-unit label, y = 240 + 300 - 30 - 30 = 480.
            winLabel.setPosition(width / 2 - winLabel.getWidth() / 2, lightsImage.getY() + lightsImage.getHeight() / 2 - 30 - winLabel.getHeight() / 2);
            coinLabel.setAlignment(Align.center);
            coinLabel.setColor(0.043137256f, 0.043137256f, 0.043137256f, 1);
            // The gold amount goes above the win label, two win-label heights up plus half its own
            // height.
            coinLabel.setPosition(width / 2 - coinLabel.getWidth() / 2, winLabel.getY() + winLabel.getHeight() * 2 + coinLabel.getHeight() / 2);
            // The coin sits right of the gold label with a gap of half a coin width and drops a
            // quarter of its height, so it needs coinLabel's final x and width.
            coinImage.setPosition(coinLabel.getX() + coinLabel.getWidth() + coinImage.getWidth() / 2, coinLabel.getY() - coinImage.getHeight() / 4);
            youGetLabel.setAlignment(Align.center);
            youGetLabel.setColor(0.043137256f, 0.043137256f, 0.043137256f, 1);
            // "YOU GET" sits above the gold label, 1.2 of its own heights clear of that label's
            // top.
            youGetLabel.setPosition(width / 2 - youGetLabel.getWidth() / 2, coinLabel.getY() + coinLabel.getHeight() + youGetLabel.getHeight() * 1.2f);
            // The next button's top edge touches the bottom of the lights.
            nextButton.setPosition(width / 2 - nextButton.getWidth() / 2, lightsImage.getY() - nextButton.getHeight());

            // Children draw in the order they are added, so the stars and then the next button end
            // up on top of everything else.
            this.addActor(background);
            this.addActor(levelLabel);
            this.addActor(coinBadge);
            this.addActor(homeButton);
            this.addActor(winTitle);
            this.addActor(lightsImage);
            this.addActor(winLabel);
            this.addActor(coinLabel);
            this.addActor(coinImage);
            this.addActor(youGetLabel);
            this.addActor(starImage);
            this.addActor(nextButton);

            // Gives the group the same bounds as its background.
            this.setSize(width, height);

            winSound = GameAssets.getInstance().getSound("sounds/win.mp3");
            clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");

            // Button is a Table, which draws without transform by default; scale actions show only
            // once transform is on, and the centre origin makes the pulse grow in place.
            homeButton.setTransform(true);
            homeButton.setOrigin(Align.center);
            homeButton.addListener(new InputListener() {
                // Returning true claims the touch so that touchUp is delivered to this listener;
                // the pulse goes to 1.2x over 0.05 s and back over another 0.05 s.
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    homeButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)));
                    return true;
                }

                // Called on any release of a touch this listener claimed, including one that ends
                // outside the button.
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (PuzzleGame.getInstance().isSoundEnabled()) clickSound.play(PuzzleGame.getInstance().soundVolume);
                    // Detaches the overlay first, then leaves for the menu and asks the platform
                    // for an interstitial.
                    rootGroup.remove();
                    PuzzleGame.getInstance().showMenu();
                    PuzzleGame.getInstance().getPlatform().showInterstitialAd();
                }
            });

            nextButton.setTransform(true);
            nextButton.setOrigin(Align.center);
            nextButton.addListener(new InputListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    nextButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)));
                    return true;
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (PuzzleGame.getInstance().isSoundEnabled()) clickSound.play(PuzzleGame.getInstance().soundVolume);
                    rootGroup.remove();
                    // Sets PLAY before switching, then opens gameId at the stage passed to the
                    // constructor.
                    PuzzleGame.getInstance().playState = GameState.PLAY;
                    PuzzleGame.getInstance().goToScreen(gameId, stage);
                    PuzzleGame.getInstance().getPlatform().showInterstitialAd();
                }
            });

            // Rotation pivots on the origin, so the origin is moved to the image centre before the
            // endless spin of 360 degrees every 2 seconds.
            lightsImage.setOrigin(lightsImage.getWidth() / 2, lightsImage.getHeight() / 2);
            lightsImage.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(360, 2)));

            // Plays at the shared volume only when sound is enabled, the same as the click sounds.
            if (PuzzleGame.getInstance().isSoundEnabled()) winSound.play(PuzzleGame.getInstance().soundVolume);
        } catch (Exception e) {

        }
    }
}
