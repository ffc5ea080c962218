/*
 * Runs one level of a block-placement puzzle. The constructor reads a level JSON file into a board
 * grid and a list of shape templates, both stored bottom-up, then starts loading textures. render
 * drives the asset manager and loading bar until loading is done. It then calls buildUi once,
 * which lays out the header, footer and buttons and calls buildBoard to draw the tiles and create
 * one draggable ShapeActor per template in a tray. While a shape is dragged, render snaps a
 * translucent preview to a grid position that canPlace accepts. On release the shape either
 * animates onto the board, where placeShape marks its cells covered and checkLevelComplete may end
 * the level, or jumps back to its tray slot.
 */
package hexa;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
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
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import app.screen.BaseScreen;
import app.assets.GameAssets;
import app.core.PuzzleGame;
import app.pelvonex.play.EventTracker;
import app.pelvonex.play.Popup;
import app.tutorial.CounterCircle;
import app.ui.LevelCompleteDialog;
import app.ui.PauseDialog;
import app.ui.PauseDialog2;
import app.ui.ReviewPopup;
import app.loader.AssetLoader;
import app.state.GameState;
import app.widgets.LoadingBar;
import app.navigation.ScreenNavigator;

import java.util.Timer;

/**
 * Game state lives in shared fields. boardGrid is rewritten in place as shapes land, and
 * activeShapes shrinks as they leave the tray. Completion is judged from those two together.
 */
public class HexaScreen extends BaseScreen {

    private Image    backgroundImage, playHeaderImage, headerBgImage, loadingTextImage;
    private Image    footerImage1, footerImage2, menuNameImage, barImage, tutorialHand;
    private Button   homeButton, pauseButton, skipButton, refreshButton, backButton;
    private Label    titleLabel, movesLabel, levelTitleLabel, levelNumberLabel;
    private ProgressBar loadingBar;
    private Sound    clickSound, hitOverSoundAlt, hitOverSound, winSound, slideSound;
    private AssetManager assetManager;

    /**
     * Width of one tray cell in pixels, set by computeLayout and used to space shapes in the tray.
     */
    float cellSize;
    boolean menuReady;
    /**
     * Bottom-left corner of the dragged shape after its latest drag step; render reads it to place
     * the preview.
     */
    float dragOriginX, dragOriginY;
    EventTracker eventTracker = new EventTracker();
    boolean isAnimating = false;
    /**
     * tileCount is the number of non-zero board cells that buildBoard drew, and movesLabel shows
     * it. muted is only read from preferences in the constructor.
     */
    int muted, tileCount = 0;
    boolean isWon = false;
    float maxCellSize = 90;
    float padding = 0;
    Timer timer = new Timer();
    boolean isLocked = false;
    String message = "";
    float gapScale = 1.5f;
    private int skipCount = 0;
    private CounterCircle  goldCounter;
    private AssetLoader assetLoader = new AssetLoader();
    int bonusCount = 0;
    int levelId, maxCount;
    int gameId = 15;
    Popup firstShape = null;
    Popup secondShape = null;
    boolean isInputEnabled = true;
    int goldAmount, unlockedStage, levelNumber;
    /**
     * Pixel size of one board cell. Shapes are built at this size and shown in the tray at
     * shapeScale, so a tray cell is 155 × 0.5 = 77.5 pixels.
     */
    float tileSize = 155;
    int boardWidth = 0;
    int boardHeight = 0;
    boolean isCompleted = false;
    ShapeActor selectedShape = null;
    ShapeActor lastShape = null;
    ShapeActor tempShape = null;
    ShapeActor previewShape = null;
    boolean hasWon = false;
    int shapeIndex = 0;
    double boardX = 0;
    double boardY = 0;
    float boardPixelWidth = 0;
    float boardPixelHeight = 0;
    boolean isOver = false;
    int totalShapeCells = 0;
    /**
     * shapeScale is the tray scale. A shape returns to scale 1 while dragged so it matches the
     * board cells.
     */
    float shapeStartX = 0f, baseScale = 0f, shapeScale = 0.5f;
    Group shapeGroup   = new Group();
    Group tileGroup    = new Group();
    Group placedGroup  = new Group();
    /**
     * Cell values: 0 is no tile, 1 to 4 is an uncovered tile, and 5 or more counts as covered. Row
     * 0 is the bottom row, matching stage coordinates that grow upward.
     */
    int[][] boardGrid    = null;
    /**
     * Indexed as [template][row][col], with rows flipped bottom-up like the board. A 0 is an empty
     * cell; any other value is the cell's colour.
     */
    int[][][] shapeTemplates = null;
    /**
     * Raw Array of the ShapeActors still waiting in the tray. A shape is removed only once its
     * drop animation ends, so the level cannot complete early.
     */
    Array activeShapes = new Array();
    /**
     * assetsDone and assetsReady end the loading phase in render, and uiBuilt makes sure buildUi
     * runs a single time.
     */
    private boolean assetsDone  = false;
    private boolean assetsReady = false;
    private boolean uiBuilt     = false;
    private ScreenNavigator navigator;

