/*
 * Runs one level of a block-placing puzzle. The constructor reads a level JSON into a bottom-up
 * board grid and a set of shape templates, then starts loading this screen's assets behind a
 * loading bar. render() polls the asset manager each frame, builds the UI once loading completes,
 * and, while a tray piece is dragged, moves a translucent ghost to the legal board cell under the
 * piece. Dropping a piece checks the ghost's cell with canPlaceShape, snaps the piece there, marks
 * its cells in boardGrid, refills its tray slot with a random template, and clears full rows and
 * columns for score. Board values are 0 for a hole, 1 to 4 for an open tile, and 5 or more for a
 * covered tile.
 */
package app.woody;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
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
import app.ui.ReviewPopup;
import app.widgets.LoadingBar;

import java.util.ArrayList;
import java.util.Timer;

public class WoodyPuzzleScreen extends BaseScreen {

    // --- Navigation & Core State ---
    private ScreenNavigator navigator;
    /**
     * Passed to initScreen, and passed back to the navigator when the pause button restarts this
     * level.
     */
    int gameId = 16;
    /**
     * Set together with loadDone in render() once the asset manager reports everything loaded.
     * loadDone then stops the polling.
     */
    private boolean assetsLoaded = false;
    private boolean loadDone = false;
    /**
     * Guards buildUi() so it runs exactly once, on the first frame after loading finishes.
     */
    private boolean screenBuilt = false;

    // --- Level Configuration ---
    int levelNumber;
    /**
     * Read from the saved value "vwoodystage" and handed to initScreen in the constructor.
     */
    int stageId;
    /**
     * levelId and levelMax come from the level file's "id" and "max" entries.
     */
    int levelId;
    int levelMax;
    boolean firstRun = true;

    // --- UI Assets & Actors ---
    private AssetManager assetManager;
    private Image loadingTextImage, menuNameImage, bgImage, frameImage, playHeaderImage;
    private Image scoreHeaderImage, headerBgImage, footer1Image, footer2Image;
    private Image centerSlotBg, leftSlotBg, rightSlotBg, barImage, handImage;
    private Button homeButton, pauseButton;
    private Label blockLabel, movesLabel, levelLabel, levelNumLabel, scoreLabel;
    private ProgressBar loadingBar;

    // --- Audio Assets ---
    private Sound clickSound, hitOverSound, winSound, slideSound, fitSound;

    // --- Game Logic & State ---
    int[][] boardGrid = null;
    /**
     * Each template's rows are reversed the same way as the board's, so template row i lands on
     * board row targetY + i when placed.
     */
    int[][][] shapeTemplates = null; // Usage: shapeTemplates[shapeIndex][row][col]
    
    /**
     * Pieces still waiting in the tray. A piece is removed when its drop animation finishes.
     */
    Array<BoardShape> trayPieces = new Array<>();
    /**
     * Every block actor that has landed on the board. Each block's row and col are rewritten to
     * board coordinates on drop, so clearCompletedLines can find blocks by line.
     */
    ArrayList<BlockActor> droppedCells = new ArrayList<>();
    
    /**
     * Counts each piece ever added to the tray, including refills.
     */
    int trayCount = 0;
    /**
     * Set in buildBoard. Random picks and refills choose an index in [0, shapeTemplateCount).
     */
    int shapeTemplateCount = 0;
    /**
     * boardWidth and boardHeight are the grid size in cells, taken from boardGrid in buildBoard.
     * canPlaceShape and the ghost clamping use them as bounds.
     */
    int boardWidth = 0;
    int boardHeight = 0;
    /**
     * Counts accepted drops, shown zero-padded in movesLabel.
     */
    int movesMade = 0;
    
    /**
     * Set by onPieceDragged and cleared by onPieceDragStop. Both render() and the ghost builder
     * read it.
     */
    BoardShape selectedPiece = null;
    BoardShape lastPiece = null;
    BoardShape nextPiece = null;
    /**
     * At most one ghost exists at a time. It is created lazily during a drag, added straight to
     * the stage at full scale, and removed on drop.
     */
    BoardShape ghostPiece = null;
    boolean gameEnded = false;
    int dropCount = 0;

    boolean tutorialDone = false;
    EventTracker eventTracker = new EventTracker();
    /**
     * Loaded from the saved value "vismuted" in the constructor.
     */
    int mutedFlag = 0;

    // Time & Pause
    Timer timer = new Timer();
    boolean paused;
    boolean touchOn = false;
    String message = "";

    // Gold & Currency
    private int goldGrants = 0;
    int goldAmount;

    // Score
    int score;

    // Tray & Drag Logic
    AssetLoader assetLoader = new AssetLoader();
    boolean renderStarted = false;
    /**
     * trayGroup, boardTilesGroup and placedGroup are added to the stage in buildUi as tiles, then
     * placed pieces, then tray. That order draws tray pieces above placed ones and placed ones
     * above the tiles.
     */
    Group trayGroup = new Group();
    Group boardTilesGroup = new Group();
    Group placedGroup = new Group();
    
    /**
     * Size of one board cell in stage units. It is also the unscaled cell size inside every shape
     * actor, so a placed piece at scale 1 matches the board grid exactly.
     */
    float cellPixelSize = 102.0f;
    /**
     * Stage position of the bottom-left corner of board cell (0,0). Both values are floored in
     * buildBoard.
     */
    double boardOriginX = 0, boardOriginY = 0;
    float boardPixelWidth = 0, boardPixelHeight = 0;
    /**
     * cellPixelSize * trayScale, which is 102 * 0.6 = 61.2. It is set in computeBoardLayout and
     * used to centre scaled pieces on their tray slots.
     */
    float scaledCellSize;
    float trayScale = 0.6f;
    float trayStartX = 0;
    float trayYOffset = 90;
    /**
     * Sum of all template widths plus one gap between neighbours. For example, widths 2, 3 and 1
     * give 6 + 2 = 8.
     */
    int trayWidthUnits = 0;
    
    // Animation & Interaction
    float dragX, dragY;
    boolean boardDirty = false;
    boolean tutorialInited = false;
    float dragScale = 1.5f;
    float barYOffset = 0;

