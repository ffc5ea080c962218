/*
 * Runs one level of a one-stroke fill puzzle as a libGDX scene2d screen. The constructor reads the
 * level's grid size and ordered points from JSON, builds the header UI, and then lays out one Cell
 * per grid position. A pointer entering a point cell grows or trims the shared pathCells list, and
 * each change ends with checkCompletion. When every point cell is on the path, that method saves
 * progress, animates the path and opens LevelCompleteDialog. The three cell textures that
 * buildBoard creates belong to this screen and are released in dispose.
 */
package app.fill;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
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
import app.loader.AssetLoader;
import app.state.GameState;
import app.core.PuzzleGame;
import app.assets.GameAssets;
import app.tutorial.CounterCircle;
import app.ui.LevelCompleteDialog;
import app.ui.ReviewPopup;

import java.util.ArrayList;
import java.util.Timer;

public class FillLevelScreen extends BaseScreen {

  private ScreenNavigator screenManager;
  private CounterCircle hintCounter;
  private Button homeButton;
  private Button pauseButton;
  private Button videoButton;
  private Image gridImage;
  private Sound slideSound;
  private Sound clickSound;
  private Sound hoverSound;
  private Sound winSound;
  private Image backgroundImage;
  private Image headerImage;
  private Label titleLabel;
  private Label levelTitleLabel;
  private Label sizeLabel;
  private Label levelLabel;
  private Image menuBarImage;
  /**
   * Gold balance read from the "vgold" preference and written back when a level is won.
   */
  int gold = 0;
  int muted = 0;
  /**
   * Highest stage reached, from "vdrawfillstage"; playing exactly this level is what advances it
   * and earns gold.
   */
  int startStage;
  int gridWidth = 0;
  int gridHeight = 0;
  /**
   * Larger of gridWidth and gridHeight; the board is laid out as a square of gridSize + 1 cells
   * per side.
   */
  int gridSize = 0;
  int level;
  float soundVolume = 0;

  float pulseScale = 1.5f;
  boolean busy = false;
  AssetLoader levelCounts = new AssetLoader();
  Timer timer = new Timer();
  private int hintCount = 0;
  float menuOffset;
  float menuSpeed;
  float fadeAlpha;
  boolean isVisible;
  Group boardGroup = new Group();
  int gameId = 6;
  private Level levelData = new Level();
  /**
   * Every cell placed on the board, including the transparent non-point placeholders, in row-major
   * order from the bottom row.
   */
  ArrayList<Cell> allCells = new ArrayList<Cell>();
  /**
   * Cells of the drawn stroke in drawing order; index 0 is the start cell, and a point cell is
   * marked filled exactly while it is in this list.
   */
  ArrayList<Cell> pathCells = new ArrayList<Cell>();
  Texture clearTexture, emptyTexture, filledTexture;

