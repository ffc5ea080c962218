/*
 * Builds a full-size lose panel as a scene2d group: a background, level and reward labels, a gold
 * badge, a spinning lights image with a star, and home and replay buttons, all added to the group
 * itself. Most actors are placed relative to an actor positioned just before them, so the
 * setPosition calls must keep their order. Both buttons play a short scale pulse on press. On
 * release they remove the panel, either show the menu or replay the game, and show an interstitial
 * ad.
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
import app.ui.GoldBadge;
import app.ui.WinFlag;
import app.state.GameState;

public class LevelResultPanel extends Group{
    private Label loseLabel;
    private Label youGetLabel;
    private Label levelLabel;
    private Label coinLabel;

    private Image background;

    private Image starImage;
    private Image lightsImage;
    private Image coinImage;
    private Button replayButton;
    private Button homeButton;

    /**
     * Holds this group so the anonymous listeners can remove the panel, since inside them this
     * means the listener.
     */
    private Group rootGroup;
    private WinFlag gameOverTitle;
    private GoldBadge coinBadge;
    /**
     * Both are loaded near the end of the constructor; clickSound is only read later, inside the
     * touchUp handlers.
     */
    private Sound hitSound, clickSound;
    /**
     * The game id passed to goToScreen when replay is released.
     */
    int gameId;

    /**
     * Builds the lose screen. gameId is kept as the game to replay, level is only shown in the
     * label, and stage is passed on when replaying. If anything throws, setup stops at that
     * point and actors added earlier stay.
     */
    public LevelResultPanel(float width, float height, int gameId, int gold, int level, int stage) {
        try{
            this.rootGroup = this;

            this.gameId= gameId;
            background= new Image(GameAssets.getInstance().getTexture("images/win/win_bg.png"));
            levelLabel= new Label("LEVEL "+level, GameAssets.getInstance().getSkin(),"default3");
            youGetLabel=new Label("YOU GET", GameAssets.getInstance().getSkin(),"default3");
            coinLabel=new Label("+ "+gold, GameAssets.getInstance().getSkin(),"default3");
            coinBadge= new GoldBadge(gold);
            homeButton= new Button(new TextureRegionDrawable(new TextureRegion(
                    GameAssets.getInstance().getTexture("images/win/win_bt_home.png"))));

            gameOverTitle= new WinFlag("GAME OVER !");
            loseLabel= new Label("YOU LOSE!", GameAssets.getInstance().getSkin(),"default3");
            loseLabel.setAlignment(Align.center);
            loseLabel.setFontScale(2.5f);
            loseLabel.setColor(Color.BLACK);

            lightsImage= new Image(GameAssets.getInstance().getTexture("images/over/over_lights.png"));
            starImage= new Image(GameAssets.getInstance().getTexture("images/over/over_star_lose.png"));
            coinImage= new Image(
                    GameAssets.getInstance().getTexture("images/win/win_coin.png"));


            replayButton= new Button(new TextureRegionDrawable(new TextureRegion(
                    GameAssets.getInstance().getTexture("images/over/over_bt_replay.png"))));


            // The background covers the whole panel, from the origin to width by height.
            background.setSize(width, height);
            background.setPosition(0,0);



            levelLabel.setAlignment(Align.center);
            levelLabel.setColor(0.043137256f,0.043137256f, 0.043137256f, 1);
            levelLabel.setFontScale(1.5f);
            // The level label anchors the top of the layout: it is centred horizontally and sits
            // three label heights below the top. With width 480 and a label width of 100, x is 240
            // - 50 = 190.
            levelLabel.setPosition(width/2 - levelLabel.getWidth()/2,
                    height- levelLabel.getHeight()*3);

            // The badge sits 60 units in from the right edge and a third of its height below the
            // level label's y, and the home button then mirrors it 60 units from the left edge on
            // the same y.
            coinBadge.setPosition(width- coinBadge.getWidth()-60
                    ,levelLabel.getY()-coinBadge.getHeight()/3);

            homeButton.setPosition(60, coinBadge.getY());



            // The title goes two of its own heights below the level label, and the star goes below
            // the title with half a title height of gap.
            gameOverTitle.setPosition(width/2- gameOverTitle.getWidth()/2, levelLabel.getY()- gameOverTitle.getHeight()*2);

            starImage.setPosition(width/2-starImage.getWidth()/2, gameOverTitle.getY()
                    -starImage.getHeight()-gameOverTitle.getHeight()/2);

            // The lights are placed from the panel centre rather than from another actor. With
            // height 800 and a lights height of 300, y = 400 - 200 = 200.
            lightsImage.setPosition(width/2- lightsImage.getWidth()/2,
                    height/2-lightsImage.getHeight()/1.5f);

            // Centres the lose label on a point 30 units below the middle of the lights image.
            // Continuing the example, its centre sits at 200 + 150 - 30 = 320.
            loseLabel.setPosition(width/2-loseLabel.getWidth()/2,
                    lightsImage.getY()+lightsImage.getHeight()/2-30
                            - loseLabel.getHeight()/2);

            coinLabel.setAlignment(Align.center);
            coinLabel.setColor(0.043137256f,0.043137256f, 0.043137256f, 1);
            coinLabel.setFontScale(1);
            // The reward line stacks upward from the lose label: the coin label sits two
            // lose-label heights plus half its own height above it, and the coin icon follows to
            // its right with half an icon width of gap.
            coinLabel.setPosition(width/2 - coinLabel.getWidth()/2, loseLabel.getY()
                    + loseLabel.getHeight()*2+coinLabel.getHeight()/2);
            coinImage.setPosition(coinLabel.getX()+coinLabel.getWidth()
                            +coinImage.getWidth()/2,
                    coinLabel.getY()-coinImage.getHeight()/4);

            youGetLabel.setAlignment(Align.center);
            youGetLabel.setColor(0.043137256f,0.043137256f, 0.043137256f, 1);
            youGetLabel.setFontScale(1);
            // YOU GET sits above the coin label by the coin label's height plus 1.2 of its own
            // height.
            youGetLabel.setPosition(width/2-youGetLabel.getWidth()/2, coinLabel.getY()
                    + coinLabel.getHeight()+youGetLabel.getHeight()*1.2f);

            // The replay button's top edge meets the bottom edge of the lights image.
            replayButton.setPosition(width/2-replayButton.getWidth()/2, lightsImage.getY()
                    -replayButton.getHeight());

            // Add order is draw order, so actors added later draw over earlier ones; the lose
            // label, star and replay button all draw over the lights.
            this.addActor(background);
            this.addActor(levelLabel);
            this.addActor(coinBadge);
            this.addActor(homeButton);
            this.addActor(gameOverTitle);
            this.addActor(lightsImage);
            this.addActor(loseLabel);
            this.addActor(coinLabel);
            this.addActor(coinImage);
            this.addActor(youGetLabel);
            this.addActor(starImage);
            this.addActor(replayButton);


            // Gives the group itself the same bounds as the background.
            this.setSize(width, height);

            // Transform must be on for scale actions to show on a Button group, and the centred
            // origin makes the pulse grow around the button's middle.
            homeButton.setTransform(true);
            homeButton.setOrigin( Align.center);
            homeButton.addListener(new InputListener()
            {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    // Pulses to 1.2 scale in 0.05 s with sine easing, then back to 1 in another
                    // 0.05 s.
                    homeButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)
                    ));
                    // Returning true claims the touch, which lets scene2d deliver the matching
                    // touchUp to this listener.
                    return true;
                }
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (PuzzleGame.getInstance().isSoundEnabled()) clickSound.play(PuzzleGame.getInstance().soundVolume);
                    // The panel is taken off its parent before the menu is shown.
                    rootGroup.remove();
                    PuzzleGame.getInstance().showMenu();
                    PuzzleGame.getInstance().getPlatform().showInterstitialAd();
                }
            });

            replayButton.setTransform(true);
            replayButton.setOrigin( Align.center);
            replayButton.addListener(new InputListener()
            {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    replayButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)
                    ));
                    return true;
                }
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (PuzzleGame.getInstance().isSoundEnabled()) clickSound.play(PuzzleGame.getInstance().soundVolume);
                    rootGroup.remove();
                    // The state is set to PLAY before the screen change. gameId is the game,
                    // not the level shown in the label.
                    PuzzleGame.getInstance().playState= GameState.PLAY;
                    // stage is the constructor argument captured by this listener.
                    PuzzleGame.getInstance().goToScreen(gameId, stage);
                    PuzzleGame.getInstance().getPlatform().showInterstitialAd();
                }
            });

            // With the origin at the centre, rotateBy spins the lights in place, one full turn
            // every 2 seconds without end.
            lightsImage.setOrigin(lightsImage.getWidth() / 2, lightsImage.getHeight() / 2);
            lightsImage.addAction(Actions.repeat(RepeatAction.FOREVER,Actions.rotateBy(360, 2)));

            hitSound= GameAssets.getInstance().getSound("sounds/hitover.mp3");
            clickSound= GameAssets.getInstance().getSound("sounds/click.mp3");

            // The lose sound plays once, when the panel is built, and only if sound is on.
            if (PuzzleGame.getInstance().isSoundEnabled()) hitSound.play(PuzzleGame.getInstance().soundVolume);
        }catch(Exception e) {

        }

    }
}
