/*
 * Runs one puzzle stage: reads a level's map and shape templates from JSON, shows a loading view
 * while textures stream in, then builds the board and a three-slot tray once the asset manager
 * reports done. Dragging a tray shape calls onShapeDrag, which records the shape's corner in dragX
 * and dragY. Each render snaps a translucent preview to the cell under that corner when canPlace
 * accepts it. On release, onShapeDrop checks the preview's cell, animates the shape onto the
 * board, refills the slot and hands off to placeShape and clearCompletedLines. The board array,
 * selectedShape, ghostShape and placedBlocks are the state these steps share.
 */
package app.ixrilio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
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

import app.assets.GameAssets;
import app.core.PuzzleGame;
import app.loader.AssetLoader;
import app.navigation.ScreenNavigator;
import app.screen.BaseScreen;
import app.pelvonex.play.EventTracker;
import app.state.GameState;
import app.ui.PauseDialog;
import app.ui.ReviewPopup;
import app.widgets.LoadingBar;
import app.woody.BlockActor;
import app.woody.BoardShape;
import app.woody.LineCheck;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Color Blocks stage screen: the board, a three-piece tray under it
 * and line-clear scoring.
 */
public class BoardScreen extends BaseScreen {
    EventTracker tracker = new EventTracker();
    boolean isDirty = false;
    int mutedFlag = 0;
    /**
     * Number of successful drops on this screen. It is raised in the placement callback and shown
     * through padTwoDigits.
     */
    int moveCount = 0;
    boolean isLocked = false;
    float dragLift = 90;
    float dragOffsetX = 0;
    Timer timer = new Timer();
    boolean isPaused = false;
    String statusText = "";
    float zoomFactor = 1.5f;
    /**
     * Gold in whole hundreds, for example 250 gold gives tier 2. refresh stops adding gold once
     * this reaches 6.
     */
    private int goldTier = 0;
    AssetLoader assetLoader = new AssetLoader();
    int shapesPlaced = 0;
    int gameId = 18;
    boolean isFirstRun = true;
    /**
     * Side of one board cell in pixels at scale 1. Tray shapes draw at trayScale, so a tray cell
     * is 102 × 0.6 = 61.2 px.
     */
    float cellSize = 102f;
    int boardWidth = 0;
    int boardHeight = 0;
    boolean isDragging = false;
    /**
     * Shape being dragged. It is set on each drag event and cleared on drop, and render and
     * onShapeDrop read it.
     */
    BoardShape selectedShape = null;
    BoardShape shapeCandidate = null;
    BoardShape spareShape = null;
    /**
     * Translucent copy of the dragged shape. Render moves it onto the board, and its position, not
     * the pointer's, decides where a drop lands.
     */
    BoardShape ghostShape = null;
    boolean isBuilt = false;
    /**
     * Counts calls to addTrayShape that got through building the shape, the initial three
     * included.
     */
    int shapesAdded = 0;
    int shapeTemplateCount = 0;
    /**
     * Lower-left corner of the board in stage pixels. Cell (col, row) is drawn at boardX + col ×
     * cellSize and boardY + row × cellSize.
     */
    double boardX = 0, boardY = 0;
    float boardPixelWidth = 0, boardPixelHeight = 0;
    boolean isGameOver = false;
    /**
     * Sum of all template widths plus one gap column between neighbouring templates. For widths 3,
     * 2 and 1 this is 6 + 2 = 8.
     */
    int trayColumnCount = 0;
    float trayStartX = 0;
    /**
     * Scale of shapes resting in the tray. Dragging grows a shape to 1 and a drop restores this
     * value from baseScale.
     */
    float trayScale = 0.6f;
    /**
     * All three groups stay at the stage origin, so a child keeps the same stage position when it
     * moves from trayGroup to placedGroup.
     */
    Group trayGroup = new Group();
    Group tileGroup = new Group();
    Group placedGroup = new Group();
    /**
     * Grid of cell codes with row 0 at the bottom of the screen, because the constructor reverses
     * the JSON rows. The codes are explained on canPlace.
     */
    int[][] board = null;
    /**
     * Shape grids from the level file, each with its rows reversed so that row 0 is the shape's
     * bottom row.
     */
    int[][][] shapeTemplates = null;
    /**
     * Shapes still in the tray. A shape is removed from this list once its drop animation ends.
     */
    Array<BoardShape> trayShapes = new Array<>();

    /**
     * Bricks already on the board. Each one's row and col are board coordinates, and
     * clearCompletedLines uses them to find the bricks in a full line.
     */
    ArrayList<BlockActor> placedBlocks = new ArrayList<>();

    /**
     * These flags let render poll the asset manager until loading is done, then run buildUi
     * exactly once.
     */
    private boolean assetsLoaded = false;
    private boolean readyToBuild = false;
    private boolean uiBuilt = false;
    private Image background;
    private Image playHeader;
    private Image scoreHeader;
    private Image header;

    private Image footer;
    private Image colorFooter;
    private Image leftShapeBg, centerShapeBg, rightShapeBg;
    private Image frameImage;
    private Image loadingText;
    private Image menuName;
    private Image handImage;
    private Button homeButton;
    private Button pauseButton;
    private Label blockLabel;
    private Label movesLabel;
    private Label scoreLabel;
    private Label stageLabel;
    private Label stageNumberLabel;
    private ProgressBar loadingBar;
    private Image hexaBar;
    private Sound clickSound;
    private Sound hitOverSound;
    private Sound winSound;
    private Sound slideSound;
    private Sound fitSound;
    private AssetManager assetManager;
    private ScreenNavigator navigator;

    int woodyStage;
    int stage;
    int gold;
    int score;
    int levelId;
    int maxLevel;