    /**
     * Loads saved values, reads the level file, and converts its map and shapes to bottom-up
     * arrays before showing the loading screen. Any exception during parsing ends the process
     * through System.exit(0).
     */
    public WoodyPuzzleScreen(ScreenNavigator navigator, int level) {
        try
        {
            screenType = 3;

            PuzzleGame.getInstance().playState = GameState.PLAY;

            this.navigator = navigator;
            stageId = PuzzleGame.getInstance().getSavedLevel("vwoodystage");
            mutedFlag = PuzzleGame.getInstance().getPrefInt("vismuted");
            PuzzleGame.getInstance().scoreMode = 1;

            PuzzleGame.getInstance().vibrationOn = true;
            this.levelNumber = level;
            goldAmount = PuzzleGame.getInstance().getSavedLevel("vgold");

            // Integer division, so for example 250 gold gives 2 grants.
            goldGrants = goldAmount / 100;
            score = 0;

            PuzzleGame.getInstance().moveLocked = false;

            // The file index is the constant 1. The level argument only feeds the level label and
            // the restart target.
            JsonValue levelData = loadLevel(1);

            this.levelId = levelData.getInt("id");
            this.levelMax = levelData.getInt("max");
            JsonValue mapNode=levelData.get("map");
            // File rows are read into fileRows first, then copied to boardGrid in reverse order
            // below.
            int[][] fileRows = new int[mapNode.size][];
            boardGrid = new int[mapNode.size][];
            int readCount = 0;
            for (JsonValue row: mapNode) {
                try {
                    fileRows[readCount] = row.asIntArray();
                    readCount++;
                } catch (  Exception e){
                    // A map row that is not an int array ends the process.
                    System.exit(0);
                }
            }
            // rows are stored top-down in the file, the board is indexed bottom-up
            int gridRow=0;
            // For example, file rows [A, B, C] give boardGrid[0] = C and boardGrid[2] = A. The row
            // arrays are moved by reference, not copied.
            for(int i= fileRows.length-1;i>=0;i--){
                boardGrid[gridRow] = fileRows[i];
                gridRow++;
            }
            JsonValue shapes=levelData.get("shape");
            shapeTemplates = new int[shapes.size][][];
            int shapeIndex = 0;
            for (JsonValue shape: shapes) {
                try {
                    // Same reversal as the board. A template read as rows [top, bottom] is stored
                    // as [bottom, top].
                    int[][] flippedRows = new int[shape.size][];
                    int[][] shapeRows = new int[shape.size][];
                    int rowIndex = 0;
                    for (JsonValue row : shape) {
                        shapeRows[rowIndex] = row.asIntArray();
                        rowIndex++;
                    }

                    rowIndex = 0;
                    for (int i = shapeRows.length - 1; i >= 0; i--) {
                        flippedRows[rowIndex] = shapeRows[i];
                        rowIndex++;
                    }
                    shapeTemplates[shapeIndex] = flippedRows;
                    shapeIndex++;
                } catch(Exception e){
                    System.exit(0);
                }
            }

            // Queues the level's assets and shows the loading bar. render() builds the real UI
            // only after the asset manager finishes.
            buildLoadingScreen();
            initScreen(gameId, stageId);

        } catch (  Exception e){
            System.exit(0);
        }
    }

