/*
 * Runs a scripted maze tutorial: it reads one level from a JSON file, draws its bars, a player and
 * a coin inside a board group, and turns swipes into one-cell moves. The constructor parses the
 * JSON into playerLayout, coinLayout and bars. setMoveSpeed and setLayout then pick the step time
 * and cell size, and setupUi builds the actors, the edgeKeys lookup list and the touch listener.
 * Each move method updates the player's grid coordinates and animates one tile. Its completion
 * callback releases the shared moveLocked flag, calls onStepFinished, and, when exactly one of the
 * three non-reverse directions is open, calls the next move itself, so the player runs along a
 * corridor. Tutorial gates are layered on top: rightSteps caps right moves at two, moveLeft waits
 * for two down moves, and onStepFinished swaps the hint after the second right move and opens the
 * win dialog once the coin is reached.
 */
package app.maze;

import model.BarData;
import model.CoinData;
import model.PlayerLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import app.assets.GameAssets;
import app.core.LevelInfo;
import app.core.PuzzleGame;
import app.ui.PoolableImage;
import app.ui.TutorialWinDialog;
import app.screen.BaseScreen;
import app.state.GameState;
import app.navigation.ScreenNavigator;

import java.util.ArrayList;

/**
 * Grid coordinates are 1-based cells: column c spans c-1 to c tiles from the board's left edge, so
 * its centre is c*tileSize - tileSize/2. The constructor, setupUi and the move callbacks all share
 * these fields.
 */
