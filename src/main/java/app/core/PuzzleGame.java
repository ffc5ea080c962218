/*
 * Acts as the libGDX Game root and as the ScreenNavigator. It maps integer game ids to screen
 * classes, switches between them, and keeps saved progress in one Preferences store. create() must
 * run first: it sets the static instance, opens the "VLEVEL" preferences and shows a
 * LoadingScreen, and every method that reads prefs throws NullPointerException before that.
 * startLevel reads the saved stage for a game and sends stage 1 to startGameScreen, which shows an
 * intro screen for some games, and any other stage to goToScreen. Every switch method calls
 * setScreen, then disposes the previous currentScreen only when its disposeMode is non-zero, then
 * records the new screen.
 */
package app.core;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;

import app.assets.GameAssets;
import app.solrilio.ui.PuzzleScreen;
import app.ixrilio.BoardScreen;
import app.fill.FillLevelScreen;
import app.fill.HowToPlayScreen;
import vellaro.VellaRoScreen;
import hexa.HexaScreen;
import app.loader.AssetLoader;
import app.maze.MazeLevelScreen;
import app.maze.MazeTutorialScreen;
import game.menu.LevelSelectScreen;
import game.menu.LoadingScreen;
import game.menu.MenuScreen;
import game.merge.MergeGameScreen;
import app.navigation.ScreenNavigator;
import app.ixletia.PlayScreen;
import app.ixletia.TutorialScreen;
import app.ordering.OrderingScreen;
import platform.PlatformServices;
import app.screen.BaseScreen;
import app.pelvonex.play.PelvoNexPlayScreen;
import app.state.GameState;
import unblock.UnblockMenuScreen;
import unblock.UnblockPlayScreen;
import app.woody.WoodyPuzzleScreen;

public class PuzzleGame extends Game implements ScreenNavigator {

    /**
     * Assigned in create(), not in the constructor, so getInstance() returns null until libGDX has
     * called create().
     */
    private static PuzzleGame instance;
    Preferences prefs; // saving/getting int values

    public int currentStage = 1;
    public int currentGame = 0;

    public boolean moveLocked = false;
    public boolean vibrationOn = false;
    public boolean popupShown = false;

    public int ratingAsked = 0;
    public int scoreMode = 1;
    public int lives = 3;
    public int lastBannerScreenId = 0;
    public boolean rewardedAdLoaded = false;
    public boolean ratingPromptAllowed = true;
    public boolean rewardRequested = false;
    public boolean extraTubeRequested = false;

    public float soundVolume = 0.5F;
    public int soundOff = 0;
    public int vibrationOff = 0;

    public int buttonRowY = 0;

    public Music music = null;

    public GameState playState = GameState.PLAY;

    /**
     * Screen last installed by this class. Each switch reads its disposeMode after the new screen
     * is set: non-zero disposes it, and zero leaves it undisposed when it is replaced here.
     */
    public BaseScreen currentScreen = null;

    private AssetLoader loader = null;
    /**
     * Supplied by the constructor and only handed out through getPlatform().
     */
    private PlatformServices platform;

    public PuzzleGame(PlatformServices platform) {
        this.platform = platform;
    }

    public static PuzzleGame getInstance() {
        return instance;
    }