    /**
     * Called once from render() after the assets queued by loadWoodyAssets are ready, because
     * every texture, sound and skin here comes from GameAssets. It lays out the header, labels,
     * tray slots and buttons, adds the actors in draw order, and then calls buildBoard. Any
     * exception is logged, not thrown.
     */
    private void buildUi() {
        try
        {

            Gdx.gl.glClearColor(246f/255f, 242f/255f, 223f/255f, 1f);


            paused = false;

            bgImage = new Image(GameAssets.getInstance().getTexture("images/woody/woody_bg.png"));
            bgImage.setPosition(0,0);
            bgImage.setSize(stage.getWidth(), stage.getHeight());

            footer1Image = new Image(GameAssets.getInstance().getTexture("images/woody/woody_footer1.png"));
            footer1Image.setPosition(0,0);
            footer1Image.setWidth(stage.getWidth());

            footer2Image = new Image(GameAssets.getInstance().getTexture("images/woody/woody_footer2.png"));
            // Overlaps footer1 so that footer2 starts at two thirds of footer1's height.
            footer2Image.setPosition(0,footer1Image.getHeight()/1.5f);
            footer2Image.setWidth(stage.getWidth());

            headerBgImage = new Image(GameAssets.getInstance().getTexture("images/woody/play_header_bg.png"));
            headerBgImage.setPosition(0,stage.getHeight() - headerBgImage.getHeight());
            headerBgImage.setWidth(stage.getWidth());

            scoreHeaderImage= new Image(GameAssets.getInstance().getTexture("images/woody/header_score.png"));
            // Sits below the header background by 1.25 times its own height, centred horizontally.
            scoreHeaderImage.setPosition(stage.getWidth()/2f-scoreHeaderImage.getWidth()/2f,headerBgImage.getY()-(scoreHeaderImage.getHeight()*1.25f));

            homeButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/hexa/hexa_bt_home.png"))));
            // Home sits 3.5 button widths left of centre and pause 2.5 widths right of centre.
            // Both are 1.15 button heights below the top edge.
            homeButton.setPosition(stage.getWidth()/2f-homeButton.getWidth()*3.5f,stage.getHeight()-homeButton.getHeight()*1.15f);

            pauseButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/woody/woody_bt_pause.png"))));
            pauseButton.setPosition(stage.getWidth()/2f+pauseButton.getWidth()*2.5f,stage.getHeight()-pauseButton.getHeight()*1.15f);

            playHeaderImage = new Image(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_header.png"))));
            playHeaderImage.setPosition(stage.getWidth()/2f-playHeaderImage.getWidth()/2f,pauseButton.getY()-(playHeaderImage.getHeight()*4));

            barImage = new Image(GameAssets.getInstance().getTexture("images/hexa/hexa_bar.png"));
            barImage.setPosition(stage.getWidth()/2f-barImage.getWidth()/2f,pauseButton.getY()+barImage.getHeight()/ 3f );

            // FRAME BUILD
            frameImage = new Image(GameAssets.getInstance().getTexture("images/woody/play_frame.png"));
            // Parked fully offscreen until buildBoard sizes the frame and centres it on the board.
            frameImage.setPosition(-frameImage.getWidth(),-frameImage.getHeight());

            blockLabel = new Label("BLOCK", GameAssets.getInstance().getSkin(), "default3");
            blockLabel.setFontScale(1.25f);
            blockLabel.setAlignment(Align.center);
            blockLabel.setColor(206f/255f, 243f/255f, 251f/255f, 1f);
            // The labels form two columns around the bar: BLOCK over the moves count on the left,
            // LEVEL over the level number on the right. Titles sit above the bar's vertical centre
            // and values below it.
            blockLabel.setPosition(stage.getWidth()/2f-(playHeaderImage.getWidth()/5)*1.25f-blockLabel.getWidth()/2f,barImage.getY()+(barImage.getHeight()/2f)+(blockLabel.getHeight()/4));

            movesLabel = new Label(formatNumber(movesMade), GameAssets.getInstance().getSkin(), "default3");
            movesLabel.setFontScale(1.35f);
            movesLabel.setAlignment(Align.center);
            movesLabel.setColor(206f/255f, 243f/255f, 251f/255f, 1f);
            movesLabel.setPosition(stage.getWidth()/2f-(playHeaderImage.getWidth()/5)*1.25f-movesLabel.getWidth()/2f,barImage.getY()+(barImage.getHeight()/2f)-movesLabel.getHeight());

            levelLabel = new Label("LEVEL", GameAssets.getInstance().getSkin(), "default3");
            levelLabel.setFontScale(1.25f);
            levelLabel.setAlignment(Align.right);
            levelLabel.setColor(206f/255f, 243f/255f, 251f/255f, 1f);
            levelLabel.setPosition(stage.getWidth()/2f+(playHeaderImage.getWidth()/4.7f)*1.25f-levelLabel.getWidth()/2f,barImage.getY()+(barImage.getHeight()/2f)+(levelLabel.getHeight()/4));

            levelNumLabel = new Label(formatNumber(levelNumber), GameAssets.getInstance().getSkin(), "default3");
            levelNumLabel.setFontScale(1.35f);
            levelNumLabel.setAlignment(Align.center);
            levelNumLabel.setColor(206f/255f, 243f/255f, 251f/255f, 1f);
            levelNumLabel.setPosition(stage.getWidth()/2f+(playHeaderImage.getWidth()/4.7f)*1.25f-levelNumLabel.getWidth(),barImage.getY()+(barImage.getHeight()/2f)-levelNumLabel.getHeight());

            // SCORE LABEL BUILD
            scoreLabel = new Label(score + "", GameAssets.getInstance().getSkin(), "utmavobold");
            scoreLabel.setFontScale(1.15f);
            scoreLabel.setAlignment(Align.center);
            scoreLabel.setColor(248f/255f, 214f/255f, 172f/255f, 1f);
            scoreLabel.setPosition(scoreHeaderImage.getX() + scoreHeaderImage.getWidth()/2f - scoreLabel.getWidth()/2f , scoreHeaderImage.getY() + scoreHeaderImage.getHeight()/2f - scoreLabel.getHeight()/2f);

            // CENTER SLOT BUILD
            centerSlotBg = new Image(GameAssets.getInstance().getTexture("images/woody/woody_shape_bg.png"));
            // The centre slot's y comes from PuzzleGame.buttonRowY. The left and right slots share
            // that y, with a half-cell gap on each side.
            centerSlotBg.setPosition(stage.getWidth()/2f-centerSlotBg.getWidth()/2f, PuzzleGame.getInstance().buttonRowY);

            // LEFT SLOT BUILD
            leftSlotBg = new Image(GameAssets.getInstance().getTexture("images/woody/woody_shape_bg.png"));
            leftSlotBg.setPosition(centerSlotBg.getX()-leftSlotBg.getWidth()-cellPixelSize/2f, centerSlotBg.getY());

            // RIGHT SLOT BUILD
            rightSlotBg = new Image(GameAssets.getInstance().getTexture("images/woody/woody_shape_bg.png"));
            rightSlotBg.setPosition(centerSlotBg.getX()+centerSlotBg.getWidth()+cellPixelSize/2f, centerSlotBg.getY());

            clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");
            hitOverSound = GameAssets.getInstance().getSound("sounds/hitover.mp3");
            winSound = GameAssets.getInstance().getSound("sounds/win.mp3");
            slideSound = GameAssets.getInstance().getSound("sounds/slide.mp3");
            fitSound = GameAssets.getInstance().getSound("sounds/fit.mp3");

            // Transform must be on for scale actions to show on a Button, which is a group.
            // Setting the origin to the centre makes the pulse grow from the middle.
            homeButton.setTransform(true);
            homeButton.setOrigin(Align.center);
            homeButton.addListener(new InputListener(){
                @Override
                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button){
                    // Press pulse: the button scales to 1.2 with a sine ease, then back to 1, each
                    // step taking 0.05 s.
                    homeButton.addAction(sequence(
                            scaleTo(1.2f,1.2f,0.05f, Interpolation.sine),
                            scaleTo(1,1,0.05f)
                    ));
                    // Returning true claims the touch, which is what makes touchUp fire for this
                    // listener.
                    return true;
                }

                @Override
                public void touchUp (InputEvent event, float x, float y, int pointer, int button){
                    if(PuzzleGame.getInstance().isSoundEnabled()) clickSound.play(PuzzleGame.getInstance().soundVolume);
                    // Plays the click if sound is enabled, then leaves for the menu.
                    navigator.showMenu();
                }
            });
            pauseButton.setTransform(true);
            pauseButton.setOrigin(Align.center);
            pauseButton.addListener(new InputListener(){
                @Override
                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button){
                    pauseButton.addAction(sequence(
                            scaleTo(1.2f,1.2f,0.05f, Interpolation.sine),
                            scaleTo(1,1,0.05f)
                    ));
                    return true;
                }

                @Override
                public void touchUp (InputEvent event, float x, float y, int pointer, int button){
                    if(PuzzleGame.getInstance().isSoundEnabled()) clickSound.play(PuzzleGame.getInstance().soundVolume);

                    // This button restarts the level with the same game id and level number.
                    navigator.goToScreen(gameId, levelNumber);
                }
            });

            // Actors added later draw on top. The board groups sit above the slot backgrounds, and
            // the header bar, buttons and labels sit above everything else.
            stage.addActor(bgImage);
            stage.addActor(footer1Image);
            stage.addActor(footer2Image);
            stage.addActor(headerBgImage);
            stage.addActor(scoreHeaderImage);
            stage.addActor(scoreLabel);
            stage.addActor(frameImage);

            stage.addActor(centerSlotBg);
            stage.addActor(leftSlotBg);
            stage.addActor(rightSlotBg);

            stage.addActor(boardTilesGroup);
            stage.addActor(placedGroup);
            stage.addActor(trayGroup);

            stage.addActor(barImage);
            stage.addActor(homeButton);
            stage.addActor(pauseButton);
            stage.addActor(blockLabel);
            stage.addActor(movesLabel);
            stage.addActor(levelLabel);
            stage.addActor(levelNumLabel);

            // Must follow the slot setup, because the initial tray pieces are placed at positions
            // read from the slot images.
            buildBoard();


            handImage = new Image(GameAssets.getInstance().getTexture("images/tutorial/hand.png"));
            handImage.setScale(0.5f);
            handImage.setZIndex(8);
            // The tutorial hand starts just below the bottom edge of the stage.
            handImage.setPosition(stage.getWidth()/2f -handImage.getWidth()/1.5f, -handImage.getHeight());
            stage.addActor(handImage);

            PuzzleGame.getInstance().getPlatform().showBanner(true);

            // The rating prompt is considered only on level 3 when allowed, and
            // maybeShowRatingDialog also requires the saved "vcheckrating" to be 0.
            if(levelNumber == 3 && PuzzleGame.getInstance().ratingPromptAllowed) maybeShowRatingDialog();
        } catch (Exception e){
            Gdx.app.log("CHECKCM", e.getMessage());
        }
    }

    /**
     * Returns early with no selection or when a ghost already exists, so repeated drag events
     * reuse one ghost. Otherwise it copies the selected piece's nonzero cells as images at alpha
     * 0.25 and at full board scale, so a ghost placed at a cell corner covers exactly the cells
     * the piece would occupy.
     */
    private void createGhostPiece() {
        if (selectedPiece == null) return;
        if (ghostPiece != null) return;

        ghostPiece = new BoardShape();
        stage.addActor(ghostPiece);

        int[][] arr = selectedPiece.cells;
        ghostPiece.cols = arr[0].length;
        ghostPiece.rows = arr.length;
        // For example, a 3 by 2 piece gives a 306 by 204 ghost.
        ghostPiece.setSize(ghostPiece.cols * cellPixelSize, ghostPiece.rows * cellPixelSize);

        for (int i = 0; i < ghostPiece.rows; i++) {
            for (int j = 0; j < ghostPiece.cols; j++) {
                int value = arr[i][j];
                if (value > 0) {
                    Image cell = new Image(new TextureRegionDrawable(new TextureRegion(
                            GameAssets.getInstance().getTexture(cellTexturePath(value)))));
                    cell.getColor().a = 0.25f;
                    cell.setPosition(j * cellPixelSize, i * cellPixelSize);
                    ghostPiece.addActor(cell);
                }
            }
        }

        // start offscreen so nothing shows until first valid move
        ghostPiece.setY(-ghostPiece.rows * cellPixelSize);
        ghostPiece.setX(-ghostPiece.cols * cellPixelSize);
    }

    /**
     * Creates one draggable tray piece for a template, shrunk to trayScale and centred on the
     * given slot (0 is centre, 1 left, 2 right). It builds one BlockActor per nonzero cell with
     * piece-local row and col, wires drag and drop, and appends the piece to trayPieces.
     * Exceptions are logged.
     */
    private void addTrayPiece(int[][] cells, int slotIdx) {
        try
        {
            Vector2 slot = traySlotPosition(slotIdx);

            BoardShape s = new BoardShape();
            trayGroup.addActor(s);

            int w = cells[0].length;
            int h = cells.length;
            s.cols = w;
            s.rows = h;
            s.slot = slotIdx;

            // Scaling happens around the actor's bottom-left origin, so the scaled size is used
            // for centring. For example, a 3 by 2 piece gives cx = slot.x - 3 * 61.2 / 2 = slot.x
            // - 91.8.
            float cx = slot.x - (w * scaledCellSize) / 2f;
            float cy = slot.y - (h * scaledCellSize) / 2f;
            // The local size stays unscaled (cols * 102), and setScale shrinks how it draws.
            // baseScale remembers the tray scale so a drop can restore it.
            s.setSize(w * cellPixelSize, h * cellPixelSize);
            s.setScale(trayScale);
            s.baseScale = trayScale;
            s.draggable = true;

            // position in tray
            s.setPosition(cx, cy);
            // The home position is saved so a rejected drop can put the piece back.
            s.homeX = s.getX();
            s.homeY = s.getY();

            s.cells = cells;

            // build actors
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    int value = cells[i][j];
                    if (value > 0) {
                        BlockActor cell = new BlockActor(GameAssets.getInstance().getTexture(cellTexturePath(value)));
                        // Local row and col are relative to the piece's bottom-left cell.
                        // onPieceDragStop adds the drop offset to turn them into board
                        // coordinates.
                        cell.row = i;
                        cell.col = j;
                        cell.setPosition(j * cellPixelSize, i * cellPixelSize);
                        cell.setOrigin(Align.center);
                        s.blocks.add(cell);
                        s.addActor(cell);
                    }
                }
            }

            // Every drag event moves the piece. Releasing it attempts the drop.
            s.addListener(new DragListener() {
                @Override
                public void dragStart(InputEvent event, float x, float y, int pointer) {

                }

                @Override
                public void drag(InputEvent event, float x, float y, int pointer) {
                    onPieceDragged(s, x, y, pointer);
                }

                @Override
                public void dragStop(InputEvent event, float x, float y, int pointer) {
                    onPieceDragStop(event, x, y, pointer);
                }
            });

            trayPieces.add(s);
            trayCount++;

        } catch (Exception e){
            Gdx.app.log("CHECHAPP", "Ex: " + e.getMessage());
        }
    }

    /**
     * Handles each drag event for a tray piece that is still draggable. It makes the piece the
     * selection, animates it back to scale 1, creates the ghost when that animation ends, and
     * moves the piece with the pointer. render() then reads dragX and dragY to place the ghost.
     */
    private void onPieceDragged(BoardShape s, float x, float y, int pointer) {
        if(s==null) return;
        if(!s.draggable) return;
        selectedPiece = s;

        s.addAction(sequence(
                scaleTo(1,1,0.05f, Interpolation.sine),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // create the preview ghost if there is none yet
                        createGhostPiece();

                    }
                })
        ));

        // x and y are in the piece's own coordinates, so this keeps the piece centred over the
        // pointer horizontally and one cell above it. Later events then add only the pointer's
        // motion.
        s.moveBy( x-s.getWidth()/2f, y+cellPixelSize);
        // dragX and dragY hold the live drag position, not the tray home (that is
        // s.homeX and s.homeY). render() reads them to place the ghost.
        dragX =  s.getX();
        dragY =  s.getY();

    }

    /**
     * Shows the title, loading text and an empty bar centred on the stage, then queues the woody
     * assets. render() drives the actual loading through assetManager.
     */
    private void buildLoadingScreen() {

        // GameAssets is the AssetManager that render() polls with update() and getProgress().
        assetManager = GameAssets.getInstance();
        loadingTextImage = new Image(GameAssets.getInstance().getTexture("images/loading_text.png"));
        menuNameImage = new Image(GameAssets.getInstance().getTexture("images/menu_name.png"));
        loadingBar = new LoadingBar("images/loading_bar_empty.png","images/loading_bar_full.png");

        menuNameImage.setScale(0.8f);
        // The title is drawn at scale 0.8, so half its width is multiplied by 0.8 to centre it.
        menuNameImage.setPosition(stage.getWidth()/2f - (menuNameImage.getWidth()/2f)*0.8f, stage.getHeight()/2f+menuNameImage.getHeight()/4f);
        loadingBar.setPosition(stage.getWidth()/2f-loadingBar.getWidth()/2f, stage.getHeight()/2f-loadingBar.getHeight()*2f);
        loadingTextImage.setPosition(stage.getWidth()/2f - loadingTextImage.getWidth()/2f, loadingBar.getY()+loadingTextImage.getHeight()*2f);

        stage.addActor(menuNameImage);
        stage.addActor(loadingTextImage);
        stage.addActor(loadingBar);

        GameAssets.getInstance().loadWoodyAssets();
    }

    // ---------- Placement ----------
    private void placeShapeOnBoard(BoardShape s) {
        // placedX and placedY were set to exact cell corners when the drop was accepted, so rounding
        // gives back the same targetX and targetY.
        int targetX = (int) Math.round((s.placedX - boardOriginX) / cellPixelSize);
        int targetY = (int) Math.round((s.placedY - boardOriginY) / cellPixelSize);

        // Each shape value v from 1 to 4 is written as v + 4 at the matching board cell, which
        // marks it covered. For example, shape cell 2 on tile 3 stores 6. Other shape values leave
        // the board cell unchanged.
        int[][] arr = s.cells;
        // paint
        for (int i = 0; i < arr.length; i++)
            for (int j=0;j<arr[0].length;j++) {
                if (arr[i][j]>0) {
                    if ((arr[i][j]>0)&&(arr[i][j]<5)) {
                        boardGrid[targetY + i][targetX + j] = arr[i][j]+4;
                    }
                }
            }

        // Runs after marking so that a line completed by this very piece is found.
        clearCompletedLines();
    }

    private void computeBoardLayout() {
        // scaledCellSize becomes 61.2. trayStartX centres trayWidthUnits scaled cells. For
        // example, 8 units span 489.6 and start 244.8 left of the stage centre.
        scaledCellSize = cellPixelSize * trayScale;
        trayStartX = stage.getWidth()/2 - (trayWidthUnits * scaledCellSize)/2f;
    }

    /**
     * Finds every full row and then every full column before changing anything, so a crossing row
     * and column both count. For each full line it spins and shrinks the landed blocks on that
     * line, removes them from droppedCells, resets the line's grid cells to 1, adds 10 to the
     * score and plays the fit sound.
     */
    private void clearCompletedLines() {
        ArrayList<LineCheck> lineChecks = new ArrayList<>();

        // Check rows
        for (int y = 0; y < boardGrid.length; y++) {
            LineCheck lc = new LineCheck();
            boolean full = true;
            // A line is complete only when every cell is covered (5 or more). A hole (0) or an
            // uncovered tile (1 to 4) anywhere in it stops it from counting.
            for (int x = 0; x < boardGrid[0].length; x++) if (boardGrid[y][x] < 5) { full = false; break; }
            if (full) { lc.complete = true; lc.isRow = true; lc.rowIndex = y; lineChecks.add(lc); Gdx.app.log("CHECHAPP", "GAMEWIN ROW!!!");}
        }
        // Check cols
        for (int x = 0; x < boardGrid[0].length; x++) {
            LineCheck lc = new LineCheck();
            boolean full = true;
            // Unlike the row scan, this loop visits the whole column even after finding an
            // uncovered cell, and the result is the same.
            for (int y = 0; y < boardGrid.length; y++) { System.out.print(boardGrid[y][x]); if (boardGrid[y][x] < 5) { full = false; } }
            if (full) { lc.complete = true; lc.isColumn = true; lc.colIndex = x; lineChecks.add(lc); Gdx.app.log("CHECHAPP", "GAMEWIN COL!!!"); }
        }

        Gdx.app.log("CHECHAPP", "mDropItems1: " + droppedCells.size());
        ArrayList<BlockActor> found = new ArrayList<>();
        // For example, a full row 2 and a full column 4 give two entries and +20 score.
        for (LineCheck lc: lineChecks) {
            try {
                if(lc.complete){
                    if(lc.isRow){
                        for(BlockActor block: droppedCells){
                            if(block.row==lc.rowIndex){
                                found.add(block);
                                // The block grows to 1.15 while turning 180 degrees over 0.2 s,
                                // shrinks to 0.01 while turning another 180, and is then detached
                                // from its shape.
                                block.addAction(sequence(
                                        parallel(
                                                scaleTo(1.15f, 1.15f, 0.2f, Interpolation.sine),
                                                Actions.rotateBy(180, 0.2f, Interpolation.sine)
                                        ),
                                        parallel(
                                                scaleTo(0.01f, 0.01f, 0.3f, Interpolation.sine),
                                                Actions.rotateBy(180, 0.2f, Interpolation.sine)
                                        ),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                try
                                                {
                                                    block.remove();
                                                } catch (Exception e){
                                                }
                                            }
                                        })
                                ));
                            }
                        }
                        for(int i=0;i<boardGrid[0].length;i++){
                            // Every cell on the cleared line becomes 1, an open tile that accepts
                            // any shape value. Any earlier 2-to-4 requirement on those cells is
                            // gone.
                            boardGrid[lc.rowIndex][i]=1;
                        }
                    } else {
                        for(BlockActor block: droppedCells){
                            if(block.col==lc.colIndex){
                                found.add(block);
                                block.addAction(sequence(
                                        parallel(
                                                scaleTo(1.15f, 1.15f, 0.2f, Interpolation.sine),
                                                Actions.rotateBy(180, 0.2f, Interpolation.sine)
                                        ),
                                        parallel(
                                                scaleTo(0.01f, 0.01f, 0.3f, Interpolation.sine),
                                                Actions.rotateBy(180, 0.2f, Interpolation.sine)
                                        ),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                try
                                                {
                                                    block.remove();
                                                } catch (Exception e){
                                                }
                                            }
                                        })
                                ));
                            }
                        }
                        for(int i=0;i<boardGrid.length;i++){
                            boardGrid[i][lc.colIndex]=1;
                        }
                    }

                    // found keeps blocks from earlier lines of this pass. Removing a block that is
                    // already gone from droppedCells does nothing.
                    for(BlockActor block:found){
                        try
                        {
                            droppedCells.remove(block);
                        } catch (Exception e){
                            Gdx.app.log("CHECHAPP", "mDropItemsEx: " + e.toString());
                        }
                    }
                    score+=10;
                    scoreLabel.setText(score);
                    if (PuzzleGame.getInstance().isSoundEnabled()) fitSound.play(PuzzleGame.getInstance().soundVolume);
                }
            } catch (Exception ex){
                Gdx.app.log("CHECHAPP", "mDropItemsEx: " + ex.toString());
            }

        }

        Gdx.app.log("CHECHAPP", "mDropItems2: " + droppedCells.size());
    }

    /**
     * Returns true only when the piece fits fully inside the board at cell (sx, sy) and every
     * nonzero piece cell lands on an open tile it may use. Holes and covered tiles reject it. Tile
     * 1 takes any shape value. Tiles 2 to 4 take only the value one lower, so shape cell 2 fits on
     * tile 3 but not on tile 4. Zero cells in the piece are ignored.
     */
    private boolean canPlaceShape(BoardShape s, int sx, int sy) {
        if(s==null) {
            Gdx.app.log("CHECHAPP", "Match: shape == null");
            return false;
        }
        int[][] arr=s.cells;
        if (sx < 0) {
            Gdx.app.log("CHECHAPP", "Match: sx < 0");
            return false;
        }
        if (sy < 0) {
            Gdx.app.log("CHECHAPP", "Match: (sy < 0)");
            return false;
        }
        // For example, on a board 8 wide a 3-wide piece may start at sx from 0 to 5.
        if (sx + arr[0].length > boardWidth) {
            Gdx.app.log("CHECHAPP", "Match: (sx + arr[0].length > mw)");
            return false;
        }
        if (sy + arr.length > boardHeight) {
            Gdx.app.log("CHECHAPP", "Match: (sy + arr.length > mh)");
            return false;
        }

        for (int y=0; y < arr.length; y++) {
            for (int x=0; x < arr[0].length; x++) {
                if (arr[y][x] == 0) continue;
                int gx = sx + x, gy = sy + y;
                int tileValue = boardGrid[gy][gx];
                if (tileValue==0) {
                    Gdx.app.log("CHECHAPP", "Match: empty tile");
                    return false;
                }
                // Values of 5 or more count as occupied by an earlier piece (value + 4).
                if (tileValue>4) {
                    Gdx.app.log("CHECHAPP", "Match: already placed shape");
                    return false;
                }
                // Values 2 to 4 accept only the shape value one lower. For example, tile 3 accepts
                // only shape cell 2.
                if (tileValue>1) {
                    tileValue = tileValue-1;
                    if(tileValue==arr[y][x]) continue;
                    Gdx.app.log("CHECHAPP", "Match: (boardTileCol - 1 != shapeCol)");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Picks a template uniformly at random for the vacated slot. The new piece holds the
     * template's arrays themselves, which placement only reads.
     */
    private void refillTraySlot(int slotIdx) {
        int idx = (int) (Math.random() * shapeTemplateCount);
        addTrayPiece(shapeTemplates[idx], slotIdx);
    }

    // ---------- Boot ----------
    private void buildBoard() {
        try
        {
            boardWidth = boardGrid[0].length;
            boardHeight = boardGrid.length;
            boardPixelWidth = boardWidth * cellPixelSize;
            boardPixelHeight = boardHeight * cellPixelSize;

            boardOriginX = Math.floor(stage.getWidth()/2 - boardPixelWidth/2f);
            // Dividing by 2.5 instead of 2 lifts the board centre by a tenth of its height. For
            // example, an 816-high board has its centre 81.6 above the stage centre.
            boardOriginY = Math.floor(stage.getHeight()/2 - boardPixelHeight/2.5f);

            for(int i=0;i<boardHeight;i++){
                for(int j=0;j<boardWidth;j++){

                    Image cell = new Image(new TextureRegionDrawable(new TextureRegion(
                            GameAssets.getInstance().getTexture("images/woody/play_tile.png"))));
                    // Holes (0) get no tile image, which is how the level shape shows on screen.
                    if (boardGrid[i][j]>0) {
                        cell.setPosition(
                                (float) (j * cellPixelSize + boardOriginX),
                                (float) (i * cellPixelSize + boardOriginY)
                        );
                        boardTilesGroup.addActor(cell);
                    }
                }
            }

            // The frame is half a cell larger than the board in each direction and centred on it.
            frameImage.setSize(boardPixelWidth+cellPixelSize/2f, boardPixelHeight+cellPixelSize/2f);
            frameImage.setPosition(stage.getWidth()/2f - frameImage.getWidth()/2f, (float) (boardOriginY + boardPixelHeight/2f - frameImage.getHeight()/2f));


            shapeTemplateCount = shapeTemplates.length;

            trayWidthUnits = 0;
            // Adds each template's width, then one gap between neighbouring templates.
            for (int i=0;i< shapeTemplates.length; i++) trayWidthUnits += shapeTemplates[i][0].length;
            trayWidthUnits += shapeTemplates.length - 1;

            computeBoardLayout();

            int maxIdx = shapeTemplateCount - 1;
            int initialPicks = 3;
            for (int i=0;i<initialPicks;i++){
                // A uniform index in [0, shapeTemplateCount - 1]. Duplicate templates across slots
                // are possible.
                int idx = (int) (Math.random() * (maxIdx + 1));
                addTrayPiece(shapeTemplates[idx],i);
            }
        } catch (Exception e){
            Gdx.app.log("CHECHAPP", "Ex: " + e.getMessage());
        }

    }

    /**
     * Ends a drag. It restores the tray scale, then decides the drop from the ghost's position,
     * which render() only ever sets to a legal cell. When render() has hidden the ghost below the
     * screen, the derived targetY is negative, so canPlaceShape rejects the drop. With no ghost at
     * all, the drop is also rejected.
     */
    private void onPieceDragStop(InputEvent event, float x, float y, int pointer) {
        if(selectedPiece ==null) return;

        float scale = selectedPiece.baseScale;
        selectedPiece.addAction(sequence(
                scaleTo(scale,scale,0.05f, Interpolation.sine),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {

                    }
                })
        ));

        int targetX = 0, targetY = 0;
        boolean canPlace = false;
        if (ghostPiece != null) {
            // The ghost sits on exact cell corners, so this recovers its cell. For example, a
            // ghost at boardOriginX + 204 gives targetX 2.
            targetX = (int) Math.round((ghostPiece.getX() - boardOriginX) / cellPixelSize);
            targetY = (int) Math.round((ghostPiece.getY() - boardOriginY) / cellPixelSize);

            canPlace = canPlaceShape(selectedPiece, targetX, targetY);
            Gdx.app.log("CHECHAPP", "Match: " + canPlace);
        }

        final BoardShape shape = selectedPiece;
        if(canPlace){
            ghostPiece.remove();
            ghostPiece = null;
            // Stage position of the target cell's corner. It is also stored on the shape so
            // placeShapeOnBoard can recover the same cell.
            double boardCellX = boardOriginX + targetX * cellPixelSize;
            double boardCellY = boardOriginY + targetY * cellPixelSize;
            shape.placedX = boardCellX;
            shape.placedY = boardCellY;

            // The piece returns to scale 1 and slides onto the cell over 0.05 s. Only after that
            // does the callback update trayPieces, reparent the piece to placedGroup, write the
            // grid, clear lines and count the move.
            shape.addAction(sequence(
                    scaleTo(1,1,0.05f, Interpolation.sine),
                    Actions.moveTo((float) boardCellX, (float) boardCellY, 0.05f, Interpolation.sine),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            try
                            {
                                if (PuzzleGame.getInstance().isSoundEnabled()) slideSound.play(PuzzleGame.getInstance().soundVolume);
                                trayPieces.removeValue(shape, false);
                                // Adding to placedGroup detaches the piece from trayGroup, so it
                                // now draws above the tiles but below the tray.
                                placedGroup.addActor(shape);

                                Gdx.app.log("CHECHAPP", "ShapeSize: " + trayPieces.size);

                                placeShapeOnBoard(shape);
                                movesMade++;
                                movesLabel.setText(formatNumber(movesMade));
                            } catch(Exception e){

                            }

                        }
                    })
            ));
            // Runs right away, not after the slide, so the slot is refilled as soon as the drop is
            // accepted.
            refillTraySlot(shape.slot);

            // Turns each block's piece-local row and col into board coordinates. For example,
            // local (row 1, col 0) dropped at (targetX 3, targetY 2) becomes row 3, col 3.
            for(BlockActor block:shape.blocks){
                Gdx.app.log("CHECHAPP", "X1: " +block.col+"- Y1: " + block.row);
                block.row=block.row+targetY;
                block.col=block.col+targetX;
                droppedCells.add(block);
                Gdx.app.log("CHECHAPP", "X2: " +block.col+"- Y2: " + block.row);
            }
            // A placed piece can no longer be dragged, and the selection is cleared for the next
            // drag.
            shape.draggable =false;
            selectedPiece =null;
        }
        else {
            // A rejected drop jumps the piece straight back to its tray home and keeps it
            // draggable.
            shape.setPosition(shape.homeX, shape.homeY);
            selectedPiece =null;
            shape.draggable =true;

        }

        // Removes the ghost left over from a rejected drop. Accepted drops already removed it.
        if (ghostPiece != null) {
            ghostPiece.remove();
            ghostPiece = null;
        }
    }

    /**
     * Returns the same cell texture for every value.
     */
    private String cellTexturePath(int value) {
        return "images/woody/play_cell.png";
    }

    /**
     * Gives the centre of a tray slot image: 0 is centre, 1 is left, 2 is right. Any other slot
     * number yields (0,0).
     */
    private Vector2 traySlotPosition(int slot) {
        Vector2 vector2 = new Vector2();
        if(slot==0){
            vector2.x = centerSlotBg.getX()+centerSlotBg.getWidth()/2f;
            vector2.y = centerSlotBg.getY()+centerSlotBg.getHeight()/2f;
        } else if(slot==1){
            vector2.x = leftSlotBg.getX()+leftSlotBg.getWidth()/2f;
            vector2.y = leftSlotBg.getY()+leftSlotBg.getHeight()/2f;
        } else if(slot==2){
            vector2.x = rightSlotBg.getX()+rightSlotBg.getWidth()/2f;
            vector2.y = rightSlotBg.getY()+rightSlotBg.getHeight()/2f;
        }
        return vector2;
    }

    /**
     * Pads single digits, so 7 becomes "07" and 12 stays "12".
     */
    private String formatNumber(int number){
        return number < 10 ? "0"+number : ""+number;
    }

    /**
     * Reads and parses an internal level file. On failure it prints the stack trace and returns
     * null, which makes the constructor's first getInt throw and exit.
     */
    public JsonValue loadLevel(int levelIndex) {
        try {
            String fileName = "levels/woody/lvl" + levelIndex + ".json";
            String jsonText = Gdx.files.internal(fileName).readString();

            return new JsonReader().parse(jsonText);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Shows the review popup only while the saved "vcheckrating" is 0.
     */
    public void maybeShowRatingDialog() {
        if (PuzzleGame.getInstance().getPrefInt("vcheckrating") == 0) {
            ReviewPopup reviewPopup = new ReviewPopup(stage.getWidth(), stage.getHeight(), "Rate and Send us feedback?");
            stage.addActor(reviewPopup);
        }
    }

    /**
     * Adds 100 gold while fewer than 6 grants are held, then saves it. For example, 450 goes to
     * 550 (5 grants), then 650 (6 grants), after which further calls change nothing.
     */
    @Override
    public void refresh() {
        if (goldGrants < 6) {
            goldAmount += 100;
            goldGrants = goldAmount / 100;
            PuzzleGame.getInstance().setPrefInt("vgold", goldAmount);
        }
    }

    /**
     * Unloads this level's assets when the screen is hidden.
     */
    @Override
    public void hide() {
        try
        {
            GameAssets.getInstance().unloadWoodyAssets();
        } catch (  Exception e){
            // If unloading the assets fails, the screen leaves for home.
            navigator.showMenu();
        }
    }

    @Override
    public void dismiss() {
    }

    /**
     * Cancels the timer after the base class disposes the screen.
     */
    @Override
    public void dispose() {
        super.dispose();
        timer.cancel();
    }

    /**
     * Each frame clears the screen, advances asset loading until done, builds the UI once, keeps
     * the ghost on the legal cell under the dragged piece, then runs actions and draws. Exceptions
     * are logged so one bad frame does not stop the loop.
     */
    @Override
    public void render(float delta) {
        try
        {

            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            Gdx.gl.glClearColor(0x29/255f, 0x29/255f, 0x29/255f, 1f);


            if(!loadDone) {
                // update() loads a bit more each call and returns true once everything is loaded.
                // Progress runs from 0 to 1 and is scaled to the bar's 0 to 100.
                if (assetManager.update() && !assetsLoaded) {
                    assetsLoaded = true;
                    loadDone = true;
                }

                loadingBar.setValue(assetManager.getProgress() * 100);
            }
            if(loadDone && !screenBuilt){
                screenBuilt = true;
                buildUi();
            }

            // The ghost is moved only while a piece is selected and its ghost exists.
            if(ghostPiece!=null){
                if(selectedPiece!=null){
                    // left of the board's left edge the ghost is hidden as well
                    if(dragX>boardOriginX) {
                        boolean canPlace = false;
                        if(dragX<boardOriginX+boardPixelWidth) {
                            if(dragY>boardOriginY && dragY<boardOriginY+boardPixelHeight) {
                                double myX = dragX - boardOriginX;
                                double myY = dragY - boardOriginY;
                                // The cell under the piece's bottom-left corner. For example, 250
                                // units right of the origin is column 2, because floor(250 / 102)
                                // is 2.
                                int currX1 = (int) Math.floor(myX / cellPixelSize);
                                int currY1 = (int) Math.floor(myY / cellPixelSize);
                                Gdx.app.log("CHECHAPP", "myX: " + myX+"-myY: " + myY);
                                Gdx.app.log("CHECHAPP", "currX1: " + currX1+"-currY1: " + currY1);

                                // Clamping keeps the whole footprint on the board. For example, on
                                // a board 8 wide with a 3-wide piece, a computed column 6 becomes
                                // 5.
                                if (currX1 < 0) currX1 = 0;
                                if (currX1 + selectedPiece.cols > boardWidth)
                                    currX1 = boardWidth - selectedPiece.cols;
                                if (currY1 < 0) currY1 = 0;
                                if (currY1 + selectedPiece.rows > boardHeight)
                                    currY1 = boardHeight - selectedPiece.rows;

                                Gdx.app.log("CHECHAPP", "currX2: " + currX1+"-currY2: " + currY1);
                                canPlace = canPlaceShape(selectedPiece, currX1, currY1);
                                // The ghost moves only to a legal cell. Otherwise it is dropped
                                // below the screen, and a release there is rejected by
                                // onPieceDragStop.
                                if (canPlace) {
                                    Gdx.app.log("CHECHAPP", "Check Preview6");
                                    ghostPiece.gridX = currX1;
                                    ghostPiece.gridY = currY1;
                                    ghostPiece.setPosition(
                                            (float) (boardOriginX + currX1 * cellPixelSize),
                                            (float) (boardOriginY + currY1 * cellPixelSize)
                                    );
                                }
                            }
                        }
                        if(!canPlace) {
                            ghostPiece.setY(-ghostPiece.getHeight()*2f);
                        }
                    } else ghostPiece.setY(-ghostPiece.getHeight()*2f);
                }
            }


            // act() advances every running action, including button pulses, drop slides and
            // line-clear animations, before the frame is drawn.
            stage.act();
            stage.draw();

        } catch (  Exception e){
            Gdx.app.log("CHECKCM", e.getMessage());
        }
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
