/*
 * Runs a single-screen merge puzzle on a 4x4 grid with libGDX scene2d. The constructor reads saved
 * preferences and calls initUi, which lays out the header, the buttons and the board, builds the
 * sixteen GridCell slots with buildBoard and places two starting tiles. A stage-level listener
 * turns a drag of more than 60 units into one of the four swipe methods. Each swipe steps every
 * tile at most one cell using getMoveTarget, merges equal-tier tiles that end on the same cell,
 * then spawns a tier 1 tile and counts the move. The shared state is the cells list, searched by
 * 1-based cell index, and the tiles list, whose cell fields decide occupancy. The game ends
 * through showWin when a merge would pass tierCap, or through showGameOver when spawnTile fills
 * the board and no direction moves any tile; both need the global play state to be PLAY and switch
 * it away, so at most one of them runs.
 */
package game.merge;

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

import app.screen.BaseScreen;

import app.assets.GameAssets;
import app.core.PuzzleGame;
import app.ui.WarningDialog;

import game.ageofbuilding.GridCell;
import game.ageofbuilding.LevelResultPanel;
import game.ageofbuilding.MergeResult;
import game.ageofbuilding.TutorialDialog;
import game.ageofbuilding.WinDialog;

import app.state.GameState;
import app.navigation.ScreenNavigator;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;

public class MergeGameScreen extends BaseScreen{

    private Label movesLabel;
    private Label levelLabel;
    /**
     * movesCountLabel shows moveCount and levelCountLabel shows highestTier, both padded to two
     * digits through formatNumber.
     */
    private Label movesCountLabel;
    private Label levelCountLabel;


    /**
     * buildBoard takes the cell size and the first cell position from this image's width and
     * position, so it must be sized and placed before buildBoard runs.
     */
    private Image boardBg;

    private Button homeButton;
    private Button resetButton;
    private Button tutorialButton;

    /**
     * Loaded in initUi and played only when isSoundEnabled is true, at the game-wide soundVolume.
     */
    private Sound clickSound;
    private Sound hitSound;
    private Sound winSound;
    private Sound slideSound;
    private Sound addSound;

    /**
     * Handed on to initScreen at the end of the constructor.
     */
    int startLevel;

    /**
     * Stage coordinates of the last touchDown made during PLAY, compared with the release point in
     * touchUp.
     */
    float touchStartX,touchStartY;

    private Image bgImage;
    private Image headerImage;

    /**
     * Read from the "vgold" preference at construction; showWin writes this starting value plus
     * the reward back.
     */
    int gold = 0;
    int muted = 0;
    int tutorialShown = 0;
    int soundVolume = 0;
    int hintUsed = 0;

    int pointsTarget = 70;

    float tutorialY =  1.5f;


    /**
     * Reset on touchDown and set by any drag, so a tap without dragging never counts as a swipe.
     */
    boolean swiped = false;

    /**
     * Width of one cell, set by buildBoard and reused so that tile textures match the cells.
     */
    float cellSize = 0;

    /**
     * A java.util.Timer starts its own background thread when it is created; the home button and
     * dispose cancel it.
     */
    Timer timer  = new Timer();
    /**
     * Starts at gold/100 and is raised by refresh.
     */
    private int hintCount = 0;

    //--- PRIVATE VARIABLES
    private int level;



    /**
     * Highest tier a tile may reach; set to 12 in the constructor.
     */
    private int tierCap = 0;

    private int highestTier = 0;
    /**
     * Set to 1 and passed to both the result panel and the win dialog.
     */
    private int replayStage = 0;

    /**
     * Counts only swipes that moved at least one tile.
     */
    private int moveCount = 0;

    //--- GROUPS
    Group boardGroup = new Group();
    /**
     * cellGroup, newTileGroup and mergingGroup are added to boardGroup in this order, after the
     * background. Empty cells therefore draw first, newly spawned tiles over them, and tiles that
     * have moved on top.
     */
    Group cellGroup = new Group();
    Group newTileGroup = new Group();
    Group mergingGroup = new Group();


    /**
     * Identifies this game to navigator.goToScreen, initScreen, LevelResultPanel and WinDialog.
     */
    int gameId = 8;

    /**
     * The sixteen GridCell actors in creation order, so a cell's list position is its index minus
     * one; several loops assume exactly 16 entries.
     */
    ArrayList cells = new ArrayList();
    /**
     * Every live Tile. A tile's cell field is what spawnTile, findBlocker and the merge loops read
     * to decide which cell it occupies.
     */
    ArrayList tiles = new ArrayList();

    /**
     * Id for the next spawned tile; it starts at 0 and only grows, so ids stay distinct on this
     * screen. The merge loops compare ids so that a tile is never matched with itself.
     */
    int nextTileId = 0;

    private ScreenNavigator navigator;

    private Image headerBar;

    float startOffset, maxOffset;


    boolean animating;
    /**
     * Seconds that each step's moveTo action lasts.
     */
    float moveDuration;
    float mergeDuration;