    /**
     * The level is parsed here, before any asset is loaded. buildUi only runs later from render,
     * and buildBoard depends on board and shapeTemplates already being filled.
     */
    public BoardScreen(ScreenNavigator navigator, int stage) {
        try {
            screenType = 3;
            PuzzleGame.getInstance().playState = GameState.PLAY;
            this.navigator = navigator;
            // Read from saved data and passed to initScreen together with gameId.
            woodyStage = PuzzleGame.getInstance().getSavedLevel("vwoodystage");
            mutedFlag = PuzzleGame.getInstance().getPrefInt("vismuted");
            PuzzleGame.getInstance().scoreMode = 1;
            PuzzleGame.getInstance().vibrationOn = true;
            this.stage = stage;
            gold = PuzzleGame.getInstance().getSavedLevel("vgold");
            goldTier = gold / 100;
            score = 0;
            PuzzleGame.getInstance().moveLocked = false;

            // Always reads lvl1.json, whatever stage is passed. If the file can't be read,
            // loadLevel returns null, lvl.getInt throws, and the outer catch ends the process.
            JsonValue lvl = loadLevel(1);
            levelId = lvl.getInt("id");
            maxLevel = lvl.getInt("max");

            try {
                JsonValue mapVal = lvl.get("map");
                // A row that can't be read as an int array also ends the process, so readArr never
                // keeps a null row.
                int rowCount = mapVal.size;
                int[][] readArr = new int[rowCount][];
                board = new int[rowCount][];
                JsonValue row = mapVal.child;
                int idx = 0;
                while (row != null) {
                    try {
                        int[] arr = row.asIntArray();
                        readArr[idx] = arr;
                        idx++;
                    } catch (Exception e) {
                        System.exit(0);
                    }
                    row = row.next;
                }
                int i = 0;
                // Reverses the row order. JSON rows a, b, c become board[0] = c and board[2] = a.
                // Stage y grows upward, so the first JSON row ends up drawn at the top.
                for (int k = rowCount - 1; k >= 0; k--) {
                    board[i] = readArr[k];
                    i++;
                }
            } catch (Exception e) {
                System.exit(0);
            }

            try {
                JsonValue shapesVal = lvl.get("shape");
                shapeTemplates = new int[shapesVal.size][][];
                JsonValue shapeVal = shapesVal.child;
                int idx = 0;
                while (shapeVal != null) {
                    try {
                        int shapeRowCount = shapeVal.size;
                        int[][] rowsArr = new int[shapeRowCount][];
                        int[][] innerArr = new int[shapeRowCount][];
                        JsonValue rowVal = shapeVal.child;
                        int j = 0;
                        while (rowVal != null) {
                            innerArr[j] = rowVal.asIntArray();
                            j++;
                            rowVal = rowVal.next;
                        }
                        int m = 0;
                        // Same reversal as for the map. The shape's last JSON row is drawn at
                        // local y 0, its bottom edge.
                        for (int l = shapeRowCount - 1; l >= 0; l--) {
                            rowsArr[m] = innerArr[l];
                            m++;
                        }

                        shapeTemplates[idx] = rowsArr;
                        idx++;
                    } catch (Exception e) {
                        System.exit(0);
                    }
                    shapeVal = shapeVal.next;
                }
            } catch (Exception e) {
                System.exit(0);
            }

            // Puts the loading view on screen and queues the textures. The UI itself waits for
            // render to see the loads finish.
            loadAssets();
            initScreen(gameId, woodyStage);
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Pads values below 10 with a leading zero, so 7 gives "07" and 12 gives "12". A negative
     * value also gets the prefix, so -3 gives "0-3".
     */
    private String padTwoDigits(int value) {
        if (value < 10)
            return "0" + value;
        else return "" + value;
    }

    /**
     * Called once from render after the asset manager finishes, because every texture and sound
     * here is fetched from GameAssets and must already be loaded.
     */
    private void buildUi() {
        try {
            // Sets the colour that later glClear calls fill the screen with.
            Gdx.gl.glClearColor(0x1e / 255f, 0x16 / 255f, 0x25 / 255f, 1);
            trayReady = false;
            background = new Image(GameAssets.getInstance().getTexture("images/ixrilio/ixrilio_bg.png"));
            background.setPosition(0, 0);
            // The full-screen background is added to the stage after the loading actors, so it
            // draws over them and hides the loading view.
            background.setSize(uiStage.getWidth(), uiStage.getHeight());

            footer = new Image(GameAssets.getInstance().getTexture("images/woody/woody_footer1.png"));
            footer.setPosition(0, 0);
            footer.setWidth(uiStage.getWidth());

            colorFooter = new Image(GameAssets.getInstance().getTexture("images/ixrilio/ixrilio_footer.png"));
            // Sits two thirds of a footer height up. The tray backgrounds are centred on its
            // middle.
            colorFooter.setPosition(0, footer.getHeight() / 1.5f);
            colorFooter.setWidth(uiStage.getWidth());

            header = new Image(GameAssets.getInstance().getTexture("images/ixrilio/ixrilio_header.png"));
            header.setPosition(uiStage.getWidth() / 2 - header.getWidth() / 2, uiStage.getHeight() - header.getHeight());

            scoreHeader = new Image(GameAssets.getInstance().getTexture("images/woody/header_score.png"));
            scoreHeader.setPosition(uiStage.getWidth() / 2 - scoreHeader.getWidth() / 2, header.getY() - scoreHeader.getHeight() * 1.25f);

            homeButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ixrilio/ixrilio_bt_home.png"))));
            // Vertically centred on the header, with its x taken from the header's left edge.
            homeButton.setPosition(uiStage.getWidth() / 2 - header.getWidth() / 2 + homeButton.getWidth() / 2.2f, header.getY() + header.getHeight() / 2 - homeButton.getHeight() / 2);

            pauseButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ixrilio/ixrilio_bt_pause.png"))));
            pauseButton.setPosition(uiStage.getWidth() / 2 + header.getWidth() / 2 - pauseButton.getWidth() * 1.4f, homeButton.getY());

            TextureRegionDrawable playHeaderDrawable = new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_header.png")));
            playHeader = new Image(playHeaderDrawable);
            playHeader.setPosition(uiStage.getWidth() / 2 - playHeader.getWidth() / 2, pauseButton.getY() - playHeader.getHeight() * 4);

            hexaBar = new Image(GameAssets.getInstance().getTexture("images/hexa/hexa_bar.png"));
            hexaBar.setPosition(uiStage.getWidth() / 2 - hexaBar.getWidth() / 2, pauseButton.getY() + hexaBar.getHeight() / 3f);

            centerShapeBg = new Image(GameAssets.getInstance().getTexture("images/ixrilio/ixrilio_shape_bg.png"));
            // The centre slot goes in the middle. The left and right slots are placed half a cell
            // away from it, and getTraySlotCenter reads all three positions.
            centerShapeBg.setPosition(uiStage.getWidth() / 2 - centerShapeBg.getWidth() / 2, colorFooter.getY() + colorFooter.getHeight() / 2 - centerShapeBg.getHeight() / 2);

            leftShapeBg = new Image(GameAssets.getInstance().getTexture("images/ixrilio/ixrilio_shape_bg.png"));
            leftShapeBg.setPosition(centerShapeBg.getX() - leftShapeBg.getWidth() - cellSize / 2, centerShapeBg.getY());

            rightShapeBg = new Image(GameAssets.getInstance().getTexture("images/ixrilio/ixrilio_shape_bg.png"));
            rightShapeBg.setPosition(centerShapeBg.getX() + centerShapeBg.getWidth() + cellSize / 2, centerShapeBg.getY());

            frameImage = new Image(GameAssets.getInstance().getTexture("images/ixrilio/ixrilio_frame.png"));
            // Parked off-screen at negative coordinates until buildBoard sizes it and centres it
            // on the board.
            frameImage.setPosition(-frameImage.getWidth(), -frameImage.getHeight());

            scoreLabel = new Label(score + "", GameAssets.getInstance().getSkin(), "utmavobold");
            scoreLabel.setFontScale(1.15f);
            scoreLabel.setAlignment(Align.center);
            scoreLabel.setColor(1, 1, 1, 1);
            // Centred under scoreHeader horizontally, and vertically on the header's middle, with
            // an allowance for the 1.15 font scale.
            scoreLabel.setPosition(scoreHeader.getX() + scoreHeader.getWidth() / 2 - scoreLabel.getWidth() / 2, header.getY() + header.getHeight() / 2 - scoreLabel.getHeight() / 1.5f * 1.15f);

            blockLabel = new Label("BLOCK", GameAssets.getInstance().getSkin(), "default3");
            blockLabel.setFontScale(1.25f);
            blockLabel.setAlignment(Align.center);
            blockLabel.setColor(206 / 255f, 243 / 255f, 251 / 255f, 1);
            blockLabel.setPosition(uiStage.getWidth() / 2 - playHeader.getWidth() / 5 * 1.25f - blockLabel.getWidth() / 2, hexaBar.getY() + hexaBar.getHeight() / 2 + blockLabel.getHeight() / 4);

            movesLabel = new Label(padTwoDigits(moveCount), GameAssets.getInstance().getSkin(), "utmavobold");
            movesLabel.setFontScale(0.9f);

            movesLabel.setAlignment(Align.center);
            movesLabel.setColor(251 / 255f, 233 / 255f, 12 / 255f, 1);
            movesLabel.setPosition(uiStage.getWidth() / 2 - header.getWidth() / 3 + movesLabel.getWidth() * 0.5f, scoreLabel.getY() + movesLabel.getHeight() / 4);

            stageLabel = new Label("STAGE", GameAssets.getInstance().getSkin(), "default3");
            stageLabel.setFontScale(1.25f);
            stageLabel.setAlignment(Align.right);
            stageLabel.setColor(206 / 255f, 243 / 255f, 251 / 255f, 1);
            stageLabel.setPosition(uiStage.getWidth() / 2 + playHeader.getWidth() / 4.7f * 1.25f - stageLabel.getWidth() / 2, hexaBar.getY() + hexaBar.getHeight() / 2 + stageLabel.getHeight() / 4);

            stageNumberLabel = new Label(padTwoDigits(stage), GameAssets.getInstance().getSkin(), "utmavobold");
            stageNumberLabel.setFontScale(0.9f);
            stageNumberLabel.setAlignment(Align.center);
            stageNumberLabel.setColor(251 / 255f, 233 / 255f, 12 / 255f, 1);
            stageNumberLabel.setPosition(uiStage.getWidth() / 2 + header.getWidth() / 3 - stageNumberLabel.getWidth() * 1.5f, scoreLabel.getY() + stageNumberLabel.getHeight() / 4);

            clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");
            hitOverSound = GameAssets.getInstance().getSound("sounds/hitover.mp3");
            winSound = GameAssets.getInstance().getSound("sounds/win.mp3");
            slideSound = GameAssets.getInstance().getSound("sounds/slide.mp3");
            fitSound = GameAssets.getInstance().getSound("sounds/fit.mp3");

            homeButton.setTransform(true);
            homeButton.setOrigin(Align.center);
            // touchDown returns true so scene2d keeps sending this listener the matching touchUp.
            // That touchUp arrives even when the pointer is released outside the button, so the
            // menu still opens.
            homeButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    homeButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (PuzzleGame.getInstance().isSoundEnabled())
                        clickSound.play(PuzzleGame.getInstance().soundVolume);
                    navigator.showMenu();
                }
            });

            pauseButton.setTransform(true);
            pauseButton.setOrigin(Align.center);

            pauseButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    pauseButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // If building the dialog throws, the interstitial is not requested and the
                    // exception is dropped.
                    try {
                        if (PuzzleGame.getInstance().isSoundEnabled())
                            clickSound.play(PuzzleGame.getInstance().soundVolume);

                        uiStage.addActor(new PauseDialog(uiStage.getWidth(), uiStage.getHeight(), gameId));
                        PuzzleGame.getInstance().getPlatform().showInterstitialAd();

                    } catch (Exception e) {

                    }
                }
            });

            // Stage draw order follows add order. Tiles come under placed shapes, placed shapes
            // under tray shapes, and the buttons and counters sit above them all.
            uiStage.addActor(background);
            uiStage.addActor(footer);
            uiStage.addActor(header);
            uiStage.addActor(scoreLabel);
            uiStage.addActor(centerShapeBg);
            uiStage.addActor(leftShapeBg);
            uiStage.addActor(rightShapeBg);
            uiStage.addActor(frameImage);
            uiStage.addActor(tileGroup);
            uiStage.addActor(placedGroup);
            uiStage.addActor(trayGroup);
            uiStage.addActor(homeButton);
            uiStage.addActor(pauseButton);
            uiStage.addActor(movesLabel);
            uiStage.addActor(stageNumberLabel);

            // Must run after the frame and the three tray backgrounds exist. It resizes the frame,
            // and addTrayShape centres each shape on one of those backgrounds.
            buildBoard();

            handImage = new Image(GameAssets.getInstance().getTexture("images/tutorial/hand.png"));
            handImage.setScale(0.5f);
            handImage.setZIndex(8);
            // Placed just below the bottom edge of the screen, so it is not visible at this point.
            handImage.setPosition(uiStage.getWidth() / 2 - handImage.getWidth() / 1.5f, -handImage.getHeight());
            uiStage.addActor(handImage);

            // The rating popup is considered only on stage 3, and only when the game allows the
            // prompt.
            if (stage == 3) {
                if (PuzzleGame.getInstance().ratingPromptAllowed) {
                    showRatePrompt();
                }
            }

        } catch (Exception e) {
            Gdx.app.log("APPCHECKCM", e.getMessage());
        }
    }

    /**
     * The guard keeps a single preview alive per drag. Repeated drag events each schedule a call
     * here, and only the first one builds anything.
     */
    private void createPreview() {
        if (selectedShape == null || ghostShape != null) return;
        int colorId = selectedShape.colorId;
        ghostShape = new BoardShape();
        uiStage.addActor(ghostShape);
        int[][] arr = selectedShape.cells;
        ghostShape.cols = arr[0].length;
        ghostShape.rows = arr.length;
        // Built at full cell size, unlike tray shapes, so its cells line up with the board grid.
        ghostShape.setSize(ghostShape.cols * cellSize, ghostShape.rows * cellSize);
        for (int i = 0; i < ghostShape.rows; i++)
            for (int j = 0; j < ghostShape.cols; j++)
                if (arr[i][j] > 0) {
                    Image img = new Image(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture(getItemImagePath(colorId)))));
                    img.getColor().a = 0.25f;
                    img.setPosition(j * cellSize, i * cellSize);
                    ghostShape.addActor(img);
                }

        // Parked below and left of the screen so it stays hidden until render moves it onto a
        // valid cell.
        ghostShape.setY(-ghostShape.rows * cellSize);
        ghostShape.setX(-ghostShape.cols * cellSize);
    }

    private void addTrayShape(int[][] arr, int slot) {
        try {
            // Colour ids 1 to 6 pick the brick texture through getItemImagePath. The colour is
            // chosen per shape, not per template.
            int colorId = randomColorIndex();
            Vector2 center = getTraySlotCenter(slot);
            BoardShape shape = new BoardShape();
            trayGroup.addActor(shape);
            int w = arr[0].length, h = arr.length;
            shape.cols = w;
            shape.rows = h;
            shape.slot = slot;
            shape.setSize(w * cellSize, h * cellSize);
            shape.setScale(trayScale);
            shape.baseScale = trayScale;
            shape.draggable = true;
            // Scaling happens around the default origin (0,0), so the shape's drawn size is w ×
            // scaledCell. Example: w = 3 gives 183.6 px, so x = centre − 91.8. scaledCell must
            // already be set by computeLayout.
            shape.setPosition(center.x - w * scaledCell / 2, center.y - h * scaledCell / 2);
            // The home position a failed drop snaps back to.
            shape.homeX = shape.getX();
            shape.homeY = shape.getY();
            shape.cells = arr;
            shape.colorId = colorId;
            for (int i = 0; i < h; i++)
                for (int j = 0; j < w; j++)
                    if (arr[i][j] > 0) {
                        BlockActor brick = new BlockActor(GameAssets.getInstance().getTexture(getItemImagePath(colorId)));
                        // Local row and col for now. onShapeDrop adds the drop cell to them to
                        // turn them into board coordinates.
                        brick.row = i;
                        brick.col = j;
                        brick.setPosition(j * cellSize, i * cellSize);
                        brick.setOrigin(Align.center);
                        shape.blocks.add(brick);
                        shape.addActor(brick);
                    }

            shape.addListener(new DragListener() {
                @Override
                public void dragStart(InputEvent event, float x, float y, int pointer) {
                }

                @Override
                public void drag(InputEvent event, float x, float y, int pointer) {
                    // scene2d passes x and y in the shape's local coordinates.
                    onShapeDrag(shape, x, y, pointer);
                }

                @Override
                public void dragStop(InputEvent event, float x, float y, int pointer) {
                    // onShapeDrop works on selectedShape and the preview's position, not on the
                    // event coordinates passed here.
                    onShapeDrop(event, x, y, pointer);
                }
            });
            trayShapes.add(shape);
            shapesAdded += 1;
        } catch (Exception e) {
            Gdx.app.log("CHECHAPP", "Ex: " + e.getMessage());
        }
    }

    /**
     * Called on every drag event. Grows the shape to full board size, then shifts it so its middle
     * follows the pointer one cell above it. The preview is created only after the 0.05 s grow
     * finishes, and at most once per drag. dragX and dragY hold the shape's lower-left
     * corner, which render uses to choose the preview cell.
     */
    private void onShapeDrag(BoardShape shape, float x, float y, int pointer) {
        if (shape == null) return;
        if (!shape.draggable) return;
        selectedShape = shape;
        shape.addAction(Actions.sequence(
                        Actions.scaleTo(1f, 1f, 0.05f, Interpolation.sine),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                createPreview();
                            }
                        })
                )
        );
        // The move is relative to the shape's current place. Centring it horizontally on the
        // pointer and raising it one cell keeps the finger from covering the shape.
        shape.moveBy(x - shape.getWidth() / 2, y + cellSize);
        dragX = shape.getX();
        dragY = shape.getY();

    }

    private void loadAssets() {
        // Kept so render can call update() each frame, which loads the queued assets bit by bit
        // and reports progress.
        assetManager = GameAssets.getInstance();
        loadingText = new Image(GameAssets.getInstance().getTexture("images/loading_text.png"));
        menuName = new Image(GameAssets.getInstance().getTexture("images/menu_name.png"));
        loadingBar = new LoadingBar("images/loading_bar_empty.png", "images/loading_bar_full.png");
        menuName.setScale(0.8f);
        menuName.setPosition(uiStage.getWidth() / 2 - menuName.getWidth() / 2 * 0.8f, uiStage.getHeight() / 2 + menuName.getHeight() / 4);
        loadingBar.setPosition(uiStage.getWidth() / 2 - loadingBar.getWidth() / 2, uiStage.getHeight() / 2 - loadingBar.getHeight() * 2);
        loadingText.setPosition(uiStage.getWidth() / 2 - loadingText.getWidth() / 2, loadingBar.getY() + loadingText.getHeight() * 2);
        uiStage.addActor(menuName);
        uiStage.addActor(loadingText);
        uiStage.addActor(loadingBar);

        // Queues both texture sets. Render's polling finishes loading them.
        GameAssets.getInstance().loadWoodyAssets();
        GameAssets.getInstance().loadIxrilioTextures();
    }

    private void placeShape(BoardShape shape) {
        // Turns the snapped pixel position back into a grid cell. Example: placedX = boardX + 204
        // gives col 2. Rounding absorbs float error from the position being stored as double.
        int col = (int) Math.round((shape.placedX - boardX) / cellSize);
        int row = (int) Math.round((shape.placedY - boardY) / cellSize);
        int[][] shapeArr = shape.cells;
        for (int r = 0; r < shapeArr.length; r++)
            for (int c = 0; c < shapeArr[0].length; c++) {
                int shapeValue = shapeArr[r][c];
                if (shapeValue > 0) {
                    // A covered cell stores shapeValue + 4, so values 1 to 4 become 5 to 8. Every
                    // covered cell is then at least 5, which is the code canPlace and
                    // clearCompletedLines treat as taken.
                    if (shapeValue > 0 && shapeValue < 5)
                        board[row + r][col + c] = shapeValue + 4;
                }
            }

        clearCompletedLines();

    }

    // ── Layout ────────────────────────────────────────────────────────────────
    float scaledCell;
    /**
     * Set to false in buildUi. dragX and dragY hold the dragged shape's lower-left corner in stage
     * pixels, written by onShapeDrag and read by render.
     */
    boolean trayReady;
    float dragX;
    float dragY;
    private void computeLayout() {
        // Example: 102 × 0.6 = 61.2. For 8 tray columns, trayStartX = stage width / 2 − 244.8.
        scaledCell = cellSize * trayScale;
        trayStartX = uiStage.getWidth() / 2f - trayColumnCount * scaledCell / 2f;
    }

    /**
     * All full rows and columns are collected first and cleared afterwards, so a block at the
     * crossing of a full row and a full column counts toward both lines. A line is full when every
     * cell in it is covered (5 or more). Cleared cells go back to 1, a plain tile. Each line adds
     * 10 points, so a row and a column cleared together add 20.
     */
    private void clearCompletedLines() {
        ArrayList<LineCheck> linesToClear = new ArrayList<>();
        for (int line = 0; line < board.length; line++) {
            LineCheck lineCheck = new LineCheck();
            boolean complete = true;
            for (int col = 0; col < board[0].length; col++)
                if (board[line][col] < 5) complete = false;
            if (complete) {
                lineCheck.complete = true;
                lineCheck.isRow = true;
                lineCheck.rowIndex = line;
                linesToClear.add(lineCheck);
                Gdx.app.log("CHECHAPP", "GAMEWIN ROW!!!");
            }
        }
        for (int line = 0; line < board[0].length; line++) {
            LineCheck lineCheck = new LineCheck();
            boolean complete = true;
            for (int row = 0; row < board.length; row++) {
                // Prints each column's cells to standard output as the scan goes.
                System.out.print(board[row][line]);
                if (board[row][line] < 5) complete = false;
            }
            if (complete) {
                lineCheck.complete = true;
                lineCheck.isColumn = true;
                lineCheck.colIndex = line;
                linesToClear.add(lineCheck);
                Gdx.app.log("CHECHAPP", "GAMEWIN COL!!!");
            }
        }

        Gdx.app.log("CHECHAPP", "mDropItems1: " + placedBlocks.size());
        // Collects bricks across every cleared line. After the first line, a brick at a crossing
        // is gone from placedBlocks, so it is animated only once.
        ArrayList<BlockActor> currBlocks = new ArrayList<>();
        for (LineCheck clearedLine : linesToClear) {
            try {
                if (clearedLine.complete) {
                    if (clearedLine.isRow) {
                        for (BlockActor brickActor : placedBlocks) {
                            if (brickActor.row == clearedLine.rowIndex) {
                                currBlocks.add(brickActor);
                                // Grows the brick and turns it a half turn in 0.2 s, then shrinks
                                // it to near zero with another half turn, then removes it from its
                                // parent shape.
                                brickActor.addAction(Actions.sequence(
                                        Actions.parallel(
                                                Actions.scaleTo(1.15f, 1.15f, 0.2f, Interpolation.sine),
                                                Actions.rotateBy(180, 0.2f, Interpolation.sine)
                                        ),
                                        Actions.parallel(
                                                Actions.scaleTo(0.01f, 0.01f, 0.3f, Interpolation.sine),
                                                Actions.rotateBy(180, 0.2f, Interpolation.sine)
                                        ),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    brickActor.remove();
                                                } catch (Exception e) {
                                                }
                                            }
                                        })
                                ));
                            }
                        }
                        // The grid is reset right away, while the bricks are still animating, so
                        // the cells take new shapes at once.
                        for (int col = 0; col < board[0].length; col++) {
                            board[clearedLine.rowIndex][col] = 1;
                        }
                    } else {
                        for (BlockActor brickActor : placedBlocks) {
                            if (brickActor.col == clearedLine.colIndex) {
                                currBlocks.add(brickActor);
                                brickActor.addAction(Actions.sequence(
                                        Actions.parallel(
                                                Actions.scaleTo(1.15f, 1.15f, 0.2f, Interpolation.sine),
                                                Actions.rotateBy(180, 0.2f, Interpolation.sine)
                                        ),
                                        Actions.parallel(
                                                Actions.scaleTo(0.01f, 0.01f, 0.3f, Interpolation.sine),
                                                Actions.rotateBy(180, 0.2f, Interpolation.sine)
                                        ),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    brickActor.remove();
                                                } catch (Exception e) {
                                                }
                                            }
                                        })
                                ));
                            }
                        }
                        for (int row = 0; row < board.length; row++) {
                            board[row][clearedLine.colIndex] = 1;
                        }
                    }

                    for (BlockActor block : currBlocks) {
                        try {
                            placedBlocks.remove(block);
                        } catch (Exception e) {
                            Gdx.app.log("CHECHAPP", "mDropItemsEx: " + e.toString());
                        }
                    }

                    // Each line adds points and plays the fit sound once, so two lines play the
                    // sound twice.
                    score += 10;
                    scoreLabel.setText(score);
                    if (PuzzleGame.getInstance().isSoundEnabled())
                        fitSound.play(PuzzleGame.getInstance().soundVolume);
                }
            } catch (Exception e) {
                Gdx.app.log("CHECHAPP", "mDropItemsEx: " + e.toString());
            }
        }

        Gdx.app.log("CHECHAPP", "mDropItems2: " + placedBlocks.size());
    }

    /**
     * Board cell codes as read here: 0 has no tile and never takes a block, 1 is a plain tile any
     * colour may cover, 2 to 4 accept only a shape value equal to the tile minus 1, and 5 or more is
     * already covered (placeShape stores value + 4). Shape cells equal to 0 are skipped, so holes
     * in a template never block a move. Width comes from the first template row, so every row must
     * be as long as it.
     */
    private boolean canPlace(BoardShape shape, int sx, int sy) {
        if (shape == null) {
            Gdx.app.log("CHECHAPP", "Match: shape == null");
            return false;
        }
        int[][] arr = shape.cells;
        if (sx < 0) {
            Gdx.app.log("CHECHAPP", "Match: sx < 0");
            return false;
        }
        if (sy < 0) {
            Gdx.app.log("CHECHAPP", "Match: (sy < 0)");
            return false;
        }
        // The bounds checks keep the indexing below inside the board. Example: on an 8-wide board,
        // a 3-wide shape at sx = 6 reaches column 9 and is rejected.
        if (sx + arr[0].length > boardWidth) {
            Gdx.app.log("CHECHAPP", "Match: (sx + arr[0].length > mw)");
            return false;
        }
        if (sy + arr.length > boardHeight) {
            Gdx.app.log("CHECHAPP", "Match: (sy + arr.length > mh)");
            return false;
        }
        for (int r = 0; r < arr.length; r++)
            for (int c = 0; c < arr[0].length; c++) {
                int shapeValue = arr[r][c];
                if (shapeValue == 0) continue;
                int tileValue = board[sy + r][sx + c];
                if (tileValue == 0) {
                    Gdx.app.log("CHECHAPP", "Match: empty tile");
                    return false;
                }
                if (tileValue > 4) {
                    Gdx.app.log("CHECHAPP", "Match: already placed shape");
                    return false;
                }
                // Example: a tile coded 3 accepts only shape value 2. A tile coded 1 accepts any
                // value.
                if (tileValue > 1)
                    if (tileValue - 1 != shapeValue) {
                        Gdx.app.log("CHECHAPP", "Match: (boardTileCol - 1 != shapeCol)");
                        return false;
                    }
            }

        return true;
    }

    private void addRandomShape(int slot) {
        // Math.random() is below 1, so the index runs from 0 to shapeTemplateCount − 1.
        int shapeIndex = (int) (Math.random() * shapeTemplateCount);
        addTrayShape(shapeTemplates[shapeIndex], slot);

    }

    private void buildBoard() {
        try {

            boardWidth = board[0].length;
            boardHeight = board.length;
            boardPixelWidth = boardWidth * cellSize;
            boardPixelHeight = boardHeight * cellSize;
            // Floored so tile edges fall on whole pixels.
            boardX = Math.floor(uiStage.getWidth() / 2f - boardPixelWidth / 2f);
            // The lower edge is 0.4 of the board height below centre, so the board sits 0.1 of its
            // height above centre. For 8 rows (816 px) that is 81.6 px.
            boardY = Math.floor(uiStage.getHeight() / 2f - boardPixelHeight / 2.5f);

            for (int by = 0; by < boardHeight; by++)
                for (int bx = 0; bx < boardWidth; bx++) {
                    Image img = new Image(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ixrilio/ixrilio_tile.png"))));
                    // Cells with code 0 get no tile, which leaves gaps in the board's outline.
                    if (board[by][bx] > 0) {
                        img.setPosition((float) (bx * cellSize + boardX), (float) (by * cellSize + boardY));
                        tileGroup.addActor(img);
                    }
                }

            // Half a cell larger than the board, which leaves a quarter-cell margin on each side,
            // nudged 3.4 px (cellSize / 30) to the right.
            frameImage.setSize(boardPixelWidth + cellSize / 2, boardPixelHeight + cellSize / 2);
            frameImage.setPosition(uiStage.getWidth() / 2 - frameImage.getWidth() / 2 + cellSize / 30, (float) (boardY + boardPixelHeight / 2 - frameImage.getHeight() / 2));
            shapeTemplateCount = shapeTemplates.length;
            trayColumnCount = 0;
            for (int i = 0; i < shapeTemplates.length; i++)
                trayColumnCount += shapeTemplates[i][0].length;
            trayColumnCount += shapeTemplates.length - 1;
            // Must run before the tray is filled, because addTrayShape uses scaledCell for
            // position.
            computeLayout();
            int maxIndex = shapeTemplateCount - 1;
            // Fills slots 0, 1 and 2 with independently chosen templates, so the same template can
            // appear more than once.
            for (int i = 0; i < 3; i++) {
                int shapeIndex = (int) (Math.random() * (maxIndex + 1));
                addTrayShape(shapeTemplates[shapeIndex], i);
            }
        } catch (Exception e) {

            Gdx.app.log("CHECHAPP", "Ex: " + e.getMessage());
        }
    }

    // ── Drop ──────────────────────────────────────────────────────────────────
    private void onShapeDrop(InputEvent e, float x, float y, int index) {
        if (selectedShape == null) return;
        BoardShape shape = selectedShape;
        // Starts shrinking the shape back to tray size. On a fit, the next sequence scales it to 1
        // while it moves.
        shape.addAction(Actions.sequence(
                        Actions.scaleTo(shape.baseScale, shape.baseScale, 0.05f, Interpolation.sine),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                            }
                        })
                )
        );
        int col = 0, row = 0;
        boolean isFit = false;
        // Without a preview, because the grow had not finished or a preview was never made, isFit
        // stays false and the shape goes back home.
        if (ghostShape != null) {
            // Rounds the preview position to a cell. Example: a preview at boardX + 204, boardY +
            // 306 gives col 2, row 3. A parked preview gives a negative row, which canPlace
            // rejects.
            col = (int) Math.round((ghostShape.getX() - boardX) / cellSize);
            row = (int) Math.round((ghostShape.getY() - boardY) / cellSize);
            isFit = canPlace(shape, col, row);
            Gdx.app.log("CHECHAPP", "Match: " + isFit);

        }
        if (isFit) {
            ghostShape.remove();
            ghostShape = null;
            double snapX = boardX + col * cellSize, snapY = boardY + row * cellSize;
            shape.placedX = snapX;
            shape.placedY = snapY;

            shape.addAction(Actions.sequence(
                            Actions.scaleTo(1f, 1f, 0.05f, Interpolation.sine),
                            Actions.moveTo((float) snapX, (float) snapY, 0.05f, Interpolation.sine),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs after the 0.05 s scale and move. The grid is written
                                    // only now, so placeShape sees the snapped placedX and
                                    // placedY.
                                    try {
                                        if (PuzzleGame.getInstance().isSoundEnabled())
                                            slideSound.play(PuzzleGame.getInstance().soundVolume);
                                        trayShapes.removeValue(shape, false);
                                        placedGroup.addActor(shape);
                                        Gdx.app.log("CHECHAPP", "ShapeSize: " + trayShapes.size);
                                        placeShape(shape);
                                        moveCount++;
                                        movesLabel.setText(padTwoDigits(moveCount));
                                    } catch (Exception e) {
                                    }
                                }
                            })
                    )
            );

            // The slot is refilled at once, while the placed shape is still sliding to the board.
            addRandomShape(shape.slot);
            // Bricks join placedBlocks right away, in board coordinates. The callback's
            // clearCompletedLines then finds them.
            for (BlockActor brick : shape.blocks) {
                Gdx.app.log("CHECHAPP", "X1: " + brick.col + "- Y1: " + brick.row);
                brick.row += row;
                brick.col += col;
                placedBlocks.add(brick);
                Gdx.app.log("CHECHAPP", "X2: " + brick.col + "- Y2: " + brick.row);
            }
            // Drag events on a placed shape return early from here on.
            shape.draggable = false;

            selectedShape = null;
        } else {
            // The jump home is instant. Only the shrink back to baseScale is animated.
            shape.setPosition(shape.homeX, shape.homeY);
            selectedShape = null;
            shape.draggable = true;
        }
        // Both paths end with no preview. The next drag creates a fresh one.
        if (ghostShape != null)
            ghostShape.remove();
        ghostShape = null;
    }

    private String getItemImagePath(int id) {
        String path = "images/ixrilio/ixrilio_item1.png";
        // Ids 1 to 7 each pick their own texture. Any other id keeps the item1 path.
        switch (id) {
            case 1:
                break;
            case 2:
                path = "images/ixrilio/ixrilio_item2.png";
                break;
            case 3:
                path = "images/ixrilio/ixrilio_item3.png";
                break;
            case 4:
                path = "images/ixrilio/ixrilio_item4.png";
                break;
            case 5:
                path = "images/ixrilio/ixrilio_item5.png";
                break;
            case 6:
                path = "images/ixrilio/ixrilio_item6.png";
                break;
            case 7:
                path = "images/ixrilio/ixrilio_item7.png";
                break;
        }
        return path;
    }

    private int randomColorIndex() {
        // Math.random() × 6 + 1 lies in [1, 7), so the cast gives 1 to 6.
        return ((int) (Math.random() * 6 + 1));
    }

    private Vector2 getTraySlotCenter(int slotIndex) {
        Vector2 posVec = new Vector2();
        // Slot 0 is the centre background, 1 the left and 2 the right. Any other index returns
        // (0,0).
        if (slotIndex == 0) {
            posVec.x = centerShapeBg.getX() + centerShapeBg.getWidth() / 2;
            posVec.y = centerShapeBg.getY() + centerShapeBg.getHeight() / 2;
        } else if (slotIndex == 1) {
            posVec.x = leftShapeBg.getX() + leftShapeBg.getWidth() / 2;
            posVec.y = leftShapeBg.getY() + leftShapeBg.getHeight() / 2;
        } else if (slotIndex == 2) {
            posVec.x = rightShapeBg.getX() + rightShapeBg.getWidth() / 2;
            posVec.y = rightShapeBg.getY() + rightShapeBg.getHeight() / 2;
        }


        return posVec;
    }


    public JsonValue loadLevel(int levelNumber) {

        JsonValue level = null;

        try {
            // Read from internal files. Any failure prints the stack trace and returns null.
            FileHandle file = Gdx.files.internal("levels/ixrilio/lvl" + levelNumber + ".json");

            String jsonStr = file.readString();
            level = new JsonReader().parse(jsonStr);
        } catch (Exception e) {

            e.printStackTrace();

        }
        return level;
    }

    public void showRatePrompt() {

        // The popup is shown only while the saved "vcheckrating" value is 0.
        if (PuzzleGame.getInstance().getPrefInt("vcheckrating") == 0) {
            ReviewPopup reviewPopup = new ReviewPopup(uiStage.getWidth(), uiStage.getHeight(), "Rate and Send us feedback?");
            uiStage.addActor(reviewPopup);
        }

    }

    @Override
    public void dismiss() {

    }

    @Override
    public void dispose() {

        super.dispose();
        // Cancels the timer's background thread. No task can be scheduled on it after this.
        timer.cancel();
    }

    @Override
    public void refresh() {
        // Adds 100 gold per call until the tier reaches 6. Example: 550 becomes 650 (tier 6), and
        // later calls change nothing. Each change is saved.
        if (goldTier < 6) {
            gold += 100;
            goldTier = gold / 100;
            PuzzleGame.getInstance().setPrefInt("vgold", gold);
        }
    }

    @Override
    public void hide() {
        // If unloading the textures fails, the screen leaves for home.
        try {
            GameAssets.getInstance().unloadWoodyAssets();
            GameAssets.getInstance().unloadIxrilioTextures();
        } catch (Exception e) {
            navigator.showMenu();
        }
    }

    @Override
    public void render(float delta) {
        try {

            // Clears with the colour set on the previous frame. The next line sets the colour for
            // the following clears.
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            Gdx.gl.glClearColor(0x1e / 255f, 0x16 / 255f, 0x25 / 255f, 1);
            if (!readyToBuild) {


                // update() loads part of the queue and returns true once everything is loaded.
                // Progress is scaled to the bar's 0 to 100 range.
                if (assetManager.update() && !assetsLoaded) {

                    assetsLoaded = true;
                    readyToBuild = true;
                }
                loadingBar.setValue((assetManager.getProgress() * 100));

            }
            // buildUi runs on the same frame loading finishes.
            if (readyToBuild && !uiBuilt) {
                uiBuilt = true;
                buildUi();

            }
            if ((ghostShape != null) && (selectedShape != null)) {
                // Left of the board the preview is moved below the screen too
                if (dragX > boardX) {
                    if ((dragX < (boardX + boardPixelWidth)) &&
                            (dragY > boardY && dragY < (boardY + boardPixelHeight))) {
                        double myX = dragX - boardX;
                        double myY = dragY - boardY;
                        // The cell under the dragged shape's corner. Example: myX = 250 gives 250
                        // / 102 = 2.45, so column 2.
                        int currX1 = (int) Math.floor(myX / cellSize);
                        int currY1 = (int) Math.floor(myY / cellSize);
                        Gdx.app.log("CHECHAPP", "myX: " + myX + "-myY: " + myY);
                        Gdx.app.log("CHECHAPP", "currX1: " + currX1 + "-currY1: " + currY1);
                        if (currX1 < 0) currX1 = 0;
                        // Clamps the origin so the whole shape fits. Example: on an 8-wide board,
                        // a 3-wide shape at column 7 is moved to column 5.
                        if (currX1 + selectedShape.cols > boardWidth) currX1 = boardWidth - selectedShape.cols;
                        if (currY1 < 0) currY1 = 0;
                        if (currY1 + selectedShape.rows > boardHeight) currY1 = boardHeight - selectedShape.rows;
                        Gdx.app.log("CHECHAPP", "currX2: " + currX1 + "-currY2: " + currY1);
                        // When the clamped cell is rejected, the preview is hidden by moving it
                        // below the screen, two of its heights down.
                        if (canPlace(selectedShape, currX1, currY1)) {
                            Gdx.app.log("CHECHAPP", "Check Preview6");

                            ghostShape.gridX = currX1;
                            ghostShape.gridY = currY1;
                            ghostShape.setPosition((float) (boardX + currX1 * cellSize), (float) (boardY + currY1 * cellSize));
                        } else ghostShape.setY(-ghostShape.getHeight() * 2);
                    } else ghostShape.setY(-ghostShape.getHeight() * 2);
                } else ghostShape.setY(-ghostShape.getHeight() * 2);
            }


            // Stage.act() with no argument takes the frame delta, capped at 1/30 s, and drives
            // every queued action, including the drag grows, snaps and line-clear animations.
            uiStage.act();
            uiStage.draw();

        } catch (Exception e) {
            // Any exception during the frame is logged and the frame is skipped, so the next
            // render tries again.
            Gdx.app.log("CHECKCM", e.getMessage());
        }
    }

    @Override
    public void resize(int width, int height) {
        // Only the base class handles resizing. The board layout is not recomputed here.
        super.resize(width, height);
    }

    @Override
    public void show() {
        super.show();
    }
}