public class MazeTutorialScreen
        extends BaseScreen {
    /**
     * Side of one grid cell, set by setLayout; each move also animates the player image by exactly
     * this distance.
     */
    float tileSize;

    /**
     * Starts at 0 in setupUi and becomes 1 when onStepFinished switches the hint to the swipe-down
     * stage.
     */
    int tutorialStep;
    /**
     * While true, a finished step never chains into the next move; setupUi sets it to false.
     */
    boolean locked;

    /**
     * One image per bar, in the same order as bars, each also added to board.
     */
    ArrayList<PoolableImage> barActors;
    int levelIndex;

    /**
     * Holds the bars, player and coin, so their positions are relative to the board's lower-left
     * corner rather than the stage.
     */
    private Group board;
    /**
     * Side of the player and coin images; isCoinCollected also uses it as the catch distance.
     */
    float iconSize;

    /**
     * Set true when a step starts and cleared only when a completion callback stops chaining.
     */
    boolean moving;

    Image playerImage, coinImage;


    /**
     * Centre of the player's current cell, recomputed before and after every move from maxCol and
     * maxRow.
     */
    float playerPosX;
    float playerPosY;

    /**
     * Start corners as read from JSON; the move methods work on the playerX/playerY copies, so
     * this keeps the starting values.
     */
    PlayerLayout playerLayout;
    CoinData coinLayout;

    /**
     * maxCol is the largest of the four player x values and is taken as the current column.
     * rightSteps counts accepted right moves; moveRight refuses once it reaches 2. downSteps
     * counts accepted down moves, and moveLeft needs at least 2 of them.
     */
    int maxCol,rightSteps,downSteps;
    /**
     * Largest of the four player y values, taken as the current row; hasEdge builds its keys from
     * this and maxCol.
     */
    int maxRow;

    boolean finished;

    /**
     * Seconds per one-tile step, chosen by setMoveSpeed from the row count.
     */
    float moveDuration;
    /**
     * Bars parsed from JSON; each joins two grid points one unit apart when hasEdge is to find it.
     */
    ArrayList<BarData> bars;
    float gapX ;
    float gapY;

    /**
     * Equals tileSize after setLayout; the move methods use it for vertical centre positions.
     */
    float rowStep;
    int barCount;
    int rows;
    int columns;
    /**
     * Offset added to every computed position. setLayout and updateOriginY set it, but setupUi
     * resets both origins to 0 before any actor is placed.
     */
    float originX;
    float originY;
    /**
     * Equals tileSize after setLayout; the move methods use it for horizontal centre positions.
     */
    float colStep;

    private Label titleLabel;
    private Label instructionLabel;
    private Label hintLabel;
    /**
     * Touch start, recorded only while playState is PLAY; touchUp measures the swipe from here.
     */
    float touchDownX ;
    float touchDownY ;
    /**
     * Set on any drag during PLAY, and only a dragged touch can trigger a move.
     */
    boolean dragged;
    private Image background;
    private Image hand;

    private Sound runSound;
    private Sound clickSound;
    private Sound hitOverSound;


    /**
     * Highest unlocked stage, read from the "vstage" preference; completeLevel writes the next
     * unlock only when levelIndex equals it.
     */
    int unlockedStage;
    int gold;
    int muted;


    /**
     * One "x1-y1--x2-y2" string per bar, in JSON order; hasEdge looks up both point orders.
     */
    ArrayList<String> edgeKeys;
    float barThickness;
    /**
     * Working copy of the player's corner x values; each horizontal move shifts all four by one.
     */
    int playerX1;
    int playerX2;
    int playerX3;
    int playerX4;

    /**
     * Working copy of the player's corner y values; each vertical move shifts all four by one.
     */
    int playerY1;
    int playerY2;
    int playerY3;
    int playerY4;


    int maxMoves;
    private ScreenNavigator navigator;

    /**
     * Order matters: the JSON must be read before setMoveSpeed and setLayout, which need rows and
     * columns. setLayout must run before setupUi, which sizes everything from tileSize and
     * iconSize. Any exception in the body lands in the outer catch.
     */
    public MazeTutorialScreen(final ScreenNavigator navigator,int levelIndex) {
        try {
            moving = false;
            screenType = 4;
            finished = false;
            unlockedStage = 1;
            muted = 0;
            maxMoves = 3;

            bars = new ArrayList<>();
            barActors = new ArrayList<>();
            rowStep = 0;
            gapX = 10;
            gapY =10;
            board = new Group();
            dragged =false;

            colStep = 0;
            // The touch listener acts only while playState is PLAY, so it is set here before any
            // input arrives.
            PuzzleGame.getInstance().playState = GameState.PLAY;
            this.navigator = navigator;

            // Compared with levelIndex in completeLevel to decide whether finishing unlocks a new
            // stage.
            unlockedStage = PuzzleGame.getInstance().getSavedLevel("vstage");
            muted = PuzzleGame.getInstance().getPrefInt("vismuted");


            PuzzleGame.getInstance().scoreMode = 1;
            this.edgeKeys = new ArrayList<>();


            PuzzleGame.getInstance().vibrationOn = true;


            this.levelIndex = levelIndex;


            this.gold = PuzzleGame.getInstance().getSavedLevel("vgold");




            playerLayout = new PlayerLayout();
            coinLayout = new CoinData();
            // moveLocked is the move lock. A move starts only while it is false, and the move
            // holds it true until its animation finishes. It has to start false or the first swipe
            // would be ignored.
            PuzzleGame.getInstance().moveLocked = false;
            // Returns null if the file can't be read or parsed; the getInt call below would then
            // throw and reach the outer catch.
            final JsonValue levelData = loadLevelJson(this.levelIndex);


            // rows and columns pick both the step speed and the layout branch.
            this.rows = levelData.getInt("row");
            this.columns = levelData.getInt("column");


// Read start points
            JsonValue start = levelData.get("player");
            this.playerLayout.x1 = start.getInt("x1");
            this.playerLayout.x2 = start.getInt("x2");
            this.playerLayout.x3 = start.getInt("x3");
            this.playerLayout.x4 = start.getInt("x4");
            this.playerLayout.y1 = start.getInt("y1");
            this.playerLayout.y2 = start.getInt("y2");
            this.playerLayout.y3 = start.getInt("y3");
            this.playerLayout.y4 = start.getInt("y4");
            this.playerLayout.type = start.getInt("type");

// Read end points
            JsonValue end = levelData.get("coin");
            this.coinLayout.x1 = end.getInt("x1");
            this.coinLayout.x2 = end.getInt("x2");
            this.coinLayout.x3 = end.getInt("x3");
            this.coinLayout.x4 = end.getInt("x4");
            this.coinLayout.y1 = end.getInt("y1");
            this.coinLayout.y2 = end.getInt("y2");
            this.coinLayout.y3 = end.getInt("y3");
            this.coinLayout.y4 = end.getInt("y4");
            this.coinLayout.type = end.getInt("type");

            JsonValue barsNode =  levelData.get("bars");
            // Walks the children of the "bars" array; each entry needs all five integer fields.
            for (JsonValue node = barsNode.child; node != null; node = node.next) {
                try {
                    final int type = node.getInt("type");
                    final int x1 = node.getInt("x1");
                    final int y1 = node.getInt("y1");
                    final int x2 = node.getInt("x2");
                    final int y2 = node.getInt("y2");
                    final BarData bar = new BarData();
                    bar.type = type;
                    bar.x1 = x1;
                    bar.y1 = y1;
                    bar.x2 = x2;
                    bar.y2 = y2;
                    this.bars.add(bar);
                } catch (Exception ex) {
                    System.exit(0);
                }
            }
            // Fixed here so the loop in setupUi covers exactly the parsed bars.
            this.barCount = this.bars.size();
            // barThickness sets bar widths in setupUi; the two origin values are later replaced by
            // setLayout, updateOriginY and setupUi.
            this.barThickness = 10.0f;
            this.originX = 15.0f;
            this.originY = 450.0f;






            // setMoveSpeed and setLayout only store values, and setupUi reads them, so this order
            // is required.
            setMoveSpeed(rows);
            setLayout(rows, columns);
            setupUi();
            PuzzleGame.getInstance().getPlatform().showBanner( false);
            initScreen(1, 0);
        }catch (Exception ex){
            System.exit(0);
        }
    }

    /**
     * Builds all actors and the input listener from the values setLayout left in tileSize,
     * iconSize, rows and columns.
     */
    private void setupUi() {
        try{
        // render clears to this colour on every frame with glClear.
        Gdx.gl.glClearColor(41.0f / 255.0f, 41.0f/ 255.0f, 41.0f / 255.0f, 1.0f);
        // setLayout has already run, so tileSize is the current cell size. Half of it is subtracted
        // below to reach a cell centre.
        locked = false;
        // Tutorial progress starts from zero each time the UI is built.
        rightSteps = 0;
        downSteps = 0;
        tutorialStep = 0;
        background = new Image(GameAssets.getInstance().getTexture("images/tutorial/bg.png"));
        background.setPosition(0, 0);
        // Stretched to the stage size so it covers the whole view.
        background.setSize(stage.getWidth(), stage.getHeight());
        // The board is exactly the grid size: for a 5x5 grid with tileSize 150, it is 750 by 750.
        float boardWidth = tileSize*columns  ;
        float boardHeight = tileSize*rows  ;


        hand = new Image(GameAssets.getInstance().getTexture("images/tutorial/hand.png"));
        hand.setPosition(30,30);



        titleLabel = new Label("HOW TO PLAY", GameAssets.getInstance().getSkin(), "default3");
        titleLabel.setFontScale(1.5f);
        titleLabel.setAlignment(Align.center);
        // Centred horizontally, with its bottom four label heights below the stage top.
        titleLabel.setPosition(stage.getWidth() / 2f - titleLabel.getWidth() / 2, stage.getHeight() - titleLabel.getHeight()*4);



        instructionLabel = new Label("Connect the dots of the same color", GameAssets.getInstance().getSkin(), "default3");
        instructionLabel.setAlignment(Align.center);
        instructionLabel.setColor(81.0f / 255.0f, 212.0f / 255.0f, 175.0f / 255.0f, 1.0f);
        instructionLabel.setFontScale(1.25f);
        instructionLabel.setPosition(stage.getWidth() / 2f - instructionLabel.getWidth() / 2, titleLabel.getY()-100);


        hintLabel = new Label("Swipe right to player run", GameAssets.getInstance().getSkin(), "default3");
        hintLabel.setAlignment(Align.center);
        hintLabel.setFontScale(1.1f);
        hintLabel.setPosition(stage.getWidth() / 2f - hintLabel.getWidth() / 2, instructionLabel.getY()-200);

        // The origin this computes is overwritten a few steps later, when both origins are reset
        // to 0.
        updateOriginY();


        clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");
        runSound = GameAssets.getInstance().getSound("sounds/run.mp3");
        hitOverSound = GameAssets.getInstance().getSound("sounds/hitover.mp3");



            board.setSize(boardWidth, boardHeight);
            // Centres the board on the stage, so the grid is centred whatever its size.
            board.setPosition(stage.getWidth() / 2f - board.getWidth()/2, stage.getHeight()/2 - board.getHeight()/2);

        // Actors draw in the order they are added: background first and hand last, on top of the
        // labels.
        stage.addActor(background);
        stage.addActor(board);
            stage.addActor(titleLabel);
            stage.addActor(instructionLabel);
            stage.addActor(hintLabel);
            stage.addActor(hand);

        // Copies the start corners into the fields the move methods change.
        this.playerX1 = this.playerLayout.x1;
        this.playerY1 = this.playerLayout.y1;
        this.playerX2 = this.playerLayout.x2;
        this.playerY2 = this.playerLayout.y2;
        this.playerX3 = this.playerLayout.x3;
        this.playerY3 = this.playerLayout.y3;
        this.playerX4 = this.playerLayout.x4;
        this.playerY4 = this.playerLayout.y4;

            // From here on, every position is relative to the board group, because bars, player
            // and coin are its children.
            originX =0;
            originY =0;
        this.maxCol = Math.max(
                Math.max(this.playerX1, this.playerX2),
                Math.max(this.playerX3, this.playerX4)
        );

        this.maxRow = Math.max(
                Math.max(this.playerY1, this.playerY2),
                Math.max(this.playerY3, this.playerY4)
        );


        // The image's lower-left corner is offset by half an icon so its centre sits on the cell
        // centre. With tileSize 150, iconSize 105 and maxCol 2: 2*150 - 75 - 52.5 = 172.5, and the
        // centre is 172.5 + 52.5 = 225, the middle of column 2.
        this.playerPosX = this.originX+(maxCol * tileSize  -  tileSize / 2.0f) - iconSize / 2.0f ;
        this.playerPosY = this.originY+(maxRow * tileSize  -  tileSize / 2.0f) - iconSize / 2.0f;
        final int coinX1 = this.coinLayout.x1;
        final int coinY1 = this.coinLayout.y1;
        final int coinX2 = this.coinLayout.x2;
        final int coinY2 = this.coinLayout.y2;
        final int coinX3 = this.coinLayout.x3;
        final int coinY3 = this.coinLayout.y3;
        final int coinX4 = this.coinLayout.x4;
        final int coinY4 = this.coinLayout.y4;
        // The coin is placed like the player, using the largest of its four x and four y values as
        // its cell.
        int coinGridX = Math.max(
                Math.max(coinX1, coinX2),
                Math.max(coinX3, coinX4)
        );

        int coinGridY = Math.max(
                Math.max(coinY1, coinY2),
                Math.max(coinY3, coinY4)
        );
        float coinStageX = (originX+(coinGridX  * tileSize  -  tileSize / 2.0f)) - iconSize / 2.0f ;
        float coinStageY = originY+(coinGridY  * tileSize  -  tileSize / 2.0f) - iconSize / 2.0f;
        // For each bar, records its lookup key and builds its image in one pass, so edgeKeys and
        // barActors keep the same order.
        for (int barIndex = 0; barIndex < this.barCount; ++barIndex) {

                try {
                    final BarData bar = this.bars.get(barIndex);
                    final int barX1 = bar.x1;
                    final int barY1 = bar.y1;
                    final int barX2 = bar.x2;
                    final int barY2 = bar.y2;
                    // Same format hasEdge builds, so lookups match this string exactly.
                    this.edgeKeys.add(barX1 + "-" + barY1 + "--" + barX2 + "-" + barY2);

                    // Equal x values give a vertical bar on the grid line x = barX1, the right
                    // side of column barX1.
                    if (barX1 == barX2) // vertical bar spanning two rows at same column
                    {

                        float posY = 0.0f;
                        if (barY1 > barY2) // take the larger y
                            posY = barY1;
                        else
                            posY = barY2;

                        // Example: a bar from (3,1) to (3,2) with tileSize 150 gives x = 450 and y
                        // = 2*150 - 75 = 225.
                        float barStageX = this.originX+(barX1 * tileSize );
                        float barStageY = this.originY+((posY * tileSize ) - tileSize / 2.0f);
                        PoolableImage img = new PoolableImage(barStageX, barStageY, this.barThickness, this.tileSize, "vbar");
                        this.board.addActor(img);
                        barActors.add(img);

                    } else {
                        // A horizontal bar is placed on the grid line y = barY2, the top side of
                        // row barY2.
                        float barStageX =0;
                        float posX = 0.0f;
                        if (barX1 > barX2) // take the larger x
                            posX = barX1;
                        else
                            posX = barX2;
                        // Example: a bar from (2,3) to (3,3) with tileSize 150 gives x = 3*150 -
                        // 75 = 375 and y = 450. Its length is tileSize + barThickness = 160.
                        barStageX = this.originX+((posX * tileSize ) - tileSize / 2.0f);
                        float barStageY = this.originY+(barY2 * tileSize );
                        PoolableImage img = new PoolableImage(barStageX, barStageY, this.tileSize + this.barThickness, this.barThickness, "hbar");
                        this.board.addActor(img);
                        barActors.add(img);

                    }
                } catch (Exception ex) {
                    System.exit(0);
                }

        }



            // The player is added after the bars, so it draws above them; the coin is added after
            // the player, so it draws above both.
            playerImage = new Image(GameAssets.getInstance().getTexture("images/play/play_player.png"));


        playerImage.setWidth(iconSize);
        playerImage.setHeight(iconSize);
        playerImage.setPosition(playerPosX, playerPosY);
        playerImage.setZIndex(99);

            this.board.addActor(playerImage);
            coinImage = new Image(GameAssets.getInstance().getTexture("images/play/play_coin.png"));
        coinImage.setWidth(iconSize);
        coinImage.setHeight(iconSize);

        coinImage.setPosition(coinStageX, coinStageY);
            this.board.addActor(coinImage);

            // Attached to the stage itself, so touches anywhere on screen reach it.
            stage.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Cleared on every touch, so a tap on the win dialog's button is never taken
                    // for a swipe when the button puts the game back in play before its release.
                    dragged = false;
                    if(PuzzleGame.getInstance().playState == GameState.PLAY) {
                        touchDownX = x;
                        touchDownY = y;
                    }
                    // Returning true makes libGDX send this pointer's touchDragged and touchUp to
                    // this listener.
                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if(PuzzleGame.getInstance().playState == GameState.PLAY) {
                        dragged = true;
                    }
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if(PuzzleGame.getInstance().playState == GameState.PLAY) {
                        float deltaX = Math.abs(x - touchDownX);
                        float deltaY = Math.abs(y - touchDownY);

                        // A plain tap without a drag never moves the player.
                        if (dragged) { // If the user dragged, check the direction
                            // The larger axis wins, and a tie counts as vertical. Example: down at
                            // (200,500) and up at (350,540) gives deltaX 150 and deltaY 40, a
                            // horizontal swipe.
                            if (deltaX > deltaY) { // Horizontal movement
                                // The swipe must travel more than 100 stage units along its axis,
                                // or nothing happens.
                                if (x - touchDownX > 100) { // Swipe right
                                    Gdx.app.log("CHECKCM", "Swipe Right");
                                    moveRight();
                                } else if (touchDownX - x > 100) { // Swipe left
                                    Gdx.app.log("CHECKCM", "Swipe Left");
                                    moveLeft();
                                }
                            } else { // Vertical movement
                                // Stage y grows upward, so a positive change in y is a swipe up.
                                if (y - touchDownY > 100) { // Swipe up
                                    Gdx.app.log("CHECKCM", "Swipe Up");
                                    moveUp();
                                } else if (touchDownY - y > 100) { // Swipe down
                                    Gdx.app.log("CHECKCM", "Swipe Down");
                                    moveDown();
                                }
                            }
                        }
                    }
                }
            });

        hand.setOrigin(hand.getWidth() / 2f, hand.getHeight() / 2f);
        // Slides the hand from (30,30) to 30 units from the right edge over 1.5 s, snaps it back,
        // and repeats until onStepFinished clears its actions.
        hand.addAction(
                Actions.repeat(-1,Actions.sequence(
                        Actions.moveTo(stage.getWidth()-hand.getWidth()-30, hand.getY(), 1.5f, Interpolation.linear),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                hand.setPosition(30, 30);
                            }
                        })
                ))
        );
        }catch (Exception ex){
            System.exit(0);
        }
    }

    @Override
    public void dispose() {
        // Defers entirely to the base screen.
        super.dispose();
    }


    // Returns true when a bar blocks the move from the player's cell in the given direction
    public boolean hasEdge(int direction) {
        // Looks for the unit segment on one side of cell (maxCol, maxRow). Example: with the
        // player at (3,2), direction 1 builds "3-1--3-2", so a bar listed as (3,2)-(3,1) still
        // matches through the reversed key.
        int x1 = this.maxCol;
        int y1 = this.maxRow;
        int x2 = this.maxCol;
        int y2  = this.maxRow;

        // Right side: the vertical segment x = maxCol, from row line maxRow-1 to maxRow.
        if (direction == 1) // bar on the right side
        {
            x1 = this.maxCol;
            x2 = x1;
            y1 = this.maxRow - 1;
            y2  = this.maxRow;
        } else if (direction == 2) // bar on the left side
        {
            // Left side: the vertical segment x = maxCol-1 between the same two row lines.
            x1 = this.maxCol - 1;
            x2 = this.maxCol - 1;
            y1 = this.maxRow;
            y2  = this.maxRow - 1;
        } else if (direction == 3) // bar on the top side
        {
            // Top side: the horizontal segment y = maxRow, from column line maxCol-1 to maxCol.
            x1 = this.maxCol - 1;
            x2 = this.maxCol;
            y1 = this.maxRow;
            y2  = this.maxRow;
        } else if (direction == 4) // bar on the bottom side
        {
            // Bottom side: the horizontal segment y = maxRow-1 between the same two column lines.
            x1 = this.maxCol - 1;
            x2 = this.maxCol;
            y1 = this.maxRow - 1;
            y2  = this.maxRow - 1;
        } else {
            // Any other value builds a key whose two ends are the same point, which matches only a
            // bar listed with equal ends.
            x1 = this.maxCol;
            x2 = this.maxCol;
            y1 = this.maxRow;
            y2  = this.maxRow;
        }

        String edgeKey = x1 + "-" + y1 + "--" + x2 + "-" + y2;
        String reversedKey = x2 + "-" + y2 + "--" + x1 + "-" + y1;


        // The whole string must match, so a bar longer than one unit never blocks through this
        // check.
        return (this.edgeKeys.contains(edgeKey) || this.edgeKeys.contains(reversedKey));
    }

    /**
     * Called from every move's completion callback after moveLocked is released. Its return value
     * tells the callback whether to stop chaining.
     */
    public boolean onStepFinished() {
        // The coin check runs first, but the dialog opens only after the hint logic below.
        boolean isEaten =  isCoinCollected();
        // True only on the step that finishes the second accepted right move.
        if(rightSteps ==2) {
            // Stops the right-swipe hand loop before the downward one starts.
            hand.clearActions();
            hand.setPosition(stage.getWidth() / 2f - hand.getWidth() / 2, hand.getHeight());
            // Moving rightSteps to 3 makes this block run once and keeps moveRight refusing from
            // now on.
            rightSteps++;
            hintLabel.setText("Player is moved automatically\n to the branch point. \nNow! Swipe down to eat coin");
            tutorialStep = 1;
            // Slides the hand from a height of one hand above the bottom to one hand below it over
            // 1.5 s, and repeats forever.
            hand.addAction(
                    Actions.repeat(-1,Actions.sequence(
                            Actions.moveTo(stage.getWidth() / 2f - hand.getWidth() / 2, -hand.getHeight(), 1.5f, Interpolation.linear),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    hand.setPosition(stage.getWidth() / 2f - hand.getWidth() / 2, hand.getHeight());
                                }
                            })
                    ))
            );
        }
        if(isEaten){
            completeLevel();
        }
        return isEaten;

    }

    /**
     * Score is levelIndex*10 plus a star count fixed at 0; for example, levelIndex 3 gives 30.
     */
    public void completeLevel(){
        finished = true;
        int starCount = 0;


        int scores = this.levelIndex*10+starCount;
        final TutorialWinDialog winDialog = new TutorialWinDialog(stage.getWidth(), stage.getHeight(), scores, levelIndex);

        stage.addActor(winDialog);




        // Only finishing the highest unlocked stage raises the stored unlock and sends the
        // analytics event.
        if(levelIndex == this.unlockedStage){
            int newUnlock = this.unlockedStage+1;
            PuzzleGame.getInstance().setPrefInt("vMazeStage",newUnlock);
            final ArrayList params = new ArrayList();
            LevelInfo info = new LevelInfo();
            info.key ="pLevel";
            info.intValue = 0;
            params.add(info);
            // Sends one parameter, key "pLevel" with value 0, through the platform layer.
            PuzzleGame.getInstance().getPlatform().logEvent("maze_tutorial_completed", params);
        }

    }

    /**
     * Compares the images' lower-left corners; both are iconSize squares, so this equals the
     * centre distance. The threshold r1 + r2 is one iconSize. Example: with iconSize 105, a coin
     * one 150-unit tile away gives 150 > 105, not caught, while the same cell gives 0, caught.
     */
    public boolean isCoinCollected(){

        float h = iconSize;
        float w = iconSize;

        float dx = playerImage.getX() - coinImage.getX();
        float dy = playerImage.getY() - coinImage.getY();

        double distance = Math.sqrt(dx * dx + dy * dy);
        float r1 = w / 2;
        float r2 = h / 2;
        return (distance <= r1 + r2);
    }



    /**
     * Reads the tutorial level file as a string and parses it with libGDX's JsonReader.
     */
    public JsonValue loadLevelJson(int levelId) {
        String boardStr = "";
        JsonValue levelJson = null;

        try {

            boardStr = Gdx.files.internal(
                    "levels/maze/tutorial.json"
            ).readString();

            // Read into JsonValue (libGDX JSON tree)
            JsonReader reader = new JsonReader();
            levelJson = reader.parse(boardStr);

        } catch (Exception ex) {
           ex.printStackTrace();

            // On any read or parse failure, it prints the trace and returns null.
            levelJson = null;
        }
        return levelJson;
    }


    /**
     * Fewer rows get slower steps: 18 rows gives 0.14 s, 33 rows gives 0.09 s. Zero, negative and
     * over-35 counts all fall to 0.09 s.
     */
    public void setMoveSpeed(int rows){
        if (rows > 0 && rows <= 15) {
            this.moveDuration =0.15f;
        } else if (rows > 15 && rows <= 20) {
            this.moveDuration = 0.14f;
        } else if (rows > 20 && rows <= 25) {
            this.moveDuration = 0.12f;
        } else if (rows > 25 && rows <= 30) {
            this.moveDuration =  0.10f;
        } else if (rows > 30 && rows <= 35) {
            this.moveDuration = 0.09f;
        } else {
            this.moveDuration = 0.09f;
        }
    }


    /**
     * The first matching branch wins. Most branches need an exact columns-and-rows pair; a few
     * test columns alone and so catch any row count not matched earlier, and anything else gets
     * the default. Only tileSize and iconSize last past setupUi, which resets both origins.
     */
    public void setLayout(int rows, int columns){
        if(columns == 5 && rows == 5){
            tileSize = 150;
            originY = 700;
            originX = 168;
            // The icon is 70% of the cell: 150 * 0.70 = 105.
            iconSize =  tileSize*0.70f ;
        } else if(columns == 6 && rows == 6){
            tileSize = 175;
            originY = 450;
            iconSize =  tileSize*0.45f ;
        }else if(columns == 7 && rows == 7){
            tileSize = 150;
            originY = 450;
            iconSize =  tileSize*0.45f ;
        }else if(columns == 8 && rows == 8){
            tileSize = 180;
            originY = 450;
            iconSize =  tileSize*0.45f ;
        } else if(columns == 9 && rows == 9){
            tileSize = 170;
            originY = 450;
            iconSize =  tileSize*0.45f ;
        }else if(columns == 13 && rows == 10){
            tileSize = 105;
            iconSize =  tileSize-30 ;
        }else if(columns == 13 && rows == 14){
            tileSize = 75;
            iconSize =  tileSize-30 ;
            originY = 450;
        }else if(columns == 17 && rows == 19){
            originY = 450;
            tileSize = 55;
            iconSize = tileSize-10;
        }else if(columns == 15 && rows == 20){
            originY = 250;
            tileSize = 70;
            iconSize = tileSize-10;
        }
        else if(columns == 20 && rows == 26){
            tileSize = 55;
            iconSize = tileSize-10;
        }else if(columns == 26 && rows == 26){
            tileSize = 42;
            iconSize =  tileSize-10 ;
            originY = 400;
        }
        else if(columns == 22 && rows == 26){
            tileSize = 50;
            iconSize =  tileSize-10 ;
            originY = 350;
        } else if(columns == 19 && rows == 25){
            tileSize = 59;
            iconSize = tileSize-10;
            originY = 200;
        }
        else if(columns == 28 && rows == 28){
            tileSize = 39;
            iconSize =  tileSize-10 ;
            originY = 400;
        } else if(columns == 16 && rows == 34){
            tileSize = 45;
            iconSize = tileSize-10;
            originX = 200;
            originY = 200;
        }
        else if(columns == 21 && rows == 21){
            tileSize = 53;
            iconSize = tileSize-10;
            originY = 380;
        }
        else if(columns == 13 && rows == 26){
            tileSize = 60;
            iconSize =  tileSize-10;
            originY = 200;
            originX = 200;
        } else if(columns == 25 && rows == 26){
            tileSize = 44;
            iconSize =  tileSize-10;
            originY = 400;
        }
        else if(columns == 35 && rows == 45){
            tileSize = 30;
            iconSize =  tileSize-5;
            originY = 250;
        }
        else if(columns == 25 && rows == 31){
            tileSize = 44;
            iconSize =  tileSize-5;
            originY = 300;
        }
        else if(columns == 13 && rows == 15){
            tileSize = 80;
            iconSize =  tileSize-30;
            originY = 250;
        }
        else if(columns == 10){
            tileSize = 105;
            iconSize =  tileSize-30 ;
        } else if(columns == 11){
            tileSize = 105;
            iconSize =  tileSize-30 ;
        }
        else if(columns == 14){
            tileSize = 75;
            iconSize =  tileSize-30 ;
        }
        else if(columns == 7){
            tileSize = 150;
            iconSize =  tileSize-30 ;
        }
        else if(columns == 16 && rows == 25){
            tileSize = 60;
            iconSize =  tileSize-10;
            // This branch adds to originX's current value instead of replacing it.
            originX+=50;
            originY = 200;
        }
        else if(columns == 18 && rows == 25){
            tileSize = 59;
            iconSize =  tileSize-10;
            originY = 200;
        }
        else if(columns == 16 && rows == 26){
            tileSize = 60;
            iconSize =  tileSize-10;
            originX+=50;
            originY = 200;
        }else if(columns == 21 && rows == 25){
            tileSize = 50;
            iconSize =  tileSize-10;
            originY = 300;
        }else if(columns == 15 && rows == 25){
            tileSize = 60;
            iconSize =  tileSize-10;
            originX+=70;
            originY = 200;
        }else if(columns == 15 && rows == 24){
            tileSize = 60;
            iconSize =  tileSize-10;
            originX+=70;
            originY = 200;
        }
        else if(columns == 20 && rows == 25){
            tileSize = 53;
            iconSize =  tileSize-10;
        }
        else if(columns == 21 && rows == 25){
            tileSize = 53;
            iconSize =  tileSize-10;
            originY = 300;
        }
        else if(columns == 20 && rows == 30){
            tileSize = 50;
            iconSize =  tileSize-10;
            originX+=20;
            originY = 200;
        }
        else if(columns == 16 && rows == 20){
            tileSize = 70;
            iconSize =  tileSize-10;
            originY = 300;
        }else if(columns == 20 && rows == 15){
            tileSize = 52;
            iconSize =  tileSize-10;
            originY = 600;
        }
        else if(columns == 45){
            tileSize = 32;
            iconSize =  30 ;
        } else{
            tileSize = 35;
            iconSize =  35;
        }

        // Rows and columns step by the same amount, so cells are square.
        this.rowStep = tileSize;
        this.gapX = 10;
        this.gapY = 10;
        this.colStep = tileSize;
    }
    /**
     * Leaves room above the grid: with a stage height of 1920, 5 rows and tileSize 150, originY =
     * 1920 - (750 + 300) = 870. Level 87 reserves 500 instead of 300.
     */
    public void updateOriginY() {
        if(levelIndex == 87) {
            originY = stage.getHeight() -(this.rows *  (tileSize) + 500);
        }else{
            originY = stage.getHeight() -(this.rows *  (tileSize) + 300);
        }
    }


    /**
     * Moves the player one row down, decreasing y. It recomputes the cell from the coordinates
     * first, so a call made mid-animation still sees the cell the last move committed to.
     */
    public void moveDown() {
        this.maxCol = Math.max(Math.max(this.playerX1, this.playerX2), Math.max(this.playerX3, this.playerX4));
        this.maxRow = Math.max(Math.max(this.playerY1, this.playerY2), Math.max(this.playerY3, this.playerY4));
        this.playerPosX = this.originX + (this.colStep * this.maxCol -  this.colStep / 2.0f);
        this.playerPosY = this.originY + (this.rowStep * this.maxRow -  this.rowStep / 2.0f);

        // Direction 4 checks the bar below the current cell.
        boolean canMoveDown = !hasEdge(4);
        // While a step is animating, moveLocked is true, so swipes and chained calls are dropped
        // until it ends.
        if(this.playerImage != null && canMoveDown&& !PuzzleGame.getInstance().moveLocked) {
            PuzzleGame.getInstance().moveLocked = true;
            // Counted before the animation, so moveLeft's gate opens as soon as the second down
            // move starts.
            downSteps++;
            runSound.play(PuzzleGame.getInstance().soundVolume);
            if(!moving){
                moving = true;
            }
            // Coordinates and maxRow change before the animation, so hasEdge in the callback
            // already refers to the new cell.
            playerY1 -= 1;
            playerY2 -= 1;
            playerY3 -= 1;
            playerY4 -= 1;
            maxCol = Math.max(Math.max(playerX1, playerX2), Math.max(playerX3, playerX4));
            maxRow = Math.max(Math.max(playerY1, playerY2), Math.max(playerY3, playerY4));
            playerPosX = originX + (colStep * maxCol -  colStep / 2.0f);
            playerPosY = originY + (rowStep * maxRow -  rowStep / 2.0f);
            // The animation moves from wherever the image is now, not from playerPosX.
            playerImage.addAction(Actions.sequence(
                    Actions.moveTo(playerImage.getX(), playerImage.getY() - tileSize, moveDuration, Interpolation.linear), // First moveTo
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {



                            // Checks right, left and down but not up, the way the player came.
                            boolean blockedRight = hasEdge(1);
                            int openRight = blockedRight ? 0 : 1;
                            boolean blockedLeft = hasEdge(2);
                            int openLeft = blockedLeft ? 0 : 1;
                            boolean blockedDown = hasEdge(4);
                            int openDown = blockedDown ? 0 : 1;
                            int openWays = openRight + openLeft + openDown;

                            // Released before onStepFinished and the chained move, so that move
                            // can pass its lock check.
                            PuzzleGame.getInstance().moveLocked = false;
                            boolean isEaten = onStepFinished();


                            // keep running while there is exactly one open way
                            if(openWays == 1 && !locked) {
                                // Once the coin is caught, no further move is chained after the
                                // win dialog opens.
                                if(!isEaten) {
                                    if (openRight == 1) {
                                        moveRight();
                                    } else if (openLeft == 1) {
                                        moveLeft();
                                    } else if (openDown == 1) {
                                        moveDown();
                                    }
                                }
                            } else{
                                // moving is cleared only here, when the run stops at a junction or
                                // dead end.
                                moving = false;

                            }
                        }
                    })
            ));
        }

    }

    @Override
    public void render(float delta) {
        // Clear screen
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Update the stage
        stage.act();
        // Drawn after act so each frame shows the actors' updated positions; the no-argument act
        // reads the frame time itself.
        stage.draw();


    }


    @Override
    public void resize(int width, int height) {
        // Defers entirely to the base screen.
        super.resize(width, height);
    }

    /**
     * Same pattern as moveDown, but it moves one column left and is accepted only after two down
     * moves.
     */
    public void moveLeft() {
        this.maxCol = Math.max(Math.max(this.playerX1, this.playerX2), Math.max(this.playerX3, this.playerX4));
        this.maxRow = Math.max(Math.max(this.playerY1, this.playerY2), Math.max(this.playerY3, this.playerY4));
        this.playerPosX = this.originX + (this.colStep * this.maxCol -  this.colStep / 2.0f);
        this.playerPosY = this.originY + (this.rowStep * this.maxRow -  this.rowStep / 2.0f);
        boolean canMoveLeft = !hasEdge(2);
        if(this.playerImage != null && canMoveLeft&& !PuzzleGame.getInstance().moveLocked) {
            // Before the second down move, a left swipe is dropped even when no bar blocks it.
            if(downSteps >= 2) {
                PuzzleGame.getInstance().moveLocked = true;
                runSound.play(PuzzleGame.getInstance().soundVolume);
                if (!moving) {
                    moving = true;
                }

                // All four corners shift together, so the player keeps its shape.
                playerX1 -= 1;
                playerX2 -= 1;
                playerX3 -= 1;
                playerX4 -= 1;




                maxCol = Math.max(Math.max(playerX1, playerX2), Math.max(playerX3, playerX4));
                maxRow = Math.max(Math.max(playerY1, playerY2), Math.max(playerY3, playerY4));
                playerPosX = originX + (colStep * maxCol -  colStep / 2.0f);
                playerPosY = originY + (rowStep * maxRow -  rowStep / 2.0f);
                // Slides one tile left from the image's current position over moveDuration.
                playerImage.addAction(Actions.sequence(
                        Actions.moveTo(playerImage.getX() - tileSize, playerImage.getY(), moveDuration, Interpolation.linear), // First moveTo
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {



                                // Checks left, up and down but not right, the way the player came.
                                boolean blockedLeft = hasEdge(2);
                                int openLeft = blockedLeft ? 0 : 1;
                                boolean blockedUp = hasEdge(3);
                                int openUp = blockedUp ? 0 : 1;
                                boolean blockedDown = hasEdge(4);
                                int openDown = blockedDown ? 0 : 1;
                                int openWays = openLeft + openUp + openDown;

                                PuzzleGame.getInstance().moveLocked = false;
                                boolean isEaten = onStepFinished();


                                // A single open way continues the run; otherwise the player stops
                                // here.
                                if(openWays == 1 && !locked) {
                                    if(!isEaten) {
                                        if (openLeft == 1) {
                                            moveLeft();
                                        } else if (openUp == 1) {
                                            moveUp();
                                        } else if (openDown == 1) {
                                            moveDown();
                                        }
                                    }
                                } else{
                                    moving = false;

                                }
                            }
                        })
                ));
            }
        }

    }

    @Override
    public void show() {
        // Defers entirely to the base screen.
        super.show();

    }

    /**
     * Same pattern as moveDown, but it moves one column right and is accepted only while fewer
     * than two right moves have happened.
     */
    public void moveRight() {
        this.maxCol = Math.max(Math.max(this.playerX1, this.playerX2), Math.max(this.playerX3, this.playerX4));
        this.maxRow = Math.max(Math.max(this.playerY1, this.playerY2), Math.max(this.playerY3, this.playerY4));
        this.playerPosX = this.originX + (this.colStep * this.maxCol -  this.colStep / 2.0f);
        this.playerPosY = this.originY + (this.rowStep * this.maxRow -  this.rowStep / 2.0f);
        boolean canMoveRight = !hasEdge(1);
        // The rightSteps < 2 test limits the tutorial to two right moves, including chained ones.
        if(this.playerImage != null && canMoveRight&& !PuzzleGame.getInstance().moveLocked&& rightSteps < 2) {
            PuzzleGame.getInstance().moveLocked = true;


            // Counted before the animation; onStepFinished reacts when this reaches 2 on the
            // step's end.
            rightSteps++;
            runSound.play(PuzzleGame.getInstance().soundVolume);
            if(!moving){
                moving = true;
            }
            playerX1 += 1;
            playerX2 += 1;
            playerX3 += 1;
            playerX4 += 1;
            maxCol = Math.max(Math.max(playerX1, playerX2), Math.max(playerX3, playerX4));
            maxRow = Math.max(Math.max(playerY1, playerY2), Math.max(playerY3, playerY4));
            playerPosX = originX + (colStep * maxCol -  colStep / 2.0f);
            playerPosY = originY + (rowStep * maxRow -  rowStep / 2.0f);
            playerImage.addAction(Actions.sequence(
                    Actions.moveTo(playerImage.getX() + tileSize, playerImage.getY(), moveDuration, Interpolation.linear), // First moveTo
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {



                            // Checks right, up and down but not left, the way the player came.
                            boolean blockedRight = hasEdge(1);
                            int openRight = blockedRight ? 0 : 1;
                            boolean blockedUp = hasEdge(3);

                            int openUp = blockedUp ? 0 : 1;
                            boolean blockedDown = hasEdge(4);

                            int openDown = blockedDown ? 0 : 1;
                            int openWays = openRight + openUp + openDown;


                            PuzzleGame.getInstance().moveLocked = false;
                            boolean isEaten = onStepFinished();


                            // After the first right move, a corridor open only to the right chains
                            // the second one. After the second, onStepFinished has raised
                            // rightSteps to 3, so a chained moveRight is refused.
                            if(openWays == 1 && !locked) {
                                if(!isEaten) {

                                    if (openRight == 1) {
                                        moveRight();
                                    } else if (openUp == 1) {
                                        moveUp();
                                    } else if (openDown == 1) {
                                        moveDown();
                                    }
                                }
                            } else{
                                moving = false;

                            }
                        }
                    })
            ));

        }
    }



    /**
     * Same pattern as moveDown, but it moves one row up, increasing y, and has no tutorial gate.
     */
    public void moveUp() {
        this.maxCol = Math.max(Math.max(this.playerX1, this.playerX2), Math.max(this.playerX3, this.playerX4));
        this.maxRow = Math.max(Math.max(this.playerY1, this.playerY2), Math.max(this.playerY3, this.playerY4));
        this.playerPosX = this.originX + (this.colStep * this.maxCol -  this.colStep / 2.0f);
        this.playerPosY = this.originY + (this.rowStep * this.maxRow -  this.rowStep / 2.0f);
        boolean canMoveUp = !hasEdge(3);
        if(this.playerImage != null && canMoveUp&& !PuzzleGame.getInstance().moveLocked) {
            PuzzleGame.getInstance().moveLocked = true;

            runSound.play(PuzzleGame.getInstance().soundVolume);
            if(!moving){
                moving = true;
            }

            playerY1 += 1;
            playerY2 += 1;
            playerY3 += 1;
            playerY4 += 1;
            maxCol = Math.max(Math.max(playerX1, playerX2), Math.max(playerX3, playerX4));
            maxRow = Math.max(Math.max(playerY1, playerY2), Math.max(playerY3, playerY4));
            playerPosX = originX + (colStep * maxCol -  colStep / 2.0f);
            playerPosY = originY + (rowStep * maxRow -  rowStep / 2.0f);
            // Slides one tile up from the image's current position over moveDuration.
            playerImage.addAction(Actions.sequence(
                    Actions.moveTo(playerImage.getX(), playerImage.getY() + tileSize, moveDuration, Interpolation.linear), // First moveTo
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {



                            // Checks right, up and left but not down, the way the player came.
                            boolean blockedRight = hasEdge(1);
                            int openRight = blockedRight ? 0 : 1;
                            boolean blockedUp = hasEdge(3);
                            int openUp = blockedUp ? 0 : 1;
                            boolean blockedLeft = hasEdge(2);
                            int openLeft = blockedLeft ? 0 : 1;
                            int openWays = openRight + openUp + openLeft;

                            PuzzleGame.getInstance().moveLocked = false;
                            boolean isEaten = onStepFinished();


                            // As in the other moves, chaining needs a single open way, locked
                            // false and the coin not yet caught.
                            if(openWays == 1 && !locked) {
                                if(!isEaten) {
                                    if (openRight == 1) {
                                        moveRight();
                                    } else if (openUp == 1) {
                                        moveUp();
                                    } else if (openLeft == 1) {
                                        moveLeft();
                                    }
                                }
                            } else{
                                moving = false;

                            }
                        }
                    })
            ));

        }
    }

}
