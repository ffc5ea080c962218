/*
 * Runs one maze level. It reads the stage's JSON layout, sizes a grid of square cells to the
 * screen, and draws the header, buttons, bars, player and coin. Swipes become one-cell moves. The
 * constructor's order matters: setMoveDurationForRows and layoutGrid fill moveDuration and
 * cellSize, and buildUi then fills edgeKeys and the player corner fields that the moves and
 * isEdgeBlocked read. Each move tests one edge against edgeKeys and animates one cell. The player
 * then keeps sliding while exactly one way onward is open. The shared PuzzleGame.moveLocked flag
 * allows only one step at a time.
 */
package app.maze;

import model.BarData;
import model.CoinData;
import model.PlayerLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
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
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import app.ui.LevelCompleteDialog;
import app.ui.PoolableImage;
import app.ui.ReviewPopup;
import app.ui.WarningPopup;
import app.core.PuzzleGame;
import app.assets.GameAssets;
import app.state.GameState;
import app.loader.AssetLoader;
import app.navigation.ScreenNavigator;
import app.screen.BaseScreen;

import java.util.ArrayList;

/**
 * Grid positions are grid-line coordinates counted from the lower-left corner of gridGroup. Of a
 * piece's four corners, the largest x and the largest y name the cell's upper-right corner, so
 * cell (c, r) spans x from (c-1)*cellSize to c*cellSize and y from (r-1)*cellSize to r*cellSize.
 */
public class MazeLevelScreen extends BaseScreen
{
    /**
     * Side of one square cell in stage units, set by layoutGrid. It is also the exact distance
     * each move animates the player image.
     */
    float cellSize;
    /**
     * Player and coin images are 0.8 of a cell. Two pieces in neighbouring cells are therefore a
     * full cellSize apart, which is more than pieceSize, and isTouchingCoin never sees them as
     * touching.
     */
    float pieceSize;
    /**
     * Seconds per one-cell step, chosen from the row count by setMoveDurationForRows.
     */
    float moveDuration;
    /**
     * Stage coordinates where the current touch began. The stage listener's touchUp measures the
     * swipe from them.
     */
    float touchDownX;
    float touchDownY;
    private Image backgroundImage;
    private Image headerImage;
    private Button homeButton;
    private Button refreshButton;
    private Label titleLabel;
    private Label levelLabel;
    private Label sizeLabel;
    private Label levelNumberLabel;
    private Sound clickSound;
    private Sound runSound;
    private Sound hitSound;
    /**
     * Set by onLevelComplete. The slide runnables read it so that no further step is chained once
     * the coin is reached; buildUi resets it to false.
     */
    boolean finished;
    private Button backButton;
    private Button hintButton;
    private Button videoButton;
    Image playerImage;
    Image coinImage;
    /**
     * The player's cell, as its upper-right grid corner. Each move recomputes it from the four
     * corner fields, and isEdgeBlocked reads it.
     */
    int maxColumn;
    int maxRow;
    /**
     * Current player corners in grid-line units, copied from playerData in buildUi. Every move
     * shifts all four x values or all four y values by one together, so the shape keeps its size.
     */
    int playerX1;
    int playerY1;
    int playerX2;
    int playerY2;
    int playerX3;
    int playerY3;
    int playerX4;
    int playerY4;
    /**
     * Pixel position derived from maxColumn and maxRow. The animations move the image relative to
     * its current position, not to these values.
     */
    float playerPixelX;
    float playerPixelY;
    ArrayList<BarData> bars = new ArrayList<>();
    /**
     * True from the first step of a slide until a step ends at a junction, at a dead end or on the
     * coin.
     */
    boolean isMoving = false;
    boolean levelComplete = false;
    int muted = 0;
    int lives = 3;
    /**
     * Set only by dragging while in play. Without it, touchUp never moves the player, so a plain
     * tap does nothing.
     */
    boolean dragged = false;
    /**
     * Like colStep, this equals cellSize after layoutGrid. The move methods use both when they
     * compute playerPixelX and playerPixelY.
     */
    float rowStep = 0.0F;
    float barInsetX = 10.0F;
    float barInsetY = 10.0F;
    float colStep = 0.0F;
    /**
     * Bar images in the same order as bars. All of them are children of gridGroup.
     */
    ArrayList<PoolableImage> barActors = new ArrayList<>();
    /**
     * Holds the bars, the player and the coin. Their positions are relative to its lower-left
     * corner, which is why gridOriginX and gridOriginY are set to zero once the group is placed.
     */
    private Group gridGroup = new Group();
    PlayerLayout playerData = new PlayerLayout();
    CoinData coinData = new CoinData();
    AssetLoader assetLoader = new AssetLoader();
    /**
     * Passed to initScreen, navigator.startLevel and LevelCompleteDialog. It is also compared with
     * lastBannerScreenId for the banner check.
     */
    int gameId = 1;
    private ScreenNavigator navigator;
    /**
     * Highest unlocked stage, read from the vMazeStage preference. Clearing a stage equal to it
     * pays gold and saves the next stage number.
     */
    int highestStage;
    /**
     * One key per bar, in the form x1-y1--x2-y2, written in the endpoint order the level file
     * gives. isEdgeBlocked therefore looks up both orders.
     */
    ArrayList<String> edgeKeys;
    int currentStage;
    int gold;
    int rows;
    int columns;
    int barCount;
    float barThickness;
    /**
     * Grid origin. At first it is in stage units, and buildUi sets gridOriginY through
     * centerGridVertically. Both values become zero once gridGroup is placed, so piece and bar
     * positions are local to the group.
     */
    float gridOriginX;
    float gridOriginY;

