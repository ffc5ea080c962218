/*
 * Runs one level of a block-fitting puzzle. The constructor reads a level JSON holding a board map
 * and a list of shape grids, and flips the rows of both so row 0 is the bottom. It then shows a
 * loading screen while textures load. render polls the asset manager until loading finishes,
 * builds the UI and board once, and on later frames moves a translucent preview of the dragged
 * shape onto the cell where it would snap. Dragging a shape goes through onShapeDrag; releasing it
 * goes through onShapeDragStop, which checks the fit with canPlace, snaps the shape, writes it
 * into boardGrid via placeShape and then calls checkWin. Gold and the highest unlocked stage live
 * in preferences, and the number of skips (hints) is always gold divided by 100.
 */
package vellaro;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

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

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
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
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import hexa.ShapeActor;

import app.loader.AssetLoader;

import app.state.GameState;

import app.widgets.LoadingBar;

import app.navigation.ScreenNavigator;

import java.util.Timer;

public class VellaRoScreen extends BaseScreen {

    // -------------------------------------------------------------------------
    // Fields
    // -------------------------------------------------------------------------

    private Sound clickSound;
    private Sound hitSound;

    private Sound hoverSound;

    /** Loading text (loading_text.png) */
    private Image loadingTextImage;

    /** play_header.png image, used for label layout */
    private Image playHeader;

    /** vellaro_bar.png background of the top bar */
    private Image barImage;

    /** "BLOCK" caption */
    private Label blockLabel;

    /** Label showing the board tile count */
    private Label tileCountLabel;

    /** vellaro_bg.png background */
    private Image bgImage;

    /** vellaro_footer1.png background */
    private Image footer1Image;

    /** vellaro_footer2.png background */
    private Image footer2Image;

    /** Loading progress bar */
    private ProgressBar loadingBar;

    /** Header image */
    private Image headerImage;

    /** The game's splash image (menu_name). */
    private Image titleImage;

    /** Label for topbar level */
    private Label levelLabel;

    /** Label for topbar stage */
    private Label stageLabel;

    /** Asset manager whose progress drives the loading bar. */
    private AssetManager assets;

    /** Top bar buttons and hint counter */
    private Button homeButton;
    private Button pauseButton;
    private CounterCircle hintCounter;

    // Tutorial
    private Image handImage;

    private Button resetButton;
    private Button hintButton;
    private Button nextButton;

    private Sound winSound;

    /** Sound played when a shape snaps onto the board. */
    private Sound slideSound;

    /**
     * Pixel width of one cell in the bottom shape bar, set by computeShapeLayout; it spaces and
     * vertically centres the bar shapes, while board cells always use tileSize.
     */
    float cellSize;
    boolean inited;
    /**
     * Bottom-left corner of the dragged shape after its last move, stored by onShapeDrag and read
     * by render to choose the preview cell.
     */
    float lastDragX;
    float lastDragY;

    EventTracker tracker = new EventTracker();

    // ---------------------------------------------------------------------------

    // --- Game flags ---
    boolean flagF = false;
    /**
     * Loaded from the "vismuted" preference in the constructor.
     */
    int mutedFlag = 0;
    int tileCount = 0;
    boolean won = false;

    float shapeSpeed = 90f;
    float offsetY = 0f;
    Timer timer = new Timer();
    boolean paused = false;

    String message = "";

    float shapeScale = 1.5f;

    int levelId;

    /**
     * Kept equal to gold / 100 after every gold change, e.g. 250 gold gives 2 hints.
     */
    private int hintCount = 0;

    AssetLoader levelCounts = new AssetLoader();

    int checkCount = 0;

    int maxValue;

    /**
     * Passed to the pause and result dialogs and to navigator.goToScreen to identify this game.
     */
    int gameId = 19;

    Popup popupA = null;
    Popup popupB = null;

    boolean soundOn = true;

    // board / tiles
    float tileSize = 155;

    /**
     * Board size in cells, taken from boardGrid in buildBoard; canPlace and render bound shapes by
     * these.
     */
    int boardWidth = 0;
    int boardHeight = 0;

    // shape related
    boolean unusedFlag = false;

    /**
     * Shape currently being dragged, set in onShapeDrag and cleared on release in onShapeDragStop.
     */
    ShapeActor draggedShape = null;
    ShapeActor unusedShapeA = null;
    ShapeActor unusedShapeB = null;
    /**
     * Translucent copy of the dragged shape added to the stage by showPreview; at most one exists
     * at a time, and its position decides the drop cell.
     */
    ShapeActor previewShape = null;

    boolean unusedFlagB = false;

    int shapeCounter = 0;

    // board layout inside stage
    double boardX = 0;
    /**
     * Bottom-left pixel of the board on the stage (boardX and boardY), floored to whole pixels in
     * buildBoard; every grid-to-pixel conversion adds these.
     */
    double boardY = 0;

    float boardPixelWidth = 0;
    float boardPixelHeight = 0;

    // shape bar startup / scale handling
    boolean unusedFlagC = false;

    /**
     * Total width of the shape bar in cells, gaps included, computed in buildBoard before
     * computeShapeLayout reads it.
     */
    int shapeColumns = 0;
    float shapeStartX = 0;
    float shapeStartScale = 0;
    /**
     * Scale of shapes resting in the bar: at 0.5 each 155 px tile is drawn 77.5 px wide; a shape
     * grows to scale 1 while dragged.
     */
    float layoutScale = 0.5f;

    // actor groups
    Group shapeGroup = new Group();
    /**
     * Board tiles, placed shapes and bar shapes sit in separate groups so that their order of
     * addition in buildUi sets which draws on top.
     */
    Group boardGroup = new Group();

    Group placedGroup = new Group();

    // grid + definitions
    int[][] boardGrid = null;
    /**
     * Shape grids in level order, each row-reversed like boardGrid; a cell of 0 is a hole and 1 to
     * 6 selects the colour texture vellaro_itemN.
     */
    int[][][] shapeData = null;

    // active shape actors in play
    Array shapes = new Array();

    /**
     * Loading state read by render: assetsReady and screenReady turn true together when the asset
     * manager finishes, and uiBuilt makes buildUi run once.
     */
    private boolean assetsReady = false;

