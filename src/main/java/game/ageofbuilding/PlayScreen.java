/*
 * Runs a 4-by-4 merge puzzle drawn as an isometric diamond. Each swipe moves every building that
 * can move one cell along a diagonal, merges equal-level buildings that end up in the same cell
 * into the next level, and then drops a level-1 building into a random empty cell. Slots are
 * numbered 1–16 with row (slot-1)/4 and column (slot-1)%4. neighbourSlot, findBlocker and
 * findSlideTarget decide moves from the buildings list, which is also what checkGameOver uses to
 * detect a dead board. buildUi builds the cells and HUD, installs the swipe listener and places
 * two starting buildings, which sets the shared play state to PLAY. Merging two top-level
 * buildings opens the win dialog, a board with no move opens the result panel, and both set the
 * state back to GAMEOVER.
 */
package game.ageofbuilding;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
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
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.assets.GameAssets;
import app.core.PuzzleGame;
import app.loader.AssetLoader;
import app.navigation.ScreenNavigator;
import app.screen.BaseScreen;
import app.state.GameState;
import app.ui.WarningDialog;

import java.util.ArrayList;
import java.util.Random;

/**
 * stage and screenType are not declared here, so they are inherited from BaseScreen or its
 * ancestors; every actor below is added to that stage.
 */
public class PlayScreen extends BaseScreen {
	/**
	 * Holds the 16 floor cells. It is added to the stage before the building groups, so cells
	 * always draw underneath buildings.
	 */
	Group slotGroup = new Group();
	/**
	 * group1 to group4 hold buildings by the depth of their cell. group1 takes the farthest cells
	 * (16, 12, 15, 8, 14, 4, 13) and group4 only slot 1, the lowest on screen. The groups are
	 * added to the stage in that order, so nearer buildings cover farther ones. A building is
	 * moved to another group whenever it changes cell.
	 */
	Group group1 = new Group();
	Group group2 = new Group();
	Group group3 = new Group();
	Group group4 = new Group();

	private ScreenNavigator game;
	
	private Image background;
	private Image menuBar;
	private Image header;
	
	private Button homeButton;
	private Button pauseButton;
	private Button tutorialButton;
	
	private Sound clickSound;
	private Sound hitSound;
	private Sound winSound;
	private Sound slideSound;
	private Sound addSound;
	
	private Label movesLabel;
	private Label levelLabel;
	private Label movesValue;
	private Label levelValue;
	
	/**
	 * Passed to initScreen, goToScreen and both end-of-game dialogs to identify this game.
	 */
	int gameId = 7;
	
	int startTier;
	int startStage;
	int bestLevel;
	int replayStage;
	
	/**
	 * Mirrors the "vgold" preference read in the constructor; refresh adds to it and writes it
	 * back.
	 */
	int gold = 0;
	int muted = 0;
	int tutorialShown = 0;
	int turnCount = 0;
	int bonusCount = 0;
	int turnLimit = 70;
	
    /**
     * The 16 GridCells in the order layoutSlots adds them (1, 6, 11, 16, 2, 7, 12, 5, 10, 15, 3,
     * 8, 9, 14, 4, 13). The loops bounded at 16 need layoutSlots to have filled it first.
     */
    ArrayList slots = new ArrayList<>();
    /**
     * Every building on the board. Each building's slot field decides occupancy for spawning and
     * move checks. Two buildings can share a slot between the slide pass and the merge pass of one
     * swipe.
     */
    ArrayList buildings = new ArrayList<>();
    
    float slotSpacing;
    float slotTopY;
    
    /**
     * Animation lengths in seconds: fastMoveTime for the one-cell slide, mergeMoveTime for
     * repositioning the building that grew in a merge.
     */
    float fastMoveTime;
    float mergeMoveTime;
    boolean animating;
    
    /**
     * Cell fields named by slot number; buildUi creates them, and layoutSlots positions them and
     * adds them to slots.
     */
    private GridCell slot1;
    private GridCell slot6;
    private GridCell slot11;
    private GridCell slot16;
    
    private GridCell slot2;
    private GridCell slot7;
    private GridCell slot12;
    
    private GridCell slot5;
    private GridCell slot10;
    private GridCell slot15;
    
    private GridCell slot3;
    private GridCell slot8;
    private GridCell slot9;
    private GridCell slot14;
    
    private GridCell slot4;
    private GridCell slot13;
 
    /**
     * touchDown records the start point and clears dragged, and touchDragged sets dragged. A
     * release with no drag in between is not treated as a swipe.
     */
    float touchStartX;
    float touchStartY;
    float dragScale = 1.5f;
    boolean dragged = false;
    
    AssetLoader loader = new AssetLoader();
    /**
     * gold / 100, recomputed on each refresh; refresh stops adding gold once this reaches 6.
     */
    private int goldStep = 0;
	
	/**
	 * Highest building level. Merging two buildings already at this level ends the round with the
	 * win dialog instead of making a new level.
	 */
	private int maxLevel = 0;
	/**
	 * Swipes that moved at least one building; shown in movesValue.
	 */
	private int moves = 0;

	/**
	 * Id for the next spawned building, incremented each time. Ids are unique within this screen,
	 * and the merge pass relies on them to avoid pairing a building with itself.
	 */
	int nextBuildingId = 0;
	
	@Override
    public void dispose() 
	{ 
		super.dispose(); 
	}

	@Override
    public void hide() {}
	
    @Override
    public void refresh() 
    {
    	// Adds 100 gold per call only while gold is under 600, then saves it. For example, 250
    	// gold (step 2) becomes 350 (step 3), and 550 becomes 650 (step 6), after which further
    	// calls do nothing.
    	if (goldStep < 6) {
    		gold += 100;
    		goldStep = gold / 100;
    		PuzzleGame.getInstance().setPrefInt("vgold", gold);
    	}
    }
	
    public PlayScreen(ScreenNavigator game, int level, int startTier)
    {
    	try 
    	{    		
    		Gdx.app.log("CHECKLAUCH","NEW GAME");
    		
    		screenType = 3;
    		// Starts in GAMEOVER so the swipe listener ignores touches until spawnBuildings, run
    		// from buildUi, switches to PLAY.
    		PuzzleGame.getInstance().playState = GameState.GAMEOVER;
    		this.game = game;
    		this.startTier = 1;
    		this.startStage = 1;
    		
    		// A stored tutorial flag of 0 makes buildUi show the tutorial and then write 1, so it
    		// appears automatically only once.
    		gold = PuzzleGame.getInstance().getPrefInt("vgold");
    		muted = PuzzleGame.getInstance().getPrefInt("vismuted");
    		tutorialShown = PuzzleGame.getInstance().getPrefInt("vageofbuildingplay");
    		// Set before buildUi because the slide methods compare merge results against it.
    		maxLevel = 10;
    		goldStep = gold/100;
    		PuzzleGame.getInstance().scoreMode = 1;
    		PuzzleGame.getInstance().vibrationOn = true;
    		bestLevel = 1;
    		replayStage = 1;
    		moves = 0;
    		
    		PuzzleGame.getInstance().moveLocked = false;
    		
    		// slotTopY is the y of slot 1, the lowest cell; layoutSlots places every other cell at
    		// fixed offsets from it or at fixed y values.
    		slotSpacing = 135f;
    		slotTopY = 600f;
    		
    		fastMoveTime = 0.20f;
    		mergeMoveTime = 0.25f;
    		animating = false;
    		
    		// buildUi must run first: it creates the cells, lays them out, and spawns the first
    		// buildings that initScreen's screen starts with.
    		buildUi();
    		initScreen(this.gameId, startStage);
    	}
    	catch (Exception ex) 
    	{ 
    		System.exit(0); 
    	}
    }
		
