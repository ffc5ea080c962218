/*
 * Runs one level of a sliding-block puzzle on a six-by-six grid. The constructor reads saved
 * progress and gold from preferences, loads the level and builds the header, the board and one
 * actor per block. Each block's touch listener turns a long enough drag into a call to one of the
 * four move methods. Each move method works out how many free cells lie ahead, updates the block's
 * grid coordinate at once, and queues a slide. The slide's first action counts the move and its
 * last action runs the win check. Occupancy is never stored: isCellOccupied works it out from the
 * grid coordinates of every block in the blocks list, and the game's playState decides whether
 * touches on blocks are handled at all.
 */
package unblock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.assets.GameAssets;
import app.core.PuzzleGame;
import app.loader.AssetLoader;
import app.navigation.ScreenNavigator;
import app.screen.BaseScreen;
import app.state.GameState;
import app.tutorial.CounterCircle;
import app.ui.LevelCompleteDialog;
import app.ui.ReviewPopup;
import app.ui.WarningDialog;

import java.util.ArrayList;

/**
 * The constructor, the UI builders, the move methods and the touch listeners all read and write
 * these fields; the listeners run on input events, long after the constructor returns.
 */
public class UnblockPlayScreen extends BaseScreen {
   private Label levelNumberLabel;

   private Label movesTitleLabel;

   private Label levelTitleLabel;
   private Label moveCountLabel;

   private Image headerImage;
   private Image boardTile2Image;
   private Image barImage;

   private Image boardTileImage;

   private Image backgroundImage;
   private Button homeButton;
   private Button resetButton;
   private Sound clickSound;
   private Sound hoverSound;

   private CounterCircle goldCounter;

   /**
    * Gold balance read from the vgold preference; it is written back after a paid win and in
    * refresh.
    */
   int gold = 0;

   int hintCount = 0;
   int undoCount = 0;

   /**
    * Minimum drag along the dominant axis before a release counts as a swipe, in the block's local
    * units; shorter drags are ignored.
    */
   int swipeThreshold = 70;

   float animationSpeed = 1.5f;
   /**
    * checkWinCondition runs after every slide, so this flag makes the reward and the exit
    * animation happen only once.
    */
   boolean isSolved;

   AssetLoader levelLoader = new AssetLoader();

   int[][] boardGrid = null;

   /**
    * Receives the grid cell of the most recently touched block on each touchDown.
    */
   DragState dragState = new DragState();

   private int optimalMoves = 0;
   private int moves = 0;

   LevelData data = new LevelData();
   /**
    * Block actors in creation order; createBlocks fills it and isCellOccupied scans all of it for
    * every collision query.
    */
   ArrayList blocks = new ArrayList();

   /**
    * Parent of every block actor; createUi scales it to 0.9, so block positions, cellSize and
    * touch distances are all in its unscaled local units.
    */
   Group blockGroup = new Group();
   /**
    * Id stored as lastBannerScreenId and passed to the level-complete dialog.
    */
   int gameId = 5;

   private ScreenNavigator screenManager;
   /**
    * Highest stage unlocked when this screen was built; only a win on this stage pays gold and
    * saves the next stage.
    */
   int unlockedStage;
   int stageNumber;

   float initialX;
   float initialY;

   private Sound winSound;

   public UnblockPlayScreen(ScreenNavigator screenManager, int stage) {
      try {
         screenType = 3;
         PuzzleGame.getInstance().playState = GameState.PLAY;
         this.screenManager = screenManager;
         this.unlockedStage = PuzzleGame.getInstance().getSavedLevel("vunblockstage");
         this.gold = PuzzleGame.getInstance().getPrefInt("vgold");
         this.muted = PuzzleGame.getInstance().getPrefInt("vismuted");
         // goldTier is gold in whole hundreds, e.g. 250 gold gives tier 2; createUi builds the
         // gold counter from it, so it must be set first.
         goldTier = gold/100;
         PuzzleGame.getInstance().scoreMode=1;

         PuzzleGame.getInstance().vibrationOn = true;
         stageNumber = stage;

         // Reset before createUi because the move label is built from this value.
         moves = 0;

         PuzzleGame.getInstance().moveLocked = false;

         initialX = 135;
         initialY = 600;

         // Seconds per cell for a block slide, so a two-cell move animates for 0.16 s.
         stepDuration = 0.08f;
         isSolved = false;

         // Level data must be loaded before createUi, which reads its optimal move count and,
         // through createBlocks, its block list.
         data = levelLoader.loadLevel(this.stageNumber);

         createUi();

         // The banner is requested only when the stored lastBannerScreenId differs from gameId.
         // Storing gameId afterwards skips it on later play screens of the same game.
         if (PuzzleGame.getInstance().lastBannerScreenId != gameId) {
            PuzzleGame.getInstance().getPlatform().showBanner(true);
         }

         PuzzleGame.getInstance().lastBannerScreenId =       gameId;

         // ask for a rating on level 3
         if (stageNumber == 3) {
            if (PuzzleGame.getInstance().ratingPromptAllowed) {
               showRatePrompt();
            }
         }

         initScreen(gameId, unlockedStage);

      } catch (Exception e1) {
         // Any exception during setup, including one from loading the level, terminates the
         // application.
         System.exit(0);
      }

   }