    /**
     * Maps a game id to its play screen for the given stage. Ids 2, 4, 9, 11, 14, 17 and 20 have
     * empty branches, and ids such as 12 or 21 have no branch, so for them nothing changes and
     * currentScreen keeps the old screen. Ids 7, 8 and 13 pass an extra 0 to the screen
     * constructor ahead of stage.
     */
    @Override
    public void goToScreen(int game, int stage) {
        if (game == 1) {
            // maze game
            MazeLevelScreen ms = new MazeLevelScreen(this, stage);
            setScreen(ms);
            // setScreen has already hidden the old screen, so disposing it here happens after the
            // hand-over. Each branch below repeats this set, dispose, record order.
            if (currentScreen != null && currentScreen.disposeMode != 0) {
                currentScreen.dispose();
                currentScreen = null;
            }
            currentScreen = ms;
        } else if (game == 2) {
            // cdots game: no play screen
        } else if (game == 3) {
            // one stroke game
            PlayScreen gs = new PlayScreen(this, stage);
            setScreen(gs);
            if (currentScreen != null && currentScreen.disposeMode != 0) {
                currentScreen.dispose();
                currentScreen = null;
            }
            currentScreen = gs;
        } else if (game == 4) {
            // no play screen
        } else if (game == 5) {
            // unblock game
            UnblockPlayScreen us = new UnblockPlayScreen(this, stage);
            setScreen(us);
            if (currentScreen != null && currentScreen.disposeMode != 0) {
                currentScreen.dispose();
                currentScreen = null;
            }
            currentScreen = us;
        } else if (game == 6) {
            // drawfill game
            FillLevelScreen ds = new FillLevelScreen(this, stage);
            setScreen(ds);
            if (currentScreen != null && currentScreen.disposeMode != 0) {
                currentScreen.dispose();
                currentScreen = null;
            }
            currentScreen = ds;
        }else if (game == 7) {
            // Fully qualified because app.ixletia.PlayScreen is already imported under the same
            // simple name.
            game.ageofbuilding.PlayScreen buildingScreen = new game.ageofbuilding.PlayScreen(this, 0, stage);
            setScreen(buildingScreen);
            if (currentScreen != null && currentScreen.disposeMode != 0) {
                currentScreen.dispose();
                currentScreen = null;
            }
            currentScreen = buildingScreen;
        } else if (game == 8) {
            MergeGameScreen mergeScreen = new MergeGameScreen(this, 0, stage);
            setScreen(mergeScreen);
            if (currentScreen != null && currentScreen.disposeMode != 0) {
                currentScreen.dispose();
                currentScreen = null;
            }
            currentScreen = mergeScreen;
        } else if (game == 9) {
            // no play screen
        } else if (game == 10) {
            // ordering game
            OrderingScreen os = new OrderingScreen(this, stage);
            setScreen(os);
            if (currentScreen != null && currentScreen.disposeMode != 0) {
                currentScreen.dispose();
                currentScreen = null;
            }
            currentScreen = os;
        } else if (game == 11) {
            // link nums game: no play screen
        }
        else if (game == 13) {
            PelvoNexPlayScreen gs = new PelvoNexPlayScreen(this, 0, stage);
            setScreen(gs);
            if (currentScreen != null && currentScreen.disposeMode != 0) {
                currentScreen.dispose();
                currentScreen = null;
            }
            currentScreen = gs;
        } else if (game == 14) {
            // wood block game: no play screen
        } else if (game == 15) {
            // hexa. game
            HexaScreen hexaScreen = new HexaScreen(this, stage);
            setScreen(hexaScreen);
            if (currentScreen != null && currentScreen.disposeMode != 0) {
                currentScreen.dispose();
                currentScreen = null;
            }
            currentScreen = hexaScreen;
        } else if (game == 16) {
            // woody game
            WoodyPuzzleScreen woodScreen = new WoodyPuzzleScreen(this, stage);
            setScreen(woodScreen);
            if (currentScreen != null && currentScreen.disposeMode != 0) {
                currentScreen.dispose();
                currentScreen = null;
            }
            currentScreen = woodScreen;
        }else if (game == 17) {
            // merge color game: no play screen
        } else if (game == 18) {
            BoardScreen boardScreen = new BoardScreen(this, stage);
            setScreen(boardScreen);
            if (currentScreen != null && currentScreen.disposeMode != 0) {
                currentScreen.dispose();
                currentScreen = null;
            }
            currentScreen = boardScreen;
        } else if (game == 19) {
            // vellaro game
            VellaRoScreen vellaRoScreen = new VellaRoScreen(this, stage);
            setScreen(vellaRoScreen);
            if (currentScreen != null && currentScreen.disposeMode != 0) {
                currentScreen.dispose();
                currentScreen = null;
            }
            currentScreen = vellaRoScreen;
        }else  if (game == 20) {
            // number tower game: no play screen
        } else if (game == 22) {
            PuzzleScreen ps = new PuzzleScreen(this, stage);
            setScreen(ps);
            if (currentScreen != null && currentScreen.disposeMode != 0) {
                currentScreen.dispose();
                currentScreen = null;
            }
            currentScreen = ps;
        }
    }

    /**
     * Opens the level selection screen for the given game and stage, using the same
     * set-then-dispose order as goToScreen.
     */
    @Override
    public void showResultScreen(int game, int stage) {
        LevelSelectScreen s = new LevelSelectScreen(this, game, stage);
        setScreen(s);
        if (currentScreen != null && currentScreen.disposeMode != 0){
            currentScreen.dispose();
            currentScreen = null;
        }
        currentScreen = s;
    }

    /**
     * Example: a stored "vMazeStage" of 5 gives goToScreen(1, 5), while a missing key reads as 0,
     * is raised to 1 and gives startGameScreen(1, 1), the maze tutorial. Ids that getSavedStage
     * does not list, such as 7 or 18, yield 0, which is not 1, so they go to goToScreen with stage
     * 0.
     */
    @Override
    public void startLevel(int game) {
        int starterStage = getSavedStage(game);

        if (starterStage == 1){
            startGameScreen(game, starterStage);
        }else {
            goToScreen(game, starterStage);
        }
    }