	/**
	 * Clears the buildingId of the cell whose slot number matches. An unknown slot number changes
	 * nothing. Move checks read Building.slot rather than this field, so this only keeps the
	 * cells' record in step.
	 */
	private void emptySlot(int slot)
	{
		for(int i=0; i<16; i++) 
	    {
			GridCell c = (GridCell)slots.get(i);
	        if (c.slot == slot) {
	        	c.buildingId = 0;
	        }
	    }
	}
	
	/**
	 * Counterpart of emptySlot: writes the building's id into the cell with that slot number.
	 */
	private void fillSlot(int slot, int buildingId)
	{
		for(int i=0; i<16; i++) 
	    {
			GridCell c = (GridCell)slots.get(i);
	        if (c.slot == slot) {
	        	c.buildingId = buildingId;
	        }
	    }
	}
	
	/**
	 * A cell counts as empty when no building in the list has its slot number, whatever the cell's
	 * buildingId says. One empty cell is chosen at random and gets a fresh level-1 building.
	 */
	private void spawnRandomBuilding()
	{
		ArrayList emptyCells = new ArrayList();
		for(int i=0; i<16; i++) 
	    {
			boolean found = false;
			GridCell c = (GridCell)slots.get(i);
	        for(int j=0; j<buildings.size(); j++) 
	        {
	        	Building b = (Building)buildings.get(j);
	        	if (b.slot == c.slot) {
	        		found = true;
	        		break;
	        	}
	        }
	        
	        if (found == false) {
        		emptyCells.add(c);
        	}
	    }
		
		Gdx.app.log("CHECKLAUCH", "SIZE:" + emptyCells.size());
		if (emptyCells.size() > 0) {
			Gdx.app.log("CHECKLAUCH", "ADD");
			// A new Random per call picks a uniform index into the empty cells.
			GridCell cell = (GridCell)emptyCells.get(new Random().nextInt(emptyCells.size()));
			Building b = new Building(GameAssets.getInstance().getTexture("images/ageofbuilding/build1.png"));
			
			Vector2 pos = slotPosition(cell.slot, b.level);
			// Centres the building horizontally on the cell and puts its bottom edge at the cell's
			// vertical middle. For a cell at x 300 with width 120 and a building 80 wide, x = 300
			// - 40 + 60 = 320.
			b.setPosition(pos.x - b.getWidth()/2 + cell.getWidth()/2, pos.y + cell.getHeight()/2);
			b.imageName = "build1";
			
			b.id = nextBuildingId;
			b.slot = cell.slot;
			b.level = 1;
			
			// The building joins its cell's depth group so it overlaps correctly with buildings in
			// nearer and farther cells.
			if (cell.group == 1) {
				group1.addActor(b);
			}
			else if (cell.group == 2) {
				group2.addActor(b);
			}
			else if (cell.group == 3) {
				group3.addActor(b);
			}
			else if (cell.group == 4) {
				group4.addActor(b);
			}
			buildings.add(b);
	        cell.buildingId = b.id;
	        
	        nextBuildingId++;
	        // A list of one means the cell just filled was the last free one. The board is now
	        // full, so it is checked for any remaining move.
	        if (emptyCells.size() == 1) {
	        	Gdx.app.log("CHECKGAMEOVER", "CHECKING1");
	        	checkGameOver();
	        }
		}
		else {
			emptyCells.clear();
			Gdx.app.log("CHECKGAMEOVER", "CHECKING2");
	        checkGameOver();
		}
	}
	
	/**
	 * Unlike spawnRandomBuilding, fills the first free cells in slots-list order, not random ones.
	 * Called from buildUi with 2 on an empty board, it places level-1 buildings on slots 1 and 6.
	 */
	private void spawnBuildings(int amount)
	{
		int count = 0;
		for(int i=0; i<16; i++) 
	    {
			boolean found = false;
			GridCell c = (GridCell)slots.get(i);
	        for(int j=0; j<buildings.size(); j++) 
	        {
	        	Building b = (Building)buildings.get(j);
	        	if (b.slot == c.slot) {
	        		found = true;
	        		break;
	        	}
	        }
	        
	        // count caps how many are placed; the scan continues past the cap but adds nothing
	        // more.
	        if (!found && count < amount) {
	        	Gdx.app.log("CHECKLAUCH", "ADD");
	        	Building b = new Building(GameAssets.getInstance().getTexture("images/ageofbuilding/build1.png"));
	        	Vector2 pos = slotPosition(c.slot, b.level);
	        	
				b.setPosition(pos.x - b.getWidth()/2 + c.getWidth()/2, pos.y + c.getHeight()/2);
				b.imageName = "build1";
				
				b.id = nextBuildingId;
				b.slot = c.slot;
				b.level = 1;
				
				if (c.group == 1) {
					group1.addActor(b);
				}
				else if (c.group == 2) {
					group2.addActor(b);
				}
				else if (c.group == 3) {
					group3.addActor(b);
				}
				else if (c.group == 4) {
					group4.addActor(b);
				}
				buildings.add(b);
		        c.buildingId = b.id;
		        count++;
		        
		        nextBuildingId++;
	        }
	    }
		
		// Switches to PLAY even when amount is 0, which enables the swipe listener and both
		// end-of-game methods.
		PuzzleGame.getInstance().playState = GameState.PLAY;
	}
	
	/**
	 * Returns the bottom-left corner of the cell, lowered for taller building levels. Unknown slot
	 * numbers give (0, 0). Callers then add the centring offsets.
	 */
	private Vector2 slotPosition(int slot, int level)
	{
		Vector2 pos;
		switch (slot) 
	    {
	        case 1: pos = new Vector2(this.slot1.getX(), this.slot1.getY()); break; 
	        case 2: pos = new Vector2(this.slot2.getX(), this.slot2.getY()); break; 
	        case 3: pos = new Vector2(this.slot3.getX(), this.slot3.getY()); break; 
	        case 4: pos = new Vector2(this.slot4.getX(), this.slot4.getY()); break; 
	        case 5: pos = new Vector2(this.slot5.getX(), this.slot5.getY()); break; 
	        case 6: pos = new Vector2(this.slot6.getX(), this.slot6.getY()); break; 
	        case 7: pos = new Vector2(this.slot7.getX(), this.slot7.getY()); break; 
	        case 8: pos = new Vector2(this.slot8.getX(), this.slot8.getY()); break; 
	        case 9: pos = new Vector2(this.slot9.getX(), this.slot9.getY()); break; 
	        case 10: pos = new Vector2(this.slot10.getX(), this.slot10.getY()); break; 
	        case 11: pos = new Vector2(this.slot11.getX(), this.slot11.getY()); break; 
	        case 12: pos = new Vector2(this.slot12.getX(), this.slot12.getY()); break; 
	        case 13: pos = new Vector2(this.slot13.getX(), this.slot13.getY()); break; 
	        case 14: pos = new Vector2(this.slot14.getX(), this.slot14.getY()); break; 
	        case 15: pos = new Vector2(this.slot15.getX(), this.slot15.getY()); break; 
	        case 16: pos = new Vector2(this.slot16.getX(), this.slot16.getY()); break; 
	        default: pos = new Vector2(); break; 
	    }
		
		// Levels 1 and 2 sit at the cell's own y. Higher levels drop by a fraction of the cell
		// height: a tenth for 3 and 4, a fifteenth for 5 and 6, a sixth for 7, and an eighth for 8
		// to 10. With a 120-tall cell, level 7 drops by 20 and level 5 by 8. Every cell uses
		// slot1's height.
		if (level == 3) {
			pos.y -= slot1.getHeight()/10;
			Gdx.app.log("BUILDCHECK", "Value:" + level + "-Y:" + pos.y);
		}
		else if (level == 4) {
			pos.y -= slot1.getHeight()/10;
		}
		else if (level == 5) {
			pos.y -= slot1.getHeight()/15;
		}
		else if (level == 6) {
			pos.y -= slot1.getHeight()/15;
		}
		else if (level == 7) {
			pos.y -= slot1.getHeight()/6;
		}
		else if (level == 8) {
			pos.y -= slot1.getHeight()/8;
		}
		else if (level == 9) {
			pos.y -= slot1.getHeight()/8;
		}
		else if (level == 10) {
			pos.y -= slot1.getHeight()/8;
		}
		
		return pos;
	}
	