    private boolean screenReady = false;

    private boolean uiBuilt = false;

    // Reference to the screen manager for navigation
    private ScreenNavigator navigator;

    // Highest unlocked stage and the current stage
    int savedStage;
    /**
     * Level being played; it equals savedStage only when playing the highest unlocked stage, which
     * is when a clear or skip unlocks the next one.
     */
    int level;

    /** Current gold balance */
    int gold;

    // ---------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------

    public VellaRoScreen(ScreenNavigator navigator, int level) {
        // Any exception here, including a null root when loadLevelJson fails or a missing "id" or
        // "max" key, ends the process through System.exit(0) in the outer catch.
        try {
            screenType = 3;
            PuzzleGame.getInstance().playState = GameState.PLAY;

            // Store navigator reference
            this.navigator = navigator;

            // Load saved stage
            savedStage = PuzzleGame.getInstance().getSavedLevel("vfitblockstage");
            mutedFlag = PuzzleGame.getInstance().getPrefInt("vismuted");

            // Score mode
            PuzzleGame.getInstance().scoreMode = 1;
            PuzzleGame.getInstance().vibrationOn = true;

            this.level = level;

            // Hints available from gold
            gold = PuzzleGame.getInstance().getSavedLevel("vgold");
            // Each 100 gold buys one skip, so 199 gold gives 1 and 99 gives 0.
            hintCount = gold / 100;
            PuzzleGame.getInstance().moveLocked = false;

            // Load levels
            JsonValue root = loadLevelJson(this.level);

            // Id
            levelId = root.getInt("id");
            maxValue = root.getInt("max");

            // ----- map -----
            JsonValue mapArray = root.get("map");
            // fileRows holds the map in file order, top row first; boardGrid receives the same row
            // arrays in reverse.
            int[][] fileRows = new int[mapArray.size][];
            boardGrid = new int[mapArray.size][];

            int i = 0;
            // JsonValue children form a linked list walked via child and next; a row that can't be
            // read as an int array ends the process.
            for (JsonValue rowValue = mapArray.child; rowValue != null; rowValue = rowValue.next) {
                try {
                    fileRows[i++] = rowValue.asIntArray();
                } catch (Exception ex) {
                    System.exit(0);
                }
            }

            /* Reverse rows so row 0 is the bottom of the board */
            int k = 0;
            // Flips the row order because scene2d y grows upward: for a file map [A, B, C],
            // boardGrid becomes [C, B, A], so the last file row is drawn at the lowest y.
            for (int l = boardGrid.length - 1; l >= 0; l--) {
                boardGrid[k] = fileRows[l];
                k++;
            }

            // ----- shape -----
            JsonValue shapeArray = root.get("shape");
            // One entry per shape, in file order; buildShape lays them out left to right in this
            // order.
            shapeData = new int[shapeArray.size][][];

            // Total Shape
            int shapeIndex = 0;
            for (JsonValue shapeGrid = shapeArray.child; shapeGrid != null; shapeGrid = shapeGrid.next) {
                try {
                    int[][] reversedRows = new int[shapeGrid.size][];
                    int[][] shapeFileRows = new int[shapeGrid.size][];

                    int rowIndex = 0;
                    for (JsonValue shapeRow = shapeGrid.child; shapeRow != null; shapeRow = shapeRow.next) {
                        // Read shape row
                        shapeFileRows[rowIndex++] = shapeRow.asIntArray();
                    }

                    /* Reverse rows */
                    int m = 0;
                    // Same flip as the board, so shape row 0 lines up with board row startY in
                    // canPlace and placeShape.
                    for (int n = shapeFileRows.length - 1; n >= 0; n--) {
                        reversedRows[m] = shapeFileRows[n];
                        m++;
                    }

                    shapeData[shapeIndex++] = reversedRows;
                } catch (Exception ex) {
                    System.exit(0);
                }
            }

            // Show loading screen
            showLoadingScreen();

            // start level board
            this.initScreen(gameId, savedStage);

        } catch (Exception e) {
            System.exit(0);
        }

    }

    // ---------------------------------------------------------------------
    // Layout helpers
    // ---------------------------------------------------------------------

    private void computeShapeLayout() {

        // Shape size
        cellSize = tileSize * layoutScale;

        // Shrink cells when the shape bar gets too wide
        if (shapeColumns > 12) {
            // Past 12 columns the bar is squeezed to 990 px in total; both operands are ints, so
            // e.g. 13 columns give 990 / 13 = 76, not 76.15. Up to 12 columns a cell is 155 * 0.5
            // = 77.5 px.
            cellSize = 990 / shapeColumns;
        }

        // Centres the bar horizontally: on a 1080-wide stage with 10 columns of 77.5 px, the start
        // is 540 - 387.5 = 152.5.
        shapeStartX = stage.getWidth() / 2 - shapeColumns * cellSize / 2f;
        shapeStartScale = layoutScale;
    }

    // ---------------------------------------------------------------------
    // Core gameplay helpers
    // ---------------------------------------------------------------------

    private void checkWin() {

        // Check shape active, not remove
        if (shapes.size > 0) {
            // placeShape runs after the placed shape is removed from shapes, so this only passes
            // when every shape has been placed.
            return;
        }

        // Any unfilled tile (1..4) means the level is not finished
        for (int y = 0; y < boardGrid.length; y++) {
            // Reads the width from row 0, so every map row must be as long as the first.
            for (int x = 0; x < boardGrid[0].length; x++) {
                // Check empty tile
                int tile = boardGrid[y][x];
                // Board values 1 to 4 are cells still waiting for a shape; 0 is no cell and
                // placeShape writes values of 5 and up.
                if (tile > 0 && (tile < 5)) {
                    return;
                }
            }
        }

        // Win
        try {
            // Gold and the next stage are granted only on the first clear of the highest unlocked
            // stage. Replays still show the dialog, with no gold.
            if (level == savedStage) {
                // Add Gold
                gold += 35;
                // First clear of the highest stage: e.g. 80 gold becomes 115, hintCount becomes 1,
                // and the next stage is unlocked by saving level + 1.
                PuzzleGame.getInstance().setPrefInt("vgold", gold);
                PuzzleGame.getInstance().setPrefInt("vfitblockstage", level + 1);
                hintCount = gold / 100;
                hintCounter.setNumber(hintCount);
            }

            // The dialog reports 35 gold on a first clear and 0 on a replay.
            showResultDialog(level == savedStage ? 35 : 0);

        } catch (Exception e) {
        }
    }