    @Override
    public void create () {
        instance = this;

        // All progress and setting keys used in this class live in this one named store.
        prefs = Gdx.app.getPreferences("VLEVEL");

        // The reset runs before getInstance, so the loading screen receives the instance obtained
        // after the reset.
        GameAssets.resetInstance();

        LoadingScreen ls = new LoadingScreen(this, GameAssets.getInstance());
        setScreen(ls);
        // There is no dispose check because no earlier screen exists at startup; the AssetLoader
        // is created only after the loading screen is set.
        currentScreen = ls;
        loader = new AssetLoader();
    }

    @Override
    public void showMenu(){
        MenuScreen s = new MenuScreen(this);
        setScreen(s);
        if (currentScreen != null && currentScreen.disposeMode != 0){
            // Önceki ekranı tamamen temizle
            currentScreen.dispose();
            currentScreen = null;
        }
        currentScreen = s;
    }

    @Override
    public void dispose () {
        super.dispose();
    }

    @Override
    public void pause () {
        super.pause();
    }

    @Override
    public void render () {
        super.render();
    }

    @Override
    public void resize (int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void resume () {
        super.resume();
    }

    /**
     * Game.setScreen hides the current screen, then shows and resizes the new one. The switch
     * methods rely on that hide happening before they dispose the previous screen.
     */
    @Override
    public void setScreen (Screen screen) {
        super.setScreen(screen);
    }

    /**
     * A missing key reads as 0, and a stored negative is clamped, so -3 returns 0. In contrast,
     * getSavedLevel raises anything below 1 to 1.
     */
    @Override
    public int getPrefInt(String key){
        int r = prefs.getInteger(key, 0);
        if (r < 0) r = 0;
        return r;
    }

    /**
     * flush() writes the store on every call, so each value is persisted at once rather than
     * batched. The argument is returned unchanged so a caller can save and use it in one
     * expression.
     */
    @Override
    public int setPrefInt(String key, int value){
        prefs.putInteger(key, value);
        prefs.flush();
        return value;
    }

    /**
     * True unless soundOff is exactly 1, so any other value, including the default 0, counts as
     * enabled.
     */
    public boolean isSoundEnabled() {
        boolean enabled = false;
        try {
            if (soundOff != 1){
                enabled = true;
            }
        }catch (Exception e){

        }
        return enabled;
    }

    /**
     * Reads vibrationOff and returns true unless it is exactly 1.
     */
    public boolean isVibrationEnabled() {
        boolean enabled = false;
        try {
            if (vibrationOff != 1){
                enabled = true;
            }
        }catch (Exception e){

        }
        return enabled;
    }

    public PlatformServices getPlatform() { return platform; }


    /**
     * Returns "" for ids 4, 7, 8, 9, 18, 21 and any unlisted id. These keys differ from the
     * preference names in getSavedStage, for example 13 gives "pelvonex" here but "vsortballstage"
     * there, so one cannot be built from the other.
     */
    public String getGameKey(int game){
        String key = "";
        if (game == 1){
            // maze
            key = "maze";
        }else if (game == 2){
            key = "cdots";
        }else if (game == 3){
            key = "ixletia";
        }else if (game == 4){
            // no key
        }else if (game == 5){
            //unblock
            key = "unblock";
        }else if (game == 6){
            key = "drawfill";
            //drawfill
        }
        else if (game == 10){
            key = "ordering";
        }
        else if (game == 12){
            key = "slashit";
            //slash it game
        }
        else if (game == 11){
            key = "linknums";
            //link nums
        }
        else if (game == 13){
            key = "pelvonex";
        }
        else if (game == 14){
            key = "woodblock";
            //wood blocks
        }
        else if (game == 15){
            key = "hexa";
            //hexa
        }
        else if (game == 16){
            key = "woody";
            //woody
        }
        else if (game == 17){
            key = "mergecolor";
        }
        else if (game == 19){
            key = "vellaro";
            //fit blocks
        }
        else if (game == 20){
            key = "numbertower";
            //number tower play
        }
        else if (game == 22){
            key = "solrilio";
        }
        return key;
    }

    /**
     * Game 4 always starts at 1 without reading prefs. Listed ids go through getSavedLevel and so
     * return at least 1. Unlisted ids such as 7, 8, 9, 18 and 21 return 0, which startLevel passes
     * on to goToScreen.
     */
    public int getSavedStage(int game) {
        int starterStage = 0;
        if (game == 1) {
            // maze game
            starterStage = getSavedLevel("vMazeStage");
        } else if (game == 2) {
            // cdots game
            starterStage = getSavedLevel("vCDotsStage");
        } else if (game == 3) {
            // one stroke game
            starterStage = getSavedLevel("vIxleTiaStage");
        } else if (game == 4) {
            // no saved stage key
            starterStage = 1;
        } else if (game == 5) {
            // unblock game
            starterStage = getSavedLevel("vunblockstage");
        } else if (game == 6) {
            // drawfill game
            starterStage = getSavedLevel("vdrawfillstage");
        }
        else if (game == 10) {
            // ordering game
            starterStage = getSavedLevel("vorderingstage");
        }
        else if (game == 11) {
            // link nums game
            starterStage = getSavedLevel("vlinknumsstage");
        }
        else if (game == 12) {
            // slash it game
            starterStage = getSavedLevel("vslashitstage");
        }
        else if (game == 13) {
            // sort ball game
            starterStage = getSavedLevel("vsortballstage");
        }
        else if (game == 14) {
            // wood block game
            starterStage = getSavedLevel("vwoodblockstage");
        }
        else if (game == 15) {
            // hexa. game
            starterStage = getSavedLevel("vhexastage");
        }
        else if (game == 16) {
            // woody game
            starterStage = getSavedLevel("vwoodystage");
        }
        else if (game == 17) {
            // merge color game
            starterStage = getSavedLevel("vmergecolorstage");
        }
        else if (game == 19) {
            // vellaro game
            starterStage = getSavedLevel("vfitblockstage");
        }
        else if (game == 20) {
            // number tower game
            starterStage = getSavedLevel("vnumbertowerstage");
        }
        else if (game == 22) {
            // bird puzzle game
            starterStage = getSavedLevel("vbirdpuzzlestage");
        }
        return starterStage;
    }

    /**
     * Floors the stored stage at 1, so a missing key, 0 or a negative value all give 1, while a
     * stored 7 stays 7.
     */
    public int getSavedLevel(String key){
        int lv = prefs.getInteger(key, 0);
        if (lv < 1) lv = 1;
        return lv;
    }

    /**
     * Ids 1, 3, 5, 6 and 10 open an intro or menu screen, built with 0 rather than the stage
     * argument. Ids 2, 11 and 14 do nothing. Every other id falls through to goToScreen with the
     * given stage, so for example game 15 at stage 1 opens HexaScreen at stage 1.
     */
    public void startGameScreen(int game, int stage) {
        if (game == 1){
            MazeTutorialScreen ts = new MazeTutorialScreen(this, 0);
            setScreen(ts);
            if (currentScreen != null && currentScreen.disposeMode != 0){
                // Önceki ekranı tamamen temizle
                currentScreen.dispose();
                currentScreen = null;
            }
            currentScreen = ts;
        } else if (game == 2){
            // cdots game: no screen

        } else if (game == 3){
            // one stroke game
            TutorialScreen ts = new TutorialScreen(this, 0);
            setScreen(ts);
            if (currentScreen != null && currentScreen.disposeMode != 0){
                // Önceki ekranı tamamen temizle
                currentScreen.dispose();
                currentScreen = null;
            }
            currentScreen = ts;
        } else if (game == 5){
            UnblockMenuScreen um = new UnblockMenuScreen(this, 0);
            setScreen(um);
            if (currentScreen != null && currentScreen.disposeMode != 0){
                // Önceki ekranı tamamen temizle
                currentScreen.dispose();
                currentScreen = null;
            }
            currentScreen = um;
        } else if (game == 6){
            //burada howtoplay'i var
            HowToPlayScreen dh = new HowToPlayScreen(this, 0);
            setScreen(dh);
            if (currentScreen != null && currentScreen.disposeMode != 0){
                // Önceki ekranı tamamen temizle
                currentScreen.dispose();
                currentScreen = null;
            }
            currentScreen = dh;
        } else if (game == 10){
            //burada howplay'e gidecek
            app.ordering.HowToPlayScreen orderingHowTo = new app.ordering.HowToPlayScreen(this, 0);
            setScreen(orderingHowTo);
            if (currentScreen != null && currentScreen.disposeMode != 0){
                // Önceki ekranı tamamen temizle
                currentScreen.dispose();
                currentScreen = null;
            }
            currentScreen = orderingHowTo;
        }
        else if (game == 11){
            //link nums
        }
        else if (game == 14){
            //woodblock
        } else {
            goToScreen(game, stage);
        }
    }

    // 0 pauses the music, any other value plays it
    public void setMusicState(int state) {
        // The field is read once into a local, so the null check and the pause or play call use
        // the same reference. A null field makes the call do nothing.
        Music music = this.music;
        if (music != null) {
            if (state == 0) {
                music.pause();
            } else {
                music.play();
            }
        }
    }
}
