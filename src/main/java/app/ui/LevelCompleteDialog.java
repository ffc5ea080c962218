/*
 * Builds the win screen as one full-size group and lays its pieces out in a chain, each placed
 * from the position of one placed before it, starting from the level title near the top. Actors
 * are added in a fixed order so that later ones draw on top. The three win stars start at zero
 * scale over their lose-star images, and a chain of actions pops them in one by one and then
 * pulses the multiplier banner. The next, home and multiplier buttons each pulse on touch and act
 * on release through the PuzzleGame singleton. The completed level is logged once, at the end of
 * construction.
 */
package app.ui;

import app.assets.GameAssets;
import app.core.LevelInfo;
import app.core.PuzzleGame;
import com.badlogic.gdx.audio.Sound;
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

import java.util.ArrayList;

/**
 * Win screen shown over the play area: level title, gold badge, home and next buttons, three
 * stars that pop in one after another, spinning lights, and a fixed coin reward. It plays its
 * sounds and reports the completed level while it is being built.
 */
public class LevelCompleteDialog extends Group {

    /**
     * Refers to this dialog so the listeners can remove it; inside an anonymous class, this would
     * mean the listener.
     */
    private Group root;
    /**
     * Read by the next button on release to choose which game to start.
     */
    int gameId;

    private Image background;
    private Image lightsImage;
    private Image starsImage;
    private Image winStar1, winStar2, winStar3;
    private Image loseStar1, loseStar2, loseStar3;
    private Image coinImage;

    private Label levelLabel;
    private Label youGetLabel;
    private Label coinLabel;

    private GoldBadge goldBadge;
    private Button homeButton;
    private Button nextButton;

    private WinFlag goodJobBanner;
    private RewardBanner multiplierBanner;

    private Sound winSound, addSound, clickSound, showStarSound;