    /**
     * Checks whether the shape fits on the board at the given cell.
     */
    private boolean canPlace(ShapeActor shape, int startX, int startY) {

        // Any one failed rule rejects the placement; each rule logs which check failed under the
        // "CHECHAPP" tag.
        if (shape == null) {
            Gdx.app.log("CHECHAPP", "Match: shape == null");
            return false;
        }

        int[][] grid = shape.grid;

        // Bounds checks keep the whole shape grid, holes included, inside the board: on a 5-wide
        // board a 2-wide shape at startX 4 fails since 4 + 2 > 5.
        if (startX < 0) {
            Gdx.app.log("CHECHAPP", "Match: sx < 0");
            return false;
        }
        if (startY < 0) {
            Gdx.app.log("CHECHAPP", "Match: (sy < 0)");
            return false;
        }
        if (startX + grid[0].length > boardWidth) {
            Gdx.app.log("CHECHAPP", "Match: (sx + arr[0].length > mw)");
            return false;
        }
        if (startY + grid.length > boardHeight) {
            Gdx.app.log("CHECHAPP", "Match: (sy + arr.length > mh)");
            return false;
        }

        // Shape cell (x, y) lands on boardGrid[startY + y][startX + x]; both grids are stored
        // bottom row first, so they line up.
        for (int y = 0; y < grid.length; y++) {

            for (int x = 0; x < grid[0].length; x++) {

                int boardTile = 0;
                int shapeTile = grid[y][x];

                if (shapeTile == 0) {
                    continue;
                }

                // Get board tile value
                boardTile = boardGrid[startY + y][startX + x];

                // A 0 in the map has no board tile, so no shape cell may cover it.
                if (boardTile == 0) {
                    // Empty region
                    Gdx.app.log("CHECHAPP", "Match: empty tile");
                    return false;
                }
                // Values above 5 come from placeShape, which stores a placed colour as colour + 4.
                if (boardTile > 5) {
                    // Already place new tile
                    Gdx.app.log("CHECHAPP", "Match: already placed shape");
                    return false;
                }

                // Board value 1 takes any colour; values 2 to 5 take only colour value - 1, e.g.
                // board value 3 accepts only shape colour 2.
                if (boardTile > 1) {
                    boardTile--;
                    if (boardTile != shapeTile) {
                        // Shape colour differs from the tile's colour
                        Gdx.app.log("CHECHAPP", "Match: (boardTileCol - 1 != shapeCol)");
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Builds the board tiles, lays out the shape bar and creates the shape actors.
     */
    private void buildBoard() {
        try {
            // --- Board setup ---
            boardWidth = boardGrid[0].length;
            boardHeight = boardGrid.length;

            // Board
            boardPixelWidth = boardWidth * tileSize;
            boardPixelHeight = boardHeight * tileSize;

            // calculate boardX & boardY
            boardX = Math.floor(stage.getWidth() / 2 - boardPixelWidth / 2);

            // Boards taller than six rows sit two thirds of a tile (about 103 px) lower; otherwise
            // the board sits a sixth of its pixel height below the centre, e.g. 5 rows of 155 px
            // go 775 / 6 ≈ 129 px down.
            if (boardHeight > 6) {
                if (boardHeight == 6) {
                    boardY = Math.floor((stage.getHeight() / 2) - (boardPixelHeight / 6) - tileSize);
                } else {
                    boardY = Math.floor((stage.getHeight() / 2) - (boardPixelHeight / 6) - tileSize / 1.5f);
                }
            } else {
                boardY = Math.floor((stage.getHeight() / 2) - (boardPixelHeight / 6));
            }

            // Build board background
            int imgX, imgY;

            for (imgY = 0; imgY < boardHeight; imgY++) {

                for (imgX = 0; imgX < boardWidth; imgX++) {
                    // Checkerboard pattern: even columns get 1 and odd columns 2, and even rows
                    // swap them, so cell (0,0) is tile2 and cell (0,1) is tile1.
                    int widthIndex = (imgX % 2 == 0) ? 1 : 2; // each 2 tiles

                    // Item type: checkerboard, even rows swap the pattern
                    int itemType;
                    if (imgY % 2 == 0) {
                        itemType = (widthIndex == 1) ? 2 : 1;
                    } else {
                        itemType = widthIndex;
                    }

                    // Get boardGrid value
                    int itemTileValue = boardGrid[imgY][imgX];

                    Image tile = new Image(
                            new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture(getTilePath(itemType)))));

                    // Only cells above 0 get a tile. tileCount is the number of board tiles, which
                    // the label shows.
                    if (itemTileValue > 0) {
                        // Position
                        tile.setPosition((float) (imgX * tileSize + boardX), (float) (imgY * tileSize + boardY));

                        // Add to board group
                        boardGroup.addActor(tile);

                        // tileCount
                        tileCount++;
                    }
                }
            }

            // Bar width in cells is the sum of shape widths plus one gap between each pair, e.g.
            // widths 2, 3 and 1 give 6 + 2 = 8.
            shapeColumns = 0;

            for (int si = 0; si < shapeData.length; si++) {
                int[][] itemShape = shapeData[si];
                shapeColumns += itemShape[0].length;
            }

            // One column gap between shapes
            shapeColumns += shapeData.length - 1;

            // --- Shape setup ---
            computeShapeLayout();
            // buildShape repeats the same width + 1 step per earlier shape, so its offsets match
            // the width computeShapeLayout centred.
            for (int i = 0; i < shapeData.length; i++) {
                int[][] grid = shapeData[i];
                // instantiate item
                buildShape(grid, i);
            }

            // buildUi creates tileCountLabel and footer2Image before it calls buildBoard.
            // buildBoard and buildShape read both, so that order must stay.
            tileCountLabel.setText(formatNumber(tileCount));

        } catch (Exception e) {
            // An exception here stops the build where it occurred, so tiles or shapes after that
            // point are left out.
            Gdx.app.log("CHECHAPP", "Ex: " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------------
    // Preview helpers
    // ---------------------------------------------------------------------
    private void onShapeDragStop(InputEvent event, float x, float y, int pointer) {

        // Works on draggedShape, not on the event target; if no drag update set it, for example
        // because the shape was no longer draggable, release does nothing.
        ShapeActor shape = draggedShape;

        if (shape != null) {
            // Starts a return to the bar scale (0.5); on a successful snap the scale-to-1 action
            // added below also runs on this shape.
            shape.addAction(sequence(
                    scaleTo(shape.baseScale, shape.baseScale, 0.05f, Interpolation.sine),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                        }
                    })));

            // Check validation
            boolean canSnap = false;
            int boardGridX = 0, boardGridY = 0;
            // previewShape is still null when the drag ended before the first scale action
            // finished, and then the shape always goes home.
            if (previewShape != null) {
                // Get board GridX GridY
                boardGridX = (int) Math.round((previewShape.getX() - boardX) / tileSize);
                boardGridY = (int) Math.round((previewShape.getY() - boardY) / tileSize);

                // Match/UnMatch
                canSnap = this.canPlace(shape, boardGridX, boardGridY);
                Gdx.app.log("CHECHAPP", "Match: " + canSnap);
            }

            if (canSnap) {

                // Remove preview
                previewShape.remove();
                previewShape = null;

                // dynamic snapToX/snapToY
                double snapToX = boardX + (boardGridX * tileSize);
                double snapToY = boardY + (boardGridY * tileSize);

                shape.dragX = snapToX;
                shape.dragY = snapToY;

                // Animation for the shape, place exactly on current board
                shape.addAction(sequence(scaleTo(1, 1, 0.05f, Interpolation.sine),
                        moveTo((float) snapToX, (float) snapToY, 0.05f, Interpolation.sine), Actions.run(new Runnable() {
                            @Override
                            public void run() {

                                if (PuzzleGame.getInstance().isSoundEnabled()) {
                                    slideSound.play(PuzzleGame.getInstance().soundVolume);
                                }

                                // Remove from shapes
                                shapes.removeValue(shape, false);

                                // Add
                                placedGroup.addActor(shape);

                                Gdx.app.log("CHECHAPP", "ShapeSize: " + shapes.size);

                                placeShape(shape);
                            }
                        })));

                // Don't allow to redrag
                shape.draggable = false;
                draggedShape = null;
            } else {
                // Go back shape original position
                shape.setPosition(shape.homeX, shape.homeY);
                draggedShape = null;

                shape.draggable = true;
            }

            // Always remove previous shape
            if (previewShape != null) {
                previewShape.remove();
                previewShape = null;
            }
        }
    }

    /**
     * Colours 1 to 6 map to vellaro_item1 to vellaro_item6; any other value falls back to item1.
     */
    private String getShapeImagePath(int tileType) {
        String result = "images/vellaro/vellaro_item1.png";
        if (tileType == 1) {
            result = "images/vellaro/vellaro_item1.png";
        } else if (tileType == 2) {
            result = "images/vellaro/vellaro_item2.png";
        } else if (tileType == 3) {
            result = "images/vellaro/vellaro_item3.png";
        } else if (tileType == 4) {
            result = "images/vellaro/vellaro_item4.png";
        } else if (tileType == 5) {
            result = "images/vellaro/vellaro_item5.png";
        } else if (tileType == 6) {
            result = "images/vellaro/vellaro_item6.png";
        }
        return result;
    }

    private String formatNumber(int number) {
        // Pads to two digits for the bar labels: 7 becomes "07" and 12 stays "12".
        if (number < 10) {
            return "0" + number;
        }
        return number + "";
    }

    private String getTilePath(int tileType) {
        // buildBoard passes only 1 or 2 here; 5 maps to tile3 and every other value falls back to
        // tile1.
        String result = "images/vellaro/vellaro_tile1.png";
        if (tileType == 1) {
            result = "images/vellaro/vellaro_tile1.png";
        } else if (tileType == 2) {
            result = "images/vellaro/vellaro_tile2.png";
        } else if (tileType == 5) {
            result = "images/vellaro/vellaro_tile3.png";
        }
        return result;
    }

    /**
     * Runs once from render after asset loading completes, since it fetches textures and sounds
     * from GameAssets.
     */
    private void buildUi() {
        try {
            // Clear screen
            Gdx.gl.glClearColor(246 / 255f, 242 / 255f, 223 / 255f, 1);

            // Inited
            inited = false;

            // bg
            bgImage = new Image(GameAssets.getInstance().getTexture("images/vellaro/vellaro_bg.png"));
            bgImage.setPosition(0, 0);
            // Scale
            bgImage.setSize(stage.getWidth(), stage.getHeight());

            // footer
            footer1Image = new Image(GameAssets.getInstance().getTexture("images/vellaro/vellaro_footer1.png"));
            footer1Image.setPosition(0, 0);
            // Scale
            footer1Image.setWidth(stage.getWidth());

            // footer
            footer2Image = new Image(GameAssets.getInstance().getTexture("images/vellaro/vellaro_footer2.png"));
            // Sits above footer1 by 1.5 times footer1's height; buildShape centres the bar shapes
            // vertically on this image.
            footer2Image.setPosition(0, footer1Image.getHeight() * 1.5f);
            // Scale
            footer2Image.setWidth(stage.getWidth());

            // header
            headerImage = new Image(GameAssets.getInstance().getTexture("images/vellaro/vellaro_header.png"));
            // Scale
            headerImage.setPosition(0, stage.getHeight() - headerImage.getHeight());
            headerImage.setWidth(stage.getWidth());

            // home
            homeButton = new Button(new TextureRegionDrawable(
                    new TextureRegion(GameAssets.getInstance().getTexture("images/vellaro/vellaro_bt_home.png"))));
            // /Position
            homeButton.setPosition(homeButton.getWidth() * 0.5f,
                    headerImage.getY() + headerImage.getHeight() / 2 - homeButton.getHeight() / 2);

            // pause
            pauseButton = new Button(new TextureRegionDrawable(
                    new TextureRegion(GameAssets.getInstance().getTexture("images/vellaro/vellaro_bt_pause.png"))));
            // /Position
            pauseButton.setPosition(stage.getWidth() - pauseButton.getWidth() * 1.5f, homeButton.getY());

            // play_header
            playHeader = new Image(new TextureRegionDrawable(
                    new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_header.png"))));

            // Position
            playHeader.setPosition(stage.getWidth() / 2 - playHeader.getWidth() / 2,
                    pauseButton.getY() - playHeader.getHeight() * 4);

            // bar
            barImage = new Image(GameAssets.getInstance().getTexture("images/vellaro/vellaro_bar.png"));
            // /Position
            barImage.setPosition(stage.getWidth() / 2 - barImage.getWidth() / 2,
                    headerImage.getY() + headerImage.getHeight() / 2 - barImage.getHeight() / 2);

            // Block
            blockLabel = new Label("BLOCK", GameAssets.getInstance().getSkin(), "default3");
            // Font Scale
            blockLabel.setFontScale(1.25f);
            // Hori Align
            blockLabel.setAlignment(Align.center);
            // Color
            blockLabel.setColor(206 / 255f, 243 / 255f, 251 / 255f, 1f);

            // Position
            blockLabel.setPosition(
                    stage.getWidth() / 2 - playHeader.getWidth() / 5 * 1.25f - blockLabel.getWidth() / 2,
                    barImage.getY() + barImage.getHeight() / 2 + blockLabel.getHeight() / 2);

            // Block count
            tileCountLabel = new Label(formatNumber(tileCount), GameAssets.getInstance().getSkin(), "default3");
            // Font Scale
            tileCountLabel.setFontScale(1.35f);
            // Hori Align
            tileCountLabel.setAlignment(Align.center);
            // Color
            tileCountLabel.setColor(206 / 255f, 243 / 255f, 251 / 255f, 1f);

            // Position
            tileCountLabel.setPosition(stage.getWidth() / 2 - playHeader.getWidth() / 5 * 1.25f - tileCountLabel.getWidth() / 2,
                    barImage.getY() + barImage.getHeight() / 2 - tileCountLabel.getHeight());

            // Stage
            stageLabel = new Label("STAGE", GameAssets.getInstance().getSkin(), "default3");
            // Font Scale
            stageLabel.setFontScale(1.25f);
            // Hori Align
            stageLabel.setAlignment(Align.right);
            // Color
            stageLabel.setColor(206 / 255f, 243 / 255f, 251 / 255f, 1f);
            // Position
            stageLabel.setPosition(
                    stage.getWidth() / 2 + playHeader.getWidth() / 4.7f * 1.25f - stageLabel.getWidth() / 2,
                    barImage.getY() + barImage.getHeight() / 2 + stageLabel.getHeight() / 2);

            // Level
            levelLabel = new Label(formatNumber(level), GameAssets.getInstance().getSkin(), "default3");
            // Font Scale
            levelLabel.setFontScale(1.35f);
            // Hori Align
            levelLabel.setAlignment(Align.center);
            // Color
            levelLabel.setColor(206 / 255f, 243 / 255f, 251 / 255f, 1f);
            // Position
            levelLabel.setPosition(stage.getWidth() / 2 + playHeader.getWidth() / 4.7f * 1.25f - levelLabel.getWidth(),
                    barImage.getY() + barImage.getHeight() / 2 - levelLabel.getHeight());

            // load sounds
            clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");
            hoverSound = GameAssets.getInstance().getSound("sounds/hitover.mp3");
            winSound = GameAssets.getInstance().getSound("sounds/win.mp3");
            slideSound = GameAssets.getInstance().getSound("sounds/slide.mp3");
            hitSound = GameAssets.getInstance().getSound("sounds/hitover.mp3");

            // home
            // Set origin for scaling from center
            homeButton.setTransform(true);
            homeButton.setOrigin(Align.center);
            homeButton.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Pressed scale effect
                    homeButton.addAction(
                            sequence(scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), scaleTo(1f, 1f, 0.05f)));
                    // Returning true claims the touch so touchUp is delivered for this pointer
                    // wherever it is released.
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (PuzzleGame.getInstance().isSoundEnabled()) {
                        clickSound.play(PuzzleGame.getInstance().soundVolume);
                    }
                    // Navigate to menu
                    navigator.showMenu();
                }
            });

            // pause
            // Set origin for scaling from center
            pauseButton.setTransform(true);
            pauseButton.setOrigin(Align.center);
            pauseButton.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Pressed scale effect
                    pauseButton.addAction(
                            sequence(scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), scaleTo(1f, 1f, 0.05f)));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    if (PuzzleGame.getInstance().isSoundEnabled()) {
                        clickSound.play(PuzzleGame.getInstance().soundVolume);
                    }
                    // Show pause menu
                    PauseDialog pauseDialog = new PauseDialog(stage.getWidth(), stage.getHeight(), gameId);
                    stage.addActor(pauseDialog);
                }
            });

            // items
            hintButton = new Button(new TextureRegionDrawable(
                    new TextureRegion(GameAssets.getInstance().getTexture("images/vellaro/vellaro_bt_hint.png"))));
            // /Position
            hintButton.setPosition(stage.getWidth() / 2 - hintButton.getWidth() / 2,
                    hintButton.getHeight() / 8 + 120);

            // Set origin for scaling from center
            hintButton.setTransform(true);
            hintButton.setOrigin(Align.center);
            hintButton.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Pressed scale effect
                    hintButton.addAction(
                            sequence(scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), scaleTo(1f, 1f, 0.05f)));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    if (PuzzleGame.getInstance().isSoundEnabled()) {
                        clickSound.play(PuzzleGame.getInstance().soundVolume);
                    }

                    // check hint
                    if (hintCount > 0) {
                        // Skip the stage
                        markStageDone();
                        // Update Gold
                        PuzzleGame.getInstance().setPrefInt("vgold", gold - 100);
                        // Set Gold;
                        gold -= 100;
                        // The saved value and the field both end at gold - 100, e.g. 250 gold
                        // becomes 150 and hintCount 1; markStageDone above has already shown the
                        // result dialog.
                        hintCount = gold / 100;

                        hintCounter.setNumber(hintCount);
                        return;
                    }

                    // Popup
                    PauseDialog2 pauseDialog = new PauseDialog2(stage.getWidth(), stage.getHeight(), "View video to get more skips ?");
                    stage.addActor(pauseDialog);

                }
            });

            // Hint Counter
            hintCounter = new CounterCircle(hintCount);
            hintCounter.setOrigin(Align.center);
            // Centred on the hint button's top-right point at 90% of its width and height.
            hintCounter.setPosition(hintButton.getX() + hintButton.getWidth() * 0.90f - hintCounter.getWidth() / 2,
                    hintButton.getY() + hintButton.getHeight() * 0.90f - hintCounter.getHeight() / 2);

            // reset
            resetButton = new Button(new TextureRegionDrawable(new TextureRegion(
                    GameAssets.getInstance().getTexture("images/vellaro/vellaro_bt_reset.png"))));
            // /Position
            resetButton.setPosition(stage.getWidth() / 2 + 300 - resetButton.getWidth() / 2, hintButton.getY());

            // Set origin for scaling from center
            resetButton.setTransform(true);
            resetButton.setOrigin(Align.center);
            resetButton.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Pressed scale effect
                    resetButton.addAction(
                            sequence(scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), scaleTo(1f, 1f, 0.05f)));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    try {
                        if (PuzzleGame.getInstance().isSoundEnabled()) {
                            clickSound.play(PuzzleGame.getInstance().soundVolume);
                        }

                        // Refresh Level
                        navigator.goToScreen(gameId, level);

                    } catch (Exception e) {
                    }

                }
            });

            // next
            nextButton = new Button(new TextureRegionDrawable(
                    new TextureRegion(GameAssets.getInstance().getTexture("images/vellaro/vellaro_bt_next.png"))));
            // /Position
            nextButton.setPosition(stage.getWidth() / 2 - 300 - nextButton.getWidth() / 2, hintButton.getY());

            // Set origin for scaling from center
            nextButton.setTransform(true);
            nextButton.setOrigin(Align.center);
            nextButton.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Pressed scale effect
                    nextButton.addAction(
                            sequence(scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), scaleTo(1f, 1f, 0.05f)));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    try {
                        if (PuzzleGame.getInstance().isSoundEnabled()) {
                            clickSound.play(PuzzleGame.getInstance().soundVolume);
                        }

                        // Next Level
                        navigator.goToScreen(gameId, level + 1);

                    } catch (Exception e) {
                    }

                }
            });

            // groups
            stage.addActor(bgImage);
            stage.addActor(footer1Image);
            stage.addActor(footer2Image);
            stage.addActor(headerImage);
            stage.addActor(boardGroup);
            stage.addActor(placedGroup); // placed shape
            stage.addActor(shapeGroup); // other shapes

            stage.addActor(barImage);
            stage.addActor(homeButton);
            stage.addActor(pauseButton);

            stage.addActor(blockLabel);
            stage.addActor(tileCountLabel);
            stage.addActor(stageLabel);
            stage.addActor(levelLabel);

            stage.addActor(hintButton);
            stage.addActor(resetButton);
            stage.addActor(nextButton);

            // Add counter to stage
            stage.addActor(hintCounter);

            // --- Build board ---
            buildBoard();

            // handImage
            handImage = new Image(GameAssets.getInstance().getTexture("images/tutorial/hand.png"));
            handImage.setScale(0.5f);
            // z-index
            handImage.setZIndex(8);

            // The hand starts just below the bottom edge of the stage, out of view.
            handImage.setPosition(stage.getWidth() / 2 - handImage.getWidth() / 1.5f, -handImage.getHeight());
            stage.addActor(handImage);

            // Check first launch
            if (level == 3) {
                if (PuzzleGame.getInstance().ratingPromptAllowed) {
                    showRatingPrompt();
                }
            }

        } catch (Exception e) {
            Gdx.app.log("CHECKCM", e.getMessage());
        }
    }

    /**
     * Called from the run step queued by every onShapeDrag call, so several calls can arrive
     * during one drag.
     */
    private void showPreview() {

        if (draggedShape != null) {

            // One preview
            if (previewShape != null) {
                // Keeps a single preview per drag; it is removed and nulled in onShapeDragStop.
                return;
            }

            // preview
            previewShape = new ShapeActor();
            // Added straight to the stage at full scale, so its cells are 155 px like the board
            // tiles and it can be placed at board pixel positions.
            stage.addActor(previewShape);

            int[][] grid = draggedShape.grid;
            // Grid size of the shape
            previewShape.columns = grid[0].length;
            previewShape.rows = grid.length;
            previewShape.setSize(previewShape.columns * tileSize, previewShape.rows * tileSize);

            // Process grid to create tiles with appropriate texture
            for (int gy = 0; gy < previewShape.rows; gy++) {

                for (int gx = 0; gx < previewShape.columns; gx++) {

                    int valInGrid = grid[gy][gx];

                    if (valInGrid <= 0) {
                        continue;
                    }

                    // Texture path for this tile value
                    String imagePath = getShapeImagePath(valInGrid);

                    Image tile = new Image(new TextureRegionDrawable(
                            new TextureRegion(GameAssets.getInstance().getTexture(imagePath))));
                    tile.setPosition(gx * tileSize, gy * tileSize);
                    // Opacity for preview 25%
                    tile.getColor().a = 0.25f;
                    previewShape.addActor(tile);
                }
            }

            // Start off screen
            previewShape.setY(-previewShape.rows * tileSize);
            previewShape.setX(-previewShape.columns * tileSize);
        }
    }

    // ---------------------------------------------------------------------
    // Actors and listeners
    // ---------------------------------------------------------------------

    private void buildShape(int[][] grid, int shapeIndex) {

        // Offset in cells from the start of the bar: for widths 2 and 3, shape index 2 starts at
        // (2 + 1) + (3 + 1) = 7 columns.
        int i = 0;
        int xOffset = 0;

        try {

            // Columns taken by the previous shapes, one gap each
            while (i < shapeIndex) {
                int width = shapeData[i++][0].length;
                xOffset += width + 1;
            }

            ShapeActor shape = new ShapeActor();
            // Name
            shape.setName("shape" + shapeCounter);
            shapeGroup.addActor(shape);

            int columns = grid[0].length;
            int rows = grid.length;

            // Grid size of the shape
            shape.columns = columns;
            shape.rows = rows;

            // shapeX stays in step with shapeColumns in
            // buildBoard.
            double shapeX = Math.floor(shapeStartX + xOffset * cellSize);
            // Centres the shape's rows, measured in cellSize, on the middle of footer2Image.
            double shapeY = footer2Image.getY() + footer2Image.getHeight() / 2 - shape.rows * cellSize / 2;
            // The actor has the full 155 px grid size and is drawn at layoutScale, e.g. a 3x2
            // shape is 465x310 but shows as 232.5x155 in the bar.
            shape.setSize(shape.columns * tileSize, shape.rows * tileSize);

            shape.setScale(layoutScale);
            shape.baseScale = layoutScale;
            shape.draggable = true;

            shape.setPosition((float) shapeX, (float) shapeY);

            // Home spot used when a drop fails.
            shape.homeX = shape.getX();
            shape.homeY = shape.getY();
            // Shares the row arrays from shapeData; canPlace and placeShape read the shape's
            // colours from it.
            shape.grid = grid;

            // Process grid to create tiles with appropriate texture
            for (int gy = 0; gy < rows; gy++) {
                for (int gx = 0; gx < columns; gx++) {

                    int valInGrid = grid[gy][gx];

                    if (valInGrid <= 0) {
                        continue;
                    }
                    // Texture path for this tile value
                    String imagePath = getShapeImagePath(valInGrid);

                    Image tile = new Image(new TextureRegionDrawable(
                            new TextureRegion(GameAssets.getInstance().getTexture(imagePath))));
                    tile.setPosition(gx * tileSize, gy * tileSize);

                    shape.addActor(tile);
                }
            }

            // Snap logic
            shape.addListener(new DragListener() {

                @Override
                public void dragStart(InputEvent event, float x, float y, int pointer) {

                }

                @Override
                public void dragStop(InputEvent event, float x, float y, int pointer) {

                    // Snap onto the board or send back
                    onShapeDragStop(event, x, y, pointer);
                }

                @Override
                public void drag(InputEvent event, float x, float y, int pointer) {

                    // Process shape & board grid
                    onShapeDrag(shape, x, y, pointer);
                }
            });

            // Add to array
            shapes.add(shape);
            shapeCounter++;
        } catch (Exception e) {
            Gdx.app.log("CHECHAPP", "Ex: " + e.getMessage());
        }
    }

    /**
     * Each drag event moves the shape by the pointer's local position: at scale 1 with width 310
     * and pointer at (100, 50), moveBy(-55, 205) leaves the pointer at (155, -155), centred
     * horizontally and one tile below the shape.
     */
    private void onShapeDrag(ShapeActor shape, float x, float y, int pointer) {

        // Validation
        if (shape != null && shape.draggable) {
            // Drag
            draggedShape = shape;

            // Animation
            shape.addAction(sequence(scaleTo(1, 1, 0.05f, Interpolation.sine), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Show preview
                    showPreview();
                }
            })));

            // Keep the shape above the finger
            shape.moveBy(x - shape.getWidth() / 2, y + tileSize);
            // Assigned lastDragX & lastDragY
            lastDragX = shape.getX();
            lastDragY = shape.getY();
        }
    }

    /**
     * GameAssets is used as the AssetManager that render polls for progress.
     */
    private void showLoadingScreen() {

        // asset manager used for load progress
        assets = GameAssets.getInstance();

        // Loading text
        loadingTextImage = new Image(GameAssets.getInstance().getTexture("images/loading_text.png"));
        // Game name
        titleImage = new Image(GameAssets.getInstance().getTexture("images/menu_name.png"));

        // Loading bar
        loadingBar = new LoadingBar("images/loading_bar_empty.png", "images/loading_bar_full.png");

        // Scale to 0.8
        titleImage.setScale(0.8f);

        // Position for name of game
        titleImage.setPosition(stage.getWidth() / 2 - (titleImage.getWidth() / 2 * 0.8f),
                stage.getHeight() / 2 + titleImage.getHeight() / 4);
        // Position for loading bar
        loadingBar.setPosition(stage.getWidth() / 2 - loadingBar.getWidth() / 2,
                stage.getHeight() / 2 - loadingBar.getHeight() * 2);

        // Loading text
        loadingTextImage.setPosition(stage.getWidth() / 2 - loadingTextImage.getWidth() / 2,
                loadingBar.getY() + loadingTextImage.getHeight() * 2);

        // Add to stage
        stage.addActor(titleImage);

        // Add to stage
        stage.addActor(loadingTextImage);

        // Add to stage
        stage.addActor(loadingBar);

        // The loading-screen images above are fetched before this call, so their textures have to
        // be available already.
        GameAssets.getInstance().loadVellaroTextures();
    }

    private void placeShape(ShapeActor shape) {

        // dragX and dragY are exact multiples of tileSize from boardX and boardY, so rounding
        // gives the cell canPlace accepted.
        int gx = (int) Math.round((shape.dragX - boardX) / tileSize);
        int gy = (int) Math.round((shape.dragY - boardY) / tileSize);

        int[][] arr = shape.grid;

        for (int j = 0; j < arr.length; j++) {

            for (int h = 0; h < arr[0].length; h++) {

                int shapeTile = arr[j][h];

                if (shapeTile <= 0) {
                    continue;
                }

                // Mark the board cell as filled (shape value + 4)
                if (shapeTile > 0) {
                    // A placed colour c is stored as c + 4, e.g. colour 2 becomes 6, which
                    // canPlace rejects as filled and checkWin doesn't count as open.
                    if (shapeTile > 0 && shapeTile < 7) {
                        boardGrid[gy + j][gx + h] = shapeTile + 4;
                    }
                }
            }
        }

        // Check won
        checkWin();
    }

    public JsonValue loadLevelJson(int id) {
        try {
            // Reads an internal file such as levels/fitblocks/lvl12.json; on any failure it prints
            // the stack trace and returns null.
            String content = Gdx.files.internal("levels/fitblocks/lvl" + id + ".json").readString();
            return new JsonReader().parse(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void showResultDialog(int reward) {
        // reward is 35 on a first clear from checkWin and 0 on replays and skips.
        LevelCompleteDialog resultDialog = new LevelCompleteDialog(stage.getWidth(), stage.getHeight(), gameId, reward,
                level);
        stage.addActor(resultDialog);
    }

    public void markStageDone() {
        try {
            // Update Count
            if (level == savedStage) {
                // Save Stage
                PuzzleGame.getInstance().setPrefInt("vfitblockstage", level + 1);
            }

            showResultDialog(0);

        } catch (Exception e) {
        }

    }

    public void showRatingPrompt() {
        // A stored 0 under "vcheckrating" means the prompt is shown.
        boolean notRated = PuzzleGame.getInstance().getPrefInt("vcheckrating") == 0;

        if (notRated) {

            // Popup
            ReviewPopup reviewPopup = new ReviewPopup(stage.getWidth(), stage.getHeight(), "Rate and Send us feedback?");
            stage.addActor(reviewPopup);
        }
    }

    // ---------------------------------------------------------------------
    // LibGDX Screen lifecycle
    // ---------------------------------------------------------------------

    @Override
    public void dismiss() {
    }

    @Override
    public void dispose() {
        super.dispose();
        // Cancels the Timer created with the screen; a cancelled Timer can't schedule tasks again.
        timer.cancel();
    }

    @Override
    public void refresh() {
        // Adds 100 gold only while fewer than 6 hints are held: 520 gold (5 hints) becomes 620
        // (6), and later calls do nothing.
        if (hintCount < 6) {
            // Set Gold;
            gold += 100;
            hintCount = gold / 100;

            hintCounter.setNumber(hintCount);

            // Save gold data
            PuzzleGame.getInstance().setPrefInt("vgold", gold);
        }
    }

    /**
     * Called by LibGDX when the screen is hidden; goes home if the asset call
     * fails.
     */
    @Override
    public void hide() {
        // If unloading the textures throws, the screen falls back to the home screen.
        try {
            // Unloads the textures queued in showLoadingScreen; if that throws, the navigator
            // shows the menu.
            GameAssets.getInstance().unloadVellaroTextures();

        } catch (Exception e) {
            navigator.showMenu();
        }

    }

    /**
     * Renders the screen each frame: shows load progress, builds the UI once
     * assets are loaded, moves the placement preview and draws the stage.
     */
    @Override
    public void render(float delta) {
        try {
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            // Setting the clear colour after glClear makes this grey apply to the next frame's
            // clear.
            Gdx.gl.glClearColor(41 / 255f, 41 / 255f, 41 / 255f, 1);

            if (!screenReady) {
                // Check if assets are fully loaded
                if (assets.update() && !assetsReady) {
                    assetsReady = true;
                    // Screen ready to render
                    screenReady = true;
                }

                // Set loading bar to assets load progress
                loadingBar.setValue(assets.getProgress() * 100);
            }

            if (screenReady && !uiBuilt) {
                // Set before building, so buildUi runs once even if it throws partway.
                uiBuilt = true;
                buildUi();
            }

            // Positions the preview from the dragged shape's bottom-left corner; while that corner
            // is left of the board the preview keeps its last position.
            if (previewShape != null && draggedShape != null) {

                // Only handled once the drag is right of the board's left edge
                if (lastDragX > boardX) {

                    // canDraw stays true while the preview can be shown
                    boolean canDraw = true;

                    // Check valid area
                    if (lastDragX < (boardX + boardPixelWidth) && lastDragY > boardY
                            && lastDragY < (boardY + boardPixelHeight)) {

                        // loop through preview
                        double dragOffsetX = lastDragX - boardX;
                        double dragOffsetY = lastDragY - boardY;

                        // Floors the corner to the cell it lies in, then clamps so the shape fits:
                        // on a 6-wide board a 3-wide shape at cellX 5 becomes 3.
                        int cellX = (int) Math.floor(dragOffsetX / tileSize);
                        int cellY = (int) Math.floor(dragOffsetY / tileSize);
                        Gdx.app.log("CHECHAPP", "myX: " + dragOffsetX + "-myY: " + dragOffsetY);
                        Gdx.app.log("CHECHAPP", "currX1: " + cellX + "-currY1: " + cellY);

                        if (cellX < 0) {
                            cellX = 0;
                        }

                        if (cellX + draggedShape.columns > boardWidth) {
                            cellX = boardWidth - draggedShape.columns;
                        }

                        if (cellY < 0) {
                            cellY = 0;
                        }

                        if (cellY + draggedShape.rows > boardHeight) {
                            cellY = boardHeight - draggedShape.rows;
                        }

                        Gdx.app.log("CHECHAPP", "currX2: " + cellX + "-currY2: " + cellY);

                        // Check valid cross game board
                        if (canPlace(draggedShape, cellX, cellY)) {
                            Gdx.app.log("CHECHAPP", "Check Preview6");

                            previewShape.gridX = cellX;
                            previewShape.gridY = cellY;
                            previewShape.setPosition((float) (boardX + (cellX * tileSize)),
                                    (float) (boardY + (cellY * tileSize)));
                        } else {
                            canDraw = false;
                        }
                    } else {
                        canDraw = false;
                    }

                    if (!canDraw) {
                        // An invalid spot parks the preview two heights below zero, which
                        // onShapeDragStop turns into a negative row that canPlace rejects.
                        previewShape.setY(-previewShape.getHeight() * 2);
                    }
                }
            }
            // update and render the stage (the entire scene graph)
            stage.act();

            // act runs the queued actions first, so the showPreview and placeShape callbacks
            // execute inside act, before drawing.
            stage.draw();
        } catch (Exception e) {
            Gdx.app.log("CHECKCM", e.getMessage());
        }

    }

    /**
     * Passes the new dimensions to the base class.
     */
    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    /**
     * Called by LibGDX when the screen is set as the current screen.
     */
    @Override
    public void show() {
        super.show();
    }

}