    /**
     * Reads the saved level, gold, mute and tutorial values, builds the UI and board, then calls
     * initScreen. Any exception here ends the process through System.exit(0).
     */
    public MergeGameScreen(ScreenNavigator navigator, int startLevel, int stageNumber) {

        try{

            this.screenType             = 3;
            PuzzleGame.getInstance().playState = GameState.PLAY;
            this.navigator              = navigator;
            this.startLevel             = startLevel;
            this.level = PuzzleGame.getInstance().getSavedLevel("vlevel");

            this.gold = PuzzleGame.getInstance().getPrefInt("vgold");
            this.muted = PuzzleGame.getInstance().getPrefInt("vismuted");
            this.tutorialShown = PuzzleGame.getInstance().getPrefInt("vtwozerongplay");

            tierCap = 12;
            // One hint per 100 gold, rounded down by integer division: 250 gold gives 2.
            hintCount = gold / 100;

            PuzzleGame.getInstance().scoreMode=1;

            PuzzleGame.getInstance().vibrationOn = true;

            // The LEVEL counter starts at tier 1, the tier every spawned tile has.
            highestTier = 1;

            replayStage = 1;
            moveCount = 0;
            PuzzleGame.getInstance().moveLocked = false;

            startOffset = 135f;
            maxOffset = 600f;

            animating = false;
            moveDuration = 0.2f;
            mergeDuration = 0.25f;

            // initUi builds the board and places the starting tiles before any dialog exists. A
            // tutorial dialog added next therefore sits later in the stage's draw order and shows
            // above the board.
            initUi();



            PuzzleGame.getInstance().getPlatform().showBanner(true);

            // The tutorial opens by itself only while the saved flag is 0. Writing 1 straight away
            // stops it from opening on later screens, while the tutorial button can still show it.
            if(tutorialShown==0){

                this.showTutorial();
                PuzzleGame.getInstance().setPrefInt("vtwozerongplay",1);


            }


            initScreen(gameId, this.startLevel);


        }catch (Exception e){
            System.exit(0);
        }



    }


    /**
     * Records the tile id for the cell with the given 1-based index. It scans all sixteen cells,
     * so the cells list must be fully built; an index that matches no cell changes nothing.
     */
    private void updateCellTile(int cellId,int tileId)
    {

        GridCell gCell;
        for( int i=0;i<16;i++ )
        {
            gCell =  (GridCell)cells.get(i);
            if(gCell.index == cellId)
            {
                gCell.tileId = tileId;
            }
        }
    }

    /**
     * Places one tier 1 tile on a random empty cell after a move. A cell counts as empty when no
     * tile's cell field equals its index, so GridCell.tileId plays no part here. Game over is
     * checked only when this spawn takes the last free cell or when no cell was free.
     */
    private void spawnTile()
    {


        float cellWidth=cellSize;
        Color cellCol = new Color(236f/255,228f/255,219f/255,1);
        int cornerRadius = 8;

        //Check for empty cells
        ArrayList emptyCells = new ArrayList();
        GridCell gCell;
        Tile tile;
        boolean occupied;
        for( int i=0;i<16;i++)
        {
            gCell = (GridCell)cells.get(i);

            occupied = false;

            for (Object tObj1 : tiles) {
                tile = (Tile) tObj1;
                if (tile.cell == gCell.index) {
                    occupied = true;

                    break;
                }
            }
            if(!occupied) { emptyCells.add(gCell); }
        }

        Gdx.app.log("CHECKLAUCH","SIZE:" + emptyCells.size());
        if(emptyCells.size()>0) {
            Gdx.app.log("CHECKLAUCH","ADD");
            // A fresh Random picks uniformly among the empty cells; with 5 empty cells, nextInt(5)
            // gives a list position from 0 to 4.
            GridCell emptyCell = (GridCell)emptyCells.get(new Random().nextInt(emptyCells.size()));

            // Each tile owns its own texture. That texture is disposed when the tile is merged
            // away or when the screen is disposed.
            tile = new Tile( createCellTexture(cellCol, (int)cellWidth, (int)cellWidth, cornerRadius) );

            Vector2 posVec = getCellPosition( emptyCell.index );
            tile.setPosition(posVec.x, posVec.y);
            tile.textureName = "build1";
            tile.id = nextTileId;
            tile.cell = emptyCell.index;
            tile.tier = 1;

            // New tiles join newTileGroup and move to mergingGroup the first time they step.
            newTileGroup.addActor(tile);
            tiles.add(tile);

            emptyCell.tileId = tile.id;

            nextTileId++;

            // emptyCells was counted before this spawn, so a size of 1 means this tile has just
            // filled the board.
            if(emptyCells.size()==1)
            {
                Gdx.app.log("CHECKGAMEOVER","CHECKING1");
                checkGameOver();
            }

        }else{
            emptyCells.clear();
            Gdx.app.log("CHECKGAMEOVER","CHECKING2");
            checkGameOver();
        }

    }

    /**
     * Places numTiles tier 1 tiles at list positions two apart, starting at a random position from
     * 0 to 8. With 2 tiles and a start of 5, the tiles go to list positions 5 and 7, which are
     * cells 6 and 8. The loop runs sixteen times but adds a tile only while fewer than numTiles
     * have been placed.
     */
    private void spawnInitialTiles(int numTiles)
    {


        float cellWidth=cellSize;
        Color cellCol = new Color(236f/255,228f/255,219f/255,1);
        int totalCells = 16;
        int cornerRadius = 8;
        int tileCount = 0;

        int cellPos = new Random().nextInt(9);

        for( int i=0;i<totalCells;i++)
        {

            if(tileCount<numTiles) {
                Gdx.app.log("CHECKLAUCH","ADD");
                GridCell gCell = (GridCell)cells.get(cellPos);

                Tile tile = new Tile( createCellTexture(cellCol, (int)cellWidth, (int)cellWidth, cornerRadius) );
                Vector2 posVec = getCellPosition( gCell.index );

                tile.setPosition(posVec.x, posVec.y);
                tile.textureName = "build1";
                tile.id = nextTileId;
                tile.cell = gCell.index;
                tile.tier = 1;

                newTileGroup.addActor(tile);
                tiles.add(tile);

                gCell.tileId = tile.id;

                tileCount++;
                nextTileId++;

                cellPos+=2;

            }

        }

        // PLAY is what the stage listener checks before it accepts touches.
        PuzzleGame.getInstance().playState = GameState.PLAY;
    }


    /**
     * Sets found to 1 and copies the tile's tier when cell holds a tile whose tier differs from
     * tier, so getMoveTarget can repeat the test one cell further using the blocker's tier. For an
     * empty cell, or one holding only the same tier, the result is returned as MergeResult
     * constructs it.
     */
    private MergeResult findBlocker(int tier, int cell, int dir)
    {
        MergeResult result = new MergeResult();
        Tile tile;
        for (Object tObj1 : tiles) {
            tile = (Tile) tObj1;
            if (tile.cell == cell) {
                if (tile.tier != tier) {
                    result.found=1;
                    result.tier = tile.tier;
                    break;
                }
            }
        }
        return result;

    }