    /**
     * gameId is the game that the next button starts. level only appears in the title and in
     * the reported event. gold goes to the badge.
     */
    public LevelCompleteDialog(float width, float height, int gameId, int gold, int level) {
        try {
            this.root = this;
            this.gameId = gameId;

            background = new Image(GameAssets.getInstance().getTexture("images/win/win_bg.png"));

            levelLabel = new Label("LEVEL " + level, GameAssets.getInstance().getSkin(), "default3");
            youGetLabel = new Label("YOU GET", GameAssets.getInstance().getSkin(), "default3");
            // The reward text is built from a constant, so it reads + 35 whatever the level or
            // gold.
            coinLabel = new Label("+ " + 35, GameAssets.getInstance().getSkin(), "default3");

            goldBadge = new GoldBadge(gold);
            homeButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/win/win_bt_home.png"))));

            goodJobBanner = new WinFlag("GOOD JOB !");
            multiplierBanner = new RewardBanner("X3");

            lightsImage = new Image(GameAssets.getInstance().getTexture("images/win/win_lights.png"));

            starsImage = new Image(GameAssets.getInstance().getTexture("images/win/win_stars.png"));

            winStar1 = new Image(GameAssets.getInstance().getTexture("images/win/win_star1.png"));
            winStar2 = new Image(GameAssets.getInstance().getTexture("images/win/win_star2.png"));
            winStar3 = new Image(GameAssets.getInstance().getTexture("images/win/win_star3.png"));
            loseStar1 = new Image(GameAssets.getInstance().getTexture("images/win/lose_star1.png"));
            loseStar2 = new Image(GameAssets.getInstance().getTexture("images/win/lose_star2.png"));
            loseStar3 = new Image(GameAssets.getInstance().getTexture("images/win/lose_star3.png"));

            coinImage = new Image(GameAssets.getInstance().getTexture("images/win/win_coin.png"));

            nextButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/win/win_bt_next.png"))));

            //Background
            background.setSize(width, height);
            background.setPosition(0, 0);

            levelLabel.setAlignment(Align.center);
            levelLabel.setColor(11 / 255f, 11 / 255f, 11 / 255f, 1);
            levelLabel.setFontScale(1.5f);
            // Centers the title and puts its bottom three label heights below the top; with height
            // 1280 and a 40-high label, it sits at y 1160.
            levelLabel.setPosition(width / 2 - levelLabel.getWidth() / 2, height - levelLabel.getHeight() * 3);
            // Places the badge 60 in from the right edge, with its bottom a third of its own
            // height below the title's bottom, so it shares the title's row.
            goldBadge.setPosition(width - goldBadge.getWidth() - 60, levelLabel.getY() - goldBadge.getHeight() / 3);
            // The home button mirrors the badge on the left side, 60 in, at the same y.
            homeButton.setPosition(60, goldBadge.getY());

            // The banner's bottom sits two banner heights below the title, and its centered origin
            // lets the grow-and-shrink action below scale it about its middle.
            goodJobBanner.setPosition(width / 2 - goodJobBanner.getWidth() / 2, levelLabel.getY() - goodJobBanner.getHeight() * 2);
            goodJobBanner.setOrigin(Align.center);

            // The middle lose star is centered under the banner with a gap of half a banner
            // height; the other stars are placed from it.
            loseStar2.setPosition(width / 2 - loseStar2.getWidth() / 2, goodJobBanner.getY() - loseStar2.getHeight() - goodJobBanner.getHeight() / 2);
            // Side stars sit one tenth of their own width away from the middle star and lower by a
            // quarter of its height minus 10, so beside a 200-high middle star they drop 40.
            loseStar1.setPosition(loseStar2.getX() - (loseStar1.getWidth() * 1.1f), loseStar2.getY() - loseStar2.getHeight() / 4 + 10);
            loseStar3.setPosition(loseStar2.getX() + loseStar2.getWidth() + (loseStar3.getWidth() * .1f), loseStar2.getY() - loseStar2.getHeight() / 4 + 10);

            // Each win star overlays its lose star shifted 5 to the right, and the middle one also
            // 5 up, so a finished star covers the empty one.
            winStar2.setPosition(loseStar2.getX() + 5, loseStar2.getY() + 5);
            winStar1.setPosition(loseStar1.getX() + 5, loseStar1.getY());
            winStar3.setPosition(loseStar3.getX() + 5, loseStar3.getY());

            winStar1.setOrigin(Align.center);
            winStar2.setOrigin(Align.center);
            winStar3.setOrigin(Align.center);

            // Zero scale hides the win stars until the star chain scales them up, and the centered
            // origins above make them grow from their middles.
            winStar1.setScale(0);
            winStar2.setScale(0);
            winStar3.setScale(0);

            // Puts the lights' center a sixth of their height below the screen's middle: the
            // bottom is height/2 minus h/1.5, plus h/2 gives the center, so for h 600 the center
            // is 100 below the middle.
            lightsImage.setPosition(width / 2 - lightsImage.getWidth() / 2, height / 2 - lightsImage.getHeight() / 1.5f);
            // Centers the multiplier banner on the lights and then moves it 30 down.
            multiplierBanner.setPosition(width / 2 - multiplierBanner.getWidth() / 2, lightsImage.getY() + lightsImage.getHeight() / 2 - 30 - multiplierBanner.getHeight() / 2);

            coinLabel.setAlignment(Align.center);
            coinLabel.setColor(11 / 255f, 11 / 255f, 11 / 255f, 1);
            coinLabel.setFontScale(1);
            // The coin amount sits above the multiplier banner, with its bottom half a label
            // height over the banner's top.
            coinLabel.setPosition(width / 2 - coinLabel.getWidth() / 2, multiplierBanner.getY() + multiplierBanner.getHeight() + coinLabel.getHeight() / 2);
            // The coin icon starts half an icon width to the right of the amount and drops a
            // quarter of its height below the amount's bottom.
            coinImage.setPosition(coinLabel.getX() + coinLabel.getWidth() + coinImage.getWidth() / 2, coinLabel.getY() - coinImage.getHeight() / 4);

            youGetLabel.setAlignment(Align.center);
            youGetLabel.setColor(11 / 255f, 11 / 255f, 11 / 255f, 1);
            youGetLabel.setFontScale(1);
            // The YOU GET line sits above the coin amount, with a gap of 1.2 of its own height.
            youGetLabel.setPosition(width / 2 - youGetLabel.getWidth() / 2, coinLabel.getY() + coinLabel.getHeight() + youGetLabel.getHeight() * 1.2f);

            // The next button is centered near the bottom, with its bottom at 1.5 button heights
            // plus 100, so a 120-high button sits at y 280.
            nextButton.setPosition(width / 2 - nextButton.getWidth() / 2, nextButton.getHeight() * 1.5f + 100);
            nextButton.setOrigin(Align.center);

            // Add order sets drawing order: the background first so it stays underneath, the win
            // stars after the lose stars so they cover them, and the next button last so it is on
            // top.
            addActor(background);
            addActor(levelLabel);
            addActor(goldBadge);
            addActor(homeButton);
            addActor(goodJobBanner);
            addActor(lightsImage);
            addActor(multiplierBanner);
            addActor(coinLabel);
            addActor(coinImage);
            addActor(youGetLabel);
            addActor(loseStar1);
            addActor(loseStar2);
            addActor(loseStar3);
            addActor(winStar1);
            addActor(winStar2);
            addActor(winStar3);
            addActor(nextButton);

            // The group takes the full size passed in, so it covers the play area it is shown
            // over.
            setSize(width, height);

            // A button is a group, so transform must be on for its scale pulse to show.
            nextButton.setTransform(true);
            nextButton.setOrigin(Align.center);
            nextButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Pulses to 1.2 times for 0.05 seconds and back; returning true claims the
                    // touch, so touchUp reaches this listener.
                    nextButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 0.05f)));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if(PuzzleGame.getInstance().isSoundEnabled()) clickSound.play(PuzzleGame.getInstance().soundVolume);
                    // The dialog is detached first, then the chosen game is started, then an
                    // interstitial is requested.
                    root.remove();
                    PuzzleGame.getInstance().startLevel(LevelCompleteDialog.this.gameId);
                    PuzzleGame.getInstance().getPlatform().showInterstitialAd();
                }
            });

            homeButton.setTransform(true);
            homeButton.setOrigin(Align.center);
            homeButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    homeButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 0.05f)));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if(PuzzleGame.getInstance().isSoundEnabled()) clickSound.play(PuzzleGame.getInstance().soundVolume);
                    root.remove();
                    // Same order as the next button, but it goes to the menu instead of starting a
                    // game.
                    PuzzleGame.getInstance().showMenu();
                    PuzzleGame.getInstance().getPlatform().showInterstitialAd();
                }
            });

            multiplierBanner.setTransform(true);
            multiplierBanner.setOrigin(Align.center);
            multiplierBanner.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    multiplierBanner.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 0.05f)));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if(PuzzleGame.getInstance().isSoundEnabled()) clickSound.play(PuzzleGame.getInstance().soundVolume);
                    // Unlike the other buttons, this one leaves the dialog on screen; it sets the
                    // shared rewardRequested flag before asking the platform for a rewarded ad.
                    PuzzleGame.getInstance().rewardRequested = true;
                    PuzzleGame.getInstance().getPlatform().showRewardedAd();
                }
            });

            // Spin the lights forever
            lightsImage.setOrigin(lightsImage.getWidth() / 2, lightsImage.getHeight() / 2);
            // Rotates a full turn every 2 seconds without end, and the origin set just above makes
            // it spin about its center.
            lightsImage.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(360, 2)));

            // Sounds are fetched after the listeners are attached; the listeners read clickSound
            // only when a touch ends, which is after construction.
            winSound = GameAssets.getInstance().getSound("sounds/win.mp3");
            addSound = GameAssets.getInstance().getSound("sounds/add.mp3");
            clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");
            showStarSound = GameAssets.getInstance().getSound("sounds/show_star.mp3");

            // The win sound plays once, at construction, whenever sound is enabled.
            if(PuzzleGame.getInstance().isSoundEnabled()) winSound.play(PuzzleGame.getInstance().soundVolume);

            // The GOOD JOB banner swells to 1.5 times and back, 0.8 seconds in total, while the
            // star chain runs.
            goodJobBanner.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.4f, Interpolation.sine), Actions.scaleTo(1f, 1f, 0.4f, Interpolation.sine)));

            // Each star's sequence plays its sound, scales from 0 to 1.8 in 0.3 seconds and back
            // to 1 in 0.3 seconds, and then starts the next star from its last step, so star 1
            // starts at 0, star 2 at 0.6 and star 3 at 1.2 seconds.
            winStar1.addAction(Actions.sequence(Actions.run(new Runnable() {
                @Override
                public void run() {
                    // The star sound plays 0.4 quieter than the sound volume setting.
                    if(PuzzleGame.getInstance().isSoundEnabled()) showStarSound.play(PuzzleGame.getInstance().soundVolume-0.4f);
                }
            }), Actions.scaleTo(1.8f, 1.8f, 0.3f, Interpolation.sine), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.sine), Actions.run(new Runnable() {
                @Override
                public void run() {
                    winStar2.addAction(Actions.sequence(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if(PuzzleGame.getInstance().isSoundEnabled()) showStarSound.play(PuzzleGame.getInstance().soundVolume-0.4f);
                        }
                    }), Actions.scaleTo(1.8f, 1.8f, 0.3f, Interpolation.sine), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.sine), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            winStar3.addAction(Actions.sequence(Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    if(PuzzleGame.getInstance().isSoundEnabled()) showStarSound.play(PuzzleGame.getInstance().soundVolume-0.4f);
                                }
                            }), Actions.scaleTo(1.8f, 1.8f, 0.3f, Interpolation.sine), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.sine), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // After the third star, at about 1.8 seconds, the multiplier
                                    // banner pulses to 1.2 times and back over 0.4 seconds.
                                    multiplierBanner.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.sine), Actions.scaleTo(1f, 1f, 0.2f, Interpolation.sine),
                                                                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    })));
                                }
                            })));
                        }
                    })));

                }
            })));

            // Report the completed level
            ArrayList<LevelInfo> levels = new ArrayList<>();
            // The event name is the key for this game id followed by "_level_completed". It
            // carries a single entry keyed "pLevel" whose intValue holds level.
            String gameKey = PuzzleGame.getInstance().getGameKey(this.gameId);
            LevelInfo levelInfo = new LevelInfo();
            levelInfo.key = "pLevel";
            levelInfo.intValue = level;
            levels.add(levelInfo);
            PuzzleGame.getInstance().getPlatform().logEvent(gameKey + "_level_completed", levels);

        }catch (Exception e){
        }
    }

}