   private Sound slideSound;

   private void checkWinCondition() {
      // the target block (width 2) has reached the exit at x = 6
      if (targetBlock.gridX + 2 == 6 && !isSolved) {
         isSolved = true;
         // Every block listener checks for PLAY, so from here on touches on blocks are consumed
         // but ignored.
         PuzzleGame.getInstance().playState = GameState.GAMEOVER;

         // reward and unlock the next level only when beating the latest unlocked one
         if (stageNumber == unlockedStage) {
            // Example: with unlockedStage 7, winning stage 7 adds 35 gold and saves 8 as the
            // unlocked stage; replaying stage 5 saves nothing.
            gold = gold + 35;
            PuzzleGame.getInstance().setPrefInt("vgold", gold);
            PuzzleGame.getInstance().setPrefInt("vunblockstage", stageNumber + 1);
         }

         // slide the target block out through the exit, then show the end dialog
         targetBlock.addAction(
                 Actions.sequence(
                         Actions.moveTo(targetBlock.getX() - (targetBlock.getWidth() / 6), targetBlock.getY(), .3f, Interpolation.linear),
                         Actions.moveTo(targetBlock.getX() + (targetBlock.getWidth() * 2), targetBlock.getY(), 1.0f, Interpolation.linear),
                         Actions.run(new Runnable() {
                            @Override
                            public void run() {
                               // This runs only after both slides. Their targets were computed
                               // when the sequence was built: with start x and width w, the block
                               // first eases back to x − w/6 over 0.3 s, then moves to x + 2w over
                               // 1 s.
                               showLevelComplete(35);
                            }
                         })
                 )
         );
      }
   }


   private Block targetBlock;


   /**
    * direction gives the move: 1 right, 2 left, 3 up, 4 down. Vertical blocks are always
    * matched on their whole column span. For left and right moves, horizontal blocks are matched
    * only on the end that faces the mover: a block ahead in the same row is met at its start cell
    * when moving right and at its end cell when moving left. Every block is scanned, the mover
    * included, so callers ask only about cells outside the mover's own span.
    */
   private boolean isCellOccupied(int cellX, int cellY, int direction) {
      boolean isOccupied = false;
      // The loop never stops early; the result is true if any block matches. Example for a
      // rightward move into cell (3,2): a horizontal block at gridX 3, gridY 2 matches, but one at
      // gridX 2 covering columns 2 and 3 does not, because only its start cell counts.
      for (Block block : (ArrayList<Block>) blocks) {
         if (block.orientation == 0) {
            // this block is horizontal
            if (direction ==1) {     //go right
               // check the block's start cell
               if (cellX == block.gridX && cellY == block.gridY) isOccupied = true;
            } else if (direction ==2) {    //go left
               // check the block's end cell
               if (cellX == block.gridX + (block.length - 1) && cellY == block.gridY) isOccupied = true;
            } else if ((direction ==3) || (direction ==4)) {   //go up or down
               // For vertical moves a horizontal block counts on every cell it covers, e.g. gridX
               // 1 with length 3 covers columns 1 to 3 of its row.
               if (cellY == block.gridY) {       //if y coord match

                  if (cellX <= block.gridX+block.length-1 &&      //if x is within the block's span
                          cellX >= block.gridX) {
                     isOccupied = true;
                  }
               }
            }
         } else if (block.orientation == 1) {
            // this block is vertical: same column and within its vertical span
            if (cellX == block.gridX) {       //if x coord match

               // Vertical blocks match the same way for all four directions, e.g. gridY 2 with
               // length 3 covers rows 2 to 4 of its column.
               if (cellY <= block.gridY+block.length-1 &&      //if y is within the block's span
                       cellY >= block.gridY) {
                  isOccupied = true;
               }
            }
         }
      }
      return isOccupied;
   }

   private void createBlocks() {
      // The board image is a square as wide as the stage, so a cell is one sixth of it, e.g. 720
      // wide gives 120 per cell; createUi must size the board before this runs.
      float cellSize = (boardTileImage.getWidth() / 6);
      // Kept in the field so the move methods convert grid steps and swipe distances with the same
      // cell size.
      this.cellSize = cellSize;
      for (int i = 0; i < data.blocks.size(); i++) {
         // Each entry of data.blocks is read as a DragState carrying the block's id, type and
         // starting grid cell.
         DragState bd = (DragState) data.blocks.get(i);

         Block brick = new Block(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture(getBlockImagePath(bd.type)))));
         brick.id = bd.id;
         brick.type = bd.type;
         brick.gridX = bd.gridX;
         brick.gridY = bd.gridY;