	/**
	 * Linear search over the 16 cells; returns null when no cell has that slot number.
	 */
	private GridCell findSlot(int slot) 
	{
		for(int i=0; i<16; i++) 
	    {
			GridCell c = (GridCell)slots.get(i);
	        if (c.slot == slot) 
	        {
	        	return c;
	        }
	    }
		return null;
	}
	
	// Reports whether the slot holds a building of another level, and that building's level
	private MergeResult findBlocker(int buildingLevel, int slot, int direction)
	{
		// A fresh MergeResult is returned untouched when nothing in the slot differs in level.
		MergeResult mr = new MergeResult();
        for(int j=0; j<buildings.size(); j++) 
        {
        	Building b = (Building)buildings.get(j);
        	if (b.slot == slot)
        	{
        		// An equal level does not block, because that cell can be merged into. An empty
        		// slot also gives found 0.
        		if (b.level != buildingLevel) 
        		{
        			mr.found = 1;
        			mr.level = b.level;
        			return mr;
        		}
        	}
        }
		return mr;
	}
	
	// Neighbouring slot the building moves to, or 0 if the row in front of it is blocked
	private int findSlideTarget(int buildingLevel, int startSlot, int direction)
	{
		// Starts from the cell ahead and walks along the line while each cell holds a building
		// whose level differs from the one behind it. The building may move if that chain ends at
		// an empty cell or at an equal-level pair that will merge and free space. It is stuck only
		// if the chain reaches the board edge.
		MergeResult mr = new MergeResult();
		
		int targetSlot = neighbourSlot(startSlot, direction);
			
		if (targetSlot > 0)
		{
			// Compares the occupant ahead with the moving building's own level. An equal level
			// means a merge, so the move is allowed.
			mr = findBlocker(buildingLevel, targetSlot, direction);
			if (mr.found == 1)
			{
				// The cell ahead is blocked, so the check continues one cell further. It now asks
				// whether that blocker can itself move or merge, by comparing against the
				// blocker's level.
				int nextSlot1 = neighbourSlot(targetSlot, direction);
				
				if (nextSlot1 > 0) 
				{
					// Example, direction 1 from slot 1 at level 1 with slot 2 at level 2 and slot
					// 3 at level 2. Slot 2 blocks, but slot 3 matches the blocker's level, so
					// found becomes 0 and the target stays 2.
					mr = findBlocker(mr.level, nextSlot1, direction);
					if (mr.found == 1)
					{
						int nextSlot2 = neighbourSlot(nextSlot1, direction);
						if (nextSlot2 > 0) 
						{
							mr = findBlocker(mr.level, nextSlot2, direction);
							if (mr.found == 1)
							{
								// With four cells per line, this is the last step along the line.
								// Example: slot 1 level 1, then levels 2, 3, 4 in slots 2 to 4.
								// Every cell blocks, and the neighbour past slot 4 is 0, so found
								// stays 1.
								int nextSlot3 = neighbourSlot(nextSlot2, direction);
								if (nextSlot3 > 0) 
								{
									mr = findBlocker(mr.level, nextSlot3, direction);
									if (mr.found != 1) {
										mr.found = 0;
									}
								}
							}
							else {
								mr.found = 0;
							}
						}
					}
					else {
						mr.found = 0;
					}
				}
			}
			
			// An unresolved block cancels the move; 0 is also what an edge cell with no neighbour
			// returns.
			if (mr.found == 1) {
				targetSlot = 0;
			}
		}
		
		return targetSlot;
	}
	
	// Neighbouring slot in the given direction, 0 if there is none
	private int neighbourSlot(int startSlot, int direction)
	{
		switch (startSlot)
		{
			case 1:
			{
				switch (direction)
				{
					//Right Up
					case 1: return 2;
					//Left Up
					case 2: return 5;
				}
				// A direction with no neighbour from this cell breaks out to the final return of
				// 0.
				break;
			}
			case 2:
			{
				switch (direction)
				{
					//Right Up
					case 1: return 3;
					//Left Up
					case 2: return 6;
					//Right Down
					case 3: return 1;
				}
				break;
			}
			case 3:
			{
				switch (direction)
				{
					//Right Up
					case 1: return 4;
					//Left Up
					case 2: return 7;
					//Right Down
					case 3: return 2;
				}
				break;
			}
			case 4:
			{
				switch (direction)
				{
					//Left Up
					case 2: return 8;
					//Right Down
					case 3: return 3;
				}
				break;
			}
			
			case 5:
			{
				switch (direction)
				{
					//Right Up
					case 1: return 6;
					//Left Up
					case 2: return 9;
					//Left Down
					case 4: return 1;
				}
				break;
			}
			case 6:
			{
				switch (direction)
				{
					//Right Up
					case 1: return 7;
					//Left Up
					case 2: return 10;
					//Right Down
					case 3: return 5;
					//Left Down
					case 4: return 2;
				}
				break;
			}
			case 7:
			{
				switch (direction)
				{
					//Right Up
					case 1: return 8;
					//Left Up
					case 2: return 11;
					//Right Down
					case 3: return 6;
					//Left Down
					case 4: return 3;
				}
				break;
			}
			case 8:
			{
				switch (direction)
				{
					//Left Up
					case 2: return 12;
					//Right Down
					case 3: return 7;
					//Left Down
					case 4: return 4;
				}
				break;
			}
			
			case 9:
			{
				switch (direction)
				{
					//Right Up
					case 1: return 10;
					//Left Up
					case 2: return 13;
					//Left Down
					case 4: return 5;
				}
				break;
			}
			case 10:
			{
				switch (direction)
				{
					//Right Up
					case 1: return 11;
					//Left Up
					case 2: return 14;
					//Right Down
					case 3: return 9;
					//Left Down
					case 4: return 6;
				}
				break;
			}
			case 11:
			{
				switch (direction)
				{
					//Right Up
					case 1: return 12;
					//Left Up
					case 2: return 15;
					//Right Down
					case 3: return 10;
					//Left Down
					case 4: return 7;
				}
				break;
			}
			case 12:
			{
				switch (direction)
				{
					//Left Up
					case 2: return 16;
					//Right Down
					case 3: return 11;
					//Left Down
					case 4: return 8;
				}
				break;
			}
			
			case 13:
			{
				switch (direction)
				{
					//Right Up
					case 1: return 14;
					//Left Down
					case 4: return 9;
				}
				break;
			}
			case 14:
			{
				switch (direction)
				{
					//Right Up
					case 1: return 15;
					//Right Down
					case 3: return 13;
					//Left Down
					case 4: return 10;
				}
				break;
			}
			case 15:
			{
				switch (direction)
				{
					//Right Up
					case 1: return 16;
					//Right Down
					case 3: return 14;
					//Left Down
					case 4: return 11;
				}
				break;
			}
			case 16:
			{
				switch (direction)
				{
					//Right Down
					case 3: return 15;
					//Left Down
					case 4: return 12;
				}
				break;
			}
		}
		
		return 0;
	}
	