    /**
     * Ends the game with a reward of 0 when no tile can step in any of the four directions. All
     * four checks run even after one succeeds.
     */
    private void checkGameOver()
    {
        boolean canLeft = canMoveLeft();
        boolean canDown = canMoveDown();
        boolean canRight = canMoveRight();
        boolean canUp = canMoveUp();
        if(!canLeft && !canDown && !canRight && !canUp)
        {
            showGameOver(0);
        }
    }

    /**
     * True when any tile gets a nonzero target for direction 4, down. Every tile is checked, with
     * no early exit. The three methods below repeat this with codes 3 for left, 1 for right and 2
     * for up.
     */
    private boolean canMoveDown()
    {
        int toCell;
        boolean found = false;
        Tile tile;

        for(int i = 0; i<tiles.size(); i++)
        {
            tile = (Tile)tiles.get(i);
            toCell = getMoveTarget(tile.tier, tile.cell, 4);
            if(toCell>0){
                found=true;
            }
        }
        return found;
    }

    private boolean canMoveLeft()
    {

        int toCell;
        boolean found = false;
        Tile tile;

        for(int i = 0; i<tiles.size(); i++)
        {
            tile = (Tile)tiles.get(i);
            toCell = getMoveTarget(tile.tier, tile.cell, 3);
            if(toCell>0){
                found=true;
            }
        }
        return found;

    }

    private boolean canMoveRight()
    {
        int toCell;
        boolean found = false;
        Tile tile;

        for(int i = 0; i<tiles.size(); i++)
        {
            tile = (Tile)tiles.get(i);
            toCell = getMoveTarget(tile.tier, tile.cell, 1);
            if(toCell>0){
                found=true;
            }
        }

         return found;
    }

    private boolean canMoveUp()
    {

        int toCell;
        boolean found = false;
        Tile tile;

        for(int i = 0; i<tiles.size(); i++)
        {
            tile = (Tile)tiles.get(i);
            toCell = getMoveTarget(tile.tier, tile.cell, 2);
            if(toCell>0){
                found=true;
            }
        }
        return found;
    }


    /**
     * Returns a wd by ht texture in col with corners of radius cornerRad; the caller owns the
     * texture and must dispose it. Example with 137 pixels and radius 10: the circles are centred
     * at 10 and 127 on each axis, and the two bands run from 10 to 127.
     */
    public static Texture createCellTexture (Color col, int wd, int ht, int cornerRad)
    {

        // Create a full sized pixmap with an alpha format (RGBA8888)
        Pixmap pixmap = new Pixmap(wd, ht, Pixmap.Format.RGBA8888);

        pixmap.setColor(col);

        // Rounded rectangle: four corner circles plus two crossing rectangles
        pixmap.fillCircle(cornerRad, cornerRad, cornerRad);
        pixmap.fillCircle(wd - cornerRad, cornerRad, cornerRad);
        pixmap.fillCircle(wd - cornerRad, ht - cornerRad, cornerRad);
        pixmap.fillCircle(cornerRad, ht - cornerRad, cornerRad);
        pixmap.fillRectangle(0, cornerRad, wd, ht - cornerRad*2);
        pixmap.fillRectangle(cornerRad, 0, wd - cornerRad*2, ht);

        // Create a texture from the pixmap
        Texture texture = new Texture(pixmap);

        // Clean up after yourself
        pixmap.dispose();

    return texture;

    }


    /**
     * Lays out a square grid of numRows+1 cells per side inside boardBg, so numRows 3 gives 4 by
     * 4. Spacing is 40 minus 2 per row, 34 here, and the cells share the rest of the width: for a
     * 720 wide board, (720 - 5*34)/4 = 137.5. Cells are numbered 1 to 16 row by row from the
     * bottom-left, because y grows upward, and this matches the neighbour table.
     */
    private void buildBoard(int numRows)
    {

        int cellSpacing = 40-(numRows*2);



        float cellWidth = (boardBg.getWidth() - (numRows + 2) * cellSpacing) / (numRows + 1);

        float cellX = boardBg.getX()+cellSpacing;
        float cellY = boardBg.getY()+cellSpacing;

        Color cellCol = new Color(202f/255,192f/255,181f/255,1);
        cellSize = cellWidth;
        // All cells share one texture, with a corner radius of 16 - 2*numRows, which is 10 for a
        // 4x4 board.
        Texture cellTexture = createCellTexture(cellCol, (int)cellWidth, (int)cellWidth, 16-(numRows*2));


        int cellNum = 0;
        GridCell gridCell;

        for (int i = 0; i <= numRows; i++) {
            for (int j = 0; j <= numRows; j++) {

                gridCell = new GridCell(cellTexture);
                gridCell.setPosition(cellX,cellY);

                cellNum++;
                gridCell.label = "" + cellNum;
                gridCell.tileId = 0;
                gridCell.index = cellNum;

                cells.add(gridCell);
                cellGroup.addActor(gridCell);

                cellX += cellWidth + cellSpacing;
            }

            // Each new row starts again at the left edge, one cell width plus one spacing higher.
            cellX = boardBg.getX()+cellSpacing;
            cellY += cellWidth + cellSpacing;
        }



    }