  public FillLevelScreen(ScreenNavigator screenManager, int level) {

    try {

      Gdx.app.log("CHECKLAUCH", "START");
      screenType = 3;

      PuzzleGame.getInstance().playState = GameState.PLAY;
      this.screenManager = screenManager;
      startStage = PuzzleGame.getInstance().getSavedLevel("vdrawfillstage");
      gold = PuzzleGame.getInstance().getPrefInt("vgold");
      muted = PuzzleGame.getInstance().getPrefInt("vismuted");
      // One hint per full 100 gold, e.g. 350 gold gives 3.
      hintCount = gold / 100;


      PuzzleGame.getInstance().scoreMode = 1;
      PuzzleGame.getInstance().vibrationOn = true;
      this.level = level;
      PuzzleGame.getInstance().moveLocked = false;
      menuOffset = 135;
      menuSpeed = 600.0f;
      fadeAlpha = 0.08f;
      isVisible = false;
      // loadLevel returns null if the file can't be read or parsed; the getString call below then
      // throws and the outer catch exits the app.
      JsonValue root = loadLevel(this.level);

      gridWidth = Integer.parseInt(root.getString("w").trim());
      gridHeight = Integer.parseInt(root.getString("h").trim());
      levelData.width = gridWidth;
      levelData.height = gridHeight;
      // Example: w = 4, h = 5 gives gridSize 5.
      gridSize = gridWidth > gridHeight ? gridWidth : gridHeight;
      JsonValue pointJson = root.get("L").child;

      // Orders start at 1 and count only entries that parsed, so a malformed point is skipped
      // without using up an order number.
      int count = 1;
      while (pointJson != null) {
        try {
          int gx = pointJson.getInt("x");
          int gy = pointJson.getInt("y");
          Point p = new Point();
          p.order = count;
          p.x = gx;
          p.y = gy;
          levelData.points.add(p);
          count++;
        }catch(Exception e2) {}
        pointJson = pointJson.next;
      }

      // buildUi needs gridSize and levelData.points set above, because it also builds the board.
      buildUi();

      // The ad is shown only when the stored value differs from gameId. Setting it to gameId
      // right after suppresses the ad on later screens until something else changes that value.
      if (PuzzleGame.getInstance().lastBannerScreenId != gameId) {
        PuzzleGame.getInstance().getPlatform().showBanner(true);
      }

      PuzzleGame.getInstance().lastBannerScreenId = gameId;
      // The rating prompt is tied to level 3 and needs the game-wide ratingPromptAllowed flag.
      if (this.level == 3 && PuzzleGame.getInstance().ratingPromptAllowed) askForRating();

      initScreen(gameId, startStage);

    }catch(Exception ee) {
      // Any failure while building the screen, including the RuntimeException rethrown by buildUi,
      // ends the process.
      System.exit(0);
    }

  }