	/**
	 * A dead board is one where no building can slide or merge in any of the four directions.
	 * showGameOver passes 0 as the gold reward and is ignored unless the state is PLAY, so
	 * repeated calls are harmless.
	 */
	private void checkGameOver() 
    {
    	if (canSwipeLeftDown() == false && canSwipeLeftUp() == false &&
    		canSwipeRightDown() == false && canSwipeRightUp() == false)
    	{
    		showGameOver(0);
    	}
    	else {
    		Gdx.app.log("CHECKLAUCH", "checkSwipeLeftDown:" + canSwipeLeftDown() + "-checkSwipeLeftUp:" + canSwipeLeftDown() + 
    				  "-checkSwipeRightDown:" + canSwipeLeftDown() + "-checkSwipeRightUp:" + canSwipeLeftDown());
    	}
    }
	
	/**
	 * Direction 4, matching slideLeftDown. It scans every building without stopping early; this
	 * and the three methods below differ only in the direction code.
	 */
	private boolean canSwipeLeftDown() 
    { 	
    	boolean found = false;
    	
    	for(int i=0; i<buildings.size(); i++) 
        {
			Building b = (Building)buildings.get(i);
			if (findSlideTarget(b.level, b.slot, 4) > 0) {
				found = true;
			}
        }
    	
    	return found;
    }
	
	private boolean canSwipeLeftUp() 
    { 	
    	boolean found = false;
    	
    	for(int i=0; i<buildings.size(); i++) 
        {
			Building b = (Building)buildings.get(i);
			if (findSlideTarget(b.level, b.slot, 2) > 0) {
				found = true;
			}
        }
    	
    	return found;
    }
	
	private boolean canSwipeRightDown() 
    { 	
    	boolean found = false;
    	
    	for(int i=0; i<buildings.size(); i++) 
        {
			Building b = (Building)buildings.get(i);
			if (findSlideTarget(b.level, b.slot, 3) > 0) {
				found = true;
			}
        }
    	
    	return found;
    }
	
	private boolean canSwipeRightUp() 
    { 	
    	boolean found = false;
    	
    	for(int i=0; i<buildings.size(); i++) 
        {
			Building b = (Building)buildings.get(i);
			if (findSlideTarget(b.level, b.slot, 1) > 0) {
				found = true;
			}
        }
    	
    	return found;
    }
	
	/**
	 * Builds the diamond. The vertical line through slot 1 holds 1, 6, 11 and 16, spaced 223
	 * apart. Each step right or left is 133 in x and 110 in y. Positions that are not chained from
	 * slot 1 are fixed y values that assume slotTopY is 600.
	 */
	private void layoutSlots()
	{
		//Slot1
		slot1.setPosition(stage.getWidth()/2 - slot1.getWidth()/2, slotTopY);
		slot1.label = "1";
		slot1.buildingId = 0;
		slot1.slot = 1;
		slots.add(slot1);
		
		//Slot6
		slot6.setPosition(slot1.getX(), slot1.getY() + 223f);
		slot6.label = "6";
		slot6.buildingId = 0;
		slot6.slot = 6;
		slots.add(slot6);
		
		//Slot 11
		slot11.setPosition(slot6.getX(), slot6.getY() + 223f);
		slot11.label = "11";
		slot11.buildingId = 0;
		slot11.slot = 11;
		slots.add(slot11);
		
		//Slot 16
		slot16.setPosition(slot11.getX(), slot11.getY() + 223f);
		slot16.label = "16";
		slot16.buildingId = 0;
		slot16.slot = 16;
		slots.add(slot16);
		
		//Slot2
		slot2.setPosition(slot1.getX() + 133f, 710f);
		slot2.label = "2";
		slot2.buildingId = 0;
		slot2.slot = 2;
		slots.add(slot2);
		
		//Slot7
		slot7.setPosition(slot1.getX() + 133f, slot2.getY() + 223f);
		slot7.label = "7";
		slot7.buildingId = 0;
		slot7.slot = 7;
		slots.add(slot7);
		
		//Slot12
		slot12.setPosition(slot1.getX() + 133f, slot7.getY() + 223f);
		slot12.label = "12";
		slot12.buildingId = 0;
		slot12.slot = 12;
		slots.add(slot12);
		
		//Slot5
		slot5.setPosition(slot1.getX() - 133f, 710f);
		slot5.label = "5";
		slot5.buildingId = 0;
		slot5.slot = 5;
		slots.add(slot5);
		
		//Slot10
		slot10.setPosition(slot1.getX() - 133f, slot5.getY() + 223f);
		slot10.label = "10";
		slot10.buildingId = 0;
		slot10.slot = 10;
		slots.add(slot10);
		
		//Slot15
		slot15.setPosition(slot1.getX() - 133f, slot10.getY() + 223f);
		slot15.label = "15";
		slot15.buildingId = 0;
		slot15.slot = 15;
		slots.add(slot15);
		
		
		
		//Slot3
		slot3.setPosition(slot2.getX() + 133f, slot2.getY() + 110f);
		slot3.label = "3";
		slot3.buildingId = 0;
		slot3.slot = 3;
		slots.add(slot3);
		
		//Slot8
		slot8.setPosition(slot3.getX(), slot3.getY() + 223f);
		slot8.label = "8";
		slot8.buildingId = 0;
		slot8.slot = 8;
		slots.add(slot8);
		
		//Slot9
		slot9.setPosition(slot5.getX() - 133f, slot5.getY() + 110f);
		slot9.label = "9";
		slot9.buildingId = 0;
		slot9.slot = 9;
		slots.add(slot9);
		
		//Slot14
		slot14.setPosition(slot9.getX(), slot9.getY() + 223f);
		slot14.label = "14";
		slot14.buildingId = 0;
		slot14.slot = 14;
		slots.add(slot14);
		
		
		
		
		
		//Slot4
		slot4.setPosition(slot3.getX() + 133f, slot3.getY() + 110f);
		slot4.label = "4";
		slot4.buildingId = 0;
		slot4.slot = 4;
		slots.add(slot4);
		
		//Slot13
		slot13.setPosition(slot9.getX() - 133f, slot9.getY() + 110f);
		slot13.label = "13";
		slot13.buildingId = 0;
		slot13.slot = 13;
		slots.add(slot13);
		
		// Depth groups follow screen height. Higher cells go in lower-numbered groups, which are
		// added to the stage earlier and therefore drawn first. Each building later joins the
		// group stored here for its cell.
		slot16.group = 1;
		slot12.group = 1;
		slot15.group = 1;
		slot8.group = 1;
		slot14.group = 1;
		slot4.group = 1;
		slot13.group = 1;
		slotGroup.addActor(slot16);
		slotGroup.addActor(slot12);
		slotGroup.addActor(slot15);
		slotGroup.addActor(slot8);
		slotGroup.addActor(slot14);
		slotGroup.addActor(slot4);
		slotGroup.addActor(slot13);
		
		slot11.group = 2;
		slot7.group = 2;
		slot10.group = 2;
		slot3.group = 2;
		slot9.group = 2;
		slotGroup.addActor(slot11);
		slotGroup.addActor(slot7);
		slotGroup.addActor(slot10);
		slotGroup.addActor(slot3);
		slotGroup.addActor(slot9);
		
		slot6.group = 3;
		slot2.group = 3;
		slot5.group = 3;
		slotGroup.addActor(slot6);
		slotGroup.addActor(slot2);
		slotGroup.addActor(slot5);
		
		slot1.group = 4;
		slotGroup.addActor(slot1);
	}
	
