/*
 * Runs one sliding-tile ordering level in a libGDX stage: it loads a level's JSON, builds a grid
 * of numbered slots with pieces on top, and lets the player swipe light pieces into empty
 * neighbouring slots until each piece sits on the slot equal to its id. The constructor fills
 * levelData from the file and then calls buildUi, which calls buildBoard and then buildPieces; the
 * pieces need the cells, cellSize and cornerRadius that buildBoard leaves behind. Each swipe goes
 * through a piece's touch listener to one of the four slide methods. Each slide updates the
 * piece's grid position, animates it, counts the move and then calls checkSolved. Saved
 * preferences hold gold and the highest unlocked level, and both are updated when the level is
 * solved.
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
import com.badlogic.gdx.scenes.scene2d.Actor;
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

import app.screen.BaseScreen;
import app.navigation.ScreenNavigator;
import app.state.GameState;
import app.loader.AssetLoader;
import app.core.PuzzleGame;
import app.assets.GameAssets;
import app.tutorial.CounterCircle;
import app.ui.LevelCompleteDialog;
import app.ui.ReviewPopup;

import java.util.ArrayList;

public class OrderingScreen extends BaseScreen {
	private Label movesValueLabel;
	private Label levelValueLabel;
	private Image menuBar;
	private Image boardBackground;
	private Button homeButton;
	private Button resetButton;
	private CounterCircle goldHud;
	private Button skipButton;
	private Sound clickSound;
	private Sound hitOverSound;
	private Sound winSound;
	private Sound slideSound;
	private Sound addSound;
	private Image handImage;
	/**
	 * Where the current touch began, in the touched piece's local coordinates; shared by every
	 * piece's listener and read back on touchUp.
	 */
	float touchDownX;
	float touchDownY;
	float cellSize;
	int cornerRadius;
	private Image backgroundImage;
	private Image headerImage;
	int gold;
	int muted;
	int moveCount;
	int unusedCounter;
	float cellGap;
	/**
	 * Minimum distance in local units along the dominant axis for a drag to count as a swipe.
	 */
	int swipeThreshold;
	float tapScale;
	/**
	 * Set by touchDragged and cleared on touchDown, so a plain tap with no drag never moves a
	 * piece.
	 */
	boolean swiped;
	AssetLoader assetLoader;
	private int goldTier;
	private int rowCount;
	private int columnCount;
	private Label movesTitleLabel;
	private Label levelTitleLabel;
	private int movesMade;
	private int unusedCounter2;
	Group boardGroup;
	Group cellsGroup;
	Group piecesGroup;
	Group overlayGroup;
	int gameId;
	LevelData levelData;
	/**
	 * Board slots in row-major order from the top-left, so the last entry is the bottom-right
	 * slot.
	 */
	ArrayList<BoardCell> cells;
	/**
	 * Pieces in the order they appear in the level file; checkSolved and isCellOccupied scan this
	 * list.
	 */
	ArrayList<CellActor> pieces;
	private ScreenNavigator navigator;
	/**
	 * Highest unlocked level, read from the "vorderingstage" preference; coins and stage advance
	 * are granted only when levelIndex equals it.
	 */
	int orderingStage;
	int levelIndex;
	float cellSlot;
	float moveDuration;
	float slideDuration;
	boolean finished;
	/**
	 * Textures made at runtime by makeRoundedTexture; this screen owns them and frees them in
	 * dispose.
	 */
	Texture cellTexture;
	Texture lightTileTexture;
	Texture darkTileTexture;

	public OrderingScreen(ScreenNavigator nav, int level) {
		try {
			this.gold = 0;
			this.muted = 0;
			this.moveCount = 0;
			this.unusedCounter = 0;
			this.cellGap = 0.0f;
			// Swipe distance in local units; see the touchUp handler in buildPieces.
			this.swipeThreshold = 70;
			this.tapScale = 1.5f;
			this.swiped = false;
			this.assetLoader = new AssetLoader();
			this.goldTier = 0;
			this.rowCount = 0;
			this.columnCount = 0;
			this.movesMade = 0;
			this.unusedCounter2 = 0;
			this.boardGroup = new Group();
			this.cellsGroup = new Group();
			this.piecesGroup = new Group();
			this.overlayGroup = new Group();
			this.gameId = 10;
			this.levelData = new LevelData();
			this.cells = new ArrayList<>();
			this.pieces = new ArrayList<>();
			// The level JSON needs "row", "col" and a "pieces" array whose entries carry "id",
			// "type" and "possition", spelled as in the file keys.
			screenType = 3;
			PuzzleGame.getInstance().playState = GameState.PLAY;
			this.navigator = nav;
			this.orderingStage = PuzzleGame.getInstance().getSavedLevel("vorderingstage");
			this.gold = PuzzleGame.getInstance().getPrefInt("vgold");
			this.muted = PuzzleGame.getInstance().getPrefInt("vismuted");
			// One per full 100 gold, e.g. 250 gold gives 2.
			this.goldTier = this.gold / 100;
			PuzzleGame.getInstance().scoreMode = 1;
			PuzzleGame.getInstance().vibrationOn = true;
			this.levelIndex = level;
			this.movesMade = 0;
			PuzzleGame.getInstance().moveLocked = false;
			this.cellSlot = 135.0f;
			this.moveDuration = 600.0f;
			this.slideDuration = 0.08f;
			this.finished = false;
			// loadLevelJson returns null if the file is missing or unreadable; getInt on null then
			// throws, and the outer catch ends the process through System.exit(0).
			final JsonValue levelElement = this.loadLevelJson(this.levelIndex);
			this.rowCount = levelElement.getInt("row");
			this.columnCount = levelElement.getInt("col");
			final JsonValue piecesArray = levelElement.get("pieces");
			// A piece entry that lacks a key throws inside the inner try and is dropped, so the
			// level loads with the remaining pieces.
			for (JsonValue pieceEntry = piecesArray.child; pieceEntry != null; pieceEntry = pieceEntry.next) {
				try {
					final int pieceId = pieceEntry.getInt("id");
					final int pieceType = pieceEntry.getInt("type");
					final int piecePos = pieceEntry.getInt("possition");
					final CellSpec spec = new CellSpec();
					spec.id = pieceId;
					spec.position = piecePos;
					spec.type = pieceType;
					this.levelData.pieces.add(spec);
				} catch (Exception ex) {
				}
			}
			// Must run after levelData, rowCount and columnCount are filled, because buildBoard
			// and buildPieces read them.
			this.buildUi();
			// The banner is shown only when the previous screen that recorded a banner id had a
			// different id, so re-entering this game (for example through reset) does not show it
			// again.
			if (PuzzleGame.getInstance().lastBannerScreenId != this.gameId) {
				PuzzleGame.getInstance().getPlatform().showBanner(true);
			}
			PuzzleGame.getInstance().lastBannerScreenId = this.gameId;
			if (this.levelIndex == 3 && PuzzleGame.getInstance().ratingPromptAllowed) {
				this.showRatingPrompt();
			}
			this.initScreen(this.gameId, this.orderingStage);
		} catch (Exception ex2) {
			System.exit(0);
		}
	}

	/**
	 * Called at the end of every slide animation, so it sees each piece's slot after the move.
	 * When every slot matches, playState becomes GAMEOVER, which makes every piece listener ignore
	 * input. The 35 coins and the stage unlock are saved only on the newest level; replaying an
	 * older level gives no gold. Each piece pulses from 0.5 to 0.8 scale over 0.8 s. Only the last
	 * piece's sequence ends by opening the completion dialog, so the dialog appears once, after
	 * the pulses.
	 */
	private void checkSolved() {
		// The level is solved once every piece sits on the slot matching its id.
		boolean solved = true;
		for (final CellActor piece : this.pieces) {
			if (piece.slot != piece.id) {
				solved = false;
				break;
			}
		}
		if (solved) {
			PuzzleGame.getInstance().playState = GameState.GAMEOVER;
			final int coinsEarned = 35;
			if (this.levelIndex == this.orderingStage) {
				this.gold += coinsEarned;
				PuzzleGame.getInstance().setPrefInt("vgold", this.gold);
				PuzzleGame.getInstance().setPrefInt("vorderingstage", this.levelIndex + 1);
			}
			try {
				for (int i = 0; i < this.pieces.size(); ++i) {
					final Actor actor = this.pieces.get(i);
					if (i < this.pieces.size() - 1) {
						actor.addAction(Actions.sequence(
								Actions.scaleTo(0.5f, 0.5f, 0.4f, Interpolation.linear),
								Actions.scaleTo(0.8f, 0.8f, 0.4f, Interpolation.linear)));
					} else {
						actor.addAction(Actions.sequence(
								Actions.scaleTo(0.5f, 0.5f, 0.4f, Interpolation.linear),
								Actions.scaleTo(0.8f, 0.8f, 0.4f, Interpolation.linear),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										OrderingScreen.this.showLevelComplete(coinsEarned);
									}
								})));
					}
				}
			} catch (Exception ex) {
				this.showLevelComplete(coinsEarned);
			}
		}
	}

	/**
	 * Draws a filled rounded rectangle: one circle of the given radius at each corner, then two
	 * overlapping rectangles, one full width and one full height, that fill the cross between the
	 * circles. For a 137×137 tile with radius 10, circles sit at (10,10), (127,10), (127,127) and
	 * (10,127); the rectangles span 137×117 and 117×137. The Pixmap is freed once its pixels are
	 * in the Texture, and the caller must dispose the returned Texture.
	 */
	public static Texture makeRoundedTexture(final Color color, final int width, final int height, final int radius) {
		final Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		pixmap.setColor(color);
		pixmap.fillCircle(radius, radius, radius);
		pixmap.fillCircle(width - radius, radius, radius);
		pixmap.fillCircle(width - radius, height - radius, radius);
		pixmap.fillCircle(radius, height - radius, radius);
		pixmap.fillRectangle(0, radius, width, height - radius * 2);
		pixmap.fillRectangle(radius, 0, width - radius * 2, height);
		final Texture texture = new Texture(pixmap);
		pixmap.dispose();
		return texture;
	}

	/**
	 * rows and cols are one less than the real grid size, so the loops below run 0..rows and
	 * 0..cols inclusive. The gap and corner radius shrink as the board grows. For a 4×4 level on a
	 * 720-wide stage: maxDim is 3, cellGap is 34, cornerRadius is 10 and cellWidth is (720 −
	 * 34·5)/4 = 137.5. That leaves room for maxDim+1 cells and maxDim+2 gaps across the width.
	 */
	private void buildBoard(final int rows, final int cols) {
		final int maxDim = Math.max(rows, cols);
		this.cellGap = 40 - maxDim * 2;
		this.cornerRadius = 16 - maxDim * 2;
		final float cellWidth = (stage.getWidth() - this.cellGap * (maxDim + 2)) / (maxDim + 1);
		final Color cellColor = new Color(0.7921569f, 0.7529412f, 0.70980394f, 1.0f);
		this.cellSize = cellWidth;
		float bgWidth;
		float bgHeight;
		// A square grid fills a stage-wide square. The narrower dimension gets a background just
		// large enough for its cells plus its gaps, and the wider one gets the stage width.
		if (rows == cols) {
			bgWidth = (bgHeight = stage.getWidth());
		} else if (rows < cols) {
			bgHeight = (rows + 1) * cellWidth + this.cellGap * (rows + 2);
			bgWidth = stage.getWidth();
		} else {
			bgHeight = stage.getWidth();
			bgWidth = this.cellSize * (cols + 1) + this.cellGap * (cols + 2);
		}
		(this.boardBackground = new Image(GameAssets.getInstance().getTexture("images/ordering/play_cell_bg.png")))
				.setSize((int) bgWidth, (int) bgHeight);
		this.boardBackground.setPosition(stage.getWidth() / 2.0f - this.boardBackground.getWidth() / 2.0f,
				stage.getHeight() / 2.0f - this.boardBackground.getHeight() / 2.0f);
		this.boardGroup.addActor(this.boardBackground);
		// These layers keep cells below pieces and pieces below the overlay. Adding cellsGroup
		// here takes it out of the stage, where buildUi had already placed it.
		this.boardGroup.addActor(this.cellsGroup);
		this.boardGroup.addActor(this.piecesGroup);
		this.boardGroup.addActor(this.overlayGroup);
		// Filling starts at the top-left slot: x begins one gap in from the left, and y one cell
		// plus one gap below the top, because y grows upward in the stage.
		float startX = this.boardBackground.getX() + this.cellGap;
		float startY = this.boardBackground.getY() + this.boardBackground.getHeight() - cellWidth - this.cellGap;
		final Texture cellTexture = this.cellTexture = makeRoundedTexture(cellColor, (int) cellWidth, (int) cellWidth,
				this.cornerRadius);
		int slotNumber = 0;
		for (int r = 0; r <= rows; ++r) {
			for (int c = 0; c <= cols; ++c) {
				final BoardCell cell = new BoardCell(cellTexture);
				cell.setPosition(startX, startY);
				// Slots are numbered from 1 in row-major order, so slot = row·(cols+1) + col + 1;
				// in a 3×3 grid the centre cell (row 1, col 1) is slot 5.
				++slotNumber;
				cell.label = "" + slotNumber;
				cell.pieceId = 0;
				cell.occupiedBy = 0;
				cell.slot = slotNumber;
				cell.col = c;
				cell.row = r;
				this.cells.add(cell);
				this.cellsGroup.addActor(cell);
				startX += cellWidth + this.cellGap;
			}
			startX = this.boardBackground.getX() + this.cellGap;
			// After each row, x returns to the left edge and y steps one cell plus one gap down.
			startY -= cellWidth + this.cellGap;
		}
	}

	/**
	 * Builds a piece on each slot named by the level data and wires its swipe handling. Type 1
	 * pieces use the light texture and are the only ones the touch handler moves; any other type
	 * is drawn dark and stays put. The boardCells value passed to each CellActor is the larger
	 * grid dimension, e.g. 4 for a 4×3 level.
	 */
	private void buildPieces(final int rowCount, final int colCount) {
		final int boardCells = Math.max(rowCount, colCount) + 1;
		final Color lightColor = new Color(0.9254902f, 0.89411765f, 0.85882354f, 1.0f);
		final Color darkColor = new Color(0.54901963f, 0.5568628f, 0.5568628f, 1.0f);
		final Texture lightTileTexture = this.lightTileTexture = makeRoundedTexture(lightColor, (int) this.cellSize, (int) this.cellSize,
				this.cornerRadius);
		final Texture darkTileTexture = this.darkTileTexture = makeRoundedTexture(darkColor, (int) this.cellSize, (int) this.cellSize,
				this.cornerRadius);
		for (final CellSpec spec : this.levelData.pieces) {
			Gdx.app.log("CHECKLAUCH", "ADD");
			final Texture tex = (spec.type == 1) ? lightTileTexture : darkTileTexture;
			// A position with no matching slot gives null, and target.getX() then throws;
			// buildUi's catch swallows that, so no later piece is built.
			final BoardCell target = this.findCellBySlot(spec.position);
			final CellActor piece = new CellActor(tex, spec.id, boardCells);
			piece.setPosition(target.getX(), target.getY());
			piece.tag = "cell1";
			piece.id = spec.id;
			piece.slot = target.slot;
			piece.pieceId = spec.id;
			piece.col = target.col;
			piece.row = target.row;
			piece.type = spec.type;
			this.piecesGroup.addActor(piece);
			this.pieces.add(piece);
			// The cell records which piece started on it; later moves change only the piece's own
			// row, col and slot.
			target.pieceId = piece.id;
			piece.addListener(new InputListener() {
				@Override
				public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer,
						final int button) {
					Gdx.app.log("CM-Example", "touch started at (" + x + ", " + y + ")");
					if (PuzzleGame.getInstance().playState == GameState.PLAY) {
						OrderingScreen.this.swiped = false;
						OrderingScreen.this.touchDownX = x;
						OrderingScreen.this.touchDownY = y;
					}
					return true;
				}

				@Override
				public void touchUp(final InputEvent event, final float x, final float y, final int pointer,
						final int button) {
					if (PuzzleGame.getInstance().playState == GameState.PLAY) {
						Gdx.app.log("CM-Example", "touch done at (" + x + ", " + y + ")");
						final float dx = Math.abs(x - OrderingScreen.this.touchDownX);
						final float dy = Math.abs(y - OrderingScreen.this.touchDownY);
						// The direction comes from the larger of dx and dy, and ties go to the
						// vertical branch. For a touch down at (10,50) and up at (100,60), dx is
						// 90 and dy is 10, so the move is horizontal, and 90 > 70 gives
						// slideRight. Because y grows upward, a rising y is Swipe Up.
						if (OrderingScreen.this.swiped && piece.type == 1) {
							if (dx > dy) {
								if (x - OrderingScreen.this.touchDownX > OrderingScreen.this.swipeThreshold) {
									Gdx.app.log("CHECKCM", "Swipe Right");
									OrderingScreen.this.slideRight(piece);
								} else if (OrderingScreen.this.touchDownX - x > OrderingScreen.this.swipeThreshold) {
									Gdx.app.log("CHECKCM", "Swipe Left");
									OrderingScreen.this.slideLeft(piece);
								}
							} else if (y - OrderingScreen.this.touchDownY > OrderingScreen.this.swipeThreshold) {
								Gdx.app.log("CHECKCM", "Swipe Up");
								OrderingScreen.this.slideUp(piece);
							} else if (OrderingScreen.this.touchDownY - y > OrderingScreen.this.swipeThreshold) {
								Gdx.app.log("CHECKCM", "Swipe Down");
								OrderingScreen.this.slideDown(piece);
							}
						}
					}
				}

				@Override
				public void touchDragged(final InputEvent event, final float x, final float y, final int pointer) {
					if (PuzzleGame.getInstance().playState == GameState.PLAY) {
						Gdx.app.log("CM-Example", "touch move at (" + x + ", " + y + ")");
						OrderingScreen.this.swiped = true;
					}
				}
			});
		}
		// Input is enabled only once every piece and listener exists.
		PuzzleGame.getInstance().playState = GameState.PLAY;
	}

	/**
	 * Linear scan of cells; returns null when no cell has that slot number.
	 */
	private BoardCell findCellBySlot(final int slot) {
		for (final BoardCell c : this.cells) {
			if (c.slot == slot) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Linear scan of cells by grid coordinates; returns null outside the grid.
	 */
	private BoardCell findCellAt(final int col, final int row) {
		for (final BoardCell c : this.cells) {
			if (c.col == col && c.row == row) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Pads single digits with a leading zero, so 7 shows as "07" and 12 as "12".
	 */
	private String formatTwoDigits(final int n) {
		if (n < 10) {
			return "0" + n;
		}
		return "" + n;
	}

	/**
	 * Builds the header, buttons, labels and sounds, then the board and pieces, then the level 1
	 * tutorial hand. Everything runs inside one try, so an exception stops the build at that step
	 * and the screen shows whatever was added before it.
	 */
	private void buildUi() {
		try {
			Gdx.gl.glClearColor(0.9647059f, 0.9490196f, 0.8745098f, 1.0f);
			this.finished = false;
			(this.backgroundImage = new Image(GameAssets.getInstance().getTexture("images/menu/menu_bg.png")))
					.setPosition(0.0f, 0.0f);
			this.backgroundImage.setSize(stage.getWidth(),
					stage.getHeight());
			this.homeButton = new Button(new TextureRegionDrawable(
					new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_bt_home.png"))));
			// Home sits 3.5 button widths left of centre and reset 2.5 widths right of centre,
			// both one quarter of a button height below the top edge.
			this.homeButton.setPosition(stage.getWidth() / 2.0f - this.homeButton.getWidth() * 3.5f,
					stage.getHeight() - this.homeButton.getHeight() * 1.25f);
			this.resetButton = new Button(new TextureRegionDrawable(new TextureRegion(
					GameAssets.getInstance().getTexture("images/unblock/play_bt_reset_header.png"))));
			this.resetButton.setPosition(stage.getWidth() / 2.0f + this.resetButton.getWidth() * 2.5f,
					stage.getHeight() - this.resetButton.getHeight() * 1.25f);
			(this.headerImage = new Image(new TextureRegionDrawable(
					new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_header.png")))))
							.setPosition(stage.getWidth() / 2.0f - this.headerImage.getWidth() / 2.0f,
									this.resetButton.getY() - this.headerImage.getHeight() * 4.0f);
			(this.menuBar = new Image(GameAssets.getInstance().getTexture("images/menu/menu_bar_bg.png")))
					.setPosition(stage.getWidth() / 2.0f - this.menuBar.getWidth() / 2.0f,
							this.resetButton.getY() + this.menuBar.getHeight() / 3.0f);
			this.movesTitleLabel = new Label("MOVES", GameAssets.getInstance().getSkin(), "default3");
			this.movesTitleLabel.setFontScale(1.35f);
			this.movesTitleLabel.setAlignment(Align.center);
			this.movesTitleLabel.setColor(0.03529412f, 0.2f, 0.38039216f, 1.0f);
			// The titles sit just above the menu bar's vertical midpoint and the values just below
			// it, both offset left or right of centre by a fraction of the header width.
			this.movesTitleLabel.setPosition(
					stage.getWidth() / 2.0f - this.headerImage.getWidth() / 5.0f * 1.25f
							- this.movesTitleLabel.getWidth() / 2.0f,
					this.menuBar.getY() + this.menuBar.getHeight() / 2.0f + this.movesTitleLabel.getHeight() / 4.0f);
			this.movesValueLabel = new Label(this.formatTwoDigits(this.movesMade),
					GameAssets.getInstance().getSkin(), "default3");
			this.movesValueLabel.setFontScale(1.35f);
			this.movesValueLabel.setAlignment(Align.center);
			this.movesValueLabel.setColor(0.03529412f, 0.2f, 0.38039216f, 1.0f);
			this.movesValueLabel.setPosition(
					stage.getWidth() / 2.0f - this.headerImage.getWidth() / 5.0f * 1.25f
							- this.movesValueLabel.getWidth() / 2.0f,
					this.menuBar.getY() + this.menuBar.getHeight() / 2.0f - this.movesValueLabel.getHeight());
			this.levelTitleLabel = new Label("LEVEL", GameAssets.getInstance().getSkin(), "default3");
			this.levelTitleLabel.setFontScale(1.35f);
			this.levelTitleLabel.setAlignment(Align.right);
			this.levelTitleLabel.setColor(0.03529412f, 0.2f, 0.38039216f, 1.0f);
			this.levelTitleLabel.setPosition(
					stage.getWidth() / 2.0f + this.headerImage.getWidth() / 4.7f * 1.25f
							- this.levelTitleLabel.getWidth() / 2.0f,
					this.menuBar.getY() + this.menuBar.getHeight() / 2.0f + this.levelTitleLabel.getHeight() / 4.0f);
			this.levelValueLabel = new Label(this.formatTwoDigits(this.levelIndex),
					GameAssets.getInstance().getSkin(), "default3");
			this.levelValueLabel.setFontScale(1.35f);
			this.levelValueLabel.setAlignment(Align.center);
			this.levelValueLabel.setColor(0.03529412f, 0.2f, 0.38039216f, 1.0f);
			this.levelValueLabel.setPosition(
					stage.getWidth() / 2.0f + this.headerImage.getWidth() / 4.7f * 1.25f
							- this.levelValueLabel.getWidth(),
					this.menuBar.getY() + this.menuBar.getHeight() / 2.0f - this.levelValueLabel.getHeight());
			this.clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");
			this.hitOverSound = GameAssets.getInstance().getSound("sounds/hitover.mp3");
			this.winSound = GameAssets.getInstance().getSound("sounds/win.mp3");
			this.slideSound = GameAssets.getInstance().getSound("sounds/slide.mp3");
			this.addSound = GameAssets.getInstance().getSound("sounds/add.mp3");
			this.homeButton.setTransform(true);
			this.homeButton.setOrigin(Align.center);
			this.homeButton.addListener(new InputListener() {
				@Override
				public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer,
						final int button) {
					OrderingScreen.this.homeButton.addAction(Actions.sequence(
							Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
							Actions.scaleTo(1.0f, 1.0f, 0.05f)));
					return true;
				}

				@Override
				public void touchUp(final InputEvent event, final float x, final float y, final int pointer,
						final int button) {
					if (PuzzleGame.getInstance().isSoundEnabled()) {
						OrderingScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
					}
					OrderingScreen.this.navigator.showMenu();
					PuzzleGame.getInstance().getPlatform().showInterstitialAd();
				}
			});
			this.resetButton.setTransform(true);
			this.resetButton.setOrigin(Align.center);
			this.resetButton.addListener(new InputListener() {
				@Override
				public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer,
						final int button) {
					OrderingScreen.this.resetButton.addAction(Actions.sequence(
							Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
							Actions.scaleTo(1.0f, 1.0f, 0.05f)));
					return true;
				}

				@Override
				public void touchUp(final InputEvent event, final float x, final float y, final int pointer,
						final int button) {
					try {
						if (PuzzleGame.getInstance().isSoundEnabled()) {
							OrderingScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
						}
						// Reset reloads the same level by asking the navigator for this game id
						// and level index again, which rebuilds the screen from its file.
						OrderingScreen.this.navigator.goToScreen(
								OrderingScreen.this.gameId,
								OrderingScreen.this.levelIndex);
						PuzzleGame.getInstance().getPlatform().showInterstitialAd();
					} catch (Exception ex) {
					}
				}
			});
			this.skipButton = new Button(new TextureRegionDrawable(
					new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_bt_pause.png"))));
			this.skipButton.setPosition(stage.getWidth() / 2.0f - this.skipButton.getWidth() / 2.0f,
					PuzzleGame.getInstance().buttonRowY);
			this.skipButton.setTransform(true);
			this.skipButton.setOrigin(Align.center);
			this.skipButton.addListener(new InputListener() {
				@Override
				public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer,
						final int button) {
					OrderingScreen.this.skipButton.addAction(Actions.sequence(
							Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
							Actions.scaleTo(1.0f, 1.0f, 0.05f)));
					return true;
				}

				@Override
				public void touchUp(final InputEvent event, final float x, final float y, final int pointer,
						final int button) {
					if (PuzzleGame.getInstance().isSoundEnabled()) {
						OrderingScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
					}
					// Opens a rewarded ad; the skip itself is applied later through refresh.
					OrderingScreen.this.showSkipVideo();
				}
			});
			(this.goldHud = new CounterCircle(this.goldTier)).setOrigin(Align.center);
			this.goldHud.setPosition(
					this.skipButton.getX() + this.skipButton.getWidth() * 0.9f - this.goldHud.getWidth() / 2.0f,
					this.skipButton.getY() + this.skipButton.getHeight() * 0.9f - this.goldHud.getHeight() / 2.0f);
			stage.addActor(this.boardGroup);
			stage.addActor(this.cellsGroup);
			stage.addActor(this.headerImage);
			stage.addActor(this.menuBar);
			stage.addActor(this.homeButton);
			stage.addActor(this.resetButton);
			stage.addActor(this.movesTitleLabel);
			stage.addActor(this.movesValueLabel);
			stage.addActor(this.levelTitleLabel);
			stage.addActor(this.levelValueLabel);
			stage.addActor(this.skipButton);
			// The real grid sizes are passed minus one; see the loops in buildBoard.
			this.buildBoard(this.rowCount - 1, this.columnCount - 1);
			this.buildPieces(this.rowCount - 1, this.columnCount - 1);
			// The board group is treated as a stage-wide square and shrunk to 90% around its
			// bottom-left corner. On a 720-wide stage, the offset is 32.4 across and 64.8 up.
			this.boardGroup.setSize(stage.getWidth(), stage.getWidth());
			final float offsetX = this.boardGroup.getWidth() * 0.045f;
			this.boardGroup.setPosition(offsetX, offsetX * 2.0f);
			this.boardGroup.setScale(0.9f);
			// Level 1 shows a hand sliding the last piece as a tutorial.
			if (this.levelIndex == 1) {
				(this.handImage = new Image(GameAssets.getInstance().getTexture("images/tutorial/hand.png")))
						.setScale(0.5f);
				this.handImage.setZIndex(8);
				// The hand starts under the bottom-right slot and slides to the slot on its left,
				// showing a left swipe twice. It then jumps off screen to below and left of the
				// origin.
				this.handImage.setPosition(this.cells.get(this.cells.size() - 1).getX(),
						this.cells.get(this.cells.size() - 1).getY() - this.cellSize / 4.0f);
				stage.addActor(this.handImage);
				this.handImage.addAction(Actions.sequence(
						Actions.delay(1.0f),
						Actions.moveTo(this.cells.get(this.cells.size() - 2).getX(),
								this.cells.get(this.cells.size() - 2).getY() - this.cellSize / 4.0f, 0.5f,
								Interpolation.linear),
						Actions.delay(1.0f), Actions.run(new Runnable() {
							@Override
							public void run() {
								OrderingScreen.this.handImage.setPosition(
										OrderingScreen.this.cells.get(OrderingScreen.this.cells.size() - 1).getX(),
										OrderingScreen.this.cells.get(OrderingScreen.this.cells.size() - 1).getY()
												- OrderingScreen.this.cellSize / 4.0f);
							}
						}),
						Actions.delay(1.0f),
						Actions.moveTo(this.cells.get(this.cells.size() - 2).getX(),
								this.cells.get(this.cells.size() - 2).getY() - this.cellSize / 4.0f, 0.5f,
								Interpolation.linear),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								OrderingScreen.this.handImage.setPosition(-OrderingScreen.this.handImage.getWidth(),
										-OrderingScreen.this.handImage.getHeight() * 2.0f);
							}
						})));
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Only pieces count as occupants, and any piece type blocks the way; empty cells never block.
	 * The scan stops at the first piece found on the coordinate.
	 */
	private boolean isCellOccupied(final int col, final int row) {
		boolean occ = false;
		for (final CellActor piece : this.pieces) {
			if (piece.col == col && piece.row == row) {
				occ = true;
				break;
			}
		}
		Gdx.app.log("CHECKPOSSITION", "A: " + occ);
		return occ;
	}

	private void incrementMoves() {
		// The slide sound plays only when sound is enabled.
		if (PuzzleGame.getInstance().isSoundEnabled()) {
			this.slideSound.play(PuzzleGame.getInstance().soundVolume);
		}
		// The move counter is shown with at least two digits.
		++this.movesMade;
		this.movesValueLabel.setText(this.formatTwoDigits(this.movesMade));
	}

	/**
	 * Unlocks the next level when this is the newest one and opens the completion dialog with no
	 * coins. It is reached through refresh.
	 */
	public void finishLevel() {
		if (this.levelIndex == this.orderingStage) {
			PuzzleGame.getInstance().setPrefInt("vorderingstage", this.levelIndex + 1);
		}
		this.showLevelComplete(0);
	}

	public void showRatingPrompt() {
		// The prompt appears only while the "vcheckrating" preference is 0.
		if (PuzzleGame.getInstance().getPrefInt("vcheckrating") == 0) {
			final ReviewPopup ratingPopup = new ReviewPopup(stage.getWidth(),
					stage.getHeight(), "Rate and Send us feedback?");
			stage.addActor(ratingPopup);
		}
	}

	public void showSkipVideo() {
		PuzzleGame.getInstance().rewardRequested = true;
		PuzzleGame.getInstance().getPlatform().showRewardedAd();
	}

	/**
	 * Moves a piece one row down if it is not on the bottom row and the cell below has no piece.
	 * Row, col and slot change before the animation starts, so a second swipe during the 0.08 s
	 * move is checked against the new position. The animation counts the move when it starts and
	 * calls checkSolved when it ends. The target y is one cell plus one gap below the piece's y at
	 * the moment of the call.
	 */
	public void slideDown(final CellActor actor) {
		if (actor.row >= this.rowCount - 1) {
			return;
		}
		if (this.isCellOccupied(actor.col, actor.row + 1)) {
			return;
		}
		++actor.row;
		final BoardCell targetCell = this.findCellAt(actor.col, actor.row);
		if (targetCell != null) {
			actor.slot = targetCell.slot;
			actor.addAction(Actions.sequence(
					Actions.run(new Runnable() {
						@Override
						public void run() {
							OrderingScreen.this.incrementMoves();
						}
					}),
					Actions.moveTo(actor.getX(), actor.getY() - (this.cellSize + this.cellGap), this.slideDuration,
							Interpolation.linear),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							OrderingScreen.this.checkSolved();
						}
					})));
		}
	}

	/**
	 * Same as slideDown, but one column left; column 0 is the left edge.
	 */
	public void slideLeft(final CellActor actor) {
		if (actor.col <= 0) {
			return;
		}
		if (this.isCellOccupied(actor.col - 1, actor.row)) {
			return;
		}
		--actor.col;
		final BoardCell targetCell = this.findCellAt(actor.col, actor.row);
		if (targetCell != null) {
			actor.slot = targetCell.slot;
			actor.addAction(Actions.sequence(
					Actions.run(new Runnable() {
						@Override
						public void run() {
							OrderingScreen.this.incrementMoves();
						}
					}),
					Actions.moveTo(actor.getX() - (this.cellSize + this.cellGap), actor.getY(), this.slideDuration,
							Interpolation.linear),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							OrderingScreen.this.checkSolved();
						}
					})));
		}
	}

	/**
	 * Same as slideDown, but one column right; the last column index is columnCount − 1.
	 */
	public void slideRight(final CellActor actor) {
		if (actor.col >= this.columnCount - 1) {
			return;
		}
		if (this.isCellOccupied(actor.col + 1, actor.row)) {
			return;
		}
		++actor.col;
		final BoardCell targetCell = this.findCellAt(actor.col, actor.row);
		if (targetCell != null) {
			actor.slot = targetCell.slot;
			actor.addAction(Actions.sequence(
					Actions.run(new Runnable() {
						@Override
						public void run() {
							OrderingScreen.this.incrementMoves();
						}
					}),
					Actions.moveTo(actor.getX() + (this.cellSize + this.cellGap), actor.getY(), this.slideDuration,
							Interpolation.linear),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							OrderingScreen.this.checkSolved();
						}
					})));
		}
	}

	/**
	 * Same as slideDown, but one row up; row 0 is the top row, so the piece's y increases by one
	 * cell plus one gap.
	 */
	public void slideUp(final CellActor actor) {
		if (actor.row <= 0) {
			return;
		}
		if (this.isCellOccupied(actor.col, actor.row - 1)) {
			return;
		}
		--actor.row;
		final BoardCell targetCell = this.findCellAt(actor.col, actor.row);
		if (targetCell != null) {
			actor.slot = targetCell.slot;
			actor.addAction(Actions.sequence(
					Actions.run(new Runnable() {
						@Override
						public void run() {
							OrderingScreen.this.incrementMoves();
						}
					}),
					Actions.moveTo(actor.getX(), actor.getY() + (this.cellSize + this.cellGap), this.slideDuration,
							Interpolation.linear),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							OrderingScreen.this.checkSolved();
						}
					})));
		}
	}

	/**
	 * First reward hook; the reward itself is granted in refresh().
	 */
	@Override
	public void dismiss() {
	}

	/**
	 * Frees the three textures made by buildBoard and buildPieces in addition to the base screen's
	 * resources.
	 */
	@Override
	public void dispose() {
		super.dispose();
		this.cellTexture.dispose();
		this.lightTileTexture.dispose();
		this.darkTileTexture.dispose();
	}

	@Override
	public void refresh() {
		this.finishLevel();
	}

	@Override
	public void render(final float delta) {
		try {
			// Only the colour buffer is cleared.
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			// act() without an argument uses the frame's delta time to advance piece slides,
			// button pulses and the tutorial hand. Any exception while drawing sends the player
			// back to the menu.
			stage.act();
			stage.draw();
		} catch (Exception ex) {
			this.navigator.showMenu();
		}
	}

	@Override
	public void resize(final int width, final int height) {
		super.resize(width, height);
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Reads levels/ordering/lvl<stageIndex>.json from internal files. It logs the stack trace and
	 * returns null if reading or parsing fails.
	 */
	public JsonValue loadLevelJson(final int stageIndex) {
		JsonValue result = null;
		try {
			final String content = Gdx.files
					.internal("levels/ordering/lvl" + stageIndex + ".json").readString();
			final JsonReader reader = new JsonReader();
			result = reader.parse(content);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * reward is the coin figure passed to the dialog, along with gameId and levelIndex.
	 */
	public void showLevelComplete(final int reward) {
		// The dialog is added on top of everything already on the stage.
		final LevelCompleteDialog levelCompleteDialog = new LevelCompleteDialog(stage.getWidth(),
				stage.getHeight(), this.gameId, reward, this.levelIndex);
		stage.addActor(levelCompleteDialog);
	}

}