         // types 1-3 are 2 cells long, 4-5 are 3 cells long; 3 and 5 are vertical

         if (bd.type < 4) {
            brick.length = 2;
         } else {
            brick.length = 3;
         }
         if ((bd.type == 3) || (bd.type == 5)) {
            brick.orientation = 1;
         } else {
            brick.orientation = 0;
         }

         // Grid origin is the board's corner plus cell times cellSize; y grows upward, so row 0 is
         // the bottom row and moving up raises gridY.
         brick.setPosition(boardTileImage.getX() + bd.gridX * cellSize, boardTileImage.getY() + bd.gridY * cellSize);
         blockGroup.addActor(brick);
         brick.setTransform(true);
         brick.setOrigin(Align.center);

         // swipe handling
         brick.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
               Gdx.app.log("CM-Example", "touch started at (" + x + ", " + y + ")");
               // Only in PLAY is the press recorded; touchDown still returns true, so this block
               // keeps receiving the drag and release events.
               if (PuzzleGame.getInstance().playState == GameState.PLAY) {
                  isDragging = false;
                  // x and y are in the block's local coordinates, which share units with cellSize
                  // and swipeThreshold because both live inside blockGroup.
                  touchDownX = x;
                  touchDownY = y;
                  dragState.gridX = brick.gridX;
                  dragState.gridY = brick.gridY;
               }