	/**
	 * Maps levels 0 to 10 to their image paths; any other level falls back to the level-1 image.
	 */
	private String buildingImage(int level)
	{
		String buildImage = "images/ageofbuilding/build1.png";
        switch (level)
        {
        	case 0: { buildImage = "images/ageofbuilding/build0.png"; break; }
        	case 1: { buildImage = "images/ageofbuilding/build1.png"; break; } 
            case 2: { buildImage = "images/ageofbuilding/build2.png"; break; } 
            case 3: { buildImage = "images/ageofbuilding/build3.png"; break; } 
            case 4: { buildImage = "images/ageofbuilding/build4.png"; break; } 
            case 5: { buildImage = "images/ageofbuilding/build5.png"; break; } 
            case 6: { buildImage = "images/ageofbuilding/build6.png"; break; } 
            case 7: { buildImage = "images/ageofbuilding/build7.png"; break; } 
            case 8: { buildImage = "images/ageofbuilding/build8.png"; break; } 
            case 9: { buildImage = "images/ageofbuilding/build9.png"; break; } 
            case 10: { buildImage = "images/ageofbuilding/build10.png"; break; } 
        }
        
        return buildImage;
	}
	
	/**
	 * Pads to two digits: 7 becomes "07", while 12 and 100 are left as "12" and "100".
	 */
	private String formatNumber(int value)
    {
        String number = "";
        if (value < 10) {
            number = "0" + value;
        }
        else {
            number = "" + value;
        }

        return number;
    }
	
	private void buildUi()
	{
		try 
        {
			// The clear colour is GL state set once here; render clears with it every frame.
			Gdx.gl.glClearColor(41 / 255.0f, 41 / 255.0f, 41 / 255.0f, 1);
            animating = false;
            
            // All cells share one floor texture. The slide and merge code relies on this by using
            // slot1's width and height for every cell.
            slot1 = new GridCell(GameAssets.getInstance().getTexture("images/ageofbuilding/floor.png"));
            slot6 = new GridCell(GameAssets.getInstance().getTexture("images/ageofbuilding/floor.png"));
            slot11 = new GridCell(GameAssets.getInstance().getTexture("images/ageofbuilding/floor.png"));
            slot16 = new GridCell(GameAssets.getInstance().getTexture("images/ageofbuilding/floor.png"));
            
            slot2 = new GridCell(GameAssets.getInstance().getTexture("images/ageofbuilding/floor.png"));
            slot7 = new GridCell(GameAssets.getInstance().getTexture("images/ageofbuilding/floor.png"));
            slot12 = new GridCell(GameAssets.getInstance().getTexture("images/ageofbuilding/floor.png"));
            
            slot5 = new GridCell(GameAssets.getInstance().getTexture("images/ageofbuilding/floor.png"));
            slot10 = new GridCell(GameAssets.getInstance().getTexture("images/ageofbuilding/floor.png"));
            slot15 = new GridCell(GameAssets.getInstance().getTexture("images/ageofbuilding/floor.png"));

            slot3 = new GridCell(GameAssets.getInstance().getTexture("images/ageofbuilding/floor.png"));
            slot8 = new GridCell(GameAssets.getInstance().getTexture("images/ageofbuilding/floor.png"));
            slot9 = new GridCell(GameAssets.getInstance().getTexture("images/ageofbuilding/floor.png"));
            slot14 = new GridCell(GameAssets.getInstance().getTexture("images/ageofbuilding/floor.png"));

            slot4 = new GridCell(GameAssets.getInstance().getTexture("images/ageofbuilding/floor.png"));
            slot13 = new GridCell(GameAssets.getInstance().getTexture("images/ageofbuilding/floor.png"));
          
            background = new Image(GameAssets.getInstance().getTexture("images/ageofbuilding/play_background.png"));
            background.setPosition(0, 0);
            background.setSize(stage.getWidth(), stage.getHeight());
            
            homeButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ageofbuilding/play_bt_home.png"))));
            // The home and pause buttons sit in a row near the top edge, offset from the centre by
            // multiples of their own width.
            homeButton.setPosition(stage.getWidth()/2 - (homeButton.getWidth() * 3.5f), stage.getHeight() - (homeButton.getHeight() * 1.25f));
            
            pauseButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ageofbuilding/play_bt_pause.png"))));
            pauseButton.setPosition(stage.getWidth()/2 + (pauseButton.getWidth() * 2.5f), stage.getHeight() - (pauseButton.getHeight() * 1.25f));
            
            header = new Image(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_header.png"))));
            header.setPosition(stage.getWidth()/2 - (header.getWidth()/2), pauseButton.getY() - (header.getHeight() * 4));
            
            menuBar = new Image(GameAssets.getInstance().getTexture("images/menu/menu_bar_bg.png"));
            menuBar.setPosition(stage.getWidth()/2 - (menuBar.getWidth()/2), pauseButton.getY() + (menuBar.getHeight()/3));
            
            movesLabel = new Label("MOVES", GameAssets.getInstance().getSkin(), "default3");
            movesLabel.setFontScale(1.25f);
            movesLabel.setAlignment(Align.center);
            movesLabel.setColor(Color.WHITE);
            // The MOVES and LEVEL captions and their values are placed left and right of centre by
            // fractions of the header width. Each is shifted by half its own width to centre it,
            // and values sit just under their captions on the menu bar.
            movesLabel.setPosition(stage.getWidth()/2 - (header.getWidth()/5f) * 1.25f - (movesLabel.getWidth()/2), menuBar.getY() + (menuBar.getHeight()/2) + (movesLabel.getHeight()/4));
            
            movesValue = new Label(formatNumber(moves), GameAssets.getInstance().getSkin(), "default3");
            movesValue.setFontScale(1.35f);
            movesValue.setAlignment(Align.center);
            movesValue.setColor(Color.WHITE);
            movesValue.setPosition(stage.getWidth()/2 - (header.getWidth()/5f) * 1.25f - (movesValue.getWidth()/2), menuBar.getY() + (menuBar.getHeight()/2) - (movesValue.getHeight()));
            
            levelLabel = new Label("LEVEL", GameAssets.getInstance().getSkin(), "default3");
            levelLabel.setFontScale(1.25f);
            levelLabel.setAlignment(Align.right);
            levelLabel.setColor(Color.WHITE);
            levelLabel.setPosition(stage.getWidth()/2 + (header.getWidth()/4.7f) * 1.25f - (levelLabel.getWidth()/2), menuBar.getY() + (menuBar.getHeight()/2) + (levelLabel.getHeight()/4));
            
            levelValue = new Label(formatNumber(bestLevel), GameAssets.getInstance().getSkin(), "default3");
            levelValue.setFontScale(1.35f);
            levelValue.setAlignment(Align.center);
            levelValue.setColor(Color.WHITE);
            levelValue.setPosition(stage.getWidth()/2 + (header.getWidth()/4.7f) * 1.25f - (levelValue.getWidth()/2), menuBar.getY() + (menuBar.getHeight()/2) - (levelValue.getHeight()));
			
            clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");
            hitSound = GameAssets.getInstance().getSound("sounds/hitover.mp3");
            winSound = GameAssets.getInstance().getSound("sounds/win.mp3");
            addSound = GameAssets.getInstance().getSound("sounds/add.mp3");
            slideSound = GameAssets.getInstance().getSound("sounds/slide.mp3");
            
            homeButton.setTransform(true);
            homeButton.setOrigin(Align.center);
            // touchDown must return true for scene2d to deliver touchUp. touchUp then runs on
            // release wherever the pointer ends, so the action fires even if the finger leaves the
            // button.
            homeButton.addListener(new InputListener() 
            {
            	@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
            	{   
            		// Pulse feedback: grows to 120% over 0.05 s, then returns to normal size over
            		// another 0.05 s.
            		homeButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 0.05f)));
            		return true;
            	}
            	
            	@Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
            	{ 
            		if (PuzzleGame.getInstance().isSoundEnabled()) clickSound.play(PuzzleGame.getInstance().soundVolume);
        			game.showMenu();
            	} 
            }); 
            
