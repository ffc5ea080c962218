/*
 * Runs an interactive how-to-play stage for an ordering puzzle. The board is a single row of four
 * numbered cells with three sliding tiles, and the player swipes until each tile's id equals the
 * number of the cell it sits on. The constructor reads saved progress and gold from preferences,
 * then buildUi builds the board and the tutorial hand, calling layoutCells before layoutTiles
 * because tiles are placed by looking up cells. Each tile's listener turns a swipe into one of
 * four move methods, which update the tile's grid position and slot at once, then animate and call
 * checkWin when the slide ends. A solved board switches play state to GAMEOVER, which makes every
 * tile listener ignore input, and finishStage then records progress, shows the completion dialog
 * and logs an analytics event.
 */
package app.ordering;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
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

import app.loader.AssetLoader;
import app.assets.GameAssets;
import app.core.LevelInfo;
import app.core.PuzzleGame;
import app.navigation.ScreenNavigator;
import app.screen.BaseScreen;
import app.state.GameState;
import app.tutorial.CounterCircle;
import app.ui.LevelCompleteDialog;
import app.ui.ReviewPopup;
import app.ui.WarningDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class HowToPlayScreen extends BaseScreen {
    private Image board;
    private CounterCircle goldHud;
    private Button skipButton;
    private Sound clickSound;
    private Sound hitOverSound;
    private Sound winSound;
    private Sound slideSound;
    private Sound addSound;
    private Image handImage;
    /**
     * Start point of the current touch in the touched tile's local coordinates; one pair is shared
     * by all tile listeners, so only the latest touchDown counts.
     */
    float touchStartX;
    float touchStartY;
    /**
     * Width of one cell in board units, set by layoutCells and again by layoutTiles; every move
     * slides by cellSize plus cellGap, and the tutorial hand is offset by half of it.
     */
    float cellSize;
    private Image background;
    private Label titleLabel;
    private Label instructionLabel;
    private Label skipLabel;
    private Image headerImage;
    int hintCount = 0;
    int muted = 0;
    int moveCount = 0;
    /**
     * Gold total mirrored in the vgold preference; goldTier is this divided by 100 with integer
     * division, so 250 gold gives tier 2.
     */
    int gold = 0;
    /**
     * Spacing between cells, recomputed by both layout methods as 40 minus twice the last column
     * index, so 34 for a four-cell row.
     */
    float cellGap = 0.0F;
    /**
     * Minimum travel along the dominant axis, in tile-local units, for a drag to count as a swipe;
     * travel of 70 or less moves nothing.
     */
    int swipeThreshold = 70;
    float tileScale = 1.5F;
    /**
     * Reset to false on touchDown and set true on any touchDragged; a touchUp with no drag in
     * between never moves a tile.
     */
    boolean isDragging = false;
    AssetLoader assetLoader = new AssetLoader();
    private int goldTier = 0;
    /**
     * Number of cells in the row; layout uses gridSize - 1 as the last column index and moveRight
     * uses it as the column limit.
     */
    private int gridSize = 0;
    private int moveTally = 0;
    Group boardGroup = new Group();
    Group cellGroup = new Group();
    Group tileGroup = new Group();
    Group overlayGroup = new Group();
    int gameId = 10;
    LevelData levelData = new LevelData();
    /**
     * Cells in creation order, numbered 1 to gridSize from left to right, so index 3 holds cell
     * number 4.
     */
    ArrayList<BoardCell> cells = new ArrayList<>();
    /**
     * Every tile actor; checkWin and isOccupied both scan this list.
     */
    ArrayList<CellActor> tiles = new ArrayList<>();
    private ScreenNavigator navigator;
    /**
     * Saved progress read from vorderingstage; checkWin pays its gold reward only when this equals
     * levelNumber.
     */
    int orderingStage;
    int levelNumber;
    float stepX;
    float stepY;
    /**
     * Seconds taken by one slide animation.
     */
    float moveDuration;
    boolean finished;
    /**
     * Both textures are created by the layout methods and released in dispose.
     */
    Texture cellTexture;
    Texture tileTexture;

    /**
     * Any exception during setup ends the whole application through System.exit(0), not just this
     * screen.
     */
    public HowToPlayScreen(ScreenNavigator navigator, int level) {
        try {
            this.screenType = 3;
            // Tile listeners only respond while playState is PLAY.
            PuzzleGame.getInstance().playState = GameState.PLAY;
            this.navigator = navigator;
            this.orderingStage = PuzzleGame.getInstance().getSavedLevel("vorderingstage");
            this.gold = PuzzleGame.getInstance().getPrefInt("vgold");
            this.muted = PuzzleGame.getInstance().getPrefInt("vismuted");
            // Integer division gives the HUD tier, for example 250 gold is tier 2.
            this.goldTier = this.gold / 100;
            PuzzleGame.getInstance().scoreMode = 1;
            PuzzleGame.getInstance().vibrationOn = true;
            this.levelNumber = level;
            this.moveTally = 0;
            PuzzleGame.getInstance().moveLocked = false;
            this.stepX = 135.0F;
            this.stepY = 600.0F;
            this.moveDuration = 0.08F;
            this.finished = false;
            // Three specs on a four-cell row: if their positions differ, one cell stays empty, and
            // since a move needs an unoccupied target, that gap is what lets tiles slide at all.
            this.levelData.pieces.add(new CellSpec(1, 1, 1));
            this.levelData.pieces.add(new CellSpec(2, 2, 1));
            this.levelData.pieces.add(new CellSpec(3, 4, 1));
            // Must be set before buildUi, whose layout calls use gridSize - 1 as the last column
            // index.
            this.gridSize = 4;
            buildUi();
            PuzzleGame.getInstance().getPlatform().showBanner(false);
            // The rating prompt is only considered on level 3 when the game allows it, and
            // showRatingPrompt adds its own preference check.
            if (level == 3 && PuzzleGame.getInstance().ratingPromptAllowed) {
                showRatingPrompt();
            }

            this.initScreen(this.gameId, 0);
        } catch (Exception e) {
            System.exit(0);
        }

    }

    // The stage is solved once every tile sits on the cell matching its value.
    private void checkWin() {
        // Starts true, so an empty tile list counts as solved; the first tile whose slot differs
        // from its id ends the scan with false.
        boolean win = true;
        Iterator<CellActor> iterator = this.tiles.iterator();

        CellActor tile;
        while(true) {
            if (!iterator.hasNext()) {
                break;
            }

            tile = iterator.next();
            if (tile.slot != tile.id) {
                win = false;
                break;
            }
        }

        if (win) {
            // Leaving PLAY makes every tile listener ignore touches, so no move can disturb the
            // board during the celebration.
            PuzzleGame.getInstance().playState = GameState.GAMEOVER;
            // The reward applies only when this level equals the saved stage; with stage 1 and
            // level 1 it adds 35 gold and stores 2, and finishStage later writes 2 to the same key
            // in any case.
            if (this.levelNumber == this.orderingStage) {
                this.gold += 35;
                PuzzleGame.getInstance().setPrefInt("vgold", this.gold);
                PuzzleGame.getInstance().setPrefInt("vorderingstage", this.levelNumber + 1);
            }

            try {
                // Each tile shrinks to 0.5 and then grows to 0.8, taking 0.4 s per step. Only the
                // last tile's sequence ends by calling finishStage, so the dialog appears once,
                // about 0.8 s after the win. With no tiles the loop never reaches finishStage.
                for(int i = 0; i < this.tiles.size(); ++i) {
                    tile = this.tiles.get(i);
                    if (i < this.tiles.size() - 1) {
                        tile.addAction(Actions.sequence(Actions.scaleTo(0.5F, 0.5F, 0.4F, Interpolation.linear), Actions.scaleTo(0.8F, 0.8F, 0.4F, Interpolation.linear)));
                    } else {
                        tile.addAction(Actions.sequence(Actions.scaleTo(0.5F, 0.5F, 0.4F, Interpolation.linear), Actions.scaleTo(0.8F, 0.8F, 0.4F, Interpolation.linear), Actions.run(new Runnable() {
                            public void run() {
                                HowToPlayScreen.this.finishStage(35);
                            }
                        })));
                    }
                }
            } catch (Exception e) {
                // If scheduling the animations throws, the stage is finished at once without the
                // celebration.
                this.finishStage(35);
            }

        }
    }

    // Rounded rectangle built from four corner circles and two overlapping rectangles.
    public static Texture createRoundedTexture(Color color, int width, int height, int radius) {
        // Corner circles are centred radius pixels in from each edge, and the two rectangles fill
        // the middle horizontal and vertical bands; with radius 10 on a 137-pixel square each band
        // is 117 pixels wide.
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fillCircle(radius, radius, radius);
        pixmap.fillCircle(width - radius, radius, radius);
        pixmap.fillCircle(width - radius, height - radius, radius);
        pixmap.fillCircle(radius, height - radius, radius);
        pixmap.fillRectangle(0, radius, width, height - radius * 2);
        pixmap.fillRectangle(radius, 0, width - radius * 2, height);
        // The pixmap is released once its pixels are uploaded; the returned texture belongs to the
        // caller, which must dispose it.
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return texture;
    }

    /**
     * Builds the row of background cells for column indexes 0 to lastIndex, with the gap on both
     * outer edges. For lastIndex 3 and a board 720 wide, gap = 40 - 6 = 34 and size = (720 - 34 *
     * 5) / 4 = 137.5.
     */
    private void layoutCells(int lastIndex) {
        int doubled = lastIndex * 2;
        this.cellGap = 40 - doubled;
        float size = (this.board.getWidth() - this.cellGap * (lastIndex + 2)) / (lastIndex + 1);
        float startX = this.board.getX() + this.cellGap;
        // The row sits one gap below the board's top edge; with a board 214 high, that puts it
        // 42.5 above the board's bottom.
        float top = this.board.getY() + this.board.getHeight() - size - this.cellGap;
        int counter = 0;
        float y = top;

        Color color = new Color(0.7921569F, 0.7529412F, 0.70980394F, 1.0F);
        this.cellSize = size;
        // Corner radius shrinks with the grid just as the gap does, 16 - 6 = 10 for four cells;
        // the texture uses the size cast to whole pixels, while positions keep the fraction.
        Texture texture = this.cellTexture = createRoundedTexture(color, (int)size, (int)size, 16 - doubled);

        // Only row 0 is built, so every cell, and therefore every tile, has row 0.
        for(int row = 0; row <= 0; ++row) {
            float x = startX;

            for(int col = 0; col <= lastIndex; ++col) {
                BoardCell cell = new BoardCell(texture);
                cell.setPosition(x, y);
                ++counter;
                // The counter numbers cells 1, 2, 3, 4 from left to right; a tile's slot takes
                // this number, and checkWin compares it with the tile id.
                cell.label = "" + counter;
                // pieceId starts at 0 and is replaced by the tile id in layoutTiles for each cell
                // that receives a tile.
                cell.pieceId = 0;
                cell.slot = 0;
                cell.number = counter;
                cell.col = col;
                cell.row = row;
                this.cells.add(cell);
                this.cellGroup.addActor(cell);
                x = x + size + this.cellGap;
            }

            y -= size + this.cellGap;
            startX = this.board.getX() + this.cellGap;
        }

    }

    /**
     * Creates one draggable tile per level spec, with the same gap and size arithmetic as
     * layoutCells so that tiles line up with cells. It must run after layoutCells because each
     * tile copies its position, slot, col and row from the cell whose number matches the spec. A
     * number with no cell makes findCellByNumber return null and the next line throw, which
     * buildUi catches.
     */
    private void layoutTiles(int lastIndex) {
        int doubled = lastIndex * 2;
        this.cellGap = 40 - doubled;
        float size = (this.board.getWidth() - this.cellGap * (lastIndex + 2)) / (lastIndex + 1);
        Color color = new Color(0.9254902F, 0.89411765F, 0.85882354F, 1.0F);
        this.cellSize = size;
        Texture texture = this.tileTexture = createRoundedTexture(color, (int)size, (int)size, 16 - doubled);
        Iterator<CellSpec> iterator = this.levelData.pieces.iterator();

        while(iterator.hasNext()) {
            CellSpec spec = iterator.next();
            Gdx.app.log("CHECKLAUCH", "ADD");
            BoardCell cell = this.findCellByNumber(spec.position);
            final CellActor tile = new CellActor(texture, spec.id, this.gridSize);
            tile.setPosition(cell.getX(), cell.getY());
            tile.tag = "cell1";
            tile.id = spec.id;
            // slot holds the number of the cell the tile occupies, and checkWin compares it with
            // id.
            tile.slot = cell.number;
            tile.pieceId = spec.id;
            tile.col = cell.col;
            tile.row = cell.row;
            this.tileGroup.addActor(tile);
            this.tiles.add(tile);
            // A cell's pieceId is written only here; the move methods update tile fields, not cell
            // fields.
            cell.pieceId = tile.id;
            tile.addListener(new InputListener() {
                // Returning true claims the touch, so this same tile also receives touchDragged
                // and touchUp.
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    Gdx.app.log("CM-Example", "touch started at (" + x + ", " + y + ")");
                    if (PuzzleGame.getInstance().playState == GameState.PLAY) {
                        HowToPlayScreen.this.isDragging = false;
                        HowToPlayScreen.this.touchStartX = x;
                        HowToPlayScreen.this.touchStartY = y;
                    }

                    return true;
                }

                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (PuzzleGame.getInstance().playState == GameState.PLAY) {
                        Gdx.app.log("CM-Example", "touch move at (" + x + ", " + y + ")");
                        HowToPlayScreen.this.isDragging = true;
                    }
                }

                // Direction comes from the larger axis of travel, and ties go to the vertical
                // branch. Example: start (10, 20) and end (100, 30) give dx 90 > dy 10 and 90 >
                // 70, so the tile moves right; an end of (60, 30) travels only 50 and nothing
                // moves.
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (PuzzleGame.getInstance().playState == GameState.PLAY) {
                        Gdx.app.log("CM-Example", "touch done at (" + x + ", " + y + ")");
                        float dx = Math.abs(x - HowToPlayScreen.this.touchStartX);
                        float dy = Math.abs(y - HowToPlayScreen.this.touchStartY);
                        if (HowToPlayScreen.this.isDragging) {
                            if (dx > dy) {
                                if (x - HowToPlayScreen.this.touchStartX > HowToPlayScreen.this.swipeThreshold) {
                                    Gdx.app.log("CHECKCM", "Swipe Right");
                                    HowToPlayScreen.this.moveRight(tile);
                                } else if (HowToPlayScreen.this.touchStartX - x > HowToPlayScreen.this.swipeThreshold) {
                                    Gdx.app.log("CHECKCM", "Swipe Left");
                                    HowToPlayScreen.this.moveLeft(tile);
                                }
                            } else if (y - HowToPlayScreen.this.touchStartY > HowToPlayScreen.this.swipeThreshold) {
                                Gdx.app.log("CHECKCM", "Swipe Up");
                                HowToPlayScreen.this.moveUp(tile);
                            } else if (HowToPlayScreen.this.touchStartY - y > HowToPlayScreen.this.swipeThreshold) {
                                Gdx.app.log("CHECKCM", "Swipe Down");
                                HowToPlayScreen.this.moveDown(tile);
                            }
                        }
                    }

                }
            });
        }

        // Play resumes only after every tile has been created and given its listener.
        PuzzleGame.getInstance().playState = GameState.PLAY;
    }

    /**
     * Linear scan that returns the first cell with this number, or null when none matches, such as
     * number 5 on a four-cell board.
     */
    private BoardCell findCellByNumber(int number) {
        Iterator<BoardCell> iterator = this.cells.iterator();

        BoardCell cell;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            cell = iterator.next();
        } while(cell.number != number);

        return cell;
    }

    /**
     * Same scan keyed on column and row; the moves use it to find the number of the cell a tile is
     * entering, and a null result skips the animation.
     */
    private BoardCell findCellAt(int col, int row) {
        Iterator<BoardCell> iterator = this.cells.iterator();

        BoardCell cell;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            cell = iterator.next();
        } while(cell.col != col || cell.row != row);

        return cell;
    }

    /**
     * Builds the whole screen once from the constructor. The board image must be sized before
     * layoutCells reads its width, and the cells must exist before the tutorial hand reads
     * cells.get(2) and cells.get(3).
     */
    private void buildUi() {
        try {
            // render clears to this colour on every frame.
            Gdx.gl.glClearColor(0.9647059F, 0.9490196F, 0.8745098F, 1.0F);
            this.finished = false;
            this.background = new Image(GameAssets.getInstance().getTexture("images/menu/menu_bg.png"));
            this.background.setPosition(0F, 0F);
            this.background.setSize(this.stage.getWidth(), this.stage.getHeight());
            this.titleLabel = new Label("HOW TO PLAY", GameAssets.getInstance().getSkin(), "default3");
            this.titleLabel.setFontScale(1.5F);
            this.titleLabel.setAlignment(Align.center);
            this.titleLabel.setColor(0.03529412F, 0.2F, 0.38039216F, 1.0F);
            this.titleLabel.setPosition(this.stage.getWidth() / 2.0F - this.titleLabel.getWidth() / 2.0F, this.stage.getHeight() - this.titleLabel.getHeight() * 4);
            this.headerImage = new Image(GameAssets.getInstance().getTexture("images/unblock/play_header.png"));
            this.headerImage.setPosition(this.stage.getWidth() / 2.0F - this.headerImage.getWidth() / 2.0F, this.titleLabel.getY() - this.headerImage.getHeight() * 2);
            this.instructionLabel = new Label("Arrange cells in ascending order", GameAssets.getInstance().getSkin(), "default3");
            this.instructionLabel.setFontScale(1.2F);
            this.instructionLabel.setAlignment(Align.center);
            this.instructionLabel.setWrap(true);
            this.instructionLabel.setWidth(this.stage.getWidth() - 100.0F);
            this.instructionLabel.setColor(0.03529412F, 0.2F, 0.38039216F, 1.0F);
            this.instructionLabel.setPosition(this.stage.getWidth() / 2.0F - this.instructionLabel.getWidth() / 2.0F, this.headerImage.getY() - this.headerImage.getHeight() * 6);
            this.clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");
            this.hitOverSound = GameAssets.getInstance().getSound("sounds/hitover.mp3");
            this.winSound = GameAssets.getInstance().getSound("sounds/win.mp3");
            this.slideSound = GameAssets.getInstance().getSound("sounds/slide.mp3");
            this.addSound = GameAssets.getInstance().getSound("sounds/add.mp3");
            this.skipButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_bt_hint.png"))));
            // Centred horizontally, placed 85 units plus half its own height above the bottom.
            this.skipButton.setPosition(this.stage.getWidth() / 2.0F - this.skipButton.getWidth() / 2.0F, this.skipButton.getHeight() / 2.0F + 85F);
            this.skipButton.setTransform(true);
            this.skipButton.setOrigin(Align.center);
            this.skipButton.addListener(new InputListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    HowToPlayScreen.this.skipButton.addAction(Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.05F, Interpolation.sine), Actions.scaleTo(1.0F, 1.0F, 0.05F)));
                    return true;
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    try {
                        HowToPlayScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
                        // Sound and navigation errors are swallowed, which leaves this screen in
                        // place.
                        HowToPlayScreen.this.navigator.goToScreen(HowToPlayScreen.this.gameId, 1);
                    } catch (Exception e) {
                    }

                }
            });
            this.skipLabel = new Label("SKIP", GameAssets.getInstance().getSkin(), "default3");
            this.skipLabel.setFontScale(1.2F);
            this.skipLabel.setAlignment(Align.center);
            this.skipLabel.setColor(0.03529412F, 0.2F, 0.38039216F, 1.0F);
            this.skipLabel.setPosition(this.stage.getWidth() / 2.0F - this.skipLabel.getWidth() / 2.0F, this.skipButton.getY() - this.skipLabel.getHeight() * 2);
            this.goldHud = new CounterCircle(this.goldTier);
            // cellGroup is added to the stage here and moved into boardGroup below; scene2d's
            // addActor removes an actor from its previous parent, so it ends up drawn inside
            // boardGroup, beneath tileGroup and overlayGroup.
            this.stage.addActor(this.boardGroup);
            this.stage.addActor(this.cellGroup);
            this.stage.addActor(this.headerImage);
            this.stage.addActor(this.titleLabel);
            this.stage.addActor(this.instructionLabel);
            this.stage.addActor(this.skipButton);
            this.board = new Image(GameAssets.getInstance().getTexture("images/ordering/play_cell_bg.png"));
            // As wide as the stage and a quarter of that plus 34 high, using int division: a width
            // of 720 gives a height of 214.
            this.board.setSize((int)this.stage.getWidth(), (int)this.stage.getWidth() / 4 + 34);
            this.board.setPosition(this.stage.getWidth() / 2.0F - this.board.getWidth() / 2.0F, this.stage.getHeight() / 2.0F - this.board.getHeight() / 2.0F);
            this.boardGroup.addActor(this.board);
            this.boardGroup.addActor(this.cellGroup);
            this.boardGroup.addActor(this.tileGroup);
            this.boardGroup.addActor(this.overlayGroup);
            // Both layouts take the last column index, which is 3 for gridSize 4.
            this.layoutCells(this.gridSize - 1);
            this.layoutTiles(this.gridSize - 1);
            this.boardGroup.setSize(this.board.getWidth(), this.board.getHeight());
            // The board group shifts right by 4.5% of its width and up by twice that, then scales
            // to 0.9; a width of 720 gives (32.4, 64.8). Tile moves use local coordinates, so this
            // transform does not affect them.
            float offset = this.boardGroup.getWidth() * 0.045F;
            this.boardGroup.setPosition(offset, offset * 2F);
            this.boardGroup.setScale(0.9F);
            this.handImage = new Image(GameAssets.getInstance().getTexture("images/tutorial/hand.png"));
            this.handImage.setScale(0.5F);
            this.handImage.setZIndex(8);
            // The hand starts half a cell below cell number 4.
            this.handImage.setPosition(this.cells.get(3).getX(), this.cells.get(3).getY() - this.cellSize / 2F);
            this.stage.addActor(this.handImage);
            // Tutorial hand demonstrates a swipe from the fourth cell to the third, twice, then moves off screen.
            this.handImage.addAction(Actions.sequence(Actions.delay(1.0F), Actions.moveTo(this.cells.get(2).getX(), this.cells.get(2).getY() - this.cellSize / 2F, 0.5F, Interpolation.linear), Actions.delay(1.0F), Actions.run(new Runnable() {
                public void run() {
                    HowToPlayScreen.this.handImage.setPosition(HowToPlayScreen.this.cells.get(3).getX(), HowToPlayScreen.this.cells.get(3).getY() - HowToPlayScreen.this.cellSize / 2F);
                }
            }), Actions.delay(1.0F), Actions.moveTo(this.cells.get(2).getX(), this.cells.get(2).getY() - this.cellSize / 2F, 0.5F, Interpolation.linear), Actions.delay(1.0F), Actions.run(new Runnable() {
                public void run() {
                    HowToPlayScreen.this.handImage.setPosition(-HowToPlayScreen.this.handImage.getWidth(), -HowToPlayScreen.this.handImage.getHeight() * 2F);
                }
            })));
        } catch (Exception e) {
            // Any failure here skips the rest of the setup, including the hand animation, and is
            // only logged.
            Gdx.app.log("CHECKCM", "CMLINE");
        }

    }

    /**
     * True when any tile's col and row equal the given ones; each call logs its answer.
     */
    private boolean isOccupied(int col, int row) {
        Iterator<CellActor> iterator = this.tiles.iterator();

        while(true) {
            CellActor tile;
            do {
                if (!iterator.hasNext()) {
                    Gdx.app.log("CHECKPOSSITION", "A: " + false);
                    return false;
                }

                tile = iterator.next();
            } while(tile.col != col || tile.row != row);

            Gdx.app.log("CHECKPOSSITION", "A: " + true);
            return true;
        }
    }

    /**
     * Vibrates for 10 ms and plays the slide at the game's current volume; each move runs this as
     * the first step of its animation.
     */
    private void playSlideFeedback() {
        Gdx.input.vibrate(10);
        this.slideSound.play(PuzzleGame.getInstance().soundVolume);
    }

    /**
     * Shares the move pattern: change the grid field, copy the new cell's number into slot, slide
     * by cellSize + cellGap over moveDuration, then call checkWin. Every tile has row 0, so the
     * row > 0 guard fails and an upward swipe moves nothing.
     */
    public void moveUp(final CellActor tile) {
        if (tile.row > 0 && !this.isOccupied(tile.col, tile.row - 1)) {
            --tile.row;
            BoardCell cell = this.findCellAt(tile.col, tile.row);
            if (cell != null) {
                tile.slot = cell.number;
                tile.addAction(Actions.sequence(Actions.run(new Runnable() {
                    public void run() {
                        HowToPlayScreen.this.playSlideFeedback();
                    }
                }), Actions.moveTo(tile.getX(), tile.getY() + (this.cellSize + this.cellGap), moveDuration, Interpolation.linear), Actions.run(new Runnable() {
                    public void run() {
                        HowToPlayScreen.this.checkWin();
                    }
                })));
            }
        }

    }

    /**
     * Shows a dialog reading +100 Gold over the whole stage; the gold itself changes in refresh.
     */
    @Override
    public void dismiss() {
        WarningDialog warningDialog = new WarningDialog(this.stage.getWidth(), this.stage.getHeight(), "+100 Gold");
        this.stage.addActor(warningDialog);
    }

    /**
     * After the base cleanup, the screen releases the textures it created in the layout methods.
     */
    @Override
    public void dispose() {
        super.dispose();
        this.cellTexture.dispose();
        this.tileTexture.dispose();
    }

    /**
     * While the tier is below 6, adds 100 gold and updates the HUD and preference: 250 becomes
     * 350, tier 3. Once gold reaches 600, later calls change nothing.
     */
    @Override
    public void refresh() {
        if (this.goldTier < 6) {
            this.gold += 100;
            this.goldTier = this.gold / 100;
            this.goldHud.setNumber(this.goldTier);
            PuzzleGame.getInstance().setPrefInt("vgold", this.gold);
        }

    }

    /**
     * Stage.act() without arguments reads the frame time itself, capped at 1/30 s, so delta is not
     * passed on. The slides, the hand demo and the win celebration, including their checkWin and
     * finishStage callbacks, all run inside this act call. Exceptions are swallowed so a failing
     * frame does not stop later frames.
     */
    @Override
    public void render(float delta) {
        try {
            // Only the colour buffer is cleared, using the colour
            // set in buildUi.
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            this.stage.act();
            this.stage.draw();
        } catch (Exception e) {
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

    /**
     * Stores 2 as the saved ordering stage whatever the level, shows the completion dialog for
     * this game id, and logs an analytics event with a single pLevel parameter of 0.
     */
    public void finishStage(int goldReward) {
        PuzzleGame.getInstance().setPrefInt("vorderingstage", 2);
        LevelCompleteDialog levelCompleteDialog = new LevelCompleteDialog(this.stage.getWidth(), this.stage.getHeight(), this.gameId, 0, 1);
        this.stage.addActor(levelCompleteDialog);
        // LevelInfo entries form the event's key and value list.
        ArrayList params = new ArrayList();
        LevelInfo info = new LevelInfo();
        info.key = "pLevel";
        info.intValue = 0;
        params.add(info);
        PuzzleGame.getInstance().getPlatform().logEvent("ordering_tutorial_completed", params);
    }

    /**
     * Adds the review popup only while the vcheckrating preference is still 0.
     */
    public void showRatingPrompt() {
        if (PuzzleGame.getInstance().getPrefInt("vcheckrating") == 0) {
            ReviewPopup popup = new ReviewPopup(this.stage.getWidth(), this.stage.getHeight(), "Rate and Send us feedback?");
            this.stage.addActor(popup);
        }

    }

    public void moveDown(final CellActor tile) {
        // The board has one row (row 0), so there is no row below it.
        if (tile.row < 0 && !this.isOccupied(tile.col, tile.row + 1)) {
            ++tile.row;
            BoardCell cell = this.findCellAt(tile.col, tile.row);
            if (cell != null) {
                tile.slot = cell.number;
                tile.addAction(Actions.sequence(Actions.run(new Runnable() {
                    public void run() {
                        HowToPlayScreen.this.playSlideFeedback();
                    }
                }), Actions.moveTo(tile.getX(), tile.getY() - (this.cellSize + this.cellGap), this.moveDuration, Interpolation.linear), Actions.run(new Runnable() {
                    public void run() {
                        HowToPlayScreen.this.checkWin();
                    }
                })));
            }
        }

    }

    /**
     * Moves a tile one column left when it is not already in column 0 and the target cell is
     * empty; for example, a tile in col 3 (slot 4) with col 2 free ends in col 2 with slot 3.
     */
    public void moveLeft(final CellActor tile) {
        if (tile.col > 0 && !this.isOccupied(tile.col - 1, tile.row)) {
            --tile.col;
            BoardCell cell = this.findCellAt(tile.col, tile.row);
            if (cell != null) {
                // The tile's col and slot change before the slide starts. isOccupied
                // therefore already reports the target slot as taken while the animation runs, and
                // a second tile cannot be sent into it.
                tile.slot = cell.number;
                tile.addAction(Actions.sequence(Actions.run(new Runnable() {
                    public void run() {
                        HowToPlayScreen.this.playSlideFeedback();
                    }
                }), Actions.moveTo(tile.getX() - (this.cellSize + this.cellGap), tile.getY(), this.moveDuration, Interpolation.linear), Actions.run(new Runnable() {
                    public void run() {
                        HowToPlayScreen.this.checkWin();
                    }
                })));
            }
        }

    }

    /**
     * Mirror of moveLeft; columns stop at gridSize - 1, so a tile in column 3 of the four-cell row
     * cannot move right.
     */
    public void moveRight(final CellActor tile) {
        if (tile.col < this.gridSize - 1 && !this.isOccupied(tile.col + 1, tile.row)) {
            ++tile.col;
            BoardCell cell = this.findCellAt(tile.col, tile.row);
            if (cell != null) {
                tile.slot = cell.number;
                tile.addAction(Actions.sequence(Actions.run(new Runnable() {
                    public void run() {
                        HowToPlayScreen.this.playSlideFeedback();
                    }
                }), Actions.moveTo(tile.getX() + (this.cellSize + this.cellGap), tile.getY(), this.moveDuration, Interpolation.linear), Actions.run(new Runnable() {
                    public void run() {
                        HowToPlayScreen.this.checkWin();
                    }
                })));
            }
        }

    }
}