    // Neighbouring cell (1-16) of the 4x4 board in the given direction
    // (1 right, 2 up, 3 left, 4 down), or 0 past the edge
    private int getNeighbourCell(int cellIndex, int stepDir){

        if(stepDir == 1) {

            switch (cellIndex) {

                case 1: return 2;
                case 2: return 3;
                case 3: return 4;
                case 4: return 0;
                case 5: return 6;
                case 6: return 7;
                case 7: return 8;
                case 8: return 0;
                case 9: return 10;
                case 10: return 11;
                case 11: return 12;
                case 12: return 0;
                case 13: return 14;
                case 14: return 15;
                case 15: return 16;
                case 16: return 0;

            }


        }else if(stepDir == 3){

            switch(cellIndex){
                case 1: return 0;
                case 2: return 1;
                case 3: return 2;
                case 4: return 3;
                case 5: return 0;
                case 6: return 5;
                case 7: return 6;
                case 8: return 7;
                case 9: return 0;
                case 10: return 9;
                case 11: return 10;
                case 12: return 11;
                case 13: return 0;
                case 14: return 13;
                case 15: return 14;
                case 16: return 15;
            }


        }else if(stepDir == 2){

            switch(cellIndex){
                case 1: return 5;
                case 2: return 6;
                case 3: return 7;
                case 4: return 8;
                case 5: return 9;
                case 6: return 10;
                case 7: return 11;
                case 8: return 12;
                case 9: return 13;
                case 10: return 14;
                case 11: return 15;
                case 12: return 16;
                case 13: return 0;
                case 14: return 0;
                case 15: return 0;
                case 16: return 0;
            }



        }else if(stepDir == 4){

            switch(cellIndex){
                case 1: return 0;
                case 2: return 0;
                case 3: return 0;
                case 4: return 0;
                case 5: return 1;
                case 6: return 2;
                case 7: return 3;
                case 8: return 4;
                case 9: return 5;
                case 10: return 6;
                case 11: return 7;
                case 12: return 8;
                case 13: return 9;
                case 14: return 10;
                case 15: return 11;
                case 16: return 12;
            }


        }

        return 0;
    }



    /**
     * Returns the cell a tile on cell fromCell may step into for direction dir, or 0 when it stays.
     * A step is allowed in three cases. The neighbour may be empty or hold the same tier.
     * Otherwise the run of differing tiers beyond it must reach an empty cell, or a cell equal to
     * the tile before it, before the board edge, because then the blocker can itself move.
     * Example, swiping right with a tier 1 tile on cell 1: cell 2 holds tier 2 and cell 3 is
     * empty, so findBlocker(2, 3) finds nothing and 2 is returned.
     */
    private int getMoveTarget( int tier, int fromCell, int dir )
    {

        MergeResult result = new MergeResult();
        int toCell = getNeighbourCell(fromCell, dir);

        if(toCell>0)
        {
            // The neighbour blocks only when it holds a different tier. The blocker's own
            // neighbour is then tested against the blocker's tier, and so on along the line.
            result = findBlocker(tier, toCell, dir);
            if(result.found==1)
            {
                int nextCell = getNeighbourCell(toCell, dir);
                if(nextCell>0)
                {
                    result = findBlocker(result.tier, nextCell, dir);
                    if(result.found==1)
                    {
                        nextCell = getNeighbourCell(nextCell, dir);
                        if(nextCell>0)
                        {

                            result = findBlocker(result.tier, nextCell, dir);
                            if(result.found==1)
                            {
                                nextCell = getNeighbourCell(nextCell, dir);
                                if(nextCell>0)
                                {

                                    result = findBlocker(result.tier, nextCell, dir);
                                    if(result.found!=1)
                                    {
                                        result.found=0;
                                    }

                                }

                            }else{ result.found=0; }

                        }
                    }else{ result.found=0; }

                }
            }


            // found still being 1 means the chain of differing tiles reached the board edge, so
            // the tile stays put. Example: a tier 1 tile on cell 3 swiping right with tier 2 on
            // cell 4. Cell 4 blocks, its right neighbour is 0, found stays 1 and 0 is returned.
            if(result.found==1){
                toCell = 0;
            }


        }

        return toCell;

    }

    /**
     * Gives the bottom-left corner of the cell with the given index, in the coordinates that the
     * groups inside boardGroup share, or null when no cell matches, such as index 0. Callers pass
     * only move targets above 0 or cells just read from the cells list.
     */
    private Vector2 getCellPosition(int cellId)
    {


        GridCell gCell;
        Vector2 posVec = null;

        for( int i=0;i<16;i++ )
        {

            gCell =  (GridCell)cells.get(i);

            if(gCell.index == cellId)
            {
                posVec = new Vector2(gCell.getX(),gCell.getY());
            }

        }

        return posVec;


    }

    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12".
     */
    private String formatNumber(int num)
    {
        if(num<10){
            return "0" + num;
        }else{
            return "" + num;
        }
    }