            pauseButton.setTransform(true);
            pauseButton.setOrigin(Align.center);
            pauseButton.addListener(new InputListener() 
            {
            	@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
            	{   
            		pauseButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 0.05f)));
            		return true;
            	}
            	
            	@Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
            	{ 
            		try 
            		{
            			if (PuzzleGame.getInstance().isSoundEnabled()) 
            			{
            				clickSound.play(PuzzleGame.getInstance().soundVolume);
            			}
            			
            			// Asks the navigator for this game's screen with argument 1. Exceptions
            			// from the sound or navigation are swallowed so the listener never throws.
            			game.goToScreen(gameId, 1);
        			}
            		catch (Exception ex) 
        			{ 
        				
        			}
            	} 
            }); 
            
            TextureRegionDrawable tutorialBtn = new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ageofbuilding/play_bt_tutorial.png")));
            tutorialButton = new Button(tutorialBtn);
            tutorialButton.setPosition(stage.getWidth()/2 - (tutorialButton.getWidth()/2), PuzzleGame.getInstance().buttonRowY);
            tutorialButton.setTransform(true);
            tutorialButton.setOrigin(Align.center);
            tutorialButton.addListener(new InputListener() 
            {
            	@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
            	{   
            		tutorialButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 0.05f)));
            		return true;
            	}
            	
            	@Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
            	{ 
            		if (PuzzleGame.getInstance().isSoundEnabled()) 
	            	{
	            		clickSound.play(PuzzleGame.getInstance().soundVolume);
	            	}
            		
            		// Tutorial can be opened at any time; showTutorial just adds another dialog on
            		// top of the stage.
            		showTutorial();
            	}
            }); 
            
            // Add order is draw order: background, cells, four building groups back to front, then
            // the HUD on top.
            stage.addActor(background);
            stage.addActor(slotGroup);
            stage.addActor(group1);
            stage.addActor(group2);
            stage.addActor(group3);
            stage.addActor(group4);
            stage.addActor(header);
            stage.addActor(menuBar);
            stage.addActor(homeButton);
            stage.addActor(pauseButton);
            stage.addActor(movesLabel);
            stage.addActor(movesValue);
            stage.addActor(levelLabel);
            stage.addActor(levelValue);
            stage.addActor(tutorialButton);

            // Runs after slotGroup is on the stage, so the cells it adds appear immediately. It
            // must run before spawnBuildings, because spawning reads slots.
            layoutSlots();
            slotGroup.setSize(stage.getWidth(), stage.getWidth());
            group1.setSize(stage.getWidth(), stage.getWidth());
            group2.setSize(stage.getWidth(), stage.getWidth());
            group3.setSize(stage.getWidth(), stage.getWidth());
            group4.setSize(stage.getWidth(), stage.getWidth());
            // Swipe detection on the whole stage, active only in PLAY. A touch is recorded on
            // down, marked as a drag on any move, and turned into one slide on release.
            stage.addListener(new InputListener() 
            {
        		@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
        		{ 
        			if (PuzzleGame.getInstance().playState == GameState.PLAY) {
        				dragged = false;
	        			touchStartX = x;
	        			touchStartY = y;
        			}
        	
        			// Returning true even outside PLAY keeps this listener receiving touchUp for
        			// the same touch.
        			return true;
        		}
        		
        		@Override public void touchDragged(InputEvent event, float x, float y, int pointer)
        		{
        			if (PuzzleGame.getInstance().playState == GameState.PLAY) { dragged = true; }
        		}
        		
        		@Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
        		{
        			if (PuzzleGame.getInstance().playState == GameState.PLAY) {
	        			float xDelta = Math.abs(x - touchStartX);
	        			float yDelta = Math.abs(y - touchStartY);
	        			
	        			// Both axes must move more than 20 units. For example dx 50 and dy 10 does
	        			// nothing, while dx 50 and dy -40 is a right-and-down swipe.
	        			if (dragged)
	        			{
		        			// Each swipe calls the slide whose direction code moves buildings the
		        			// same way on screen. Right and down maps to slideLeftDown (direction
		        			// 4) and left and down maps to slideRightDown (direction 3), as
		        			// neighbourSlot's screen mapping shows.
		        			if (x - touchStartX > 20)
		        			{
		        				if (y - touchStartY > 20)
		        				{
		        					Gdx.app.log("CHECKLAUCH","Swipe Right-Up");
		        					slideRightUp();
		        				}
		        				else if (y - touchStartY < -20)
		        				{
		        					Gdx.app.log("CHECKLAUCH","Swipe Left-Down");
		        					slideLeftDown();
		        				}
		        			}
		        			else if (x - touchStartX < -20)
		        			{
		        				if (y - touchStartY > 20)
		        				{
		        					Gdx.app.log("CHECKLAUCH","Swipe Swipe Left-Up");
		        					slideLeftUp();
		        				}
		        				else if (y - touchStartY < -20)
		        				{
		        					Gdx.app.log("CHECKLAUCH","Swipe Right-Down");
		        					slideRightDown();
		        				}
		        			}
	        			}
        			}
        		}
    		});
            
            // Starting buildings go into slots 1 and 6, and this call is what sets PLAY.
            spawnBuildings(2);
            PuzzleGame.getInstance().getPlatform().showBanner(true);
            
            // Saved right after showing, so later screens skip the automatic tutorial.
            if (tutorialShown == 0) 
        	{ 
        		showTutorial();
        		PuzzleGame.getInstance().setPrefInt("vageofbuildingplay", 1); 
        	}
        }
        catch (Exception ex) { }
	}
	
	private void playAddSound()
	{
		if (PuzzleGame.getInstance().isSoundEnabled()) addSound.play(PuzzleGame.getInstance().soundVolume);
	}
	
	/**
	 * Only the first call while in PLAY acts. Switching to GAMEOVER first blocks swipes and repeat
	 * calls. The buildings list is emptied, while their actors stay in their groups behind the
	 * panel.
	 */
	public void showGameOver(int newGold) 
	{
		if (PuzzleGame.getInstance().playState == GameState.PLAY) 
		{
			PuzzleGame.getInstance().playState = GameState.GAMEOVER;
    		
			buildings.clear();
    		stage.addActor(new LevelResultPanel(stage.getWidth(), stage.getHeight(), gameId, newGold, bestLevel, replayStage));
    	}
	}
	
	/**
	 * Writes gold plus the reward straight to the preference, leaving the gold field unchanged. It
	 * then ends the round like showGameOver but opens WinDialog.
	 */
	public void showWinDialog(int newGold)
	{
	 	if (PuzzleGame.getInstance().playState == GameState.PLAY) 
		{
    		PuzzleGame.getInstance().setPrefInt("vgold", gold + newGold);
    		PuzzleGame.getInstance().playState = GameState.GAMEOVER;
    		
    		buildings.clear();
        	stage.addActor(new WinDialog(stage.getWidth(), stage.getHeight(), gameId, newGold, bestLevel, replayStage));
    	}
	}
	
	public void showTutorial()
	{
    	stage.addActor(new TutorialDialog(stage.getWidth(), stage.getHeight()));
	}
	
	/**
	 * One swipe in three passes. First, every building that can move steps one cell in direction
	 * 4. Next, buildings sharing a cell at equal level merge. Finally, if anything moved, a new
	 * building spawns and the move counter rises. The other three slide methods repeat this with
	 * only the direction code changed.
	 */
	public void slideLeftDown()
	{
		boolean slid = false;
		for (int i = 0; i < buildings.size(); i++) 
	    {
	    	Building b = (Building)buildings.get(i);
	    	// Targets are computed against positions already changed by earlier iterations of this
	    	// loop, so a building can follow one that just vacated the cell ahead. A building
	    	// never moves more than one cell per swipe.
	    	int targetSlot = findSlideTarget(b.level, b.slot, 4);
	    	
	    	if (targetSlot > 0) 
	    	{
	    		// Cell bookkeeping must be updated before b.slot changes, because emptySlot looks
	    		// up the old cell by its number.
	    		emptySlot(b.slot);
	    		b.slot = targetSlot;
	    		fillSlot(b.slot, b.id);
	    		
	    		GridCell c = findSlot(b.slot);
	    		if (c != null)	
	    		{
	    			// Reparenting places the building in the depth group of its new cell; its
	    			// stage position is unchanged until the moveTo below.
	    			b.remove();
	    			if (c.group == 1) { group1.addActor(b); }
	    			else if (c.group == 2) { group2.addActor(b); }
	    			else if (c.group == 3) { group3.addActor(b); }
	    			else if (c.group == 4) { group4.addActor(b); }
	    		}
	    		
	    		Vector2 pos = slotPosition(targetSlot, b.level);
	    		// Same centring as at spawn, using slot1 as the size of every cell. The level
	    		// offset keeps tall buildings at the same visual baseline in the new cell.
	    		pos.x = pos.x - b.getWidth()/2 + slot1.getWidth()/2;
	        	pos.y = pos.y + slot1.getHeight()/2;
	        	b.addAction(Actions.moveTo(pos.x, pos.y, fastMoveTime, Interpolation.linear));
	        	slid = true;
	    	}
	    }
		
		// Merge pass: each building looks for another with the same slot and level but a different
		// id. It absorbs the first one found and stops looking after that one merge.
		for (int i = 0; i < buildings.size(); i++) 
	    {
			Building oB = (Building)buildings.get(i);
			if (oB.level > 0) {
				for (int j = 0; j < buildings.size(); j++) 
				{
					Building nB = (Building)buildings.get(j);
					if (nB.slot == oB.slot)
					{
						if (nB.level == oB.level && nB.id != oB.id)
						{
							// Two buildings at maxLevel (10) would make level 11. The round ends
							// with a 35-gold win and returns before the sound, spawn or move
							// count.
							if (oB.level+1 > maxLevel) 
							{
								showWinDialog(35);
								return;
							}
							else 
							{
								Texture texture = GameAssets.getInstance().getTexture(buildingImage(oB.level+1));
								oB.setDrawable(new TextureRegionDrawable(texture));
								oB.setSize(texture.getWidth(), texture.getHeight());
								
								// The position is computed with the new level before oB.level is
								// incremented, so slotPosition applies the offset for the taller
								// image just loaded.
								Vector2 pos = slotPosition(oB.slot, oB.level + 1);
					        	pos.x = pos.x - texture.getWidth()/2 + slot1.getWidth()/2;
					        	pos.y = pos.y + slot1.getHeight()/2;
					        	
					        	oB.level += 1;
					        	oB.addAction(Actions.moveTo(pos.x, pos.y, mergeMoveTime, Interpolation.linear));
					        	
					        	// The absorbed building leaves both the list and its group, which
					        	// keeps the list's slot data the sole record of occupancy.
					        	int index = buildings.indexOf(nB);
								if (index >= 0) 
								{
									buildings.remove(index);
									nB.remove();
								}
								
								// Tracks the highest level reached this round and updates the
								// LEVEL display, e.g. "05".
								if (oB.level > bestLevel) {
				            		bestLevel = oB.level;
				            		levelValue.setText(formatNumber(bestLevel));
				            	}
								
								playAddSound();
					            break;
							}
						}
					}
				}
			}			
	    }
		
		// The slide sound plays on every swipe, even one that moved nothing.
		if (PuzzleGame.getInstance().isSoundEnabled()) slideSound.play(PuzzleGame.getInstance().soundVolume);
		// A swipe that moved nothing neither spawns a building nor counts as a move. A merge
		// always needs a move in the same swipe, so this also covers merges.
		if (slid) 
	    {	    	
	    	spawnRandomBuilding();
        	moves += 1;
        	movesValue.setText(formatNumber(moves));
	    }
	}
	
	/**
	 * Direction 2, which moves buildings left and up on screen; otherwise the same three passes as
	 * slideLeftDown.
	 */
	public void slideLeftUp()
	{
		boolean slid = false;
		for (int i = 0; i < buildings.size(); i++) 
	    {
	    	Building b = (Building)buildings.get(i);
	    	int targetSlot = findSlideTarget(b.level, b.slot, 2);
	    	
	    	if (targetSlot > 0) 
	    	{
	    		emptySlot(b.slot);
	    		b.slot = targetSlot;
	    		fillSlot(b.slot, b.id);
	    		
	    		GridCell c = findSlot(b.slot);
	    		if (c != null)	
	    		{
	    			b.remove();
	    			if (c.group == 1) { group1.addActor(b); }
	    			else if (c.group == 2) { group2.addActor(b); }
	    			else if (c.group == 3) { group3.addActor(b); }
	    			else if (c.group == 4) { group4.addActor(b); }
	    		}
	    		
	    		Vector2 pos = slotPosition(targetSlot, b.level);
	    		pos.x = pos.x - b.getWidth()/2 + slot1.getWidth()/2;
	        	pos.y = pos.y + slot1.getHeight()/2;
	        	b.addAction(Actions.moveTo(pos.x, pos.y, fastMoveTime, Interpolation.linear));
	        	slid = true;
	    	}
	    }
		
		for (int i = 0; i < buildings.size(); i++) 
	    {
			Building oB = (Building)buildings.get(i);
			if (oB.level > 0) {
				for (int j = 0; j < buildings.size(); j++) 
				{
					Building nB = (Building)buildings.get(j);
					if (nB.slot == oB.slot)
					{
						if (nB.level == oB.level && nB.id != oB.id)
						{
							// The win check at level 10 is the same as in slideLeftDown and also
							// skips the spawn and move count.
							if (oB.level+1 > maxLevel) 
							{
								showWinDialog(35);
								return;
							}
							else 
							{
								Texture texture = GameAssets.getInstance().getTexture(buildingImage(oB.level+1));
								oB.setDrawable(new TextureRegionDrawable(texture));
								oB.setSize(texture.getWidth(), texture.getHeight());
								
								Vector2 pos = slotPosition(oB.slot, oB.level + 1);
					        	pos.x = pos.x - texture.getWidth()/2 + slot1.getWidth()/2;
					        	pos.y = pos.y + slot1.getHeight()/2;
					        	
					        	oB.level += 1;
					        	oB.addAction(Actions.moveTo(pos.x, pos.y, mergeMoveTime, Interpolation.linear));
					        	
					        	int index = buildings.indexOf(nB);
								if (index >= 0) 
								{
									buildings.remove(index);
									nB.remove();
								}
								
								if (oB.level > bestLevel) {
				            		bestLevel = oB.level;
				            		levelValue.setText(formatNumber(bestLevel));
				            	}
								
					            playAddSound();
					            break;
							}
						}
					}
				}
			}			
	    }
		
		if (PuzzleGame.getInstance().isSoundEnabled()) slideSound.play(PuzzleGame.getInstance().soundVolume);
		if (slid) 
	    {	    	
	    	// Spawning may fill the last free cell, and spawnRandomBuilding then runs the
	    	// dead-board check.
	    	spawnRandomBuilding();
        	moves += 1;
        	movesValue.setText(formatNumber(moves));
	    }
	}
	
	/**
	 * Direction 3, which moves buildings left and down on screen; called for a left-and-down
	 * swipe.
	 */
	public void slideRightDown()
	{
		boolean slid = false;
		for (int i = 0; i < buildings.size(); i++) 
	    {
	    	Building b = (Building)buildings.get(i);
	    	int targetSlot = findSlideTarget(b.level, b.slot, 3);
	    	
	    	if (targetSlot > 0) 
	    	{
	    		emptySlot(b.slot);
	    		b.slot = targetSlot;
	    		fillSlot(b.slot, b.id);
	    		
	    		GridCell c = findSlot(b.slot);
	    		if (c != null)	
	    		{
	    			b.remove();
	    			if (c.group == 1) { group1.addActor(b); }
	    			else if (c.group == 2) { group2.addActor(b); }
	    			else if (c.group == 3) { group3.addActor(b); }
	    			else if (c.group == 4) { group4.addActor(b); }
	    		}
	    		
	    		Vector2 pos = slotPosition(targetSlot, b.level);
	    		pos.x = pos.x - b.getWidth()/2 + slot1.getWidth()/2;
	        	pos.y = pos.y + slot1.getHeight()/2;
	        	b.addAction(Actions.moveTo(pos.x, pos.y, fastMoveTime, Interpolation.linear));
	        	slid = true;
	    	}
	    }
		
		for (int i = 0; i < buildings.size(); i++) 
	    {
			Building oB = (Building)buildings.get(i);
			if (oB.level > 0) {
				for (int j = 0; j < buildings.size(); j++) 
				{
					Building nB = (Building)buildings.get(j);
					if (nB.slot == oB.slot)
					{
						if (nB.level == oB.level && nB.id != oB.id)
						{
							if (oB.level+1 > maxLevel) 
							{
								showWinDialog(35);
								return;
							}
							else 
							{
								Texture texture = GameAssets.getInstance().getTexture(buildingImage(oB.level+1));
								oB.setDrawable(new TextureRegionDrawable(texture));
								oB.setSize(texture.getWidth(), texture.getHeight());
								
								// As in the other slides, the new level's offset is applied before
								// the level field is incremented.
								Vector2 pos = slotPosition(oB.slot, oB.level + 1);
					        	pos.x = pos.x - texture.getWidth()/2 + slot1.getWidth()/2;
					        	pos.y = pos.y + slot1.getHeight()/2;
					        	
					        	oB.level += 1;
					        	oB.addAction(Actions.moveTo(pos.x, pos.y, mergeMoveTime, Interpolation.linear));
					        	
					        	int index = buildings.indexOf(nB);
								if (index >= 0) 
								{
									buildings.remove(index);
									nB.remove();
								}
								
								if (oB.level > bestLevel) {
				            		bestLevel = oB.level;
				            		levelValue.setText(formatNumber(bestLevel));
				            	}
								
					            playAddSound();
					            break;
							}
						}
					}
				}
			}	
	    }
		
		if (PuzzleGame.getInstance().isSoundEnabled()) slideSound.play(PuzzleGame.getInstance().soundVolume);
		if (slid) 
	    {
	    	spawnRandomBuilding();
	    	moves += 1;
        	movesValue.setText(formatNumber(moves));
	    }
	}
	
	/**
	 * Direction 1, which moves buildings right and up on screen; called for a right-and-up swipe.
	 */
	public void slideRightUp()
	{
		boolean slid = false;
		for (int i = 0; i < buildings.size(); i++) 
	    {
	    	Building b = (Building)buildings.get(i);
	    	int targetSlot = findSlideTarget(b.level, b.slot, 1);
	    	
	    	if (targetSlot > 0) 
	    	{
	    		emptySlot(b.slot);
	    		b.slot = targetSlot;
	    		fillSlot(b.slot, b.id);
	    		
	    		GridCell c = findSlot(b.slot);
	    		if (c != null)	
	    		{
	    			b.remove();
	    			if (c.group == 1) { group1.addActor(b); }
	    			else if (c.group == 2) { group2.addActor(b); }
	    			else if (c.group == 3) { group3.addActor(b); }
	    			else if (c.group == 4) { group4.addActor(b); }
	    		}
	    		
	    		Vector2 pos = slotPosition(targetSlot, b.level);
	    		pos.x = pos.x - b.getWidth()/2 + slot1.getWidth()/2;
	        	pos.y = pos.y + slot1.getHeight()/2;
	        	b.addAction(Actions.moveTo(pos.x, pos.y, fastMoveTime, Interpolation.linear));
	        	slid = true;
	    	}
	    }
		
		for (int i = 0; i < buildings.size(); i++) 
	    {
			Building oB = (Building)buildings.get(i);
			if (oB.level > 0) {
				for (int j = 0; j < buildings.size(); j++) 
				{
					Building nB = (Building)buildings.get(j);
					if (nB.slot == oB.slot)
					{
						if (nB.level == oB.level && nB.id != oB.id)
						{
							if (oB.level+1 > maxLevel) 
							{
								showWinDialog(35);
								return;
							}
							else 
							{
								Texture texture = GameAssets.getInstance().getTexture(buildingImage(oB.level+1));
								oB.setDrawable(new TextureRegionDrawable(texture));
								oB.setSize(texture.getWidth(), texture.getHeight());
								
								// Merged buildings are re-centred using the new texture's width,
								// since higher levels may use images of a different size.
								Vector2 pos = slotPosition(oB.slot, oB.level + 1);
					        	pos.x = pos.x - texture.getWidth()/2 + slot1.getWidth()/2;
					        	pos.y = pos.y + slot1.getHeight()/2;
					        	
					        	oB.level += 1;
					        	oB.addAction(Actions.moveTo(pos.x, pos.y, mergeMoveTime, Interpolation.linear));
					        	
					        	int index = buildings.indexOf(nB);
								if (index >= 0) 
								{
									buildings.remove(index);
									nB.remove();
								}
								
								if (oB.level > bestLevel) {
				            		bestLevel = oB.level;
				            		levelValue.setText(formatNumber(bestLevel));
				            	}
								
					            playAddSound();
					            break;
							}
						}
					}
				}
			}	
	    }
		
		if (PuzzleGame.getInstance().isSoundEnabled()) slideSound.play(PuzzleGame.getInstance().soundVolume);
		if (slid) 
	    {
	    	// The move counter rises only after the spawn, so it counts swipes that changed the
	    	// board.
	    	spawnRandomBuilding();
	    	moves += 1;
        	movesValue.setText(formatNumber(moves));
	    }
	}
	
	@Override
    public void dismiss() 
    {
    	// Only shows a "+100 Gold" notice; this method does not change gold or the preference.
    	stage.addActor(new WarningDialog(stage.getWidth(), stage.getHeight(), "+100 Gold"));
    }
	
	@Override
    public void render(float delta) 
    {
        try 
        {
            // Clears with the colour set in buildUi. stage.act() with no argument advances actions
            // by libGDX's frame delta capped at 1/30 s, not by the delta passed in.
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            stage.act();
            stage.draw();
        }
        catch (Exception ex) 
        {
        	// A failed frame is logged and skipped, so rendering carries on with the next frame.
        	Gdx.app.log("CHECKCM", ex.getMessage());
        }
    }
	
	@Override
    public void resize(int width, int height) 
    {
        super.resize(width, height);
    }

    @Override
    public void show() 
    {
        super.show();
    }
}