    /**
     * Builds the whole level in one pass. Any exception while reading the level or building the UI
     * reaches the outer catch, which ends the process with System.exit(0).
     */
    public MazeLevelScreen(ScreenNavigator navigator, int level)
    {
        try
        {
            this.navigator = navigator;
            this.screenType = 3;
            PuzzleGame.getInstance().playState = GameState.PLAY;
            // vMazeStage is the same preference that onLevelComplete raises when the highest stage
            // is cleared.
            this.highestStage = PuzzleGame.getInstance().getSavedLevel("vMazeStage");
            this.muted = PuzzleGame.getInstance().getPrefInt("vismuted");
            PuzzleGame.getInstance().scoreMode = 1;
            this.edgeKeys = new ArrayList<>();
            PuzzleGame.getInstance().vibrationOn = true;
            this.currentStage = level;
            this.gold = PuzzleGame.getInstance().getPrefInt("vgold");
            PuzzleGame.getInstance().moveLocked = false;
            // When the stage file cannot be read, loadLevelJson returns null. The getString call
            // below then throws, and the outer catch exits.
            JsonValue levelJson = loadLevelJson(this.currentStage);
            // Rows and columns are read with getString and trimmed before parsing, so a value such
            // as " 12 " parses as 12.
            this.rows = Integer.parseInt(levelJson.getString("row").trim());
            this.columns = Integer.parseInt(levelJson.getString("column").trim());
            // The player and the coin are each described by four corner points plus a type. Only
            // the corners take part in positioning and movement here.
            JsonValue playerJson = levelJson.get("player");
            this.playerData.x1 = playerJson.getInt("x1");
            this.playerData.x2 = playerJson.getInt("x2");
            this.playerData.x3 = playerJson.getInt("x3");
            this.playerData.x4 = playerJson.getInt("x4");
            this.playerData.y1 = playerJson.getInt("y1");
            this.playerData.y2 = playerJson.getInt("y2");
            this.playerData.y3 = playerJson.getInt("y3");
            this.playerData.y4 = playerJson.getInt("y4");
            this.playerData.type = playerJson.getInt("type");
            JsonValue coinJson = levelJson.get("coin");
            this.coinData.x1 = coinJson.getInt("x1");
            this.coinData.x2 = coinJson.getInt("x2");
            this.coinData.x3 = coinJson.getInt("x3");
            this.coinData.x4 = coinJson.getInt("x4");
            this.coinData.y1 = coinJson.getInt("y1");
            this.coinData.y2 = coinJson.getInt("y2");
            this.coinData.y3 = coinJson.getInt("y3");
            this.coinData.y4 = coinJson.getInt("y4");
            this.coinData.type = coinJson.getInt("type");
            JsonValue barsJson = levelJson.get("bars");
            // Walks the bars array through its child and next links. A bar missing any field
            // throws inside the inner try and is skipped, and the rest of the level still loads.
            for (JsonValue barJson = barsJson.child; barJson != null; barJson = barJson.next)
                try
                {
                    int type = barJson.getInt("type");
                    int x1 = barJson.getInt("x1");
                    int y1 = barJson.getInt("y1");
                    int x2 = barJson.getInt("x2");
                    int y2 = barJson.getInt("y2");
                    BarData bar = new BarData();
                    bar.type = type;
                    bar.x1 = x1;
                    bar.y1 = y1;
                    bar.x2 = x2;
                    bar.y2 = y2;
                    this.bars.add(bar);
                }
                catch (Exception ex)
                {
                }
            // Counts only the bars that parsed. The loop in buildUi runs up to this count.
            this.barCount = this.bars.size();
            this.barThickness = 10.0F;
            // Both origins are replaced in buildUi before any piece is placed: first gridOriginY
            // by centerGridVertically, then both by zero.
            this.gridOriginX = 15.0F;
            this.gridOriginY = 450.0F;
            // These two calls must come before buildUi, because buildUi reads cellSize and
            // pieceSize to size the grid and place every piece.
            setMoveDurationForRows(this.rows);
            layoutGrid(this.rows, this.columns);
            buildUi();
            // showBanner(true) is sent only when the remembered game id differs from gameId, so
            // opening maze levels one after another sends it once.
            if (PuzzleGame.getInstance().lastBannerScreenId != this.gameId)
                PuzzleGame.getInstance().getPlatform().showBanner(true);
            PuzzleGame.getInstance().lastBannerScreenId = this.gameId;
            // The review prompt is offered only on stage 3 and only when ratingPromptAllowed is
            // set. showRatingDialog also checks a saved preference.
            if ((this.currentStage == 3) && (PuzzleGame.getInstance().ratingPromptAllowed))
                showRatingDialog();
            initScreen(this.gameId, this.highestStage);
            return;
        }
        catch (Exception ex)
        {
            System.exit(0);
        }
    }

    /**
     * Pads one-digit numbers with a leading zero for the level label: 7 gives "07" and 12 gives
     * "12".
     */
    private String twoDigits(int n)
    {
        if (n < 10)
            return "0" + n;
        return "" + n;
    }

