/*
 * Builds the game-selection menu screen: it reads saved progress and preferences, seeds defaults
 * on first run, then lays out a header, gold counter, level badge, a scrollable list of game
 * entries and a footer row of buttons over a full-screen background, and starts looping music.
 * Field initializers and the instance initializer run before the constructor body, so the saved
 * per-game levels, stages and the ad mode are ready when the constructor fills the entry list and
 * calls buildUi. Taps on list entries and the play button hand control to PuzzleGame.startLevel.
 * refresh grants gold in steps of 100 up to a cap, and dismiss only shows a "+100 Gold" dialog.
 */
package game.menu;

import app.assets.GameAssets;
import app.core.PuzzleGame;
import model.GameInfo;
import app.navigation.ScreenNavigator;
import app.loader.AssetLoader;
import app.screen.BaseScreen;
import app.ui.GoldCounter;
import app.ui.LevelBadge;
import app.ui.LevelCard;
import app.ui.ReviewPopup;
import app.ui.SettingsDialog;
import app.ui.StageMenuItem;
import app.ui.WarningDialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class MenuScreen extends BaseScreen {

    /*
     * Cac doi tuong giao dien
     */
    private Image background;
    /**
     * All UI actors below are created in buildUi, which the constructor calls, so they stay null
     * until the constructor reaches that call.
     */
    private Image header;
    private Image divider;
    private Image logo;
    private Image footer;
    private Label title;
    private Button settingsButton;
    private Button removeAdsButton;
    private Button rateButton;
    private Button shareButton;
    private Button playButton;
    private GoldCounter goldLabel;
    private LevelBadge levelBadge;

    /**
     * The same Music object is also stored in PuzzleGame.music, so code outside this screen can
     * control playback.
     */
    private Music music;
    private Sound clickSound;

    /**
     * 0 means music starts when the UI is built, and any other value skips music.play(); soundOff
     * is copied to PuzzleGame.soundOff, but the click handlers check isSoundEnabled() instead.
     */
    int muted = 0;
    int soundOff = 0;
    /**
     * Gold in whole hundreds, e.g. 350 gold gives tier 3; refresh stops granting once this reaches
     * 6.
     */
    private int coinTier = 0;
    /**
     * Both are loaded from preferences in the constructor; level can be raised there to gold / 300
     * but is never lowered.
     */
    int level = 0;
    int gold = 0;

    /**
     * Luu cac level info
     **/
    ArrayList levels = new ArrayList();

    /**
     * Receives one row per game entry in buildUi and is then wrapped by levelScroll.
     */
    Table levelTable = new Table();

    /**
     * Stays null until buildUi wraps levelTable in a scroll pane.
     */
    ScrollPane levelScroll = null;

    //luu cac level chapters
    int mazeLevel, pelvoNexLevel, ixleTiaLevel, unblockLevel, drawFillLevel, orderingLevel,
            birdPuzzleLevel, linkNumsLevel, slashItLevel, woodBlockLevel, hexaLevel;
    int mazeStage, pelvoNexStage, ixleTiaStage, unblockStage, drawFillStage, orderingStage,
            birdPuzzleStage, linkNumsStage, slashItStage, woodBlockStage, hexaStage;

    {
        // Instance initializers run in textual order with field initializers, before the
        // constructor body, so these saved values exist when the constructor builds GameInfo
        // entries from them.
        mazeLevel = PuzzleGame.getInstance().getSavedLevel("vmazelevel");
        pelvoNexLevel = PuzzleGame.getInstance().getSavedLevel("vsortballlevel");
        ixleTiaLevel = PuzzleGame.getInstance().getSavedLevel("vonestrokelevel");
        unblockLevel = PuzzleGame.getInstance().getSavedLevel("vunblocklevel");
        drawFillLevel = PuzzleGame.getInstance().getSavedLevel("vdrawfilllevel");
        orderingLevel = PuzzleGame.getInstance().getSavedLevel("vorderinglevel");
        birdPuzzleLevel = PuzzleGame.getInstance().getSavedLevel("vbirdpuzzlelevel");
        linkNumsLevel = PuzzleGame.getInstance().getSavedLevel("vlinknumslevel");
        slashItLevel = PuzzleGame.getInstance().getSavedLevel("vslashitlevel");
        woodBlockLevel = PuzzleGame.getInstance().getSavedLevel("vwoodblocklevel");
        hexaLevel = PuzzleGame.getInstance().getSavedLevel("vhexalevel");

        // Each game has a separate preference key for its stage, read with the same getSavedLevel
        // call as its level.
        mazeStage = PuzzleGame.getInstance().getSavedLevel("vMazeStage");
        pelvoNexStage = PuzzleGame.getInstance().getSavedLevel("vsortballstage");
        ixleTiaStage = PuzzleGame.getInstance().getSavedLevel("vIxleTiaStage");
        unblockStage = PuzzleGame.getInstance().getSavedLevel("vunblockstage");
        drawFillStage = PuzzleGame.getInstance().getSavedLevel("vdrawfillstage");
        orderingStage = PuzzleGame.getInstance().getSavedLevel("vorderingstage");
        birdPuzzleStage = PuzzleGame.getInstance().getSavedLevel("vbirdpuzzlestage");
        linkNumsStage = PuzzleGame.getInstance().getSavedLevel("vlinknumsstage");
        slashItStage = PuzzleGame.getInstance().getSavedLevel("vslashitstage");
        woodBlockStage = PuzzleGame.getInstance().getSavedLevel("vwoodblockstage");
        hexaStage = PuzzleGame.getInstance().getSavedLevel("vhexastage");
    }

    /**
     * Read once per screen instance; 1 makes the footer use shop and remove-ads textures and makes
     * both of those buttons show "Purchase not available!", while any other value gives play and
     * star textures with real actions.
     */
    int noAds = PuzzleGame.getInstance().getPlatform().getMode();

    //doi tuong lay trang thai cua game - co bao nhieu man duoc mo ...
    AssetLoader progress = new AssetLoader();


    private ScreenNavigator navigator;
    /**
     * firstPlay 0 triggers the first-run defaults in the constructor; playCount equal to exactly 2
     * is one condition for the rating prompt at the end of buildUi.
     */
    int firstPlay = 0, playCount = 0;

    public MenuScreen(ScreenNavigator navigator) {
        this.screenType = 2;
        this.navigator = navigator;
        muted = PuzzleGame.getInstance().getPrefInt("vismuted");
        soundOff = PuzzleGame.getInstance().getPrefInt("vissound");
        firstPlay = PuzzleGame.getInstance().getPrefInt("vfirstplay");
        playCount = PuzzleGame.getInstance().getPrefInt("vcountplay");
        // First-run seeding writes gold 300, level 1 and back-move 6, and sets vfirstplay to 1 so
        // it runs only once; gold and level are read after this block, so a fresh install starts
        // with gold 300.
        if (firstPlay == 0) {
            PuzzleGame.getInstance().setPrefInt("vgold", 300);
            PuzzleGame.getInstance().setPrefInt("vlevel", 1);
            PuzzleGame.getInstance().setPrefInt("vfirstplay", 1);
            PuzzleGame.getInstance().setPrefInt("vbackmove", 6);
            PuzzleGame.getInstance().getPlatform().setupNotifications();


        }
        level = PuzzleGame.getInstance().getPrefInt("vlevel");
        gold = PuzzleGame.getInstance().getPrefInt("vgold");
        // Whole hundreds of gold, e.g. 300 gives tier 3.
        coinTier = gold / 100;
        // Gold can raise the stored level: with gold 650 and level 1, goldLevel is 2, so level
        // becomes 2 and is saved; with gold 250 goldLevel is 0 and nothing changes.
        int goldLevel = (gold / 300);
        if (goldLevel > level) {
            PuzzleGame.getInstance().setPrefInt("vlevel", goldLevel);
            level = goldLevel;
        }
        PuzzleGame.getInstance().soundOff = soundOff;

        //them danh sach cac level
        levels.add(new GameInfo(3, "One Stroke", ixleTiaLevel, ixleTiaStage, "images/level/level_ic_1stroke.png"));
        levels.add(new GameInfo(5, "Unblock Car", unblockLevel, unblockStage, "images/level/level_ic_unblock.png"));
        levels.add(new GameInfo(22, "Bird Sort", birdPuzzleLevel, birdPuzzleStage, "images/menu/ic_bird.png"));
        levels.add(new GameInfo(13, "Sort Balls", pelvoNexLevel, pelvoNexStage, "images/menu/ic_pelvonex.png"));
        levels.add(new GameInfo(6, "Draw Fill", drawFillLevel, drawFillStage, "images/menu/fill_icon.png"));
        levels.add(new GameInfo(10, "Ordering", orderingLevel, orderingStage, "images/menu/ordering_icon.png"));
        levels.add(new GameInfo(1, "Maze", mazeLevel, mazeStage, "images/level/level_ic_maze.png"));
        levels.add(new GameInfo(0, "COMING SOON", 0, 0, ""));
        // Must run after levels, gold, level and noAds are set, because the UI is built from them.
        buildUi();
        // Leaving the menu state clean: hides the banner, clears the pending platform action and
        // resets lastBannerScreenId to 0.
        PuzzleGame.getInstance().getPlatform().showBanner(false);
        PuzzleGame.getInstance().getPlatform().setPendingAction(0);
        PuzzleGame.getInstance().lastBannerScreenId = 0;
    }

    /**
     * Xay dung click UI
     **/
    private void buildUi() {
        // Sets the color that glClear in render fills the frame with before the stage draws.
        Gdx.gl.glClearColor(0.89411765F, 0.9254902F, 0.9372549F, 1);

        /*
         * Background
         */
        background = new Image(GameAssets.getInstance().getTexture("images/menu/menu_bg.png"));
        background.setPosition(0, 0);
        background.setSize(stage.getWidth(), stage.getHeight());

        /*
         * GoldLabel
         */
        goldLabel = new GoldCounter(gold);
        // Places the counter in the top-right corner, 1.125 of its width from the right edge and
        // 1.5 of its height below the top; the badge, divider, logo and title are all positioned
        // from its Y, so it must be placed first.
        goldLabel.setPosition(stage.getWidth() - goldLabel.getWidth() * 1.125f, stage.getHeight() - goldLabel.getHeight() * 1.5f);
        goldLabel.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Press feedback: scale up to 1.2 and back in 0.05 s each; returning true makes
                // the counter the target for the rest of the touch.
                goldLabel.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1, 1, 0.05F), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                    }
                })));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }
        });


        /*
         * Level Badge
         */
        levelBadge = new LevelBadge(level);
        // Left corner, offset by an eighth of the badge width, on the same row as the gold
        // counter.
        levelBadge.setPosition(levelBadge.getWidth() * 0.125f, goldLabel.getY());

        /*
         * Footer
         */
        footer = new Image(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/menu/menu_footer_bg.png"))));
        footer.setWidth(stage.getWidth());
        // Since the width equals the stage width, the centering formula gives x = 0.
        footer.setPosition(stage.getWidth() / 2 - footer.getWidth() / 2, 0);

        /*
         * Divider
         */
        divider = new Image(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/menu/menu_bar.png"))));
        // Sits two divider heights below the gold counter's bottom edge; levelTable padding and
        // the scroll-pane height are derived from this position.
        divider.setPosition(stage.getWidth() / 2 - divider.getWidth() / 2, goldLabel.getY() - divider.getHeight() * 2);

        /*
         * Header
         */
        header = new Image(GameAssets.getInstance().getTexture("images/menu/menu_header_bg.png"));
        header.setPosition(stage.getWidth() / 2 - header.getWidth() / 2, stage.getHeight() - header.getHeight());

        /*
         * Logo
         */
        logo = new Image(GameAssets.getInstance().getTexture("images/menu/menu_toplogo.png"));
        logo.setScale(0.5f);
        // setScale does not change getWidth, and the scale is applied from the default bottom-left
        // origin, so the drawn width is getWidth() * 0.5; subtracting half of that centers the
        // drawn logo horizontally.
        logo.setPosition(stage.getWidth() / 2 - logo.getWidth() / 2 * 0.5f, goldLabel.getY() + goldLabel.getHeight() / 2 - logo.getHeight() / 2 * 0.85f);

        /*
         * Title
         */
        title = new Label("SELECT GAMES", GameAssets.getInstance().getSkin(), "utmavobold");
        title.setAlignment(Align.center);
        title.setFontScale(0.75f);
        title.setColor(Color.BLACK);
        title.setPosition(stage.getWidth() / 2 - title.getWidth() / 2, goldLabel.getY() + goldLabel.getHeight() / 2 - title.getHeight() / 2);

        /*
         * Click sound
         */

        clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");


        // Picks textures for the center and left footer buttons; positions are computed the same
        // way in both branches.
        if (noAds == 1) {

            /*
             * Shop Button
             */
            playButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/menu/menu_bt_shop.png"))));
            // The button's bottom is two thirds of its height below the footer's top edge, so one
            // third of it sticks up above the footer.
            playButton.setPosition(stage.getWidth() / 2 - playButton.getWidth() / 2, footer.getImageY() + footer.getHeight() - playButton.getHeight() / 1.5f);

            /*
             * Remove Ads Button
             */
            removeAdsButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/shop/shop_removeads.png"))));
            // Placed to the left of the center button, offset by 1.3 of its own width, on the same
            // Y.
            removeAdsButton.setPosition(playButton.getX() - removeAdsButton.getWidth() * 1.3f, playButton.getY());
        } else {
            /*
             * Play Button
             */
            playButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/menu/menu_bt_play_black.png"))));
            playButton.setPosition(stage.getWidth() / 2 - playButton.getWidth() / 2, footer.getImageY() + footer.getHeight() - playButton.getHeight() / 1.5f);

            /*
             * Star Button
             */
            removeAdsButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/menu/menu_bt_star.png"))));
            removeAdsButton.setPosition(playButton.getX() - removeAdsButton.getWidth() * 1.3f, playButton.getY());
        }


        /*
         * Star Button
         */
        rateButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/menu/menu_bt_star.png"))));
        // Offset to the right of the center button by 1.3 of the rate button's own width, not the
        // play button's width.
        rateButton.setPosition(playButton.getX() + rateButton.getWidth() * 1.3f, playButton.getY());

        /*
         * Share Button
         */
        shareButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/menu/menu_btshare.png"))));
        // Chained from rateButton's X, so moving the rate button also moves the share button.
        shareButton.setPosition(rateButton.getX() + shareButton.getWidth() * 1.3f, playButton.getY());

        /*
         * Settings Button
         */
        settingsButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/menu/menu_btsetting.png"))));
        // Chained from removeAdsButton's X, so the footer reads settings, remove-ads/star,
        // play/shop, rate, share from left to right.
        settingsButton.setPosition(removeAdsButton.getX() - settingsButton.getWidth() * 1.3f, playButton.getY());

        // Transform plus a centered origin is needed so the scaleTo press animation grows around
        // the button's middle and is drawn.
        settingsButton.setTransform(true);
        settingsButton.setOrigin(Align.center);
        // Each footer button has two listeners: this one only plays the press animation, and the
        // ClickListener below performs the action on release.
        settingsButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                settingsButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1, 1, 0.05F)));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }
        });
        settingsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The click sound follows the sound setting and volume, not the soundOff value read
                // in the constructor.
                if (PuzzleGame.getInstance().isSoundEnabled())
                    clickSound.play(PuzzleGame.getInstance().soundVolume);

                // The dialog is sized to the whole stage and added last, so it draws above every
                // menu actor.
                SettingsDialog settings = new SettingsDialog(stage.getWidth(), stage.getHeight());
                stage.addActor(settings);
            }
        });

        rateButton.setTransform(true);
        rateButton.setOrigin(Align.center);
        rateButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                rateButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1, 1, 0.05F)));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }
        });
        rateButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Click sounds use PuzzleGame's current sound state and volume, so a change made
                // in the settings dialog takes effect at once.
                if (PuzzleGame.getInstance().isSoundEnabled())
                    clickSound.play(PuzzleGame.getInstance().soundVolume);

                // Delegates to the platform layer; nothing on this screen changes afterwards.
                PuzzleGame.getInstance().getPlatform().rateApp();
            }
        });

        shareButton.setTransform(true);
        shareButton.setOrigin(Align.center);
        shareButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                shareButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1, 1, 0.05F)));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }
        });
        shareButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (PuzzleGame.getInstance().isSoundEnabled())
                    clickSound.play(PuzzleGame.getInstance().soundVolume);

                PuzzleGame.getInstance().getPlatform().shareGame();
            }
        });


        removeAdsButton.setTransform(true);
        removeAdsButton.setOrigin(Align.center);
        removeAdsButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                removeAdsButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1, 1, 0.05F)));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }
        });
        removeAdsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // This handler plays no click sound; in non-ads mode the star texture leads to the
                // same rateApp call as rateButton.
                if (noAds == 1) {
                    showMessage("Purchase not available!");
                } else {
                    PuzzleGame.getInstance().getPlatform().rateApp();
                }
            }
        });

        playButton.setTransform(true);
        playButton.setOrigin(Align.center);
        playButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                playButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1, 1, 0.05F)));
                return true;
            }
        });
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (PuzzleGame.getInstance().isSoundEnabled())
                    clickSound.play(PuzzleGame.getInstance().soundVolume);

                // Outside ads mode, starts game id 3, the same id given to the One Stroke entry in
                // the constructor.
                if (noAds == 1) {
                    showMessage("Purchase not available!");
                } else {
                    PuzzleGame.getInstance().startLevel(3);
                }
            }
        });


        // only used to size the table's bottom padding
        Actor sizingCard = new LevelCard(0, "", 0, "images/menu/menu_ic_lv1.png", 0);

        // Top padding of two divider heights keeps the first row clear of the divider; bottom
        // padding is half the sizing card's height.
        levelTable.padTop(divider.getHeight() * 2);
        levelTable.padBottom(sizingCard.getHeight() / 2);
        levelTable.align(Align.center);
        levelTable.setPosition(this.stage.getWidth() / 2 - levelTable.getWidth() / 2, this.stage.getHeight() / 2 - levelTable.getHeight() / 2);

        // Every entry except the last gets a StageMenuItem on its own row; the last entry only
        // adds an empty row.
        for (int i = 0; i < levels.size(); i++) {
            GameInfo gameInfo = (GameInfo) levels.get(i);
            if (i < levels.size() - 1) {
                //Stage Menu Item
                int chapter = progress.getLevelGroupCount(gameInfo.level_type);
                StageMenuItem item = new StageMenuItem(gameInfo.level_type, gameInfo.level_name, gameInfo.stage, gameInfo.icon, i + 1, chapter);
                // One item per row, because row() is called after every add, with 35 units of
                // space below each item.
                levelTable.add(item).padBottom(35);

                item.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (PuzzleGame.getInstance().isSoundEnabled())
                            clickSound.play(PuzzleGame.getInstance().soundVolume);
                        // The lambda-style capture of item works because item is effectively
                        // final; its gameId is passed to startLevel.
                        PuzzleGame.getInstance().startLevel(item.gameId);


                    }
                });
            } else {
                levels.size();
            }
            levelTable.row();
        }

        levelScroll = new ScrollPane(levelTable);
        // Height = stageH - (stageH - divider.y) * 1.75; e.g. with stageH 1280 and divider.y 1100
        // the gap is 180, times 1.75 is 315, so the pane is 965 high.
        levelScroll.setBounds(0, 0, this.stage.getWidth(), this.stage.getHeight() - (this.stage.getHeight() - divider.getY()) * 1.75f);
        // Centered horizontally and vertically, then moved down by half a divider height.
        levelScroll.setPosition(this.stage.getWidth() / 2 - levelScroll.getWidth() / 2, this.stage.getHeight() / 2 - divider.getHeight() / 2 - levelScroll.getHeight() / 2);
        // Without smooth scrolling the pane jumps straight to its scroll target instead of easing
        // toward it.
        levelScroll.setSmoothScrolling(false);
        levelScroll.setTransform(true);
        // Forces a layout pass now so the table's size inside the pane is computed before the
        // first frame.
        levelScroll.layout();

        // Add order is draw order: background first, then the header and counters, then the list
        // under the footer and buttons, and the logo last.
        stage.addActor(background);
        stage.addActor(header);
        stage.addActor(goldLabel);
        stage.addActor(levelBadge);
        stage.addActor(levelScroll);
        stage.addActor(footer);
        stage.addActor(settingsButton);
        stage.addActor(removeAdsButton);
        stage.addActor(rateButton);
        stage.addActor(shareButton);
        stage.addActor(playButton);
        stage.addActor(logo);

        // Stored as an int, so 1.5 times a 75-unit-high button gives 112 after truncation.
        PuzzleGame.getInstance().buttonRowY = (int) (settingsButton.getHeight() * 1.5);

        music = GameAssets.getInstance().getMusic("sounds/music.mp3");
        // Looping lets the track run for as long as the menu is open; the reference is shared
        // through PuzzleGame.music.
        music.setLooping(true);

        PuzzleGame.getInstance().music = music;
        if (muted == 0)
            music.play();
        // ask for a rating once, on the second play
        if (playCount == 2 && PuzzleGame.getInstance().ratingAsked == 0) {
            // The shared flag is set before the popup is shown, so another menu instance in the
            // same session won't ask again even when playCount is still 2.
            PuzzleGame.getInstance().ratingAsked = 1;
            showRatingIfNeeded();
        }
    }

    @Override
    public void dismiss() {
        // Shows only the dialog; this method changes no gold or preference.
        WarningDialog dialog = new WarningDialog(stage.getWidth(), stage.getHeight(), "+100 Gold");
        stage.addActor(dialog);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void refresh() {
        // Grants 100 gold per call while the tier is below 6: starting from 350 it goes 450, 550,
        // 650, and at tier 6 further calls do nothing. Each grant is saved and shown on the
        // counter.
        if (coinTier < 6) {
            gold += 100;
            coinTier = gold / 100;
            PuzzleGame.getInstance().setPrefInt("vgold", gold);
            goldLabel.setGold(gold);
        }
    }

    /**
     * Hien thi rating neu can thiet
     **/
    public void showRatingIfNeeded() {
        // A nonzero vcheckrating preference suppresses the popup even when the caller's conditions
        // are met.
        if (PuzzleGame.getInstance().getPrefInt("vcheckrating") == 0) {
            ReviewPopup dialog = new ReviewPopup(stage.getWidth(), stage.getHeight(), "Rate and Send us feedback?");
            stage.addActor(dialog);
        }
    }

    @Override
    public void render(float delta) {
        // Clears with the color set in buildUi; stage.act() with no argument uses Gdx's own frame
        // time, not the delta passed in, to advance actions such as the press animations.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void show() {
        super.show();
    }

}