    /**
     * Builds every actor on the screen. Order matters. boardGroup is added to the stage first, so
     * the header, buttons and labels draw above it. boardBg is placed before buildBoard reads its
     * size. buildBoard fills cells and cellSize before spawnInitialTiles uses them.
     */
    private void initUi(){




        try{

            // Clear screen
            Gdx.gl.glClearColor(246f/255,242f/255,223f/255,1);

            animating = false;


            this.bgImage=new Image( GameAssets.getInstance().getTexture("images/menu/menu_bg.png"));
            this.bgImage.setPosition(0,0);
            this.bgImage.setSize(stage.getWidth(), stage.getHeight());




            homeButton = new Button(new TextureRegionDrawable( new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_bt_home.png"))));
            // Home sits 3.5 button widths left of centre and reset sits 2.5 widths right of it,
            // both with their top edge a quarter of their height below the top of the stage.
            homeButton.setPosition(stage.getWidth() / 2.0f - homeButton.getWidth() * 3.5f,
                    stage.getHeight() - homeButton.getHeight() * 1.25f);


            resetButton = new Button(new TextureRegionDrawable( new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_bt_reset_header.png"))));
            resetButton.setPosition(stage.getWidth() / 2.0f + resetButton.getWidth() * 2.5f,
                    stage.getHeight() - resetButton.getHeight() * 1.25f);




            headerImage = new Image(new TextureRegionDrawable( new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_header.png"))));
            headerImage.setPosition(stage.getWidth() / 2.0f - headerImage.getWidth() / 2.0f,
                    resetButton.getY()-headerImage.getHeight()*4f);

            headerBar = new Image(new TextureRegionDrawable( new TextureRegion(createCellTexture(new Color(184f/255,173f/255,161/255f,1), 14, 84, 30))));
            headerBar.setPosition(stage.getWidth() / 2.0f - headerBar.getWidth() / 2.0f ,
                    resetButton.getY()+headerBar.getHeight()/3f);




            movesLabel = new Label("MOVES", GameAssets.getInstance().getSkin(), "default3");
            movesLabel.setFontScale(1.35f);
            movesLabel.setAlignment(Align.center);
            movesLabel.setColor(9/255f, 51/255f, 97/255f, 1);
            // The MOVES and LEVEL captions sit just above the header bar's midline, and their
            // counters sit one label height below it.
            movesLabel.setPosition(stage.getWidth() / 2.0f - (headerImage.getWidth()/5f)*1.25f - movesLabel.getWidth() / 2.0f,
                    headerBar.getY()+headerBar.getHeight()/2f + movesLabel.getHeight()/4f);

            movesCountLabel = new Label(formatNumber(moveCount), GameAssets.getInstance().getSkin(), "default3");
            movesCountLabel.setFontScale(1.35f);
            movesCountLabel.setAlignment(Align.center);
            movesCountLabel.setColor(9/255f, 51/255f, 97/255f, 1);
            movesCountLabel.setPosition(stage.getWidth() / 2.0f - (headerImage.getWidth()/5f)*1.25f - movesCountLabel.getWidth() / 2.0f,
                    headerBar.getY()+headerBar.getHeight()/2f - movesCountLabel.getHeight());


            levelLabel = new Label("LEVEL", GameAssets.getInstance().getSkin(), "default3");
            levelLabel.setFontScale(1.35f);
            levelLabel.setAlignment(Align.right);
            levelLabel.setColor(9/255f, 51/255f, 97/255f, 1);
            levelLabel.setPosition(stage.getWidth() / 2.0f + (headerImage.getWidth()/4.7f)*1.25f - levelLabel.getWidth() / 2.0f,
                    headerBar.getY()+headerBar.getHeight()/2f + levelLabel.getHeight()/4f);

            levelCountLabel = new Label( formatNumber(highestTier), GameAssets.getInstance().getSkin(), "default3");
            levelCountLabel.setFontScale(1.35f);
            levelCountLabel.setAlignment(Align.center);
            levelCountLabel.setColor(9/255f, 51/255f, 97/255f, 1);
            levelCountLabel.setPosition(stage.getWidth() / 2.0f + (headerImage.getWidth()/4.7f)*1.25f - levelCountLabel.getWidth() / 2.0f,
                    headerBar.getY()+headerBar.getHeight()/2f - levelCountLabel.getHeight());




            clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");
            hitSound = GameAssets.getInstance().getSound("sounds/hitover.mp3");
            winSound = GameAssets.getInstance().getSound("sounds/win.mp3");
            addSound = GameAssets.getInstance().getSound("sounds/add.mp3");
            slideSound = GameAssets.getInstance().getSound("sounds/slide.mp3");



            // A transform is needed for scale actions to show on a Button, and the centred origin
            // makes the pop grow evenly in all directions.
            homeButton.setTransform(true);
            homeButton.setOrigin(Align.center);
            homeButton.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    // Returning true from touchDown makes scene2d deliver the matching touchUp to
                    // this listener. The button scales to 1.2 and back over 0.1 seconds in total.
                    homeButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f,1.2f,0.05f, Interpolation.sine),
                            Actions.scaleTo(1f,1f,0.05f)
                    ));

                    return true;

                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    if(PuzzleGame.getInstance().isSoundEnabled()){
                        clickSound.play(PuzzleGame.getInstance().soundVolume);
                    }

                    // A cancelled Timer can schedule nothing more; the later cancel in dispose has
                    // no further effect.
                    timer.cancel();


                    navigator.showMenu();

                }
            });

            resetButton.setTransform(true);
            resetButton.setOrigin(Align.center);
            resetButton.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    resetButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f,1.2f,0.05f, Interpolation.sine),
                            Actions.scaleTo(1f,1f,0.05f)
                    ));

                    return true;

                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    try {
                        if(PuzzleGame.getInstance().isSoundEnabled()){
                            clickSound.play(PuzzleGame.getInstance().soundVolume);
                        }

                        // Reset opens a new screen of the same game. Exceptions from
                        // it are ignored.
                        navigator.goToScreen(gameId,1);

                    }catch(Exception ex)
                    {

                    }


                }
            });

            tutorialButton = new Button(new TextureRegionDrawable( new TextureRegion(GameAssets.getInstance().getTexture("images/menu/play_bt_tutorial.png"))));
            // The tutorial button is centred horizontally at the game-wide buttonRowY.
            tutorialButton.setPosition(stage.getWidth() / 2.0f - tutorialButton.getWidth() / 2.0f, PuzzleGame.getInstance().buttonRowY);
            tutorialButton.setTransform(true);
            tutorialButton.setOrigin(Align.center);
            tutorialButton.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    tutorialButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f,1.2f,0.05f, Interpolation.sine),
                            Actions.scaleTo(1f,1f,0.05f)
                    ));

                    return true;

                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    if(PuzzleGame.getInstance().isSoundEnabled()){
                        clickSound.play(PuzzleGame.getInstance().soundVolume);
                    }
                    showTutorial();

                }
            });


            stage.addActor(boardGroup);

            stage.addActor(headerImage);
            stage.addActor(headerBar);

            stage.addActor(homeButton);
            stage.addActor(resetButton);

            stage.addActor(movesLabel);
            stage.addActor(movesCountLabel);
            stage.addActor(levelLabel);
            stage.addActor(levelCountLabel);


            stage.addActor(tutorialButton);


            // The board background is a square as wide as the stage, centred on the stage.
            boardBg = new Image(GameAssets.getInstance().getTexture("images/ordering/play_cell_bg.png"));
            boardBg.setSize((int)stage.getWidth(), (int)stage.getWidth());
            boardBg.setPosition(stage.getWidth() / 2.0f - boardBg.getWidth() / 2.0f,
                    stage.getHeight()/2f - boardBg.getHeight()/2f);

            boardGroup.addActor(boardBg);

            boardGroup.addActor(cellGroup);
            boardGroup.addActor(newTileGroup);
            boardGroup.addActor(mergingGroup);


            // 3 yields a 4 by 4 board, which the neighbour table and every loop over sixteen cells
            // rely on.
            buildBoard(3);

            stage.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    // Start points are recorded only during PLAY, so touches after the game ends
                    // move nothing.
                    if (PuzzleGame.getInstance().playState == GameState.PLAY) {
                        swiped = false;
                        touchStartX = x;
                        touchStartY = y;

                    }

                    return true;

                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {

                    if (PuzzleGame.getInstance().playState == GameState.PLAY) {
                        swiped = true;
                    }

                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    if (PuzzleGame.getInstance().playState == GameState.PLAY) {


                        float distY = Math.abs(y - touchStartY);
                        float distX = Math.abs(x - touchStartX);
                        if (swiped) {

                            // The larger axis decides the direction, and only a movement of more
                            // than 60 units counts. Dragging from (100,200) to (180,230) gives 80
                            // across against 30 up, and 80 exceeds 60, so swipeRight runs; ending
                            // at (150,230) does nothing.
                            if (distX > distY) {

                                if (x - touchStartX > 60) {

                                    Gdx.app.log("CHECKCM", "Swipe Right");
                                    swipeRight();


                                } else if (touchStartX - x > 60) {

                                    Gdx.app.log("CHECKCM", "Swipe Left");
                                    swipeLeft();


                                }

                            } else {

                                    // y grows upward in stage coordinates, so a positive
                                    // difference is an upward swipe.
                                    if (y - touchStartY > 60) {

                                        Gdx.app.log("CHECKCM", "Swipe Up");
                                        swipeUp();


                                    } else if (touchStartY - y > 60) {

                                        Gdx.app.log("CHECKCM", "Swipe Down");
                                        swipeDown();

                                    }

                            }


                        }


                    }



                }
            });



        // Needs cells and cellSize, which buildBoard has just set.
        spawnInitialTiles(2);



            // boardGroup is sized to the stage width, scaled to 90% from its default bottom-left
            // origin, and offset by 4.5% of its width across and 9% up: for a 720 wide stage the
            // offset is (32.4, 64.8).
            boardGroup.setSize(stage.getWidth(),stage.getWidth());

            float posDiff = boardGroup.getWidth()*0.045f;
            boardGroup.setPosition(posDiff,2.0f * posDiff);

            boardGroup.setScale(0.9f);


        }catch(Exception e){


        }

}








    private void playAddSound(){

        if(PuzzleGame.getInstance().isSoundEnabled()){
            addSound.play(PuzzleGame.getInstance().soundVolume);
        }

    }

    /**
     * Sets the tile id of the cell with the given index to 0. The swipes call it on the cell a
     * tile leaves, before updateCellTile records the cell it enters.
     */
    private void clearCellTile(int cellId)
    {

        GridCell gCell;
        for( int i=0;i<16;i++ )
        {
            gCell =  (GridCell)cells.get(i);
            if(gCell.index == cellId)
            {
                gCell.tileId = 0;
            }
        }


    }

    /**
     * Switches the state to GAMEOVER and shows LevelResultPanel with the reward, the highest tier
     * and replayStage. Clearing tiles empties the list that later move checks read, while the tile
     * actors stay on the stage. Outside PLAY the call does nothing.
     */
    public void showGameOver(int rewardScore){


        if (PuzzleGame.getInstance().playState == GameState.PLAY) {
            PuzzleGame.getInstance().playState = GameState.GAMEOVER;

            tiles.clear();

            LevelResultPanel resultPanel = new LevelResultPanel(stage.getWidth(), stage.getHeight(), gameId, rewardScore, highestTier, replayStage);
            stage.addActor(resultPanel);

        }
    }

    /**
     * Saves the gold read at construction plus the reward: 200 gold and a reward of 35 store 235.
     */
    public void showWin(int rewardScore){


        if(PuzzleGame.getInstance().playState == GameState.PLAY) {
            PuzzleGame.getInstance().setPrefInt("vgold", gold + rewardScore);
            PuzzleGame.getInstance().playState = GameState.GAMEOVER;

            tiles.clear();
            WinDialog winDialog = new WinDialog(stage.getWidth(), stage.getHeight(), gameId, rewardScore, highestTier, replayStage);
            stage.addActor(winDialog);


        }

    }

    /**
     * Each call adds a new TutorialDialog on top of the stage.
     */
    public void showTutorial(){


            TutorialDialog tutorialDialog = new TutorialDialog(stage.getWidth(), stage.getHeight());
            stage.addActor(tutorialDialog);


    }




    /**
     * Handles a downward swipe, code 4, in three phases: step, merge, then spawn and count. The
     * other swipe methods run the same phases with codes 3, 1 and 2.
     */
    public void swipeDown()
    {


        Tile tile;
        int targetCell;
        boolean moved = false;

        // Tiles step in list order, and each tile's cell is updated at once, so later tiles see
        // earlier ones at their new cells. Example: a tier 1 tile on cell 9, a tier 2 tile on cell
        // 5 and cell 1 empty. Cell 5 blocks the first tile, but cell 1 lets the blocker move, so
        // the first tile steps to 5 and the tier 2 tile then steps to 1.
        for( int i=0;i<tiles.size();i++)
        {
            tile = (Tile)tiles.get(i);
            targetCell = getMoveTarget(tile.tier, tile.cell, 4);
            if( targetCell > 0 )
            {

                clearCellTile( tile.cell );
                tile.cell = targetCell;
                updateCellTile(targetCell, tile.id);

                // A tile that moves leaves newTileGroup for mergingGroup, which draws above
                // freshly spawned tiles.
                if( tile.inMergingGroup==false )
                {
                    tile.inMergingGroup = true;
                    tile.remove();
                    mergingGroup.addActor(tile);


                }

                Vector2 posVec = getCellPosition(targetCell);
                // The cell fields are already updated, so the game logic does not wait for this
                // 0.2 second animation.
                tile.addAction(Actions.moveTo(posVec.x,posVec.y,moveDuration,Interpolation.linear));

                moved = true;

            }

        }

        Tile tile2;
        int newTier = 0;
        // A merge is two tiles of the same tier on one cell after the step phase. The tile found
        // first keeps its actor, gains a tier and is placed on the cell position. The other is
        // removed from the list and the stage, and its texture is disposed. Two tier 3 tiles on
        // cell 5 leave one tier 4 tile there.
        for( int i=0;i<tiles.size();i++)
        {
            tile = (Tile)tiles.get(i);
            if(tile.tier > 0)
            {

                for( int j=0;j<tiles.size();j++)
                {
                    tile2 = (Tile)tiles.get(j);

                    if(tile2.cell == tile.cell && tile2.tier == tile.tier && tile2.id != tile.id )
                    {
                        newTier = tile.tier + 1;

                        // tierCap caps the tier. Two tier 12 tiles would make 13, which ends the
                        // game with a win worth 35. Returning here skips the spawn and the move
                        // count.
                        if(newTier>tierCap)
                        {
                            showWin(35);
                            return;
                        }

                        Vector2 posVec = getCellPosition(tile.cell);
                        tile.tier = newTier;
                        tile.setPosition(posVec.x, posVec.y);
                        tile.setTier(tile.tier);

                        int index = tiles.indexOf(tile2);
                        if(index>=0) {
                            tiles.remove(index);
                            tile2.remove();
                            tile2.texture.dispose();

                        }

                        // highestTier is the highest tier reached so far, the number the LEVEL
                        // counter shows.
                        if(tile.tier>highestTier)
                        {
                            highestTier = tile.tier;
                            levelCountLabel.setText( formatNumber(tile.tier) );
                        }

                        playAddSound();

                        break;

                    }
                }

            }

        }


        // The slide sound plays on every swipe, whether or not a tile moved.
        if(PuzzleGame.getInstance().isSoundEnabled()){
            slideSound.play(PuzzleGame.getInstance().soundVolume);
        }

        // Only a swipe that moved a tile spawns a new one and counts as a move. spawnTile may end
        // the game, and the count still goes up afterwards.
        if(moved==true) {

            spawnTile();

            moveCount++;
            movesCountLabel.setText(formatNumber(moveCount));
        }



    }


    /**
     * Leftward swipe, code 3, with the same step, merge and spawn phases as swipeDown.
     */
    public void swipeLeft()
    {


        Tile tile;
        int targetCell;
        boolean moved = false;

        for( int i=0;i<tiles.size();i++)
        {
            tile = (Tile)tiles.get(i);
            targetCell = getMoveTarget(tile.tier, tile.cell, 3);
            if( targetCell > 0 )
            {

                clearCellTile( tile.cell );
                tile.cell = targetCell;
                updateCellTile(targetCell, tile.id);

                if( tile.inMergingGroup==false )
                {
                    tile.inMergingGroup = true;
                    tile.remove();
                    mergingGroup.addActor(tile);


                }

                Vector2 posVec = getCellPosition(targetCell);
                tile.addAction(Actions.moveTo(posVec.x,posVec.y,moveDuration,Interpolation.linear));

                moved = true;

            }

        }

        Tile tile2;
        int newTier = 0;
        for( int i=0;i<tiles.size();i++)
        {
            tile = (Tile)tiles.get(i);
            if(tile.tier > 0)
            {

                for( int j=0;j<tiles.size();j++)
                {
                    tile2 = (Tile)tiles.get(j);

                    if(tile2.cell == tile.cell && tile2.tier == tile.tier && tile2.id != tile.id )
                    {
                        newTier = tile.tier + 1;

                        if(newTier>tierCap)
                        {
                            showWin(35);
                            return;
                        }

                        Vector2 posVec = getCellPosition(tile.cell);
                        tile.tier = newTier;
                        tile.setPosition(posVec.x, posVec.y);
                        tile.setTier(tile.tier);

                        int index = tiles.indexOf(tile2);
                        if(index>=0) {
                            tiles.remove(index);
                            tile2.remove();
                            tile2.texture.dispose();

                        }

                        if(tile.tier>highestTier)
                        {

                            highestTier = tile.tier;
                            levelCountLabel.setText( formatNumber(tile.tier) );
                        }

                        playAddSound();

                        break;

                    }
                }

            }

        }


        if(PuzzleGame.getInstance().isSoundEnabled()){
            slideSound.play(PuzzleGame.getInstance().soundVolume);
        }


        if(moved==true) {

            spawnTile();

            moveCount++;
            movesCountLabel.setText(formatNumber(moveCount));
        }

    }



    /**
     * Rightward swipe, code 1, stepping toward higher cell numbers within a row, with the same
     * phases as swipeDown.
     */
    public void swipeRight()
    {


        Tile tile;
        int targetCell;
        boolean moved = false;

        for( int i=0;i<tiles.size();i++)
        {
            tile = (Tile)tiles.get(i);
            targetCell = getMoveTarget(tile.tier, tile.cell, 1);
            if( targetCell > 0 )
            {

                clearCellTile( tile.cell );
                tile.cell = targetCell;
                updateCellTile(targetCell, tile.id);

                if( tile.inMergingGroup==false )
                {
                    tile.inMergingGroup = true;
                    tile.remove();
                    mergingGroup.addActor(tile);


                }

                Vector2 posVec = getCellPosition(targetCell);
                tile.addAction(Actions.moveTo(posVec.x,posVec.y,moveDuration,Interpolation.linear));

                moved = true;

            }

        }

        Tile tile2;
        int newTier = 0;
        for( int i=0;i<tiles.size();i++)
        {
            tile = (Tile)tiles.get(i);
            if(tile.tier > 0)
            {

                for( int j=0;j<tiles.size();j++)
                {
                    tile2 = (Tile)tiles.get(j);

                    if(tile2.cell == tile.cell && tile2.tier == tile.tier && tile2.id != tile.id )
                    {
                        newTier = tile.tier + 1;

                        if(newTier>tierCap)
                        {
                            showWin(35);
                            return;
                        }

                        Vector2 posVec = getCellPosition(tile.cell);
                        tile.tier = newTier;
                        tile.setPosition(posVec.x, posVec.y);
                        tile.setTier(tile.tier);

                        int index = tiles.indexOf(tile2);
                        if(index>=0) {
                            tiles.remove(index);
                            tile2.remove();
                            tile2.texture.dispose();

                        }

                        if(tile.tier>highestTier)
                        {

                            highestTier = tile.tier;
                            levelCountLabel.setText( formatNumber(tile.tier) );
                        }

                        playAddSound();

                        break;

                    }
                }

            }

        }


        if(PuzzleGame.getInstance().isSoundEnabled()){
            slideSound.play(PuzzleGame.getInstance().soundVolume);
        }

        if(moved==true) {

            spawnTile();

            moveCount++;
            movesCountLabel.setText(formatNumber(moveCount));
        }

    }

    /**
     * Upward swipe, code 2, where each step adds 4 to the cell number, one row up, with the same
     * phases as swipeDown.
     */
    public void swipeUp()
    {


        Tile tile;
        int targetCell;
        boolean moved = false;

        for( int i=0;i<tiles.size();i++)
        {
            tile = (Tile)tiles.get(i);
            targetCell = getMoveTarget(tile.tier, tile.cell, 2);
            if( targetCell > 0 )
            {

                clearCellTile( tile.cell );
                tile.cell = targetCell;
                updateCellTile(targetCell, tile.id);

                if( tile.inMergingGroup==false )
                {
                    tile.inMergingGroup = true;
                    tile.remove();
                    mergingGroup.addActor(tile);


                }

                Vector2 posVec = getCellPosition(targetCell);
                tile.addAction(Actions.moveTo(posVec.x,posVec.y,moveDuration,Interpolation.linear));

                moved = true;

            }

        }

        Tile tile2;
        int newTier = 0;
        for( int i=0;i<tiles.size();i++)
        {
            tile = (Tile)tiles.get(i);
            if(tile.tier > 0)
            {

                for( int j=0;j<tiles.size();j++)
                {
                    tile2 = (Tile)tiles.get(j);

                    if(tile2.cell == tile.cell && tile2.tier == tile.tier && tile2.id != tile.id )
                    {
                        newTier = tile.tier + 1;

                        if(newTier>tierCap)
                        {
                            showWin(35);
                            return;
                        }

                        Vector2 posVec = getCellPosition(tile.cell);
                        tile.tier = newTier;
                        tile.setPosition(posVec.x, posVec.y);
                        tile.setTier(tile.tier);

                        int index = tiles.indexOf(tile2);
                        if(index>=0) {
                            tiles.remove(index);
                            tile2.remove();
                            tile2.texture.dispose();

                        }

                        if(tile.tier>highestTier)
                        {

                            highestTier = tile.tier;
                            levelCountLabel.setText( formatNumber(tile.tier) );
                        }

                        playAddSound();

                        break;

                    }
                }

            }

        }


        if(PuzzleGame.getInstance().isSoundEnabled()){
            slideSound.play(PuzzleGame.getInstance().soundVolume);
        }

        if(moved==true) {
            spawnTile();

            moveCount++;
            movesCountLabel.setText(formatNumber(moveCount));
        }


    }

    /**
     * Only shows a WarningDialog reading "+100 Gold"; no gold value is written here.
     */
    @Override
    public void dismiss()
    {
        WarningDialog warningDialog = new WarningDialog(stage.getWidth(), stage.getHeight(), "+100 Gold");
        stage.addActor(warningDialog);


    }

    /**
     * Cancels the timer and disposes the texture of every tile still in the two tile groups; tiles
     * merged away disposed theirs when they were removed. The casts hold because the shown code
     * adds only Tile actors to these groups.
     */
    @Override
    public void dispose ()
    {

        super.dispose();

        timer.cancel();

        for (Actor a : newTileGroup.getChildren()) ((Tile) a).texture.dispose();
        for (Actor a : mergingGroup.getChildren()) ((Tile) a).texture.dispose();

    }

    /**
     * Adds three hints while there are fewer than six, then saves the count: 4 becomes 7, while 6
     * or more stays as it is.
     */
    @Override
    public void refresh(){
        if (hintCount < 6) {
            hintCount+=3;

            PuzzleGame.getInstance().setPrefInt("vhintcount", hintCount);


        }
    }


    /**
     * Clears with the colour set in initUi, advances actions such as the tile moveTo animations,
     * then draws. stage.act() with no argument uses the frame delta the Stage reads itself, not
     * the delta passed in. An exception while rendering sends the player to the menu.
     */
    @Override
    public void render(float delta) {


        try{

            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            this.stage.act();
            this.stage.draw();


        }catch(Exception e)
        {
            navigator.showMenu();
        }

    }

    /**
     * Only passes the new size on to BaseScreen.
     */
    @Override
    public void resize(int width, int height){
        super.resize(width, height);

    }

    /**
     * Only defers to BaseScreen.
     */
    @Override
    public void show()
    {
        super.show();



    }

}