    /**
     * Creates every actor and listener for the level and places the bars, player and coin inside
     * gridGroup. It needs cellSize and pieceSize from layoutGrid. It fills edgeKeys, the player
     * corner fields and maxColumn and maxRow, which the move methods rely on.
     */
    private void buildUi()
    {
        try
        {
            Gdx.gl.glClearColor(0.16078432F, 0.16078432F, 0.16078432F, 1.0F);
            this.finished = false;
            this.backgroundImage = new Image(GameAssets.getInstance().getTexture("images/level/level_bg.png"));
            this.backgroundImage.setPosition(0.0F, 0.0F);
            // The background is stretched to the full stage size whatever the texture's own size
            // is.
            this.backgroundImage.setSize(this.stage.getWidth(), this.stage.getHeight());
            // Grid size in stage units. For example, 10 columns of 71 give a grid 710 wide.
            float gridWidth = this.cellSize * this.columns;
            float gridHeight = this.cellSize * this.rows;
            TextureRegionDrawable headerDrawable = new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/play/play_header.png")));
            this.headerImage = new Image(headerDrawable);
            // Centres the header horizontally and puts its top edge flush with the top of the
            // stage.
            this.headerImage.setPosition(this.stage.getWidth() / 2.0F - this.headerImage.getWidth() / 2.0F, this.stage.getHeight() - this.headerImage.getHeight());
            TextureRegionDrawable homeDrawable = new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ixletia/play/home.png")));
            this.homeButton = new Button(homeDrawable);
            // The home button sits half its own width in from the left edge and is centred on the
            // header's vertical midline.
            this.homeButton.setPosition(this.homeButton.getWidth() / 2.0F, this.stage.getHeight() - this.headerImage.getHeight()/2.0F - this.homeButton.getHeight() / 2.0F );
            TextureRegionDrawable refreshDrawable = new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ixletia/play/refresh.png")));
            this.refreshButton = new Button(refreshDrawable);
            // The refresh button sits at the header's right end, its left edge 1.5 of its own
            // widths in from the header's right edge, and is centred on the same midline.
            this.refreshButton.setPosition(this.stage.getWidth() / 2.0F + this.headerImage.getWidth() / 2.0F - this.refreshButton.getWidth()*1.5f, this.stage.getHeight() - this.headerImage.getHeight()/2.0F - this.refreshButton.getHeight() / 2.0F);
            //CLASSIC
            this.titleLabel = new Label("CLASSIC", GameAssets.getInstance().getSkin(), "default");
            this.titleLabel.setFontScale(0.7F);
            this.titleLabel.setAlignment(Align.center);
            this.titleLabel.setColor(0.03529412F, 0.2F, 0.38039216F, 1f);
            // Centred on a point one fifth of the header width left of the stage centre, just
            // above the header midline. The size label below uses the same x rule and sits under
            // the midline.
            this.titleLabel.setPosition(this.stage.getWidth() / 2.0F - this.headerImage.getWidth() / 5f - this.titleLabel.getWidth() / 2.0F, this.headerImage.getY() + this.headerImage.getHeight() / 2.0F + this.titleLabel.getHeight() * 0.25F / 4.0f);
            // grid size
            this.sizeLabel = new Label(this.rows + "x" + this.columns, GameAssets.getInstance().getSkin(), "default");
            this.sizeLabel.setFontScale(0.8f);
            this.sizeLabel.setAlignment(Align.center);
            this.sizeLabel.setColor(0.03529412F, 0.2F, 0.38039216F, 1f);
            this.sizeLabel.setPosition(this.stage.getWidth() / 2.0F - this.headerImage.getWidth() / 5f - this.sizeLabel.getWidth() / 2.0F, this.headerImage.getY() + this.headerImage.getHeight() / 2.0F - this.sizeLabel.getHeight());
            //LEVEL
            this.levelLabel = new Label("LEVEL" , GameAssets.getInstance().getSkin(), "default");
            this.levelLabel.setFontScale(0.7f);
            this.levelLabel.setAlignment(Align.center);
            this.levelLabel.setColor(0.03529412F, 0.2F, 0.38039216F, 1f);
            // The LEVEL text starts a quarter of its width right of the stage centre. The number
            // label is then centred beneath it.
            this.levelLabel.setPosition(this.stage.getWidth() / 2.0F + this.levelLabel.getWidth()*0.25f, this.headerImage.getY() + this.headerImage.getHeight() / 2.0F + this.levelLabel.getHeight() * 0.25F / 4.0f);
            // level number
            this.levelNumberLabel = new Label(twoDigits(this.currentStage), GameAssets.getInstance().getSkin(), "default");
            this.levelNumberLabel.setFontScale(0.8f);
            this.levelNumberLabel.setAlignment(Align.center);
            this.levelNumberLabel.setColor(0.03529412F, 0.2F, 0.38039216F, 1f);
            // Centres the number on the LEVEL label's middle x, under the header midline.
            this.levelNumberLabel.setPosition(this.levelLabel.getX() + this.levelLabel.getWidth()/2.0F - this.levelNumberLabel.getWidth() / 2.0F, this.headerImage.getY() + this.headerImage.getHeight() / 2.0F - this.levelNumberLabel.getHeight());

            //sound assets
            this.clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");
            this.runSound = GameAssets.getInstance().getSound("sounds/run.mp3");
            this.hitSound = GameAssets.getInstance().getSound("sounds/hitover.mp3");

            // event listeners
            this.homeButton.setTransform(true);
            this.homeButton.setOrigin(Align.center);
            this.homeButton.addListener(new InputListener()
            {
                // Returning true from touchDown is what makes scene2d send the matching touchUp to
                // this listener.
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    // A quick pulse: the button scales up to 1.2 over 0.05 s and back over 0.05 s.
                    // setTransform(true) and the centred origin make it grow around its middle.
                    MazeLevelScreen.this.homeButton.addAction(Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.05F, Interpolation.sine), Actions.scaleTo(1.0F, 1.0F, 0.05F)));
                    return true;
                }

                // InputListener.touchUp fires once touchDown was accepted, even when the finger is
                // released outside the button.
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    MazeLevelScreen.this.setInputEnabled(false);
                    if (PuzzleGame.getInstance().isSoundEnabled())
                        MazeLevelScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
                    // Leaves for the menu and then asks the platform for an interstitial ad.
                    MazeLevelScreen.this.navigator.showMenu();
                    PuzzleGame.getInstance().getPlatform().showInterstitialAd();
                }
            });
            this.refreshButton.setTransform(true);
            this.refreshButton.setOrigin(Align.center);
            this.refreshButton.addListener(new InputListener()
            {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    MazeLevelScreen.this.refreshButton.addAction(Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.05F, Interpolation.sine), Actions.scaleTo(1.0F, 1.0F, 0.05F)));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (PuzzleGame.getInstance().isSoundEnabled())
                        MazeLevelScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
                    // Both piece images are dropped before the navigator is asked to start a level
                    // with gameId. The move guards test playerImage before stepping.
                    MazeLevelScreen.this.playerImage = null;
                    MazeLevelScreen.this.coinImage = null;
                    MazeLevelScreen.this.navigator.startLevel(MazeLevelScreen.this.gameId);
                    PuzzleGame.getInstance().getPlatform().showInterstitialAd();
                }
            });
            // Must run here: it reads headerImage's height, which exists only from this point, and
            // it sets gridOriginY, which gridGroup.setPosition reads further down.
            centerGridVertically();
            
            TextureRegionDrawable hintDrawable = new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/play/play_hint.png")));
            this.hintButton = new Button(hintDrawable);
            //hint button
            this.hintButton.setPosition(this.stage.getWidth()/2 - this.hintButton.getWidth()/2, this.hintButton.getHeight()/4f);
            this.hintButton.setTransform(true);
            this.hintButton.setOrigin(Align.center);
            this.hintButton.addListener(new InputListener()
            {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    MazeLevelScreen.this.hintButton.addAction(Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.05F, Interpolation.sine), Actions.scaleTo(1.0F, 1.0F, 0.05F)));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (PuzzleGame.getInstance().isSoundEnabled())
                        MazeLevelScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
                    // The hint feature currently only shows a popup over the whole stage.
                    WarningPopup comingSoonPopup = new WarningPopup(MazeLevelScreen.this.stage.getWidth(), MazeLevelScreen.this.stage.getHeight(), "Coming soon!");
                    MazeLevelScreen.this.stage.addActor(comingSoonPopup);
                }
            });
            
            //back button        
            TextureRegionDrawable backDrawable = new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/play/play_btback.png")));
            this.backButton = new Button(backDrawable);
            this.backButton.setPosition(this.stage.getWidth()/2 - 300 - this.backButton.getWidth() / 2.0F, this.backButton.getHeight()/4 );
            this.backButton.setTransform(true);
            this.backButton.setOrigin(Align.center);
            this.backButton.addListener(new InputListener()
            {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    MazeLevelScreen.this.backButton.addAction(Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.05F, Interpolation.sine), Actions.scaleTo(1.0F, 1.0F, 0.05F)));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (PuzzleGame.getInstance().isSoundEnabled())
                        MazeLevelScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
                    // Opens the result screen with 1 and the current stage number.
                    MazeLevelScreen.this.navigator.showResultScreen(1,MazeLevelScreen.this.currentStage);
                }
            });
            
            //video button        
            TextureRegionDrawable videoDrawable = new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/play/play_btvideo.png")));
            this.videoButton = new Button(videoDrawable);
            this.videoButton.setPosition(this.stage.getWidth()/2 + 300 - this.videoButton.getWidth() / 2.0F, this.videoButton.getHeight()/4 );
            this.videoButton.setTransform(true);
            this.videoButton.setOrigin(Align.center);
            this.videoButton.addListener(new InputListener()
            {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    MazeLevelScreen.this.videoButton.addAction(Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.05F, Interpolation.sine), Actions.scaleTo(1.0F, 1.0F, 0.05F)));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (PuzzleGame.getInstance().isSoundEnabled())
                        MazeLevelScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
                    // Asks the platform to show a rewarded ad. This screen does nothing else on
                    // that touch.
                    PuzzleGame.getInstance().getPlatform().showRewardedAd();
                    
                }
            });
            // Sizes the group to the full grid, centres it horizontally and puts its bottom edge
            // at gridOriginY.
            this.gridGroup.setSize(gridWidth, gridHeight);
            this.gridGroup.setPosition(this.stage.getWidth() / 2.0F - this.gridGroup.getWidth() / 2.0F, this.gridOriginY);
            // The order of addActor is the drawing order. The background goes first, and gridGroup
            // goes last so it draws above the header and buttons. Popups added later draw above
            // everything.
            this.stage.addActor(this.backgroundImage);
            this.stage.addActor(this.headerImage);
            this.stage.addActor(this.homeButton);
            this.stage.addActor(this.refreshButton);
            this.stage.addActor(this.titleLabel);
            this.stage.addActor(this.sizeLabel);
            this.stage.addActor(this.levelLabel);
            this.stage.addActor(this.levelNumberLabel);
            this.stage.addActor(this.hintButton);
            this.stage.addActor(this.backButton);
            this.stage.addActor(this.videoButton);
            this.stage.addActor(this.gridGroup);
            // The corners are copied so that playerData keeps the level's start position while
            // these fields change with every move.
            this.playerX1 = this.playerData.x1;
            this.playerY1 = this.playerData.y1;
            this.playerX2 = this.playerData.x2;
            this.playerY2 = this.playerData.y2;
            this.playerX3 = this.playerData.x3;
            this.playerY3 = this.playerData.y3;
            this.playerX4 = this.playerData.x4;
            this.playerY4 = this.playerData.y4;
            // These are zeroed only after gridGroup.setPosition has read gridOriginY. From here
            // on, every position is inside gridGroup.
            this.gridOriginX = 0.0F;
            this.gridOriginY = 0.0F;
            // The image's lower-left corner is centred in the cell. With cell 60, piece 48 and
            // maxColumn 3: 180 - 30 - 24 = 126, so the image spans 126 to 174 around 150, the
            // middle of column 3.
            this.maxColumn = Math.max(Math.max(this.playerX1, this.playerX2), Math.max(this.playerX3, this.playerX4));
            this.maxRow = Math.max(Math.max(this.playerY1, this.playerY2), Math.max(this.playerY3, this.playerY4));
            this.playerPixelX = (this.gridOriginX + this.maxColumn * cellSize - cellSize / 2.0F - this.pieceSize / 2.0F);
            this.playerPixelY = (this.gridOriginY + this.maxRow * cellSize - cellSize / 2.0F - this.pieceSize / 2.0F);
            CoinData coin = this.coinData;
            int coinX1 = coin.x1;
            int coinY1 = coin.y1;
            int coinX2 = coin.x2;
            int coinY2 = coin.y2;
            int coinX3 = coin.x3;
            int coinY3 = coin.y3;
            int coinX4 = coin.x4;
            int coinY4 = coin.y4;
            // The coin uses the same rule as the player: the largest corner values pick its cell,
            // and the image is centred in that cell.
            int coinColumn = Math.max(Math.max(coinX1, coinX2), Math.max(coinX3, coinX4));
            int coinRow = Math.max(Math.max(coinY1, coinY2), Math.max(coinY3, coinY4));
            float coinX = this.gridOriginX + (coinColumn * cellSize - cellSize / 2.0F) - this.pieceSize / 2.0F;
            float coinY = this.gridOriginY + (coinRow * cellSize - cellSize / 2.0F) - this.pieceSize / 2.0F;
            // Runs over the bars that parsed. An exception for any single bar ends the process
            // through the catch below.
            for (int barIndex = 0; barIndex < this.barCount; barIndex++)
                try
                {
                    BarData bar = this.bars.get(barIndex);
                    int barX1 = bar.x1;
                    int barY1 = bar.y1;
                    int barX2 = bar.x2;
                    int barY2 = bar.y2;
                    // The key is stored exactly as written in the level file. isEdgeBlocked tries
                    // it in both endpoint orders.
                    this.edgeKeys.add(barX1 + "-" + barY1 + "--" + barX2 + "-" + barY2);
                    // Equal x values mean a vertical bar on grid line x1. Otherwise the bar is
                    // drawn as horizontal on grid line y2.
                    if (barX1 == barX2)
                    {
                        float barY;
                        // The larger endpoint is used so that (y - 0.5) * cellSize is the middle
                        // of a unit segment. Endpoints 2 and 3 with cell 60 give 150.
                        if (barY1 > barY2)
                            barY = barY1;
                        else
                            barY = barY2;
                        float barX = this.gridOriginX + barX1 * cellSize;
                        barY = this.gridOriginY + (barY * cellSize - cellSize / 2.0F);
                        // A vertical bar is barThickness wide and one cell tall, tagged vbar.
                        PoolableImage barImage = new PoolableImage(barX, barY, this.barThickness, cellSize, "vbar");
                        this.gridGroup.addActor(barImage);
                        this.barActors.add(barImage);
                    }
                    else
                    {
                        float barX;
                        if (barX1 > barX2)
                            barX = barX1;
                        else
                            barX = barX2;
                        // Same midpoint rule along x for a horizontal bar. Endpoints 4 and 5 with
                        // cell 60 give 270.
                        barX = this.gridOriginX + (barX * cellSize - cellSize / 2.0F);
                        float barY = this.gridOriginY + barY2 * cellSize;
                        // A horizontal bar is cellSize plus barThickness wide and barThickness
                        // tall, tagged hbar.
                        PoolableImage barImage = new PoolableImage(barX, barY, cellSize + this.barThickness, this.barThickness, "hbar");
                        this.gridGroup.addActor(barImage);
                        this.barActors.add(barImage);
                    }
                }
                catch (Exception ex)
                {
                    System.exit(0);
                }
            this.playerImage = new Image(GameAssets.getInstance().getTexture("images/play/play_player.png"));
            this.playerImage.setWidth(this.pieceSize);
            this.playerImage.setHeight(this.pieceSize);
            this.playerImage.setPosition(this.playerPixelX, this.playerPixelY);
            // setZIndex moves the player to the end of gridGroup's children when the index is past
            // the child count. The coin, added after, still draws above it.
            this.playerImage.setZIndex(99);
            this.gridGroup.addActor(this.playerImage);
            this.coinImage = new Image(GameAssets.getInstance().getTexture("images/play/play_coin.png"));
            this.coinImage.setWidth(this.pieceSize);
            this.coinImage.setHeight(this.pieceSize);
            this.coinImage.setPosition(coinX, coinY);
            this.gridGroup.addActor(this.coinImage);
            // Added to the stage root, so it also receives touches that land on buttons and
            // popups, and it handles all swipes for the level.
            this.stage.addListener(new InputListener()
            {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    // Cleared on every touch, so a tap on a dialog's button is never taken for a
                    // swipe when the button puts the game back in play before its release.
                    MazeLevelScreen.this.dragged = false;
                    if (PuzzleGame.getInstance().playState == GameState.PLAY)
                    {
                        // The swipe start is recorded only in PLAY. After onLevelComplete switches
                        // to GAMEOVER, no swipe is measured.
                        MazeLevelScreen.this.touchDownX = x;
                        MazeLevelScreen.this.touchDownY = y;
                    }
                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer)
                {
                    if (PuzzleGame.getInstance().playState == GameState.PLAY)
                        MazeLevelScreen.this.dragged = true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (PuzzleGame.getInstance().playState == GameState.PLAY)
                    {
                        // The larger axis wins, and ties go to the vertical tests. A touch down at
                        // (100, 500) and up at (180, 520) gives dx 80 > dy 20, and 80 > 60, so
                        // moveRight runs.
                        float dx = Math.abs(x - MazeLevelScreen.this.touchDownX);
                        float dy = Math.abs(y - MazeLevelScreen.this.touchDownY);
                        if (MazeLevelScreen.this.dragged)
                            if (dx > dy)
                            {
                                // Each direction needs more than 60 stage units along its axis. A
                                // 50-unit swipe does nothing.
                                if (x - MazeLevelScreen.this.touchDownX > 60.0F)
                                {
                                    Gdx.app.log("CHECKCM", "Swipe Right");
                                    MazeLevelScreen.this.moveRight();
                                }
                                else if (MazeLevelScreen.this.touchDownX - x > 60.0F)
                                {
                                    Gdx.app.log("CHECKCM", "Swipe Left");
                                    MazeLevelScreen.this.moveLeft();
                                }
                            }
                            else if (y - MazeLevelScreen.this.touchDownY > 60.0F)
                            {
                                Gdx.app.log("CHECKCM", "Swipe Up");
                                MazeLevelScreen.this.moveUp();
                            }
                            else if (MazeLevelScreen.this.touchDownY - y > 60.0F)
                            {
                                Gdx.app.log("CHECKCM", "Swipe Down");
                                MazeLevelScreen.this.moveDown();
                            }
                    }
                }
            });
            return;
        }
        catch (Exception ex)
        {
            System.exit(0);
        }
    }

    public void setInputEnabled(boolean enabled)
    {
    }

    /**
     * Shows the review popup only while the vcheckrating preference is 0.
     */
    public void showRatingDialog()
    {
        if (PuzzleGame.getInstance().getPrefInt("vcheckrating") == 0)
        {
            ReviewPopup popup = new ReviewPopup(this.stage.getWidth(), this.stage.getHeight(), "Rate and Send us feedback?");
            this.stage.addActor(popup);
        }
    }

    /**
     * One downward step. It recomputes the player's cell, tests that cell's bottom edge, lowers
     * all four corner rows by one and animates the image down one cell. The completion runnable
     * checks for the coin and may chain the next step.
     */
    public void moveDown()
    {
        // maxColumn and maxRow must be current before isEdgeBlocked reads them, so every move
        // recomputes them first.
        this.maxColumn = Math.max(Math.max(this.playerX1, this.playerX2), Math.max(this.playerX3, this.playerX4));
        this.maxRow = Math.max(Math.max(this.playerY1, this.playerY2), Math.max(this.playerY3, this.playerY4));
        this.playerPixelX = (this.gridOriginX + this.maxColumn * this.colStep - this.colStep / 2.0F);
        this.playerPixelY = (this.gridOriginY + this.maxRow * this.rowStep - this.rowStep / 2.0F);
        boolean blocked = isEdgeBlocked(4);
        // A move starts only if the target edge has no bar, the player image exists (the refresh
        // button clears it) and no other step holds the moveLocked lock, so swipes made during an
        // animation are dropped.
        if ((this.playerImage != null) && (!blocked) && (!PuzzleGame.getInstance().moveLocked))
        {
            PuzzleGame.getInstance().moveLocked = true;
            if (PuzzleGame.getInstance().isSoundEnabled())
                this.runSound.play(PuzzleGame.getInstance().soundVolume);
            if (!this.isMoving)
                this.isMoving = true;
            // Grid coordinates change at once, before the animation. The checks in the completion
            // runnable therefore already test the edges of the new cell.
            this.playerY1 -= 1;
            this.playerY2 -= 1;
            this.playerY3 -= 1;
            this.playerY4 -= 1;
            this.maxColumn = Math.max(Math.max(this.playerX1, this.playerX2), Math.max(this.playerX3, this.playerX4));
            this.maxRow = Math.max(Math.max(this.playerY1, this.playerY2), Math.max(this.playerY3, this.playerY4));
            this.playerPixelX = (this.gridOriginX + this.maxColumn * this.colStep - this.colStep / 2.0F);
            this.playerPixelY = (this.gridOriginY + this.maxRow * this.rowStep - this.rowStep / 2.0F);
            // moveTo targets the image's present position minus one cell, so each step moves
            // exactly cellSize over moveDuration seconds.
            this.playerImage.addAction(Actions.sequence(Actions.moveTo(this.playerImage.getX(), this.playerImage.getY() - this.cellSize, this.moveDuration, Interpolation.linear), Actions.run(new Runnable()
            {
                @Override
                public void run()
                {    
                    // After a step down the way back up is not considered: only right (1), left
                    // (2) and down (4) are checked, and openWays counts
                    // the open ones. With exactly one open the player keeps sliding along that
                    // corridor; at a junction or dead end it stops and isMoving is cleared, and
                    // reaching the coin also ends the chain.
                    boolean blockedRight = MazeLevelScreen.this.isEdgeBlocked(1);
                    boolean blockedLeft = MazeLevelScreen.this.isEdgeBlocked(2);
                    boolean blockedDown = MazeLevelScreen.this.isEdgeBlocked(4);
                    int openWays = 0;
                    int openRight = 0;
                    int openLeft = 0;
                    int openDown = 0;
                    if (!blockedRight){
                        openWays++;
                        openRight = 1;
                    }
                    if (!blockedLeft){
                        openWays++;
                        openLeft = 1;
                    }
                    if (!blockedDown){
                        openWays++;
                        openDown = 1;
                    }
                    // The shared moveLocked flag is the one-step lock: each move sets it before
                    // animating and refuses to start while it is set. It must be cleared here,
                    // before the chained move call below, or that call would be refused and the
                    // slide would stop after one cell.
                    PuzzleGame.getInstance().moveLocked = false;
                    // Runs after the lock is cleared. Reaching the coin sets finished, and the
                    // test below then stops the slide.
                    boolean onCoin = MazeLevelScreen.this.checkAndComplete();
                    // keep sliding while exactly one way is open
                    if((openWays == 1)&&(!MazeLevelScreen.this.finished)){
                        if (!onCoin)
                        {
                            if (openRight == 1)
                                MazeLevelScreen.this.moveRight();
                            else if (openLeft == 1)
                                MazeLevelScreen.this.moveLeft();
                            else if (openDown == 1)
                                MazeLevelScreen.this.moveDown();
                        }
                    }
                    else  MazeLevelScreen.this.isMoving = false;
                }
            }
            )));
        }
    }

    /**
     * Same scheme as moveDown along x. It tests the left edge (2), lowers all four x values by one
     * and animates one cell left.
     */
    public void moveLeft()
    {
        this.maxColumn = Math.max(Math.max(this.playerX1, this.playerX2), Math.max(this.playerX3, this.playerX4));
        this.maxRow = Math.max(Math.max(this.playerY1, this.playerY2), Math.max(this.playerY3, this.playerY4));
        this.playerPixelX = (this.gridOriginX + this.maxColumn * this.colStep - this.colStep / 2.0F);
        this.playerPixelY = (this.gridOriginY + this.maxRow * this.rowStep - this.rowStep / 2.0F);
        boolean blocked = isEdgeBlocked(2);
        if ((this.playerImage != null) && (!blocked) && (!PuzzleGame.getInstance().moveLocked))
        {
            PuzzleGame.getInstance().moveLocked = true;
            if (PuzzleGame.getInstance().isSoundEnabled())
                this.runSound.play(PuzzleGame.getInstance().soundVolume);
            if (!this.isMoving)
                this.isMoving = true;
            this.playerX1 -= 1;
            this.playerX2 -= 1;
            this.playerX3 -= 1;
            this.playerX4 -= 1;
            this.maxColumn = Math.max(Math.max(this.playerX1, this.playerX2), Math.max(this.playerX3, this.playerX4));
            this.maxRow = Math.max(Math.max(this.playerY1, this.playerY2), Math.max(this.playerY3, this.playerY4));
            this.playerPixelX = (this.gridOriginX + this.maxColumn * this.colStep - this.colStep / 2.0F);
            this.playerPixelY = (this.gridOriginY + this.maxRow * this.rowStep - this.rowStep / 2.0F);
            // The target is the current x minus cellSize. Grid x is already lowered, so the
            // runnable's checks see the new cell.
            this.playerImage.addAction(Actions.sequence(Actions.moveTo(this.playerImage.getX() - this.cellSize, this.playerImage.getY(), this.moveDuration, Interpolation.linear), Actions.run(new Runnable()
            {
                @Override
                public void run()
                {    
                    // After a step left the way back right is not considered: only left (2), up
                    // (3) and down (4) are checked.
                    boolean blockedLeft = MazeLevelScreen.this.isEdgeBlocked(2);
                    boolean blockedUp = MazeLevelScreen.this.isEdgeBlocked(3);
                    boolean blockedDown = MazeLevelScreen.this.isEdgeBlocked(4);
                    int openWays = 0;
                    int openLeft = 0;
                    int openUp = 0;
                    int openDown = 0;
                    if (!blockedLeft){
                        openWays++;
                        openLeft = 1;
                    }
                    if (!blockedUp){
                        openWays++;
                        openUp = 1;
                    }
                    if (!blockedDown){
                        openWays++;
                        openDown = 1;
                    }
                    PuzzleGame.getInstance().moveLocked = false;
                    boolean onCoin = MazeLevelScreen.this.checkAndComplete();
                    if((openWays == 1)&&(!MazeLevelScreen.this.finished)){
                        if (!onCoin)
                        {
                            if (openLeft == 1)
                                MazeLevelScreen.this.moveLeft();
                            else if (openUp == 1)
                                MazeLevelScreen.this.moveUp();
                            else if (openDown == 1)
                                MazeLevelScreen.this.moveDown();
                        }
                    }
                    else MazeLevelScreen.this.isMoving = false;
                    
                }
            }
            )));
        }
    }


    /**
     * Same scheme as moveLeft in the other direction. It tests the right edge (1), raises all four
     * x values by one and animates one cell right. The CHECKCM log lines record the edge test and
     * the lock state before the guard.
     */
    public void moveRight()
    {
        this.maxColumn = Math.max(Math.max(this.playerX1, this.playerX2), Math.max(this.playerX3, this.playerX4));
        this.maxRow = Math.max(Math.max(this.playerY1, this.playerY2), Math.max(this.playerY3, this.playerY4));
        this.playerPixelX = (this.gridOriginX + this.maxColumn * this.colStep - this.colStep / 2.0F);
        this.playerPixelY = (this.gridOriginY + this.maxRow * this.rowStep - this.rowStep / 2.0F);
        boolean blocked = isEdgeBlocked(1);
        Gdx.app.log("CHECKCM","Inside Swipe Left:"+this.playerImage.getName());
        Gdx.app.log("CHECKCM","Inside Swipe Left:"+blocked);
        Gdx.app.log("CHECKCM","Inside Swipe Left:"+PuzzleGame.getInstance().moveLocked);
        if ((this.playerImage != null) && (!blocked) && (!PuzzleGame.getInstance().moveLocked))
        {
            PuzzleGame.getInstance().moveLocked = true;
            if (PuzzleGame.getInstance().isSoundEnabled())
                this.runSound.play(PuzzleGame.getInstance().soundVolume);
            if (!this.isMoving)
                this.isMoving = true;
            this.playerX1 += 1;
            this.playerX2 += 1;
            this.playerX3 += 1;
            this.playerX4 += 1;
            this.maxColumn = Math.max(Math.max(this.playerX1, this.playerX2), Math.max(this.playerX3, this.playerX4));
            this.maxRow = Math.max(Math.max(this.playerY1, this.playerY2), Math.max(this.playerY3, this.playerY4));
            this.playerPixelX = (this.gridOriginX + this.maxColumn * this.colStep - this.colStep / 2.0F);
            this.playerPixelY = (this.gridOriginY + this.maxRow * this.rowStep - this.rowStep / 2.0F);
            // The target is the current x plus cellSize, reached linearly over moveDuration.
            this.playerImage.addAction(Actions.sequence(Actions.moveTo(this.playerImage.getX() + this.cellSize, this.playerImage.getY(), this.moveDuration, Interpolation.linear), Actions.run(new Runnable()
            {
                @Override
                public void run()
                {    
                    // After a step right the way back left is not considered: only right (1), up
                    // (3) and down (4) are checked.
                    boolean blockedRight = MazeLevelScreen.this.isEdgeBlocked(1);
                    boolean blockedUp = MazeLevelScreen.this.isEdgeBlocked(3);
                    boolean blockedDown = MazeLevelScreen.this.isEdgeBlocked(4);
                    int openWays = 0;
                    int openRight = 0;
                    int openUp = 0;
                    int openDown = 0;
                    if (!blockedRight){
                        openWays++;
                        openRight = 1;
                    }
                    if (!blockedUp){
                        openWays++;
                        openUp = 1;
                    }
                    if (!blockedDown){
                        openWays++;
                        openDown = 1;
                    }
                    PuzzleGame.getInstance().moveLocked = false;
                    boolean onCoin = MazeLevelScreen.this.checkAndComplete();
                    if((openWays == 1)&&(!MazeLevelScreen.this.finished)){
                        if (!onCoin)
                        {
                            if (openRight == 1)
                                MazeLevelScreen.this.moveRight();
                            else if (openUp == 1)
                                MazeLevelScreen.this.moveUp();
                            else if (openDown == 1)
                                MazeLevelScreen.this.moveDown();
                        }
                    }
                    else MazeLevelScreen.this.isMoving = false;
                }
            }
            )));
        }
    }


    /**
     * Same scheme as moveDown in the other direction. It tests the top edge (3), raises all four y
     * values by one and animates one cell up.
     */
    public void moveUp()
    {
        this.maxColumn = Math.max(Math.max(this.playerX1, this.playerX2), Math.max(this.playerX3, this.playerX4));
        this.maxRow = Math.max(Math.max(this.playerY1, this.playerY2), Math.max(this.playerY3, this.playerY4));
        this.playerPixelX = (this.gridOriginX + this.maxColumn * this.colStep - this.colStep / 2.0F);
        this.playerPixelY = (this.gridOriginY + this.maxRow * this.rowStep - this.rowStep / 2.0F);
        boolean blocked = isEdgeBlocked(3);
        if ((this.playerImage != null) && (!blocked) && (!PuzzleGame.getInstance().moveLocked))
        {
            PuzzleGame.getInstance().moveLocked = true;
            if (PuzzleGame.getInstance().isSoundEnabled())
                this.runSound.play(PuzzleGame.getInstance().soundVolume);
            if (!this.isMoving)
                this.isMoving = true;
            this.playerY1 += 1;
            this.playerY2 += 1;
            this.playerY3 += 1;
            this.playerY4 += 1;
            this.maxColumn = Math.max(Math.max(this.playerX1, this.playerX2), Math.max(this.playerX3, this.playerX4));
            this.maxRow = Math.max(Math.max(this.playerY1, this.playerY2), Math.max(this.playerY3, this.playerY4));
            this.playerPixelX = (this.gridOriginX + this.maxColumn * this.colStep - this.colStep / 2.0F);
            this.playerPixelY = (this.gridOriginY + this.maxRow * this.rowStep - this.rowStep / 2.0F);
            // Stage y grows upward, so adding cellSize moves the image one cell up.
            this.playerImage.addAction(Actions.sequence(Actions.moveTo(this.playerImage.getX(), this.playerImage.getY() + this.cellSize, this.moveDuration, Interpolation.linear), Actions.run(new Runnable()
            {
                @Override
                public void run()
                {
                    // After a step up the way back down is not considered: only right (1), left
                    // (2) and up (3) are checked. Only one flag can be set when openWays is 1,
                    // so the order of the else-if chain below does not matter.
                    boolean blockedRight = MazeLevelScreen.this.isEdgeBlocked(1);
                    boolean blockedLeft = MazeLevelScreen.this.isEdgeBlocked(2);
                    boolean blockedUp = MazeLevelScreen.this.isEdgeBlocked(3);
                    int openWays = 0;
                    int openRight = 0;
                    int openLeft = 0;
                    int openUp = 0;
                    if (!blockedRight){
                        openWays++;
                        openRight = 1;
                    }
                    if (!blockedLeft){
                        openWays++;
                        openLeft = 1;
                    }
                    if (!blockedUp){
                        openWays++;
                        openUp = 1;
                    }
                    PuzzleGame.getInstance().moveLocked = false;
                    boolean onCoin = MazeLevelScreen.this.checkAndComplete();
                    if((openWays == 1)&&(!MazeLevelScreen.this.finished)){
                        if (!onCoin)
                        {
                            if (openRight == 1)
                                MazeLevelScreen.this.moveRight();
                            else if (openUp == 1)
                                MazeLevelScreen.this.moveUp();
                            else if (openLeft == 1)
                                MazeLevelScreen.this.moveLeft();
                        }
                    }
                    else MazeLevelScreen.this.isMoving = false;
                }
            }
            )));
        }
    }

    @Override
    public void dismiss()
    {
    }

    @Override
    public void dispose()
    {
        super.dispose();
        this.bars = null;
    }

    @Override
    public void refresh()
    {
    }

    // Direction 1 = right, 2 = left, 3 = up, 4 = down; true when a bar lies on that edge of the player's cell.
    public boolean isEdgeBlocked(int direction)
    {
        int x1;
        int y1;
        int x2;
        int y2;
        // Builds the key of one side of the current cell. With maxColumn 3 and maxRow 2 the keys
        // are: right 3-2--3-1, left 2-2--2-1, up 2-2--3-2, down 2-1--3-1. Any other direction
        // gives a zero-length key 3-2--3-2. No board bounds are tested, so only bars listed along
        // the border stop a move off the grid.
        switch (direction)
        {
            default:
                x1 = this.maxColumn;
                y1 = this.maxRow;
                x2 = x1;
                y2 = y1;
                break;
            case 1:
                x1 = this.maxColumn;
                y1 = this.maxRow;
                x2 = x1;
                y2 = y1 - 1;
                break;
            case 2:
                x1 = this.maxColumn - 1;
                y1 = this.maxRow;
                x2 = this.maxColumn - 1;
                y2 = this.maxRow - 1;
                break;
            case 3:
                x1 = this.maxColumn - 1;
                y1 = this.maxRow;
                x2 = this.maxColumn;
                y2 = this.maxRow;
                break;
            case 4:
                x1 = this.maxColumn - 1;
                y1 = this.maxRow - 1;
                x2 = this.maxColumn;
                y2 = this.maxRow - 1;
        }

        String key = x1 + "-" + y1 + "--" + x2 + "-" + y2;
        // Bars may list their endpoints in either order, so both spellings are looked up. A bar
        // stored as 3-1--3-2 still blocks a move right from cell (3, 2).
        String reversedKey = x2 + "-" + y2 + "--" + x1 + "-" + y1;
        return (this.edgeKeys.contains(key)) || (this.edgeKeys.contains(reversedKey));
    }

    /**
     * Returns whether the player is on the coin, and ends the level first when it is. Each slide's
     * completion runnable calls it after clearing moveLocked.
     */
    public boolean checkAndComplete()
    {
        boolean bOnCoin = isTouchingCoin();
        if(bOnCoin) onLevelComplete();
        return bOnCoin;
    }

    @Override
    public void render(float delta)
    {
        try
        {
            // The screen clears to the dark grey set in buildUi.
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            // Stage.act() with no argument takes the frame time from Gdx.graphics, capped at 1/30
            // s, so the delta parameter is not passed on.
            this.stage.act();
            this.stage.draw();
            return;
        }
        catch (Exception ex)
        {
            // A failure during a frame sends the player to the menu rather than ending the
            // process.
            this.navigator.showMenu();
        }
    }

    @Override
    public void resize(int width, int height)
    {
        super.resize(width, height);
    }

    /**
     * Marks the level finished and switches to GAMEOVER, which the swipe listener checks. From
     * then on swipes start no moves.
     */
    public void onLevelComplete()
    {
        this.finished = true;
        PuzzleGame.getInstance().playState = GameState.GAMEOVER;

        // Only clearing the highest unlocked stage pays. With highestStage 5 and currentStage 5,
        // gold rises by 35 and 6 is saved to vMazeStage. Replaying stage 3 changes neither.
        if (this.currentStage == this.highestStage){
            this.gold += 35;
            PuzzleGame.getInstance().setPrefInt("vgold", this.gold);
            PuzzleGame.getInstance().setPrefInt("vMazeStage", this.currentStage + 1);
        }
        // The dialog is shown in both cases and is given the amount 35 together with gameId and
        // the stage.
        LevelCompleteDialog dialog = new LevelCompleteDialog(this.stage.getWidth(), this.stage.getHeight(), this.gameId, 35, this.currentStage);
        this.stage.addActor(dialog);
    }

    @Override
    public void show()
    {
        super.show();
    } 
    
    /**
     * Compares the lower-left corners of the two equal-sized images against pieceSize, which is
     * two half-sizes. With cell 60 and piece 48, the same cell gives 0 (touching), while a
     * neighbouring cell gives 60 > 48 (apart). It is called only after a step ends.
     */
    public boolean isTouchingCoin()
    {
      float dx = this.playerImage.getX() - this.coinImage.getX();
      float dy = this.playerImage.getY() - this.coinImage.getY();
      return Math.sqrt(dx * dx + dy * dy) <= this.pieceSize / 2.0F + this.pieceSize / 2.0F;
    }
    
    /**
     * Reads and parses one stage's layout from internal files. Level 12 maps to
     * levels/maze/stage12.json.
     */
    public JsonValue loadLevelJson(int level) {
        JsonValue levelJson = null;
        try {
            // Find the .json file
            String filePath = "levels/maze/stage" + level + ".json";
            FileHandle file = Gdx.files.internal(filePath);
            String json = file.readString();
            // Parse the JSON
            JsonReader jsonReader = new JsonReader();
            levelJson = jsonReader.parse(json);
        } catch (Exception e) {
            // Any read or parse failure is printed, and null is returned to the caller.
            e.printStackTrace();
            levelJson= null;
        }
        return levelJson;
    }

    /**
     * More rows give shorter steps per cell: 18 rows give 0.14 s and 28 give 0.10 s. Zero,
     * negative values and anything above 35 all get 0.09 s.
     */
    public void setMoveDurationForRows(int rows) {
        if (rows > 0 && rows <= 15) {
            this.moveDuration = 0.15f;
        } else if (rows > 15 && rows <= 20) {
            this.moveDuration = 0.14f;
        }
        else if (rows > 20 && rows <= 25) {
            this.moveDuration = 0.12f;
        }
        else if (rows > 25 && rows <= 30) {
            this.moveDuration = 0.10f;
        }
        else if (rows > 30  && rows <= 35) {
            this.moveDuration = 0.09f;
        }
        else {
            this.moveDuration = 0.09f;
        }
    }
    
    /**
     * Picks the largest square cell that fits both ways. With width 720, height 1280, a header 100
     * tall and a hint 80 tall, the free area is 710 by 1000. Ten columns give 71 per cell, which
     * is kept for 10 rows (710 ≤ 1000) but drops to 1000 / 20 = 50 for 20 rows.
     */
    public void layoutGrid(int rows, int columns) {
        float availableWidth = stage.getWidth() - 10f;
        // Reads the texture heights directly because buildUi, which creates the header image and
        // the hint button, runs after this method.
        float availableHeight = this.stage.getHeight() - 60.0f - 1.2f * GameAssets.getInstance().getTexture("images/play/play_header.png").getHeight() - 1.25f * GameAssets.getInstance().getTexture("images/play/play_hint.png").getHeight();
        float cellSizeByWidth = availableWidth / columns;
        if (availableHeight < rows * cellSizeByWidth) {
            cellSizeByWidth = availableHeight / rows;
        }
        this.cellSize = cellSizeByWidth;
        // pieceSize is 0.8 of the cell, and both step sizes equal the cell, so one move covers
        // exactly one cell.
        this.pieceSize = 0.8f * this.cellSize;
        this.rowStep = this.cellSize;
        this.barInsetX = 10.0f;
        this.barInsetY = 10.0f;
        this.colStep = this.cellSize;
    }
    
    /**
     * Places the grid's bottom edge halfway between twice the hint height and the highest spot
     * where the grid still clears the header. With height 1280, grid 700, header 100 and hint 80:
     * 1280 - 880 = 400, then 400 - (400 - 160) / 2 = 280.
     */
    public void centerGridVertically() {
        this.gridOriginY = this.stage.getHeight() - (rows * cellSize + this.headerImage.getHeight() * 1.2f + 60);
        float availableHeight = this.gridOriginY - GameAssets.getInstance().getTexture("images/play/play_hint.png").getHeight() * 2;
        this.gridOriginY = this.gridOriginY - availableHeight / 2.0f;
    }
}