  /**
   * Declares the level solved when no point cell is left unfilled, which also holds if the level
   * has no points.
   */
  private void checkCompletion() {
    boolean state = true;
    for(Cell cell : allCells) {
      if(cell.isPoint) {
        if(!cell.filled) state = false;
        else Gdx.app.log("CHECKLAUCH", "TRUE");
      }
    }
    Gdx.app.log("CHECKLAUCH", "TOUCH OVER:" + state);
    if(state) {
      // Leaving PLAY state makes every cell's enter handler return early, so the finished path
      // can't be edited during the animation.
      PuzzleGame.getInstance().playState = GameState.GAMEOVER;
      int reward = 35;
      // The saved gold and stage change only on the newest unlocked stage; replays still show a
      // reward of 35 in the dialog but add nothing.
      if(level == startStage) {
        gold += 35;
        PuzzleGame.getInstance().setPrefInt("vgold", gold);
        PuzzleGame.getInstance().setPrefInt("vdrawfillstage", level + 1);
      }
      try {


        for(int i = 0; i < pathCells.size(); i++) {
          Cell cell = pathCells.get(i);
          if(i < pathCells.size() - 1) {
            // Each cell shrinks to 0.5 and then grows to 0.8, 0.4 s per step, so the path settles
            // smaller than its original size.
            cell.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0.4f, Interpolation.linear), Actions.scaleTo(0.8f, 0.8f, 0.4f, Interpolation.linear)));
          }
          else {
            // the last cell's animation opens the completion dialog
            cell.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0.4f, Interpolation.linear), Actions.scaleTo(0.8f, 0.8f, 0.4f, Interpolation.linear), Actions.run(new Runnable() {
              @Override
              public void run() {
                showWinEffect(reward);
              }
            })));
          }
        }
      } catch (Exception ex) {
            // If the animation setup throws, the dialog opens at once instead of after the
            // animation.
            showWinEffect(reward);
      }

    }
  }

  /**
   * Builds a rounded rectangle: four corner circles plus two crossing rectangles cover the whole
   * shape. For example, width 100, height 100 and radius 10 put circles at (10,10), (90,10),
   * (90,90) and (10,90), and fill 0..100 by 10..90 plus 10..90 by 0..100. With radius 0 the two
   * rectangles cover the full area. The Pixmap is freed here; the caller owns and must dispose the
   * returned Texture.
   */
  public static Texture makeRoundedTexture(Color color, int width, int height, int radius) {
    Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);

    pixmap.setColor(color);
    pixmap.fillCircle(radius, radius, radius);
    pixmap.fillCircle(width - radius, radius, radius);
    pixmap.fillCircle(width - radius, height - radius, radius);
    pixmap.fillCircle(radius, height - radius, radius);
    pixmap.fillRectangle(0,radius,width,height-radius*2);
    pixmap.fillRectangle(radius,0,width-radius*2,height);

    Texture texture = new Texture(pixmap);
    pixmap.dispose();

    return texture;
  }

  private void buildBoard() {

    // Gap shrinks as the grid grows: max(0, 20 - 2 * gridSize), e.g. gridSize 5 gives 10, and
    // gridSize 10 or more gives 0.
    int cellSpacing = 20 - (gridSize * 2) > 0 ? (20 - (gridSize * 2)) : 0;

    int cornerBase = 3 - (gridSize * 2);
    // Only gridSize 1 gets a corner radius (1); every larger grid gets square cells.
    int corner = cornerBase > 0 ? cornerBase : 0;

    // Splits the square grid image into gridSize + 1 cells with gridSize + 2 gaps. Example: image
    // width 720, gridSize 5, spacing 10 gives (720 - 70) / 6 ≈ 108.3.
    float cellSize = ((gridImage.getWidth() - ((gridSize + 2) * cellSpacing)) / (gridSize + 1));

    // Shifts the columns right when the level is taller than wide. Example: w = 4, h = 5, spacing
    // 10, cellSize 108.3 gives 10 + 108.3 + 0 = 118.3. Otherwise the shift is spacing plus half a
    // cell.
    float centerOffset = gridWidth < gridHeight ? (cellSpacing + (cellSize) + ((gridHeight - gridWidth - 1) * cellSize) / 2) : cellSpacing + (cellSize / 2);

    float cX = gridImage.getX() + centerOffset + cellSpacing;
    // Rows are laid out from the bottom up because scene2d's y axis points up, so row 0 is the
    // lowest row.
    float cY = gridImage.getY() + (cellSize / 2) + cellSpacing;
    // The last point read from the JSON is the stroke's start and is pre-filled below.
    Point start = (Point) levelData.points.get(levelData.points.size()-1);
    Color emptyColor = new Color(191f / 255.0f, 191f / 255.0f, 187f / 255.0f,1.0f);
    Color filledColor = new Color(85f / 255.0f, 85f / 255.0f, 123f / 255.0f,1.0f);
    Color clearColor = Color.CLEAR;
    clearTexture = makeRoundedTexture(clearColor, (int)(cellSize), (int)(cellSize), corner);
    emptyTexture = makeRoundedTexture(emptyColor, (int)(cellSize), (int)(cellSize), corner);
    filledTexture = makeRoundedTexture(filledColor, (int)(cellSize), (int)(cellSize), corner);

    // Both loops are inclusive, visiting grid coordinates 0..gridSize on each axis.
    for (int row = 0; row <= gridSize; row++) {
      for (int col = 0; col <= gridSize; col++) {
        // Each cell is matched against the level's points by column and row, so getPointAt runs
        // once per cell.
        Point pt = getPointAt(col, row);
        Cell cell;
        if (pt != null) {
          cell = new Cell(emptyTexture, filledTexture, true);
          cell.order = pt.order;
          cell.column = pt.x;
          cell.row = pt.y;
          cell.setTransform(true);
          cell.setOrigin(Align.center);
          Cell target = cell;
          cell.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent evt, float x, float y, int pointer, int button) {
              Gdx.app.log("CHECKLAUCH", "TOUCH DOWN");
              // Returning true claims the touch, so this listener keeps getting the pointer's
              // events; path edits happen in enter, as the pointer crosses cells.
              return true;
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
             Gdx.app.log("CHECKLAUCH","TOUCH ENTER");
              // The click sound and a 5 ms vibration fire on every entry in PLAY state, even when
              // the path doesn't change.
              if (PuzzleGame.getInstance().playState != GameState.PLAY) return;
                if (PuzzleGame.getInstance().isSoundEnabled())
                  clickSound.play(PuzzleGame.getInstance().soundVolume);
                Gdx.input.vibrate(5);
              int size = pathCells.size();
              if (!target.filled) {
                if(size > 0) {
                  Cell lastCell = pathCells.get(size - 1);
                  Vector2 left = new Vector2(lastCell.column - 1, lastCell.row);
                  Vector2 right = new Vector2(lastCell.column + 1, lastCell.row);
                  Vector2 below = new Vector2(lastCell.column, lastCell.row - 1);
                  Vector2 above = new Vector2(lastCell.column, lastCell.row + 1);
                  // Only the four orthogonal neighbours of the path's end count; diagonal moves
                  // are rejected.
                  boolean isNeighbour = ((target.column == left.x && target.row == left.y) || (target.column == right.x && target.row == right.y) || (target.column == below.x && target.row == below.y) || (target.column == above.x && target.row == above.y));
                  if (isNeighbour) {
                    target.filled = true;
                    target.updateDrawable();
                    pathCells.add(target);
                  }
                  else {

                    // The entered cell isn't next to the path's end, so the code looks for its
                    // four neighbours anywhere earlier in the path.
                    Vector2 left2 = new Vector2(target.column - 1, target.row);
                    Vector2 right2 = new Vector2(target.column + 1, target.row);
                    Vector2 below2 = new Vector2(target.column, target.row - 1);
                    Vector2 above2 = new Vector2(target.column, target.row + 1);

                    int foundLeft = -1;
                    int foundRight = -1;
                    int foundBelow = -1;
                    int foundAbove = -1;

                    int found = 0;
                    for(Cell pathCell : pathCells) {
                      if(pathCell.column == left2.x && pathCell.row == left2.y) foundLeft = found;
                      else if(pathCell.column == right2.x && pathCell.row == right2.y) foundRight = found;
                      else if(pathCell.column == below2.x && pathCell.row == below2.y) foundBelow = found;
                      else if(pathCell.column == above2.x && pathCell.row == above2.y) foundAbove = found;
                      found++;
                    }

                    // cut the path back to the latest neighbour of the entered cell
                    if(foundLeft >= 0 || foundRight >= 0 || foundBelow >= 0 || foundAbove >= 0) {
                      // Example: the path has indices 0..6 and the target's neighbours sit at 2
                      // and 5; lastNeighbour is 5, cell 6 is unfilled and removed, and the target
                      // is appended. If no neighbour is on the path, nothing changes.
                      int lastNeighbour = Math.max(Math.max(foundLeft, foundRight), Math.max(foundBelow, foundAbove));
                      // Removing from the end backwards keeps the remaining indices valid while
                      // the list shrinks.
                      for (int i = size - 1; i > lastNeighbour; i--) {
                        Cell removeItem = pathCells.get(i);
                        removeItem.filled = false;
                        removeItem.updateDrawable();
                        pathCells.remove(i);
                        size--;
                      }
                      target.filled = true;
                      target.updateDrawable();
                      pathCells.add(target);
                    }

                  }

                }
                else {
                  target.filled = true;
                  target.updateDrawable();
                  pathCells.add(target);
                }
              }
              else {
                // Entering a cell that is already on the path makes it the new end by dropping
                // every cell after it; entering the current end removes nothing.
                int itemIndex = pathCells.indexOf(target);
                if(itemIndex < size) {
                  for(int i = size  - 1; i > itemIndex; i--) {
                    Cell removeItem = pathCells.get(i);
                    removeItem.filled = false;
                    removeItem.updateDrawable();
                    pathCells.remove(i);
                    size --;
                  }
                }
              }
              Gdx.app.log("CHECKLAUCH","COUNT: " + pathCells.size());
              // Runs after every entry, so the last cell added can complete the level.
              checkCompletion();
            }
          });
        }
        else {
          // Non-point positions get the transparent texture and no listener, so they keep their
          // place in the layout but never join a path.
          cell = new Cell(clearTexture, filledTexture, false);
        }
        cell.setPosition(cX, cY);
        boardGroup.addActor(cell);
        cX += cellSpacing + cellSize;
        allCells.add(cell);
        // The start cell is filled and becomes pathCells[0] while the board is built, so the path
        // always starts there.
        if(cell.isPoint && cell.column == start.x && cell.row == start.y) {
          cell.filled = true;
          cell.updateDrawable();
          pathCells.add(cell);
        }
      }
      // Resets x to the first column and moves up one row.
      cX = gridImage.getX() + centerOffset + cellSpacing;
      cY += cellSpacing + cellSize;
    }
  }
  /**
   * Linear search for the point at the given grid position; returns null if there is none, or if
   * reading the list throws.
   */
  private Point getPointAt(int col,int row) {
    Point found = null;
    for(int i = 0; i < levelData.points.size(); i++) {
      try {
        Point p = (Point) levelData.points.get(i);
        if(col == p.x && row == p.y) {
          found = p;
          break;
        }
      }catch (Exception ex) {
        break;
      }
    }
    return found;
  }

  private String twoDigits(int v) {
    // Pads to two characters, e.g. 7 becomes "07" and 12 stays "12".
    return v < 10 ? "0" + v : "" + v;
  }

  private void buildUi() {
    try {
      // Sets the colour that render clears the screen with each frame.
      Gdx.gl.glClearColor(41.0f / 255.0f, 41.0f / 255.0f, 41.0f / 255.0f, 1f);

      isVisible = false;
      backgroundImage = new Image(GameAssets.getInstance().getTexture("images/menu/menu_bg.png"));
      backgroundImage.setPosition(0, 0);
      backgroundImage.setSize(stage.getWidth(), stage.getHeight());
      homeButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_bt_home.png"))));
      homeButton.setPosition(stage.getWidth() / 2 - homeButton.getWidth() * 3.5f, stage.getHeight() - homeButton.getHeight() * 1.25f);
      // pause button
      pauseButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_bt_pause.png"))));
      pauseButton.setPosition(stage.getWidth() / 2 + pauseButton.getWidth() * 2.5f, stage.getHeight() - pauseButton.getHeight() * 1.25f);


      headerImage = new Image(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_header.png"))));
      // The header is placed relative to the pause button's y, four header heights below it.
      headerImage.setPosition(stage.getWidth() / 2 - headerImage.getWidth() / 2, pauseButton.getY() - headerImage.getHeight() * 4f);

      menuBarImage = new Image(GameAssets.getInstance().getTexture("images/menu/menu_bar_bg.png"));
      menuBarImage.setPosition(stage.getWidth() / 2 - menuBarImage.getWidth() / 2, pauseButton.getY() + (menuBarImage.getHeight() / 3));


      titleLabel = new Label("MCELL", GameAssets.getInstance().getSkin(), "default3");
      titleLabel.setFontScale(1.35f);
      titleLabel.setAlignment(Align.center);
      titleLabel.setColor(9f / 255.0f, 51f / 255.0f, 97f / 255.0f, 1f);
      // The "MCELL" label and the grid-size value below it share the left slot of the menu bar;
      // "LEVEL" and the level number use the right slot.
      titleLabel.setPosition(stage.getWidth() / 2 - ((headerImage.getWidth() / 5) * 1.25f) - (titleLabel.getWidth() / 2), menuBarImage.getY() + (menuBarImage.getHeight() / 2) + (titleLabel.getHeight() / 4));

      sizeLabel = new Label(twoDigits(gridSize), GameAssets.getInstance().getSkin(), "default3");
      sizeLabel.setFontScale(1.35f);
      sizeLabel.setAlignment(Align.center);
      sizeLabel.setColor(9f / 255.0f, 51f / 255.0f, 97f / 255.0f, 1f);
      sizeLabel.setPosition(stage.getWidth() / 2 - ((headerImage.getWidth() / 5) * 1.25f) - (sizeLabel.getWidth() / 2), menuBarImage.getY() + (menuBarImage.getHeight() / 2)-sizeLabel.getHeight());

      levelTitleLabel = new Label("LEVEL", GameAssets.getInstance().getSkin(), "default3");
      levelTitleLabel.setFontScale(1.35f);
      levelTitleLabel.setAlignment(Align.right);
      levelTitleLabel.setColor(9f / 255.0f, 51f / 255.0f, 97f / 255.0f, 1f);
      levelTitleLabel.setPosition(stage.getWidth() / 2 + ((headerImage.getWidth() / 4.7f) * 1.25f) - (levelTitleLabel.getWidth() / 2), menuBarImage.getY() + (menuBarImage.getHeight() / 2) + (levelTitleLabel.getHeight() / 4));

      levelLabel = new Label(twoDigits(level), GameAssets.getInstance().getSkin(), "default3");
      levelLabel.setFontScale(1.35f);
      levelLabel.setAlignment(Align.center);
      levelLabel.setColor(9f / 255.0f, 51f / 255.0f, 97f / 255.0f, 1f);
      levelLabel.setPosition(stage.getWidth() / 2 + ((headerImage.getWidth() / 4.7f) * 1.25f) - (levelLabel.getWidth() / 2), menuBarImage.getY() + (menuBarImage.getHeight() / 2)-levelLabel.getHeight());

      // sound
      clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");
      hoverSound = GameAssets.getInstance().getSound("sounds/hitover.mp3");
      winSound = GameAssets.getInstance().getSound("sounds/win.mp3");
      slideSound = GameAssets.getInstance().getSound("sounds/slide.mp3");

      homeButton.setTransform(true);
      homeButton.setOrigin(Align.center);
      homeButton.addListener(new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
          // Quick press feedback: scales to 1.2 and back to 1.0, 0.05 s each way.
          homeButton.addAction(Actions.sequence(Actions.scaleTo(1.2f,1.2f,0.05f, Interpolation.sine),Actions.scaleTo(1.0f,1.0f,0.05f)));
          return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
          if(PuzzleGame.getInstance().isSoundEnabled()) clickSound.play(PuzzleGame.getInstance().soundVolume);
          screenManager.showMenu();
        }
      });
      videoButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_bt_pause.png"))));
      // Shares the pause button's texture and position and opens a rewarded ad instead.
      videoButton.setPosition(stage.getWidth() / 2 + videoButton.getWidth() * 2.5f, stage.getHeight() - pauseButton.getHeight() * 1.25f);

      videoButton.setTransform(true);
      videoButton.setOrigin(Align.center);
      videoButton.addListener(new InputListener() {

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
          videoButton.addAction(Actions.sequence(Actions.scaleTo(1.2f,1.2f,0.05f, Interpolation.sine),Actions.scaleTo(1.0f,1.0f,0.05f)));
          return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
          if(PuzzleGame.getInstance().isSoundEnabled()) clickSound.play(PuzzleGame.getInstance().soundVolume);
          showRewardedVideo();
        }
      });

      hintCounter = new CounterCircle(hintCount);
      hintCounter.setOrigin(Align.center);
      hintCounter.setPosition((videoButton.getX() + (videoButton.getWidth() * 0.9f)) - hintCounter.getWidth() / 2, (videoButton.getY() + (videoButton.getHeight() * 0.9f)) - hintCounter.getHeight() / 2);

      // Actors draw in the order they are added, so the background goes first and the board group
      // last, on top of the grid image.
      stage.addActor(backgroundImage);
      stage.addActor(headerImage);
      stage.addActor(menuBarImage);
      stage.addActor(homeButton);
      stage.addActor(titleLabel);
      stage.addActor(sizeLabel);
      stage.addActor(levelTitleLabel);
      stage.addActor(levelLabel);
      stage.addActor(videoButton);
      gridImage = new Image(GameAssets.getInstance().getTexture("images/fill/play_cell_bg.png"));
      // The grid image is a square as wide as the stage; buildBoard reads its size and position,
      // so those must be set before the call below.
      gridImage.setSize((int) (stage.getWidth()), (int) (stage.getWidth()));
      gridImage.setPosition(stage.getWidth() / 2 - gridImage.getWidth() / 2, stage.getHeight() / 2 - gridImage.getHeight() / 2);
      stage.addActor(gridImage);
      stage.addActor(boardGroup);
      buildBoard();
    } catch (Exception ex) {
      // The rethrown exception reaches the constructor's catch, which exits the app.
      throw new RuntimeException(ex);
    }
  }

  @Override
  public void dismiss() {

  }

  @Override
  public void dispose() {
    super.dispose();
    // Stops the Timer thread and frees the three cell textures built for this screen by
    // buildBoard.
    timer.cancel();
    clearTexture.dispose();
    emptyTexture.dispose();
    filledTexture.dispose();
  }

  @Override
  public void refresh() {
    // A refresh ends the level without checking the board.
    finishLevel();
  }


  public JsonValue loadLevel(int level) {
    JsonValue root = null;

    try {
      // Levels are bundled assets named by number, e.g. level 12 reads levels/fill/lvl12.json.
      String jsonData = Gdx.files.internal("levels/fill/lvl" + level + ".json").readString();
      root = new JsonReader().parse(jsonData);
    } catch (Exception jex) {
      // The error is only printed; callers get null.
      jex.printStackTrace();
    }
    return root;
  }






  @Override
  public void render(float delta) {
    try {
      Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
      // The no-argument act() advances actions by the frame's delta time, which drives the cell
      // and button animations.
      stage.act();
      stage.draw();
    } catch (Exception ex) {
      // Any error during a frame sends the player back to the menu.
      screenManager.showMenu();
    }
  }

  @Override
  public void resize(int width, int height) {
    super.resize(width, height);
  }

  public void showWinEffect(int score) {
    // The dialog covers the whole stage and gets the game id, the score shown to the player and
    // the level number.
    LevelCompleteDialog winPop = new LevelCompleteDialog(stage.getWidth(), stage.getHeight(), gameId ,score,level);
    stage.addActor(winPop);
  }


  @Override
  public void show() {
    super.show();
  }

  public void finishLevel() {

    // Advances the saved stage only when the newest unlocked level is finished, the same rule
    // checkCompletion uses.
    if (level == startStage) {
      PuzzleGame.getInstance().setPrefInt("vdrawfillstage", level + 1);
    }

    // Adds nothing, so the gold preference is rewritten with its current value and the dialog
    // reports a score of 0.
    gold += 0;
    PuzzleGame.getInstance().setPrefInt("vgold", gold);
    showWinEffect(0);

  }

  public void askForRating() {
    // A stored value of 0 means the rating prompt should be shown.
    int vrate = PuzzleGame.getInstance().getPrefInt("vcheckrating");
    if (vrate == 0) {
      ReviewPopup p = new ReviewPopup(stage.getWidth(), stage.getHeight(), "Rate and Send us feedback?");
      stage.addActor(p);
    }
  }

  public void showRewardedVideo() {

    // The request flag is set on the shared game object before the platform is asked to play the
    // ad.
    PuzzleGame.getInstance().rewardRequested = true;
    PuzzleGame.getInstance().getPlatform().showRewardedAd();
  }



}