    /**
     * Sets global play state, reads saved stage and gold, and parses the level file. Any exception
     * in these steps ends the process. The loading screen is shown last because render needs
     * assetManager and loadingBar from the first frame.
     */
    public HexaScreen(ScreenNavigator nav, int level) {
        try {
            screenType=3;
            PuzzleGame.getInstance().playState = GameState.PLAY;
            this.navigator = nav;
            unlockedStage  = PuzzleGame.getInstance().getSavedLevel("vhexastage");
            muted = PuzzleGame.getInstance().getPrefInt("vismuted");
            PuzzleGame.getInstance().scoreMode = 1;
            PuzzleGame.getInstance().vibrationOn = true;
            this.levelNumber = level;
            goldAmount = PuzzleGame.getInstance().getSavedLevel("vgold");
            // Integer division turns gold into whole skips, so 250 gold gives 2 skips and 99 gives
            // none.
            skipCount  = goldAmount / 100;
            PuzzleGame.getInstance().moveLocked=false;
            // If the file could not be read this is null, the next line throws, and the process
            // exits.
            JsonValue levelData = loadLevelJson(levelNumber);
            this.levelId  = levelData.getInt("id");
            this.maxCount = levelData.getInt("max");
            {
                // Map rows are stored top-down in the file and kept bottom-up here
                JsonValue mapNode = levelData.get("map");
                // Number of rows in the map array; it sizes both the temporary array and
                // boardGrid.
                int totalRows = mapNode.size;
                int[][] raw = new int[totalRows][];
                this.boardGrid = new int[totalRows][];
                JsonValue row = mapNode.child;
                int rowIndex = 0;
                while (row != null) {
                    // Each row must parse as an int array, otherwise the process exits.
                    try { raw[rowIndex] = row.asIntArray(); rowIndex++; }
                    catch (Exception e) { System.exit(0); }
                    row = row.next;
                }
                int dstRow = 0;
                // Copies rows in reverse order. With 3 rows, raw[2] becomes boardGrid[0] and
                // raw[0] becomes boardGrid[2].
                for (int srcRow = totalRows - 1; srcRow >= 0; srcRow--) {
                    this.boardGrid[dstRow] = raw[srcRow];
                    dstRow++;
                }
            }
            {
                // Each child of "shape" is one template, itself an array of rows, and it gets the
                // same bottom-up flip as the map.
                JsonValue shapeNode = levelData.get("shape");
                this.shapeTemplates  = new int[shapeNode.size][][];
                JsonValue shape      = shapeNode.child;
                int templateIndex       = 0;
                while (shape != null) {
                    try {
                        int shapeHeight = shape.size;
                        int[][] shapeRaw = new int[shapeHeight][];
                        int[][] shapeFlipped = new int[shapeHeight][];
                        JsonValue rowVal = shape.child;
                        int rowIndex = 0;
                        while (rowVal != null) {
                            shapeRaw[rowIndex] = rowVal.asIntArray();
                            rowIndex++;
                            rowVal = rowVal.next;
                        }
                        // After this flip a template's row 0 is its bottom row, so row + gridY in
                        // canPlace and placeShape lands on the matching board row.
                        int flipIndex = 0;
                        for (int i = shapeHeight - 1; i >= 0; i--) {
                            shapeFlipped[flipIndex] = shapeRaw[i];
                            flipIndex++;
                        }
                        this.shapeTemplates[templateIndex] = shapeFlipped;
                        templateIndex++;
                    } catch (Exception e) { System.exit(0); }
                    shape = shape.next;
                }
            }
            this.showLoadingScreen();
            initScreen(gameId, unlockedStage);
        } catch (Exception e) { System.exit(0); }
    }
    /**
     * Tray cells are 77.5 pixels unless the tray holds more than 12 cells. In that case the
     * spacing becomes 990 / totalShapeCells with integer division, so 15 cells give 66.
     * shapeStartX then centres a row totalShapeCells × cellSize wide on the stage. Must run after
     * buildBoard has counted totalShapeCells.
     */
    private void computeLayout() {
        this.cellSize = this.tileSize * this.shapeScale;
        if (this.totalShapeCells > 12) this.cellSize = 990 / this.totalShapeCells;
        this.shapeStartX = this.stage.getWidth() / 2f - this.totalShapeCells * this.cellSize / 2f;
        this.baseScale   = this.shapeScale;
    }
    /**
     * Returns early while any shape is still in the tray or any board cell holds 1 to 4. Only a
     * fully covered board reaches the reward and end dialog.
     */
    private void checkLevelComplete() {
        if (this.activeShapes.size > 0) return;
        for (int row = 0; row < this.boardGrid.length; row++) {
            // Every row is scanned to the width of row 0, so all map rows are taken to be that
            // wide.
            for (int col = 0; col < this.boardGrid[0].length; col++) {
                int cell = this.boardGrid[row][col];
                if (cell > 0 && cell < 5) { return; }
            }
        }
        try {
            // Gold and the stage unlock are granted only when this level is the highest unlocked
            // one. Replaying an earlier level shows the dialog with no reward.
            if (levelNumber == unlockedStage) {
                goldAmount += 35;
                PuzzleGame.getInstance().setPrefInt("vgold", goldAmount);
                PuzzleGame.getInstance().setPrefInt("vhexastage", levelNumber + 1);
            }
            // The end dialog gets 50 here, while finishStage passes 0.
            showEndDialog(50);
        } catch (Exception e) { }
    }
    /**
     * gridX and gridY are the board cell under the shape's bottom-left corner. Bounds come first:
     * a 2-column shape fits at gridX 3 on a 5-wide board (2 + 3 = 5) but not at gridX 4. Then each
     * non-empty shape cell must sit on an uncovered tile whose value accepts its colour. A 0 in
     * the shape never blocks.
     */
    private boolean canPlace(ShapeActor shape, int gridX, int gridY) {
        if (shape == null) { Gdx.app.log("CHECHAPP", "Match: shape == null"); return false; }
        int[][] cells = shape.cells;
        if (gridX < 0) { Gdx.app.log("CHECHAPP", "Match: sx < 0"); return false; }
        if (gridY < 0) { Gdx.app.log("CHECHAPP", "Match: (sy < 0)"); return false; }
        if (cells[0].length + gridX > this.boardWidth) { Gdx.app.log("CHECHAPP", "Match: (sx + arr[0].length > mw)"); return false; }
        if (cells.length + gridY > this.boardHeight) { Gdx.app.log("CHECHAPP", "Match: (sy + arr.length > mh)"); return false; }
        for (int row = 0; row < cells.length; row++) {
            for (int col = 0; col < cells[0].length; col++) {
                int shapeColor = cells[row][col];
                if (shapeColor == 0) continue;
                int boardTile = this.boardGrid[row + gridY][col + gridX];
                if (boardTile == 0) { Gdx.app.log("CHECHAPP", "Match: empty tile"); return false; }
                if (boardTile > 4) { Gdx.app.log("CHECHAPP", "Match: already placed shape"); return false; }
                // Board value 1 accepts any shape colour. Values 2 to 4 accept only the colour one
                // below them, so a board 3 needs shape colour 2. Values of 5 or more count as
                // already covered. The decrement changes only the local copy.
                if (boardTile > 1 && --boardTile != shapeColor) { Gdx.app.log("CHECHAPP", "Match: (boardTileCol - 1 != shapeCol)"); return false; }
            }
        }
        return true;
    }
    /**
     * Sizes the board in cells and pixels, places and draws the tiles, then counts the tray cells
     * and creates the shapes. Any exception is logged and the rest of the build is skipped.
     */
    private void buildBoard() {
        try {
            this.boardWidth  = this.boardGrid[0].length;
            this.boardHeight = this.boardGrid.length;
            this.boardPixelWidth  = this.boardWidth  * this.tileSize;
            this.boardPixelHeight = this.boardHeight * this.tileSize;
            // Centres the board horizontally, floored to a whole pixel. With a 5-wide board the
            // board is 775 pixels wide, so it starts 387.5 pixels left of centre and that is
            // floored.
            this.boardX = Math.floor(this.stage.getWidth() / 2f - this.boardPixelWidth  / 2f);
            // The board's bottom sits a sixth of its height below the stage centre. Boards taller
            // than 6 rows move down a further tileSize / 1.5. For 4 rows, boardY = floor(height /
            // 2 − 620 / 6).
            if (this.boardHeight > 6) {
                if (this.boardHeight == 6) this.boardY = Math.floor(this.stage.getHeight() / 2f - this.boardPixelHeight / 6f - this.tileSize);
                else this.boardY = Math.floor(this.stage.getHeight() / 2f - this.boardPixelHeight / 6f - this.tileSize / 1.5f);
            } else this.boardY = Math.floor(this.stage.getHeight() / 2f - this.boardPixelHeight / 6f);
            for (int row = 0; row < this.boardHeight; row++) {
                for (int col = 0; col < this.boardWidth; col++) {
                    int tileId = this.boardGrid[row][col];
                    // The tile texture comes from getTilePath. The board is drawn only here, so
                    // later changes to boardGrid do not change its tiles.
                    Image tileImg = new Image(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture(this.getTilePath(tileId)))));
                    // Cells with value 0 get an image that is never added, leaving a gap; only
                    // non-zero cells are drawn and counted in tileCount.
                    if (tileId > 0) {
                        tileImg.setPosition((float)(col * this.tileSize + this.boardX), (float)(row * this.tileSize + this.boardY));
                        this.tileGroup.addActor(tileImg);
                        ++this.tileCount;
                    }
                }
            }
            // The tray needs the sum of all template widths plus one gap cell between neighbours.
            // Widths 2, 3 and 1 give 6 + 2 = 8. This count must exist before computeLayout and
            // createShape read it.
            this.totalShapeCells = 0;
            for (int i = 0; i < this.shapeTemplates.length; i++)
                this.totalShapeCells += this.shapeTemplates[i][0].length;
            this.totalShapeCells += this.shapeTemplates.length - 1;
            this.computeLayout();
            for (int i = 0; i < this.shapeTemplates.length; i++)
                this.createShape(this.shapeTemplates[i], i);
            // movesLabel already exists because buildUi creates it before calling buildBoard.
            this.movesLabel.setText(this.formatTwoDigits(this.tileCount));
        } catch (Exception e) {
            Gdx.app.log("CHECHAPP", "Ex: " + e.getMessage());
        }
    }
    /**
     * Acts on selectedShape, not on the event's target, so only a shape that was dragged through
     * onShapeDrag is handled.
     */
    private void onShapeDragStop(InputEvent event, float sx, float sy, int ptr) {
        ShapeActor shape = this.selectedShape;
        if (shape != null) {
            // Starts shrinking the shape back to tray scale. On a successful drop the sequence
            // added below scales it to 1 again.
            shape.addAction(Actions.sequence(
                    Actions.scaleTo(shape.homeScale, shape.homeScale, 0.05f, Interpolation.sine),
                    Actions.run(new Runnable() {
                       @Override public void run() {}
                    })));
            boolean canPlace;
            int gridX = 0, gridY = 0;
            if (this.previewShape != null) {
                // The drop cell comes from the preview, not from the shape. render places the
                // preview only at positions canPlace accepts, or parks it below the screen. A
                // parked preview gives a negative gridY, so canPlace fails and the shape goes
                // home. A preview at boardX + 310 rounds to gridX 2.
                gridX = (int) Math.round((this.previewShape.getX() - this.boardX) / this.tileSize);
                gridY = (int) Math.round((this.previewShape.getY() - this.boardY) / this.tileSize);
                canPlace = this.canPlace(shape, gridX, gridY);
                Gdx.app.log("CHECHAPP", "Match: " + canPlace);
            } else canPlace = false;
            // A valid drop animates the shape onto the exact cell corner. The runnable then plays
            // the slide sound and moves the shape from the tray list to placedGroup. Only after
            // that does placeShape update the board and check for completion.
            if (canPlace) {
                this.previewShape.remove();
                this.previewShape = null;
                double dropX = this.boardX + gridX * this.tileSize;
                double dropY = this.boardY + gridY * this.tileSize;
                shape.dropX = dropX;
                shape.dropY = dropY;
                shape.addAction(Actions.sequence(
                        Actions.scaleTo(1f, 1f, 0.05f, Interpolation.sine),
                        Actions.moveTo((float) dropX, (float) dropY, 0.05f, Interpolation.sine),
                        Actions.run(new Runnable() {
                           @Override public void run() {
                                if (PuzzleGame.getInstance().isSoundEnabled())
                                    HexaScreen.this.slideSound.play(PuzzleGame.getInstance().soundVolume);
                                HexaScreen.this.activeShapes.removeValue(shape, false);
                                HexaScreen.this.placedGroup.addActor(shape);
                                Gdx.app.log("CHECHAPP", "ShapeSize: " + HexaScreen.this.activeShapes.size);
                                HexaScreen.this.placeShape(shape);
                            }
                        })));
                // Dragging is turned off at once, so the shape cannot be picked up again during
                // its drop animation.
                shape.draggable = false;
                this.selectedShape = null;
            } else {
                // A failed drop jumps straight back to the stored tray slot and leaves the shape
                // draggable.
                shape.setPosition(shape.homeX, shape.homeY);
                this.selectedShape = null;
                shape.draggable = true;
            }
            // Covers the failure path, where the preview was not removed above. Clearing it lets
            // the next drag build a new preview.
            if (this.previewShape != null) { this.previewShape.remove(); this.previewShape = null; }
        }
    }
    /**
     * Colours 1 to 5 map to their own image, and any other value falls back to the first one.
     */
    private String getShapeImagePath(int type) {
        String path = "images/hexa/hexa_item1.png";
        if (type == 1) { path = "images/hexa/hexa_item1.png"; }
        else if (type == 2) { path = "images/hexa/hexa_item2.png"; }
        else if (type == 3) { path = "images/hexa/hexa_item3.png"; }
        else if (type == 4) { path = "images/hexa/hexa_item4.png"; }
        else if (type == 5) { path = "images/hexa/hexa_item5.png"; }
        return path;
    }
    /**
     * Pads values below 10, so 7 becomes "07" and 12 stays "12". Negative numbers also get the
     * leading "0".
     */
    private String formatTwoDigits(int n) { return n < 10 ? "0" + n : "" + n; }
    /**
     * Only value 5 has its own image. Every other value, including 2 to 4, uses the plain tile.
     */
    private String getTilePath(int tileId) {
        if (tileId == 1) return "images/hexa/hexa_tile.png";
        if (tileId == 5) return "images/hexa/hexa_tile0.png";
        return "images/hexa/hexa_tile.png";
    }
    /**
     * Called once from render after assets finish loading, because every texture, skin and sound
     * here comes from the loaded assets. Builds the static layout, wires the buttons, adds the
     * actors and then builds the board. Exceptions are logged and stop the rest of the build.
     */
    private void buildUi() {
        try {
            Gdx.gl.glClearColor(0.9647059f, 0.9490196f, 0.8745098f, 1f);
            this.menuReady = false;

            this.backgroundImage = new Image(GameAssets.getInstance().getTexture("images/hexa/hexa_bg.png"));
            this.backgroundImage.setPosition(0f, 0f);
            this.backgroundImage.setSize(this.stage.getWidth(), this.stage.getHeight());

            this.footerImage1 = new Image(GameAssets.getInstance().getTexture("images/hexa/hexa_footer1.png"));
            this.footerImage1.setPosition(0f, 0f);
            this.footerImage1.setWidth(this.stage.getWidth());

            this.footerImage2 = new Image(GameAssets.getInstance().getTexture("images/hexa/hexa_footer2.png"));
            this.footerImage2.setPosition(0f, this.footerImage1.getHeight());
            this.footerImage2.setWidth(this.stage.getWidth());

            this.headerBgImage = new Image(GameAssets.getInstance().getTexture("images/hexa/hexa_header_bg.png"));
            this.headerBgImage.setPosition(0f, this.stage.getHeight() - this.headerBgImage.getHeight());
            this.headerBgImage.setWidth(this.stage.getWidth());

            this.homeButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/hexa/hexa_bt_home.png"))));
            // Home sits 3.5 button widths left of centre and pause starts 2.5 widths right of it.
            // With equal widths their outer edges lie 3.5 widths from centre on each side.
            this.homeButton.setPosition(this.stage.getWidth() / 2f - this.homeButton.getWidth() * 3.5f, this.stage.getHeight() - this.homeButton.getHeight() * 1.15f);

            this.pauseButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/hexa/hexa_bt_pause.png"))));
            this.pauseButton.setPosition(this.stage.getWidth() / 2f + this.pauseButton.getWidth() * 2.5f, this.stage.getHeight() - this.pauseButton.getHeight() * 1.15f);

            this.playHeaderImage = new Image(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_header.png"))));
            // Its width serves as a measure for the horizontal offsets of the four header labels
            // below.
            this.playHeaderImage.setPosition(this.stage.getWidth() / 2f - this.playHeaderImage.getWidth() / 2f, this.pauseButton.getY() - this.playHeaderImage.getHeight() * 4f);

            this.barImage = new Image(GameAssets.getInstance().getTexture("images/hexa/hexa_bar.png"));
            this.barImage.setPosition(this.stage.getWidth() / 2f - this.barImage.getWidth() / 2f, this.pauseButton.getY() + this.barImage.getHeight() / 3f);

           this.titleLabel = new Label("BLOCK", GameAssets.getInstance().getSkin(), "default3");
            this.titleLabel.setFontScale(1.25f);
            this.titleLabel.setAlignment(Align.center);
            this.titleLabel.setColor(0.80784315f, 0.9529412f, 0.9843137f, 1.0f);
            // Title and level labels sit just above the bar's middle, and the two number labels
            // just below it. The left pair is offset by a fifth of the header width and the right
            // pair by 1 / 4.7 of it, both scaled by 1.25.
            this.titleLabel.setPosition(this.stage.getWidth() / 2f - this.playHeaderImage.getWidth() / 5.0f * 1.25f - this.titleLabel.getWidth() / 2f, this.barImage.getY() + this.barImage.getHeight() / 2f + this.titleLabel.getHeight() / 4f);

            this.movesLabel = new Label(this.formatTwoDigits(this.tileCount), GameAssets.getInstance().getSkin(), "default3");
            this.movesLabel.setFontScale(1.35f);
            this.movesLabel.setAlignment(Align.center);
            this.movesLabel.setColor(0.80784315f, 0.9529412f, 0.9843137f, 1.0f);
            this.movesLabel.setPosition(this.stage.getWidth() / 2f - this.playHeaderImage.getWidth() / 5.0f * 1.25f - this.movesLabel.getWidth() / 2f, this.barImage.getY() + this.barImage.getHeight() / 2f - this.movesLabel.getHeight());

            this.levelTitleLabel = new Label("LEVEL", GameAssets.getInstance().getSkin(), "default3");
            this.levelTitleLabel.setFontScale(1.25f);
            this.levelTitleLabel.setAlignment(Align.right);
            this.levelTitleLabel.setColor(0.80784315f, 0.9529412f, 0.9843137f, 1.0f);
            this.levelTitleLabel.setPosition(this.stage.getWidth() / 2f + this.playHeaderImage.getWidth() / 4.7f * 1.25f - this.levelTitleLabel.getWidth() / 2f, this.barImage.getY() + this.barImage.getHeight() / 2f + this.levelTitleLabel.getHeight() / 4f);

            this.levelNumberLabel = new Label(this.formatTwoDigits(this.levelNumber), GameAssets.getInstance().getSkin(), "default3");
            this.levelNumberLabel.setFontScale(1.35f);
            this.levelNumberLabel.setAlignment(Align.center);
            this.levelNumberLabel.setColor(0.80784315f, 0.9529412f, 0.9843137f, 1.0f);
            this.levelNumberLabel.setPosition(this.stage.getWidth() / 2f + this.playHeaderImage.getWidth() / 4.7f * 1.25f - this.levelNumberLabel.getWidth(), this.barImage.getY() + this.barImage.getHeight() / 2f - this.levelNumberLabel.getHeight());

            this.clickSound      = GameAssets.getInstance().getSound("sounds/click.mp3");
            this.hitOverSound   = GameAssets.getInstance().getSound("sounds/hitover.mp3");
            this.winSound      = GameAssets.getInstance().getSound("sounds/win.mp3");
            this.slideSound    = GameAssets.getInstance().getSound("sounds/slide.mp3");

            this.hitOverSoundAlt = GameAssets.getInstance().getSound("sounds/hitover.mp3");


            this.homeButton.setTransform(true);
            // Centred, so the press pulse scales around the button's middle.
            this.homeButton.setOrigin(Align.center);
            // Each button pulses on touchDown and returns true so its listener receives the
            // matching touchUp. The touchUp then runs even when the finger is lifted outside the
            // button.
            this.homeButton.addListener(new InputListener() {
                @Override public boolean touchDown(InputEvent event, float x, float y, int ptr, int btn) {
                    HexaScreen.this.homeButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)));
                    return true;
                }
                @Override public void touchUp(InputEvent event, float x, float y, int ptr, int btn) {
                    if (PuzzleGame.getInstance().isSoundEnabled())
                        HexaScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
                    HexaScreen.this.navigator.showMenu();
                }
            });

            this.pauseButton.setTransform(true);
            this.pauseButton.setOrigin(Align.center);
            this.pauseButton.addListener(new InputListener() {
                @Override public boolean touchDown(InputEvent event, float x, float y, int ptr, int btn) {
                    HexaScreen.this.pauseButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)));
                    return true;
                }
                @Override public void touchUp(InputEvent event, float x, float y, int ptr, int btn) {
                    if (PuzzleGame.getInstance().isSoundEnabled())
                        HexaScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
                    // The pause dialog is added on top of every other actor and gets the stage
                    // size and game id.
                    PauseDialog dialog = new PauseDialog(HexaScreen.this.stage.getWidth(), HexaScreen.this.stage.getHeight(), HexaScreen.this.gameId);
                    HexaScreen.this.stage.addActor(dialog);
                }
            });

            this.skipButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/hexa/hexa_bt_skip.png"))));
            this.skipButton.setPosition(this.stage.getWidth() / 2f - this.skipButton.getWidth() / 2f, this.skipButton.getHeight() / 8f + 120f);
            this.skipButton.setTransform(true);
            this.skipButton.setOrigin(Align.center);
            this.skipButton.addListener(new InputListener() {
                @Override public boolean touchDown(InputEvent event, float x, float y, int ptr, int btn) {
                    HexaScreen.this.skipButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)));
                    return true;
                }
                @Override public void touchUp(InputEvent event, float x, float y, int ptr, int btn) {
                    if (PuzzleGame.getInstance().isSoundEnabled())
                        HexaScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
                    // With a skip available, the stage is finished first so the end dialog opens.
                    // Then 100 gold is taken and the skip count recalculated: 250 gold becomes
                    // 150, which is 1 skip. With no skips left, a dialog offering a video is
                    // shown.
                    if (HexaScreen.this.skipCount > 0) {
                        HexaScreen.this.finishStage();
                        // The compound assignment lowers the field and saves the new total in one
                        // step.
                        PuzzleGame.getInstance().setPrefInt("vgold", HexaScreen.this.goldAmount -= 100);
                        HexaScreen.this.skipCount = HexaScreen.this.goldAmount / 100;
                        HexaScreen.this.goldCounter.setNumber(HexaScreen.this.skipCount);
                    } else {
                        PauseDialog2 dialog = new PauseDialog2(HexaScreen.this.stage.getWidth(), HexaScreen.this.stage.getHeight(), "View video to get more skips ?");
                        HexaScreen.this.stage.addActor(dialog);
                    }
                }
            });

            this.refreshButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/hexa/hexa_bt_refresh.png"))));
            this.refreshButton.setPosition(this.stage.getWidth() / 2f + 300f - this.refreshButton.getWidth() / 2f, this.skipButton.getY());
            this.refreshButton.setTransform(true);
            this.refreshButton.setOrigin(Align.center);
            this.refreshButton.addListener(new InputListener() {
                @Override public boolean touchDown(InputEvent event, float x, float y, int ptr, int btn) {
                    HexaScreen.this.refreshButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)));
                    return true;
                }
                @Override public void touchUp(InputEvent event, float x, float y, int ptr, int btn) {
                    try {
                        if (PuzzleGame.getInstance().isSoundEnabled())
                            HexaScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
                        // Reloads this level through the navigator with the same game id and level
                        // number.
                        HexaScreen.this.navigator.goToScreen(HexaScreen.this.gameId, HexaScreen.this.levelNumber);
                    } catch (Exception e) { }
                }
            });

            this.backButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/hexa/hexa_bt_back.png"))));
            this.backButton.setPosition(this.stage.getWidth() / 2f - 300f - this.backButton.getWidth() / 2f, this.skipButton.getY());
            this.backButton.setTransform(true);
            this.backButton.setOrigin(Align.center);
            this.backButton.addListener(new InputListener() {
                @Override public boolean touchDown(InputEvent event, float x, float y, int ptr, int btn) {
                    HexaScreen.this.backButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)));
                    return true;
                }
                @Override public void touchUp(InputEvent event, float x, float y, int ptr, int btn) {
                    try {
                        if (PuzzleGame.getInstance().isSoundEnabled())
                            HexaScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
                        // Makes the same navigator call as the refresh button.
                        HexaScreen.this.navigator.goToScreen(HexaScreen.this.gameId, HexaScreen.this.levelNumber);
                    } catch (Exception e) { }
                }
            });

            // Shows the skip count on a circle centred at 90% of the skip button's width and
            // height, near its upper-right corner.
            this.goldCounter = new CounterCircle(this.skipCount);
            this.goldCounter.setOrigin(Align.center);
            this.goldCounter.setPosition(this.skipButton.getX() + this.skipButton.getWidth() * 0.9f - this.goldCounter.getWidth() / 2f, this.skipButton.getY() + this.skipButton.getHeight() * 0.9f - this.goldCounter.getHeight() / 2f);

            // Add order sets draw order. Tiles are drawn under placed shapes, and placed shapes
            // under tray shapes, so header and footer art stays behind play. The counter is drawn
            // over the skip button.
            this.stage.addActor(this.backgroundImage);
            this.stage.addActor(this.footerImage1);
            this.stage.addActor(this.footerImage2);
            this.stage.addActor(this.headerBgImage);
            this.stage.addActor(this.tileGroup);
            this.stage.addActor(this.placedGroup);
            this.stage.addActor(this.shapeGroup);
            this.stage.addActor(this.barImage);
            this.stage.addActor(this.homeButton);
            this.stage.addActor(this.pauseButton);
            this.stage.addActor(this.titleLabel);
            this.stage.addActor(this.movesLabel);
            this.stage.addActor(this.levelTitleLabel);
            this.stage.addActor(this.levelNumberLabel);
            this.stage.addActor(this.skipButton);
            this.stage.addActor(this.refreshButton);
            this.stage.addActor(this.backButton);
            this.stage.addActor(this.goldCounter);

            // Must come after footerImage2 and movesLabel are created. createShape reads the
            // footer's position and buildBoard writes the label.
            this.buildBoard();

            this.tutorialHand = new Image(GameAssets.getInstance().getTexture("images/tutorial/hand.png"));
            this.tutorialHand.setScale(0.5f);
            this.tutorialHand.setZIndex(8);
            // The hand starts just below the bottom edge of the stage, out of view.
            this.tutorialHand.setPosition(this.stage.getWidth() / 2f - this.tutorialHand.getWidth() / 1.5f, -this.tutorialHand.getHeight());
            this.stage.addActor(this.tutorialHand);

            // The rating prompt is considered only on level 3 and only when the game allows it.
            if (this.levelNumber == 3) {
                if (PuzzleGame.getInstance().ratingPromptAllowed) this.showRatingDialog();
            }
        } catch (Exception e) {
            Gdx.app.log("CHECKCM", e.getMessage());
        }
    }
    /**
     * Builds at most one preview, and only while a shape is being dragged. It mirrors the shape's
     * cells at full tileSize, the size of board cells, with 25% opacity. render then moves it.
     */
    private void createPreview() {
        if (this.selectedShape != null && this.previewShape == null) {
            this.previewShape = new ShapeActor();
            this.stage.addActor(this.previewShape);
            int[][] cells = this.selectedShape.cells;
            this.previewShape.cols = cells[0].length;
            this.previewShape.rows = cells.length;
            this.previewShape.setSize(this.previewShape.cols * this.tileSize, this.previewShape.rows * this.tileSize);
            for (int row = 0; row < this.previewShape.rows; row++) {
                for (int col = 0; col < this.previewShape.cols; col++) {
                    int tileType = cells[row][col];
                    if (tileType > 0) {
                        Image tile = new Image(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture(this.getShapeImagePath(tileType)))));
                        tile.getColor().a = 0.25f;
                        tile.setPosition(col * this.tileSize, row * this.tileSize);
                        this.previewShape.addActor(tile);
                    }
                }
            }
            // Start off-screen until a valid board position is found
            this.previewShape.setY(-this.previewShape.rows * this.tileSize);
            this.previewShape.setX(-this.previewShape.cols * this.tileSize);
        }
    }
    /**
     * The tray slot is the sum of the earlier templates' widths plus one gap each. With widths 2
     * and 3, template 2 starts 2 + 1 + 3 + 1 = 7 cells from shapeStartX. The shape is built at
     * tileSize and shown at shapeScale, centred vertically on footerImage2. Its slot is stored in
     * homeX and homeY for failed drops.
     */
    private void createShape(int[][] cells, int templateIndex) {
        try {
            int cellOffset = 0;
            for (int i = 0; i < templateIndex; i++) cellOffset += this.shapeTemplates[i][0].length + 1;
            ShapeActor shape = new ShapeActor();
            // shapeIndex increases once per created shape, so each shape gets a distinct name.
            shape.setName("shape" + this.shapeIndex);
            this.shapeGroup.addActor(shape);
            int cols = cells[0].length;
            int rows = cells.length;
            shape.cols = cols;
            shape.rows = rows;
            double homeX = Math.floor(this.shapeStartX + cellOffset * this.cellSize);
            double homeY = this.footerImage2.getY() + this.footerImage2.getHeight() / 2f - shape.rows * this.cellSize / 2f;
            // Children are placed on a tileSize grid and the whole actor is scaled down. Scaling
            // to 1 during a drag makes it match the board exactly.
            shape.setSize(cols * this.tileSize, rows * this.tileSize);
            shape.setScale(this.shapeScale);
            shape.homeScale = this.shapeScale;
            shape.draggable = true;
            shape.setPosition((float) homeX, (float) homeY);
            shape.homeX = shape.getX();
            shape.homeY = shape.getY();
            shape.cells = cells;
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    int tileType = cells[row][col];
                    if (tileType > 0) {
                        Image tile = new Image(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture(this.getShapeImagePath(tileType)))));
                        tile.setPosition(col * this.tileSize, row * this.tileSize);
                        shape.addActor(tile);
                    }
                }
            }
            // dragStart does nothing. Every drag step goes to onShapeDrag, and the release goes to
            // onShapeDragStop.
            shape.addListener(new DragListener() {
                @Override public void dragStart(InputEvent event, float x, float y, int ptr) { }
                @Override public void drag(InputEvent event, float x, float y, int ptr) {
                    HexaScreen.this.onShapeDrag(shape, x, y, ptr);
                }
                @Override public void dragStop(InputEvent event, float x, float y, int ptr) {
                    HexaScreen.this.onShapeDragStop(event, x, y, ptr);
                }
            });
            this.activeShapes.add(shape);
            ++this.shapeIndex;
        } catch (Exception e) {
            Gdx.app.log("CHECHAPP", "Ex: " + e.getMessage());
        }
    }
    /**
     * Runs on each drag step of a draggable shape. It marks the shape selected, scales it to 1 and
     * builds the preview once that scale action reaches its runnable. x and y are the pointer
     * position in the shape's own coordinates. Moving by x minus half the width centres the shape
     * on the pointer horizontally. Adding tileSize to y lifts its bottom edge one tile above the
     * pointer.
     */
    private void onShapeDrag(ShapeActor shape, float eventX, float eventY, int ptr) {
        if (shape != null && shape.draggable) {
            this.selectedShape = shape;
            shape.addAction(Actions.sequence(
                    Actions.scaleTo(1f, 1f, 0.05f, Interpolation.sine),
                    Actions.run(new Runnable() { public void run() { HexaScreen.this.createPreview(); } })));
            shape.moveBy(eventX - shape.getWidth() / 2f, eventY + this.tileSize);
            // Stores the shape's corner after the move for render's preview logic.
            this.dragOriginX = shape.getX();
            this.dragOriginY = shape.getY();
        }
    }
    /**
     * The asset manager here is the shared GameAssets instance. Its progress drives loadingBar
     * until render sees loading finish. The logo, text and bar are laid out around the stage
     * centre, then the game's textures are queued.
     */
    private void showLoadingScreen() {
        this.assetManager = GameAssets.getInstance();
        this.loadingTextImage = new Image(GameAssets.getInstance().getTexture("images/loading_text.png"));
        this.menuNameImage = new Image(GameAssets.getInstance().getTexture("images/menu_name.png"));
        this.loadingBar = new LoadingBar("images/loading_bar_empty.png", "images/loading_bar_full.png");
        this.menuNameImage.setScale(0.8f);
        this.menuNameImage.setPosition(this.stage.getWidth() / 2f - this.menuNameImage.getWidth() / 2f * 0.8f, this.stage.getHeight() / 2f + this.menuNameImage.getHeight() / 4f);
        this.loadingBar.setPosition(this.stage.getWidth() / 2f - this.loadingBar.getWidth() / 2f, this.stage.getHeight() / 2f - this.loadingBar.getHeight() * 2f);
        this.loadingTextImage.setPosition(this.stage.getWidth() / 2f - this.loadingTextImage.getWidth() / 2f, this.loadingBar.getY() + this.loadingTextImage.getHeight() * 2f);
        this.stage.addActor(this.menuNameImage);
        this.stage.addActor(this.loadingTextImage);
        this.stage.addActor(this.loadingBar);
        GameAssets.getInstance().loadHexaTextures();
    }
    /**
     * Recomputes the drop cell from the stored drop position, as onShapeDragStop did. Each shape
     * colour is then written back as colour + 4, so colour 2 becomes 6. The next canPlace treats
     * the cell as covered, and checkLevelComplete no longer counts it.
     */
    private void placeShape(ShapeActor shape) {
        int gridX = (int) Math.round((shape.dropX - this.boardX) / this.tileSize);
        int gridY = (int) Math.round((shape.dropY - this.boardY) / this.tileSize);
        int[][] cells = shape.cells;
        for (int row = 0; row < cells.length; row++) {
            for (int col = 0; col < cells[0].length; col++) {
                int tileType = cells[row][col];
                if (tileType > 0) {
                    // Covered tiles are marked by offsetting the shape colour by 4
                    if (tileType > 0 && tileType < 6)
                        this.boardGrid[row + gridY][col + gridX] = tileType + 4;
                }
            }
        }
        this.checkLevelComplete();
    }
    /**
     * Reads the file "levels/hexa/lvl" + number + ".json", so level 7 reads lvl7.json. On any read
     * or parse error it prints the stack trace and returns null.
     */
    public JsonValue loadLevelJson(int levelNumber) {
        JsonValue root = null;
        try {
            FileHandle file = Gdx.files.internal("levels/hexa/lvl" + levelNumber + ".json");
            String jsonText = file.readString();
            root = new JsonReader().parse(jsonText);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }
    /**
     * The completion dialog gets the stage size, game id, cost value and level number, and is
     * added on top of the stage.
     */
    public void showEndDialog(int cost) {
        LevelCompleteDialog dialog =
                new LevelCompleteDialog(
                        this.stage.getWidth(),
                        this.stage.getHeight(),
                        gameId, cost,levelNumber );
        this.stage.addActor(dialog);

    }
    /**
     * Used by the skip button. It unlocks the next stage without adding gold when this is the
     * highest unlocked level, then shows the end dialog with cost 0.
     */
    public void finishStage() {
        try {
            if(levelNumber==unlockedStage){
                PuzzleGame.getInstance().setPrefInt("vhexastage", levelNumber+1);
            }
            showEndDialog(0);
        }catch (Exception e){

        }
    }
    /**
     * The review popup is shown only while the "vcheckrating" preference is 0.
     */
    public void showRatingDialog() {
        if (PuzzleGame.getInstance().getPrefInt("vcheckrating") == 0){
            ReviewPopup dialog = new ReviewPopup( this.stage.getWidth (),  this.stage.getHeight (),"Rate and Send us feedback?");
            this.stage.addActor(dialog);
        }
    }

    @Override
    public void dismiss() { }
    @Override
    public void dispose() { super.dispose(); timer.cancel(); }
    @Override
    public void refresh() {
        if (skipCount < 6) {
            skipCount = (goldAmount += 100) / 100;
            goldCounter.setNumber(skipCount);
            PuzzleGame.getInstance().setPrefInt("vgold", goldAmount);
        }
    }
    @Override
    public void hide() {
        try {
            GameAssets.getInstance().unloadHexaTextures();
        } catch (Exception e) {
            // If unloading the textures throws, the screen falls back to home.
            navigator.showMenu();
        }
    }
    @Override
    public void render(float delta) {
        try {
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            // The clear colour is set after the clear, so it applies from the next frame.
            Gdx.gl.glClearColor(0.16078432f, 0.16078432f, 0.16078432f, 1f);

            // Asset-loading phase
            if (!assetsReady) {
                // update returns true once every queued asset has loaded. assetsDone keeps this
                // switch from running again.
                if (assetManager.update() && !assetsDone) {
                    assetsDone  = true;
                    assetsReady = true;
                }
                // Progress runs from 0 to 1 and the bar from 0 to 100.
                loadingBar.setValue(assetManager.getProgress() * 100f);
            }

            // UI build phase (runs exactly once when assets become ready)
            if (assetsReady && !uiBuilt) {
                uiBuilt = true;
                buildUi();
            }

            // Preview follow logic; the preview is also parked while the shape is left of the board
            if (previewShape != null && selectedShape != null) {
                boolean canShow = true;

                // Uses the corner saved by the latest drag step, not the shape's live position,
                // which may still be animating.
                float shapeOriginX = dragOriginX;
                float shapeOriginY = dragOriginY;

                // Left of the board a preview already shown is parked as well, so a release there
                // sends the shape home.
                if (shapeOriginX > boardX) {
                    // X/Y within board bounds
                    if (shapeOriginX >= boardX + boardPixelWidth) {
                        canShow = false;
                    }
                    // The corner must lie strictly inside the board vertically; a corner exactly
                    // on the bottom edge is rejected.
                    if (shapeOriginY <= boardY || shapeOriginY >= boardY + boardPixelHeight) {
                        canShow = false;
                    }

                    if (canShow) {
                        final double myX = shapeOriginX - boardX;
                        final double myY = shapeOriginY - boardY;

                        // Floors to the cell under the corner, then clamps so the whole shape
                        // stays on the board. On a 5-wide board a 2-column shape found at column 4
                        // is moved to column 3.
                        int currX = (int) Math.floor(myX / tileSize);
                        int currY = (int) Math.floor(myY / tileSize);

                        Gdx.app.log("CHECHAPP", "myX: " + myX + "-myY: " + myY);
                        Gdx.app.log("CHECHAPP", "currX1: " + currX + "-currY1: " + currY);

                        if (currX < 0) currX = 0;
                        if (currX + selectedShape.cols > boardWidth) currX = boardWidth - selectedShape.cols;

                        if (currY < 0) currY = 0;
                        if (currY + selectedShape.rows > boardHeight) currY = boardHeight - selectedShape.rows;

                        Gdx.app.log("CHECHAPP", "currX2: " + currX + "-currY2: " + currY);

                        // Only a clamped position that canPlace accepts moves the preview onto the
                        // board. Anything else parks it off-screen.
                        if (canPlace(selectedShape, currX, currY)) {
                            Gdx.app.log("CHECHAPP", "Check Preview6");
                            previewShape.gridX = currX;
                            previewShape.gridY = currY;
                            previewShape.setPosition((float)(boardX + currX * tileSize), (float)(boardY + currY * tileSize));
                        } else {
                            canShow = false;
                        }
                    }
                    if (!canShow) {
                        // Parking at twice the preview's height below zero keeps it hidden. A
                        // release there rounds to a negative gridY, which canPlace rejects.
                        previewShape.setY(-previewShape.getHeight() * 2f);
                    }
                } else previewShape.setY(-previewShape.getHeight() * 2f);
            }

            // act runs the scale, move and runnable actions that complete drops before the frame
            // is drawn.
            stage.act();
            stage.draw();
        } catch (Exception e) {
            Gdx.app.log("CHECKCM", e.getMessage());
        }
    }
    /**
     * Both hand straight to the base screen with no extra work.
     */
    @Override public void resize(int w, int h) { super.resize(w, h); }
    @Override public void show()               { super.show(); }
}