               return true; // Event was handled
            }

            @Override
            public void touchDragged(InputEvent event, float touchX, float touchY, int pointer) {
               if (PuzzleGame.getInstance().playState == GameState.PLAY) {
                  Gdx.app.log("CM-Example", "touch move at (" + touchX + ", " + touchY + ")");
                  // Any drag marks the gesture; a tap without movement leaves isDragging false
                  // from touchDown, and touchUp then does nothing.
                  isDragging = true;
               }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
               if (PuzzleGame.getInstance().playState == GameState.PLAY) {
                  Gdx.app.log("CM-Example", "touch done at (" + x + ", " + y + ")");
                  float dX = 0;
                  float dY = 0;

                  // The larger of the two distances picks the axis, with ties going to the
                  // vertical branch. The signed distance along that axis must then exceed
                  // swipeThreshold. Example: press at (10,20), release at (200,40) gives dX 190 >
                  // dY 20, and 190 > 70, so moveBlockRight receives 190.
                  dX = Math.abs(x - touchDownX);
                  dY = Math.abs(y - touchDownY);

                  //on drag
                  if (isDragging == true) {
                     if (dX > dY) {       //swipe x axis
                        // Check if the swipe distance is significant enough (greater than the threshold)
                        if (x - touchDownX > swipeThreshold) {
                           Gdx.app.log("CHECKCM", "Swipe Right");
                           moveBlockRight(brick, x - touchDownX);

                        } else if (touchDownX - x > swipeThreshold) {
                           Gdx.app.log("CHECKCM", "Swipe Left");
                           moveBlockLeft(brick, (touchDownX - x));
                        }
                     } else {        //swipe y axis
                        if (y - touchDownY > swipeThreshold) {
                           Gdx.app.log("CHECKCM", "Swipe Up");

                           moveBlockUp(brick, (y - touchDownY));
                        } else if (touchDownY - y > swipeThreshold) {
                           Gdx.app.log("CHECKCM", "Swipe Down");
                           moveBlockDown(brick, (touchDownY - y));
                        }
                     }
                  }
               }
            }
         });
         // Blocks are added in level order; if several have type 1, the last one becomes
         // targetBlock.
         blocks.add(brick);
         if (brick.type == 1) targetBlock = brick;
      }
   }

   /**
    * Width of one grid cell in blockGroup units, set by createBlocks and zero before it runs.
    */
   float cellSize;

   /**
    * Maps block types 1 to 5 to their textures; any other type gets an empty path.
    */
   private String getBlockImagePath(int type) {
      String path = "";
      if (type == 1) {
         path = "images/unblock/play_block1.png";
      } else if (type == 2) {
         path = "images/unblock/play_block2.png";
      } else if (type == 3) {
         path = "images/unblock/play_block3.png";
      } else if (type == 4) {
         path = "images/unblock/play_block4.png";
      } else if (type == 5) {
         path = "images/unblock/play_block5.png";
      }
      return path;
   }

   /**
    * Pads to two characters for the header, e.g. 7 gives "07" and 12 gives "12".
    */
   private String formatTwoDigits(int val) {
      if (val < 10) {
         return "0" + val;
      }
      return   val + "";

   }
   int muted = 0;

   /**
    * Gold in whole hundreds, as shown by goldCounter; refresh stops adding gold once this reaches
    * 6.
    */
   private int goldTier = 0;



   private void createUi() {
      // An exception anywhere in here is caught and dropped, leaving the UI built only up to the
      // failing step.
      try {


      Gdx.gl.glClearColor(41f / 255f, 41f / 255f, 41f / 255f, 1);
      isSolved =false;
      // Copied from the level data, which the constructor loads before calling this method.
      optimalMoves = data.optimalMoves;


      // Background setup
      backgroundImage = new Image(GameAssets.getInstance().getTexture("images/menu/menu_bg.png"));
      backgroundImage.setPosition(0, 0);
      backgroundImage.setSize(stage.getWidth(), stage.getHeight());

      // Home button
      homeButton = new Button(new TextureRegionDrawable(
              new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_bt_home.png"))
      ));
      // Home and reset both sit 1.25 button heights below the top edge, home 3.5 button widths
      // left of centre and reset 2.5 widths right of it.
      homeButton.setPosition(
              stage.getWidth() / 2f - homeButton.getWidth() * 3.5f,
              stage.getHeight() - homeButton.getHeight() * 1.25f
      );

      // Reset button
      resetButton = new Button(new TextureRegionDrawable(
              new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_bt_reset_header.png"))
      ));
      resetButton.setPosition(
              stage.getWidth() / 2f + resetButton.getWidth() * 2.5f,
              stage.getHeight() - resetButton.getHeight() * 1.25f
      );

      // Header image
      headerImage = new Image(new TextureRegionDrawable(
              new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_header.png"))
      ));
      // The header hangs four header heights below the reset button, while the bar sits a third of
      // its own height above it; both depend on resetButton already being placed.
      headerImage.setPosition(
              stage.getWidth() / 2f - headerImage.getWidth() / 2f,
              resetButton.getY() - headerImage.getHeight() * 4
      );

      // Bar image
      barImage = new Image(GameAssets.getInstance().getTexture("images/menu/menu_bar_bg.png"));
      barImage.setPosition(
              stage.getWidth() / 2f - barImage.getWidth() / 2f,
              resetButton.getY() + barImage.getHeight() / 3f
      );

      // MOVES title label
      movesTitleLabel = new Label("MOVES", GameAssets.getInstance().getSkin(), "default3");
      movesTitleLabel.setFontScale(1.35f);
      movesTitleLabel.setAlignment(Align.center);
      movesTitleLabel.setColor(9f / 255f, 51f / 255f, 97f / 255f, 1); // RGB(9,51,97)
      // The MOVES pair is centred 1.25 × (header width / 5) left of the stage centre, and the
      // LEVEL pair 1.25 × (header width / 4.7) right of it. Titles sit a quarter of a label height
      // above the bar's midline and the values one label height below it.
      movesTitleLabel.setPosition(
              stage.getWidth() / 2f - (headerImage.getWidth() / 5f) * 1.25f - movesTitleLabel.getWidth() / 2f,
              barImage.getY() + barImage.getHeight() / 2f + movesTitleLabel.getHeight() / 4f
      );

      // Move count label
      moveCountLabel = new Label(formatTwoDigits(moves), GameAssets.getInstance().getSkin(), "default3");
      moveCountLabel.setFontScale(1.35f);
      moveCountLabel.setAlignment(Align.center);
      moveCountLabel.setColor(9f / 255f, 51f / 255f, 97f / 255f, 1); // RGB(9,51,97)
      moveCountLabel.setPosition(
              stage.getWidth() / 2f - (headerImage.getWidth() / 5f) * 1.25f - moveCountLabel.getWidth() / 2f,
              barImage.getY() + barImage.getHeight() / 2f - moveCountLabel.getHeight()
      );

      // LEVEL title label
      levelTitleLabel = new Label("LEVEL", GameAssets.getInstance().getSkin(), "default3");
      levelTitleLabel.setFontScale(1.35f);
      levelTitleLabel.setAlignment(Align.right);
      levelTitleLabel.setColor(9f / 255f, 51f / 255f, 97f / 255f, 1); // RGB(9,51,97)
      levelTitleLabel.setPosition(
              stage.getWidth() / 2f + (headerImage.getWidth() / 4.7f) * 1.25f - levelTitleLabel.getWidth() / 2f,
              barImage.getY() + barImage.getHeight() / 2f + levelTitleLabel.getHeight() / 4f
      );

      // Level number label
      levelNumberLabel = new Label(formatTwoDigits(stageNumber), GameAssets.getInstance().getSkin(), "default3");
      levelNumberLabel.setFontScale(1.35f);
      levelNumberLabel.setAlignment(Align.center);
      levelNumberLabel.setColor(9f / 255f, 51f / 255f, 97f / 255f, 1); // RGB(9,51,97)
      levelNumberLabel.setPosition(
              stage.getWidth() / 2f + (headerImage.getWidth() / 4.7f) * 1.25f - levelNumberLabel.getWidth() / 2f,
              barImage.getY() + barImage.getHeight() / 2f - levelNumberLabel.getHeight()
      );

      // Click sound
      clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");

      // Hover sound
      hoverSound = GameAssets.getInstance().getSound("sounds/hitover.mp3");



      winSound = GameAssets.getInstance().getSound("sounds/win.mp3");
      slideSound = GameAssets.getInstance().getSound("sounds/slide.mp3");

      // Home button setup
      homeButton.setTransform(true);
      homeButton.setOrigin(Align.center);

      homeButton.addListener(new InputListener() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            homeButton.addAction(Actions.sequence(
                    Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                    Actions.scaleTo(1.0f, 1.0f, 0.05f)
            ));
            return true;
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // touchUp fires for a press whose touchDown returned true, even when the finger is
            // lifted outside the button, so every press ends on the menu.
            if (PuzzleGame.getInstance().isSoundEnabled()) {
               clickSound.play(PuzzleGame.getInstance().soundVolume);
            }
            screenManager.showMenu();
            PuzzleGame.getInstance().getPlatform().showInterstitialAd();
         }
      });

      // Reset button setup
      resetButton.setTransform(true);
      resetButton.setOrigin(Align.center);

      resetButton.addListener(new InputListener() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            resetButton.addAction(Actions.sequence(
                    Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                    Actions.scaleTo(1.0f, 1.0f, 0.05f)
            ));
            return true;
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (PuzzleGame.getInstance().isSoundEnabled()) {
               clickSound.play(PuzzleGame.getInstance().soundVolume);
            }
            // Hands screen id 5 and the current stage to the navigator; nothing on this screen is
            // reset here.
            screenManager.goToScreen(5, stageNumber);
            PuzzleGame.getInstance().getPlatform().showInterstitialAd();
         }
      });

      // Board tile image
      boardTileImage = new Image(new TextureRegionDrawable(
              new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_bg_tile.png"))
      ));
      // Both board images are squares as wide as the stage, centred on it; createBlocks takes the
      // cell size from this width.
      boardTileImage.setSize(stage.getWidth(), stage.getWidth());
      boardTileImage.setPosition(
              stage.getWidth() / 2f - boardTileImage.getWidth() / 2f,
              stage.getHeight() / 2f - boardTileImage.getHeight() / 2f
      );

      // Board tile 2 image
      boardTile2Image = new Image(new TextureRegionDrawable(
              new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_bg_tile2.png"))
      ));
      boardTile2Image.setSize(stage.getWidth(), stage.getWidth());
      boardTile2Image.setPosition(
              stage.getWidth() / 2f - boardTile2Image.getWidth() / 2f,
              stage.getHeight() / 2f - boardTile2Image.getHeight() / 2f
      );

      goldCounter = new CounterCircle(goldTier);

      // Add all actors to the stage
      stage.addActor(backgroundImage);
      stage.addActor(boardTileImage);
      stage.addActor(boardTile2Image);
      stage.addActor(blockGroup);
      stage.addActor(headerImage);
      stage.addActor(barImage);
      stage.addActor(homeButton);
      stage.addActor(resetButton);
      stage.addActor(movesTitleLabel);
      stage.addActor(moveCountLabel);
      stage.addActor(levelTitleLabel);
      stage.addActor(levelNumberLabel);

      // Setup block group

      blockGroup.setSize(stage.getWidth(), stage.getWidth());
      // blockGroup is moved in by 4.5% of its width and up by 9%, then scaled to 0.9 around its
      // default origin, so everything placed in its local units shrinks with it.
      float groupOffset = blockGroup.getWidth() * 0.045f;
      blockGroup.setPosition(groupOffset, 2.0f * groupOffset);
      blockGroup.setScale(0.9f);

      // Blocks come last because their positions and cellSize depend on the final size and
      // position of boardTileImage.
      createBlocks();

      } catch (Exception ex) {

      }

   }


   private void incrementMoves() {
      // Runs as the first action of each accepted slide, so a refused swipe adds no move,
      // vibration or sound.
      Gdx.input.vibrate(10);
      slideSound.play(PuzzleGame.getInstance().soundVolume);
      moves++;
      moveCountLabel.setText(formatTwoDigits(moves));
   }


   @Override
   public void dismiss() {
      WarningDialog warningDialog = new WarningDialog(stage.getWidth(), stage.getHeight(), "+100 Gold");
      stage.addActor(warningDialog);
   }

   @Override
   public void dispose() {
      super.dispose();
   }




   @Override
   public void refresh() {
      // Each call adds 100 gold while goldTier is below 6, then saves it, e.g. 250 gold (tier 2)
      // becomes 350 (tier 3); at tier 6 further calls change nothing.
      if (goldTier < 6) {
         gold += 100;
         goldTier = gold / 100;

         goldCounter.setNumber(goldTier);
         PuzzleGame.getInstance().setPrefInt("vgold", gold);
      }
   }
   @Override
   public void render(float delta) {
      try {
         Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
         // Stage.act() takes libGDX's own frame time, capped at 1/30 s, rather than the delta
         // argument.
         stage.act();
         stage.draw();

      } catch (Exception ex) {
         // Any exception while updating or drawing sends the player to the menu.
         screenManager.showMenu();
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

   public void showLevelComplete(int reward) {
      // The dialog receives the game id, the reward and the stage; checkWinCondition passes 35 as
      // the reward.
      LevelCompleteDialog levelCompleteDialog = new LevelCompleteDialog(stage.getWidth(), stage.getHeight(), gameId, reward, this.stageNumber);
      stage.addActor(levelCompleteDialog);
   }



   public void showRatePrompt() {
      int checkRating =PuzzleGame.getInstance().getPrefInt("vcheckrating")   ;
      // The popup appears only while the vcheckrating preference is 0, on top of the constructor's
      // level-3 and ratingPromptAllowed conditions.
      if (checkRating == 0) {     // not rated yet

         ReviewPopup reviewPopup = new ReviewPopup(stage.getWidth(), stage.getHeight(), "Rate and Send us feedback?");
         stage.addActor(reviewPopup);
      }


   }

   float stepDuration;

   float touchDownX;
   float touchDownY;
   /**
    * Reset on every touchDown and set by touchDragged, so only presses that moved are treated as
    * swipes.
    */
   boolean isDragging = false;


   // Public method to move block down
   public void moveBlockDown(Block block, float maxDrag) {
      // Calculate number of steps for sliding
      int step = Math.round(maxDrag / cellSize);
      Gdx.app.log("STEPSWIPE", "MOVESTEP-0-" + step);
      // Rounding and clamping keep the request between 1 and 4 cells. A 71-unit swipe with
      // 180-unit cells rounds to 0 and still moves one cell, while a swipe of 5.4 cells is cut to
      // 4.
      if (step < 1) step = 1;
      if (step > 4) step = 4;

      // Horizontal blocks ignore down swipes.
      if ((step > 0) && (block.orientation == 1)) {
         // blocked set to true means the move is refused; the block moves only while it stays
         // false.
         boolean blocked = false;
         // endY is the first row below the block. The checks below lower the request while they
         // find an occupied row, the Block edge test objecting, or a row below 0.
         int endY = block.gridY - 1;

         int movement = step;
         if (block.atBottomEdge(block.gridY)) {
            blocked = true;   //can't move
         } else {

            int topY = block.gridY - 1;  // cell just below the block
            if (isCellOccupied(block.gridX, topY, 4)) {    //4 is down
               blocked = true;
            }

            // shorten the move until the path is free
            if (blocked == false) {
               if (step == 4) {
                  // When the step is 4, only the farthest row is tested at this stage. Each
                  // smaller movement then re-tests the rows it still needs, so every stage looks
                  // one row nearer.
                  if ((isCellOccupied(block.gridX, endY - 3, 4)) || (block.atBottomEdge(block.gridY-3)) || ((endY-3) < 0) ){
                     movement = 3;
                  } else if (isCellOccupied(block.gridX, endY - 2, 4)) {
                     movement = 2;
                  } else if (isCellOccupied(block.gridX, endY - 1, 4)) {
                     // When the nearer row is the blocked one, movement becomes 2 here and the
                     // movement == 2 check below lowers it to 1.
                     movement = 2;
                  }
               }

               if (movement == 3) {
                  if ((isCellOccupied(block.gridX, endY - 2, 4)) || (block.atBottomEdge(block.gridY-2)) ||((endY-2) < 0) ){
                     movement = 2;
                  } else if (isCellOccupied(block.gridX, endY - 1, 4)) {
                     movement = 2;
                  }
               }

               if (movement == 2) {
                  if ((isCellOccupied(block.gridX, endY - 1, 4)) || (block.atBottomEdge(block.gridY-1)) ||(endY-1) < 0){
                     movement = 1;
                  }
               }
            }
         }

         if (blocked == false) {
            RunnableAction action = Actions.run(new Runnable() {
               public void run() {
                  incrementMoves();
               }
            });
            // The grid coordinate changes before the animation starts, so collision checks for the
            // next swipe already see the new cells. incrementMoves runs as the first action, and
            // the win check runs after the slide ends. Duration is stepDuration per cell, so 3
            // cells take 0.24 s. A slide still running is dropped and the new one ends on the
            // cell the grid coordinate names, so a swipe mid-slide keeps block and cell together.
            block.gridY -= movement;
            block.clearActions();
            block.addAction(Actions.sequence(action, Actions.moveTo(block.getX(), boardTileImage.getY() + block.gridY * cellSize, stepDuration * movement, Interpolation.linear), Actions.run(new Runnable() {
               public void run() {
                  checkWinCondition();
               }
            })));
         }
      }
   }

   // Public method to move block left, maxDrag = swipe distance
   public void moveBlockLeft(Block block, float maxDrag) {
      // Only horizontal blocks move left; the orientation test below repeats this one.
      if (block.orientation == 0) {
         // Calculate number of steps for sliding
         int step = Math.round(maxDrag / cellSize);
         Gdx.app.log("STEPSWIPE", "MOVESTEP-0-" + step);

         // Same rounding and clamping as moveBlockDown, giving 1 to 4 cells.
         if (step < 1) step = 1;
         if (step > 4) step = 4;

         if ((step > 0) && (block.orientation == 0)) {
            boolean blocked = false;
            // endX is the first column left of the block; isCellOccupied matches same-row
            // horizontal blocks by their end cell for this direction.
            int endX = block.gridX - 1;
            int movement = step;

            // Collision check
            if (block.atLeftEdge(block.gridX)) {
               blocked = true;   //can't move
            } else {

               if (isCellOccupied(endX, block.gridY, 2)) {    //2 is left
                  blocked = true;
               }

               // shorten the move until the path is free
               if (blocked == false) {
                  if (movement == 4) {
                     // Example: a block at gridX 3 with step 4 has endX 2, and endX − 3 = −1 < 0,
                     // so movement drops to 3. The next stage then tests column 0, and on a free
                     // row with the edge test passing the block ends on gridX 0.
                     if ((isCellOccupied(endX - 3, block.gridY, 2)) || (block.atLeftEdge(block.gridX - 3)) || (endX - 3) < 0) {
                        movement = 3;
                     } else if (isCellOccupied(endX - 2, block.gridY, 2)) {
                        movement = 2;
                     } else if (isCellOccupied(endX - 1, block.gridY, 2)) {
                        // A blocked nearest cell sets 2 here, which the movement == 2 check then
                        // lowers to 1.
                        movement = 2;
                     }
                  }

                  if (movement == 3) {
                     if ((isCellOccupied(endX - 2, block.gridY, 2)) || (block.atLeftEdge(block.gridX - 2)) || (endX - 2) < 0) {
                        movement = 2;
                     } else if (isCellOccupied(endX - 1, block.gridY, 2)) {
                        movement = 2;
                     }
                  }

                  if (movement == 2) {
                     if ((isCellOccupied(endX - 1, block.gridY, 2)) || (block.atLeftEdge(block.gridX - 1)) || (endX - 1) < 0  ) {
                        movement = 1;
                     }
                  }
               }
            }
            if (blocked == false) {
               // As in moveBlockDown, the grid coordinate changes before the animation, so the
               // next collision check already sees the new column.
               block.gridX -= movement;
               Gdx.app.log("STEPSWIPE", "MX-" + block.gridX);
               Gdx.app.log("STEPSWIPE", "MOVESTEP-" + movement);

               RunnableAction action = Actions.run(new Runnable() {
                  public void run() {
                     incrementMoves();
                  }
               });

               // Animate movement
               block.clearActions();
               // The slide ends on the column the new gridX names, taking stepDuration per cell,
               // and the win check follows it.
               block.addAction(Actions.sequence(action,
                       Actions.moveTo(
                               boardTileImage.getX() + block.gridX * cellSize, block.getY(),
                               stepDuration * movement,
                               Interpolation.linear
                       ),
                       Actions.run(new Runnable() {
                          public void run() {
                             checkWinCondition();
                          }
                       })
               ));
            }
         }
      }
   }
   // Public method to move block right, maxDrag = swipe distance
   public void moveBlockRight(Block b, float maxDrag) {
      // Rounded and clamped to 1 to 4 cells as in the other moves; vertical blocks then fail the
      // orientation test and do not move.
      int step = Math.round(maxDrag / cellSize);
      Gdx.app.log("STEPSWIPE", "MOVESTEP-0-" + step);
      if (step < 1) step = 1;
      if (step > 4) step = 4;
      // Try move to right if horizontal
      if ((step > 0) && (b.orientation == 0)) {
         boolean blocked = false;
         // endx is the first column right of the block, e.g. gridX 1 with length 3 gives 4;
         // columns above 5 are off the board.
         int endx = b.gridX + b.length;
         int movement = step;

         // Collision check
         if (b.atRightEdge(b.gridX)) {
            blocked = true;   //can't move
         } else {

            if (isCellOccupied(endx, b.gridY, 1)) {    //1 is right
               blocked = true;
            }

            // shorten the move until the path is free
            if (blocked == false) {
               if (step == 4) {
                  // Example: a 2-cell block at gridX 0 faces a block starting at column 4, with a
                  // swipe of 4 cells, so endx is 2. Column 4 is occupied, so movement ends at 2
                  // even if the edge test first lowers it to 3. With column 3 free and the edge
                  // test passing, the block lands on gridX 2, against the blocker.
                  if ((isCellOccupied(endx + 3, b.gridY, 1)) || (b.atRightEdge(b.gridX + 3)) || (endx + 3) > 5) {
                     movement = 3;
                  } else if (isCellOccupied(endx + 2, b.gridY, 1)) {
                     movement = 2;
                  } else if (isCellOccupied(endx + 1, b.gridY, 1)) {
                     // The nearest cell being the blocked one sets 2 here, and the movement == 2
                     // check below lowers it to 1.
                     movement = 2;
                  }
               }

               if (movement == 3) {
                  if ((isCellOccupied(endx + 2, b.gridY, 1)) || (b.atRightEdge(b.gridX + 2)) || (endx + 2) > 5  ) {
                     movement = 2;
                  } else if (isCellOccupied(endx + 1, b.gridY, 1)) {
                     movement = 2;
                  }
               }

               if (movement == 2) {
                  if ((isCellOccupied(endx + 1, b.gridY, 1)) || (b.atRightEdge(b.gridX + 1)) || (endx + 1) > 5 ) {
                     movement = 1;
                  }
               }
            }
         }
         if (blocked == false) {
            // For the target block, reaching gridX 4 here is what checkWinCondition later detects
            // after the slide.
            b.gridX += movement;
            Gdx.app.log("STEPSWIPE", "MX-" + b.gridX);
            Gdx.app.log("STEPSWIPE", "MOVESTEP-" + movement);

            RunnableAction action = Actions.run(new Runnable() {
               public void run() {
                  incrementMoves();
               }
            });

            b.clearActions();
            b.addAction(Actions.sequence(
                    action,
                    Actions.moveTo(boardTileImage.getX() + b.gridX * cellSize, b.getY(), stepDuration * movement, Interpolation.linear),
                    Actions.run(new Runnable() {
                       public void run() {
                          checkWinCondition();
                       }
                    })
            ));
         }

      }
   }


   // Public method to move block UP, dragDistance = swipe distance
   public void moveBlockUp(Block b, float dragDistance) {
      // Rounded and clamped to 1 to 4 cells like the other moves.
      int steps = Math.round(dragDistance / cellSize);
      Gdx.app.log("STEPSWIPE", "MOVESTEP-0-" + steps);
      if (steps < 1) steps = 1;
      if (steps > 4) steps = 4;

      // movement is set before the orientation test, but it is used only for vertical blocks.
      int movement = steps;

      if ((steps > 0) && (b.orientation == 1)) {
         boolean blocked = false;
         // endY is the first row above the block; rows above 5 are off the board.
         int endY = b.gridY + b.length;

         // Collision check
         if (b.atTopEdge(b.gridY)) {
            blocked = true;   //can't move
         } else {

            if (isCellOccupied(b.gridX, endY, 3)) {    //3 is up
               blocked = true;
            }

            // shorten the move until the path is free
            if (blocked == false) {
               if (movement == 4) {
                  // Example: a block at gridY 0 with length 3 and step 4 has endY 3, and endY + 3
                  // = 6 > 5, so movement becomes 3. Then endY + 2 = 5 is in range, and with rows 3
                  // to 5 free and the edge test passing, the block ends on gridY 3 with its top in
                  // row 5.
                  if ((isCellOccupied(b.gridX, endY + 3, 3)) || (b.atTopEdge(b.gridY + 3)) || (endY + 3) > 5  ) {
                     movement = 3;
                  } else if (isCellOccupied(b.gridX, endY + 2, 3)) {
                     movement = 2;
                  } else if (isCellOccupied(b.gridX, endY + 1, 3)) {
                     // A blocked nearest row sets 2 here, which the movement == 2 check lowers to
                     // 1.
                     movement = 2;
                  }
               }

               if (movement == 3) {
                  if ((isCellOccupied(b.gridX, endY + 2, 3)) || (b.atTopEdge(b.gridY + 2)) || (endY + 2) > 5  ) {
                     movement = 2;
                  } else if (isCellOccupied(b.gridX, endY + 1, 3)) {
                     movement = 2;
                  }
               }

               if (movement == 2) {
                  if ((isCellOccupied(b.gridX, endY + 1, 3)) || (b.atTopEdge(b.gridY + 1)) || (endY + 1) > 5  ) {
                     movement = 1;
                  }
               }
            }
         }
         if (blocked == false) {
            // Exceptions raised while the grid coordinate is updated and the slide is queued are
            // caught and dropped here.
            try{
            b.gridY += movement;
            RunnableAction action = Actions.run(new Runnable() {
               public void run() {
                  incrementMoves();
               }
            });

            // Any running slide is dropped, so the new one starts from wherever the block is drawn
            // and ends on the row the new gridY names.
            b.clearActions();
            b.addAction(Actions.sequence(
                    action,
                    Actions.moveTo(b.getX(), boardTileImage.getY() + b.gridY * cellSize, stepDuration * movement, Interpolation.linear),
                    Actions.run(new Runnable() {
                       public void run() {
                          checkWinCondition();
                       }
                    })
            ));
            } catch (Exception ex) {
            }
         }
      }
   }


}
