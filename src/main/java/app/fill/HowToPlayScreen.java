/*
 * Runs a one-stroke fill tutorial. The constructor reads level 0 from JSON into levelData, then
 * buildUi lays out the labels, a square board background, the board and a skip button, and plays a
 * hand animation over the point cells. buildBoard creates a (size+1)-square grid of Cells and
 * gives each point cell a listener. While playState is PLAY, that listener extends or cuts the
 * shared path list as the pointer enters cells. After each entry checkComplete tests whether every
 * point cell is filled; if so it sets GAMEOVER, pulses the path cells, and the last pulse calls
 * finishTutorial.
 */
package app.fill;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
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

import app.core.PuzzleGame;
import app.core.LevelInfo;
import app.assets.GameAssets;
import app.navigation.ScreenNavigator;
import app.screen.BaseScreen;
import app.state.GameState;
import app.ui.LevelCompleteDialog;
import app.ui.ReviewPopup;
import app.ui.WarningDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

public class HowToPlayScreen extends BaseScreen
{

	private Sound hoverSound,clickSound,winSound,slideSound;
	/**
	 * size is the larger of the level's width and height; the grid spans coordinates 0 to size on
	 * both axes.
	 */
	int gold=0,muted=0,width=0,height=0,size=0;
	float volume=0;
	float pulseSpeed=1.5f;
	Timer timer=new Timer();
	boolean busy=false;
	/**
	 * Kept equal to gold/100 after each update; refresh stops adding gold once it reaches 6.
	 */
	private int rewardCount=0;
	Group boardGroup=new Group();
	int gameId=6;
	private Level levelData=new Level();
	ArrayList cells=new ArrayList();
	/**
	 * Cells of the current stroke in drawing order. A cell is filled exactly when it is in this
	 * list, and entry 0 is the level's first point, which no trimming step removes.
	 */
	ArrayList path=new ArrayList();
	/**
	 * Point cells in grid scan order (row 0 first, left to right), not in the level's point order;
	 * the hand demo indexes into it.
	 */
	ArrayList pointCells=new ArrayList();
	private ScreenNavigator screenListener;
	int fillStage;

	int levelIndex;
	
	float cellSize;
	float maxSize;
        float pulseDuration;
	boolean dirty;
	private Image handImage;
	private Image bgImage;
	private Label titleLabel;
	private Label descLabel;
	private Image headerImage;
	private Label skipLabel;
	private Button skipButton;
	private Image cellBgImage;
	/**
	 * Created together in buildBoard at the computed cell size and freed in dispose.
	 */
	Texture emptyTexture,filledTexture,clearTexture;

	// Filled rectangle with rounded corners of the given radius.
	public static Texture makeRoundedTexture(Color c, int w, int h, int radius) {
		// Four corner circles plus two overlapping rectangles, one full width and one full height,
		// cover the rounded shape; with radius 0 the rectangles alone fill the whole area.
		Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		pixmap.setColor(c);

		pixmap.fillCircle(radius, radius, radius);
		pixmap.fillCircle(w - radius, radius, radius);
		pixmap.fillCircle(w - radius, h - radius, radius);
		pixmap.fillCircle(radius, h - radius, radius);


		pixmap.fillRectangle(0, radius, w, h - 2 * radius);

		pixmap.fillRectangle(radius, 0, w - 2 * radius, h);

		Texture texture = new Texture(pixmap);
		// The texture holds its own copy of the pixels, so the pixmap can be freed right away.
		pixmap.dispose();

		return texture;
	}


	private void buildBoard()
	{
		 // Spacing shrinks as the grid grows: gap is 20 - 2*size and radius is 3 - 2*size, both
		 // floored at 0. Size 3 gives gap 14 and radius 0; size 10 gives gap 0.
		 int gap=20 - size*2>0?20 - size*2:0;
		 int radius=3 - size*2>0? 3 - size*2:0;
		
		// Each row holds size+1 cells and size+2 gaps, so a 720-wide background at size 3 gives
		// (720 - 14*5) / 4 = 162.5.
		float cellS=(cellBgImage.getWidth() - gap*(size+2)) / (size + 1);
		float offsetX;
		// centre the columns when the level is taller than wide
		if (width < height)
		{
			// Example: width 3, height 5, cellS 100 and gap 10 give 10 + 100 + 1*100/2 = 160.
			offsetX = gap + cellS + (height - width - 1) * cellS / 2f;

		}
		else
		{
			// Here the first column starts at background x + 2*gap + cellS/2.
			offsetX = gap + cellS / 2f;

		}

		float xPos,yPos;
		xPos = cellBgImage.getX() + offsetX + gap;
		// Row 0 sits at the bottom, and yPos grows upward row by row, following the stage's y-up
		// axis.
		yPos = cellBgImage.getY() + gap;
		// Needs at least one point. Its cell joins the path already filled when the scan reaches
		// it.
		Point fixedPoint=(Point) levelData.points.get(0);
		emptyTexture = makeRoundedTexture(new Color(0.7490196f, 0.7490196f, 0.73333335f, 1.0f), (int) cellS, (int) cellS, radius);
		filledTexture = makeRoundedTexture(new Color(0.33333334f, 0.33333334f, 0.48235294f, 1.0f), (int) cellS, (int) cellS, radius);
		// Non-point cells get this transparent empty look and no listener, so they never fill and
		// only point cells show on the board.
		clearTexture = makeRoundedTexture(Color.CLEAR, (int) cellS, (int) cellS, radius);

		for (int y=0;y <= size;y++)
		{
			for (int x=0;x <= size;x++)
			{
				
				// findPoint returns null for coordinates that are not level points, which decides
				// the cell kind below.
				Point[] p={findPoint(x, y)};
				Cell cell;

				if (p[0] != null)
				{
					cell = new Cell(emptyTexture,filledTexture, true);
					cell.order = p[0].order;
					cell.column = p[0].x;
					cell.row = p[0].y;
					// A transform with a centred origin lets the end-of-level scale actions shrink
					// each cell around its middle.
					cell.setTransform(true);
					cell.setOrigin(Align.center);
					 // The listener works on this one cell through captured.
					 Cell captured=cell;
					cell.addListener(new InputListener() {
							
						@Override
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
						{
							Gdx.app.log("CHECKLAUCH", "TOUCH DOWN");
							// touchDown only claims the touch. Path changes happen in enter, which
							// fires each time the pointer moves onto this cell.
							return true;
						}
						
							@Override
							public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
							{


								// Entries after completion are ignored because checkComplete
								// switches playState to GAMEOVER.
								if (PuzzleGame.getInstance().playState == GameState.PLAY)
								{ 
									Gdx.app.log("CHECKLAUCH", "TOUCH ENTER");
									if( PuzzleGame.getInstance().isSoundEnabled() ) clickSound.play(PuzzleGame.getInstance().soundVolume);
									  Gdx.input.vibrate(5);
									int pathSize=path.size();

									Cell onTouch = captured;
									// A filled cell is already in the path, so the stroke is
									// trimmed back to it. With path A,B,C,D, entering B removes D
									// then C and leaves A,B; removing from the end keeps the lower
									// indices valid.
									if (onTouch.filled)
									{
										// cut the path back to the touched cell
										int idxTouched=path.indexOf(onTouch);
										if (idxTouched < pathSize)
										{
											 for (int i = pathSize - 1; i > idxTouched; i--) {

												 Cell cellPath = (Cell) path.get(i);
												 cellPath.filled=false;
												 cellPath.updateDrawable();
												 path.remove(i);
												 pathSize--;
											 }
										}
									}
									else
									{

										if (pathSize > 0)
										{
											// get last cell
											Cell lastCell = (Cell) path.get(pathSize-1);

											// The four orthogonal neighbours of the path's end;
											// diagonal moves are not accepted here.
											Vector2 left=new Vector2(lastCell.column - 1, lastCell.row);
											Vector2 right=new Vector2(lastCell.column + 1, lastCell.row);

											Vector2 below=new Vector2(lastCell.column, lastCell.row - 1);

											Vector2 above=new Vector2(lastCell.column, lastCell.row + 1);


										
											if ((onTouch.column == left.x && onTouch.row == left.y) || (onTouch.column == right.x && onTouch.row == right.y) || (onTouch.column == below.x && onTouch.row == below.y) || (onTouch.column == above.x && onTouch.row == above.y))
											{
												// neighbor of last cell
												onTouch.filled = true;
												onTouch.updateDrawable();
												path.add(onTouch);
											}
											else
											{
												// attach to the latest path cell next to the touched one, dropping the cells after it
												Vector2 left2=new Vector2(onTouch.column - 1, onTouch.row);
												Vector2 right2=new Vector2(onTouch.column + 1, onTouch.row);
												Vector2 below2=new Vector2(onTouch.column, onTouch.row - 1);
												Vector2 above2=new Vector2(onTouch.column, onTouch.row + 1);
												// Each found index records where that neighbour sits
												// in the path, or stays -1. With path
												// A(0,0),B(1,0),C(2,0),D(3,0), entering E(1,1) finds
												// B below it at index 1.
												int foundLeft=-1,foundRight=-1,foundBelow=-1,foundAbove=-1,index=0;

												for (Object item : path)
												{
													Cell pathCell=(Cell)item;
													if (pathCell.column == left2.x && pathCell.row == left2.y)
													{
														foundLeft = index;
													}
													else if (pathCell.column == right2.x && pathCell.row == right2.y)
													{
														foundRight = index;
													}
													
													else if (pathCell.column == below2.x && pathCell.row == below2.y)
													{
														foundBelow = index;
													}
													else if (pathCell.column == above2.x && pathCell.row == above2.y)
													{
														foundAbove = index;
													}
													index++;
												}

												if (foundLeft >= 0 || foundRight >= 0 || foundBelow >= 0 || foundAbove >= 0)
												{

													// Unfound directions stay -1, so the max picks the
													// latest neighbour. In the example it is 1, so D and
													// C are dropped and the path becomes A,B,E. With no
													// neighbour in the path, the entry is ignored.
													int maxIdx=Math.max(Math.max(foundLeft, foundRight),Math.max(foundBelow, foundAbove));

													for (int i=pathSize - 1;i > maxIdx;i--)
													{

														Cell cellPath = (Cell)path.get(i);
														 cellPath.filled=false;
														 cellPath.updateDrawable();
														path.remove(i);

													}

													onTouch.filled = true;
													onTouch.updateDrawable();
													path.add(onTouch);
												}
											}
										}
										else
										{

											// An empty path takes the entered cell as its start
											// without any adjacency check.
											onTouch.filled = true;
											onTouch.updateDrawable();
											path.add(onTouch);
										}
									}
									Gdx.app.log("CHECKLAUCH", "COUNT: "+path.size());
									// Runs after every entry, including ones that changed nothing.
									checkComplete();
								}
								

								
							}

						});

					// Only point cells get a listener and a place in pointCells; the other cells
					// keep column and row at 0.
					pointCells.add(cell);


					
				}
				else
				{
					cell = new Cell(clearTexture,filledTexture, false);

				}

				
				cell.setPosition(xPos, yPos);
				boardGroup.addActor(cell);
				
				xPos += cellS + gap;
				// cells holds every grid cell in the same scan order, and checkComplete scans it.
				cells.add(cell);

				// the level's first point starts the path
				if (cell.isPoint && cell.column == fixedPoint.x && cell.row == fixedPoint.y)
				{

					cell.filled = true;
					cell.updateDrawable();
					path.add(cell);

				}
			}
		
			// Each new row restarts at the same left edge and moves up by one cell plus one gap.
			xPos = cellBgImage.getX() + offsetX + gap;
			yPos += cellS + gap;
		}


	}
	/**
	 * Linear scan of the level points where the first point at (x, y) wins; any exception while
	 * reading the list also yields null.
	 */
	private Point findPoint(int x, int y)
	{
		for (int i=0;i < levelData.points.size();i++)
		{
			try
			{
				Point point=(Point) levelData.points.get(i);
				if (x == point.x && y == point.y)
					{
						return point;
					}
			}
			catch (Exception e)
			{
				return null;
			}
		}

		return null;
	}
	
	private void checkComplete()
	{
		// Starts true and is cleared by any unfilled point cell. Non-point cells are not checked,
		// and with no point cells the level counts as done.
		boolean over=true;


		for (Iterator iterator = this.cells.iterator(); iterator.hasNext(); )
		{
			Cell c=(Cell)iterator.next();
			if (c.isPoint)
			{
				if (!c.filled)
				{
					over = false;
				}
				else
				{
					Gdx.app.log("CHECKLAUCH","TRUE");
				}
			}
		}


		Gdx.app.log("CHECKLAUCH","TOUCH OVER:"+over);
		if (over)
		{
			// Setting GAMEOVER here makes the cell listeners ignore further entries.
			PuzzleGame.getInstance().playState = GameState.GAMEOVER;
	
			
				try
				{
					// pulse every path cell; the last one finishes the tutorial
					for (int i=0;i < path.size();i++)
					{

						Cell cell = (Cell) path.get(i);
						
						
						// Every path cell shrinks to half size and then settles at 0.8 over 0.8 s.
						// Only the last one's sequence ends with finishTutorial, so it runs once,
						// after the animations.
						if (i < path.size() - 1)
						{
							cell.addAction(Actions.sequence(Actions.scaleTo(0.5f,0.5f,0.4f, Interpolation.linear),Actions.scaleTo(0.8f,0.8f,0.4f, Interpolation.linear)));
						}
						else
						{

							cell.addAction(Actions.sequence(Actions.scaleTo(0.5f,0.5f,0.4f, Interpolation.linear),Actions.scaleTo(0.8f,0.8f,0.4f, Interpolation.linear),Actions.run(new Runnable() {
											@Override
											public void run () {
												finishTutorial(35);
											}
										})));
									}
					
					}
				}
				catch (Exception e)
				{
					// If queuing the animations throws, the tutorial still finishes at once.
					finishTutorial(35);
				
				}
	
			

		}
	
	}


	private void buildUi() {
		try {
			// render clears to this dark grey each frame before drawing the stage.
			Gdx.gl.glClearColor(41/255f, 41/255f, 41/255f, 1);

			dirty = false;

			bgImage = new Image(GameAssets.getInstance().getTexture("images/menu/menu_bg.png"));
			bgImage.setPosition(0,0);
			bgImage.setSize(stage.getWidth(),stage.getHeight());


			titleLabel=new Label("HOW TO PLAY", GameAssets.getInstance().getSkin(), "default3");
			titleLabel.setFontScale(1.5f);
			titleLabel.setAlignment(Align.center);
			titleLabel.setColor(9f/255f,51/255f,97/255f,1);
			titleLabel.setPosition(stage.getWidth()/2-titleLabel.getWidth()/2,stage.getHeight()-titleLabel.getHeight()*4) ;

			headerImage = new Image(GameAssets.getInstance().getTexture("images/unblock/play_header.png"));
			headerImage.setPosition(stage.getWidth()/2-headerImage.getWidth()/2,titleLabel.getY()-headerImage.getHeight()*2);

			descLabel=new Label("Fill the map with 1 stroke", GameAssets.getInstance().getSkin(), "default3");
			descLabel.setFontScale(1.2f);
			descLabel.setAlignment(Align.center);
		    descLabel.setWrap(true);
			descLabel.setWidth(stage.getWidth()-100);
			descLabel.setColor(9f/255f,51/255f,97/255f,1);
			descLabel.setPosition(stage.getWidth()/2-descLabel.getWidth()/2,headerImage.getY()-headerImage.getHeight()*6) ;


			clickSound=GameAssets.getInstance().getSound("sounds/click.mp3");
			hoverSound=GameAssets.getInstance().getSound("sounds/hitover.mp3");
			winSound=GameAssets.getInstance().getSound("sounds/win.mp3");
			slideSound=GameAssets.getInstance().getSound("sounds/slide.mp3");


			skipButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_bt_hint.png"))));
			// The button's y position is taken from the game's buttonRowY value.
			skipButton.setPosition(stage.getWidth()/2-skipButton.getWidth()/2,PuzzleGame.getInstance().buttonRowY);
			skipButton.setTransform(true);
			skipButton.setOrigin(Align.center);
			
			skipButton.addListener(new InputListener()
								   {

									   @Override
									   public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event,
																float x, float y, int pointer, int button) {
										   // A quick 1.2x pop and back, 0.05 s each way. It scales
										   // around the centre because the button has a transform
										   // and a centred origin.
										   skipButton.addAction(Actions.sequence(Actions.scaleTo(1.2f,1.2f,0.05f, Interpolation.sine),Actions.scaleTo(1.0f,1.0f,0.05f)));
										   return true;
									   }

									   @Override
									   public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button)
									   {
										   try
										   {


											   // Plays the click at the game volume, then asks the
											   // navigator for screen gameId (6) with argument 1;
											   // any exception is swallowed.
											   clickSound.play(PuzzleGame.getInstance().soundVolume);
											   screenListener.goToScreen(gameId,1);
										   }
										   catch (Exception e)
										   {

										   }


									   }
								   });
			
			 skipLabel=new Label("SKIP", GameAssets.getInstance().getSkin(), "default3");
			 skipLabel.setFontScale(1.2f);
			 skipLabel.setAlignment(Align.center);
			 skipLabel.setColor(9f/255f,51/255f,97/255f,1);
			 skipLabel.setPosition(stage.getWidth()/2-skipLabel.getWidth()/2,skipButton.getY()-skipLabel.getHeight()*2) ;
			
			
			// Actors draw in the order they are added, so background, header and text come first,
			// and the board, button and hand end up on top.
			stage.addActor(bgImage);
			stage.addActor(headerImage);
			stage.addActor(titleLabel);
			stage.addActor(descLabel);
			
			
		
			cellBgImage = new Image(GameAssets.getInstance().getTexture("images/fill/play_cell_bg.png"));		
			// A square of stage width, centred on the stage. buildBoard reads its size and
			// position, so it must be placed before buildBoard runs.
			cellBgImage.setSize((int)stage.getWidth(), (int)stage.getWidth());
			cellBgImage.setPosition(stage.getWidth()/2-cellBgImage.getWidth()/2,stage.getHeight()/2-cellBgImage.getHeight()/2);
			stage.addActor(cellBgImage);
			
			// The board group is added after the background and before it is filled, so the cells
			// draw over the background.
			stage.addActor(boardGroup);
			buildBoard();
			stage.addActor(skipButton);
			
			handImage=new Image(GameAssets.getInstance().getTexture("images/tutorial/hand.png"));
	        handImage.setScale(0.5f);
            handImage.setZIndex(8);
            // pointCells is in scan order, and the hand demo reads indices 0 to 4, so it needs at
            // least five point cells. Otherwise the exception ends buildUi early through its
            // catch.
            handImage.setPosition(((Cell) pointCells.get(0)).getX(), ((Cell) pointCells.get(0)).getY());
			stage.addActor(handImage);
			
			
			 // hand demo: walk over some of the points, then move off screen
			 handImage.addAction(Actions.sequence(Actions.delay(1f),
												   Actions.moveTo(((Cell) pointCells.get(2)).getX(), ((Cell) pointCells.get(2)).getY(), 0.5f, Interpolation.linear),
												   Actions.moveTo(((Cell) pointCells.get(4)).getX(), ((Cell) pointCells.get(4)).getY(), 0.5f, Interpolation.linear),
												   Actions.moveTo(((Cell) pointCells.get(1)).getX(), ((Cell) pointCells.get(1)).getY(), 0.5f, Interpolation.linear),
												   Actions.delay(1),
												   Actions.run(new Runnable() {
																   @Override
																   public void run() {
																	   // After the 1 s delay, three 0.5 s moves and a 1 s
																	   // pause, about 3.5 s in, the hand jumps below and
																	   // left of the stage, out of view.
																	   handImage.setPosition(-handImage.getWidth(),-handImage.getHeight()*2);

																   }
															   }))

											);
	

		}
		catch (Exception e)
		{

		}

	}

	
	@Override
	public void dismiss()
	{
		// Only shows a dialog with the fixed gold text; gold itself is not changed here.
		WarningDialog warningDialog=new WarningDialog(stage.getWidth(), stage.getHeight(),"+100 Gold");
		stage.addActor(warningDialog);
		
		
	}



	@Override
	public void dispose() {

		super.dispose();
		// Cancelling the timer ends its background thread.
		timer.cancel();
		// clearTexture is the last of the three created in buildBoard, so when it exists the other
		// two do as well.
		if (clearTexture != null)
		{
			emptyTexture.dispose();
			filledTexture.dispose();
			clearTexture.dispose();
		}
	}
	
	
	
	@Override
	public void refresh()
	{
		// Adds 100 gold per call until rewardCount reaches 6. Gold 250 gives rewardCount 2, and
		// one call makes it 350 and 3; from 600 gold on nothing is added. The new total is saved
		// under vgold.
		if(rewardCount < 6)
		{
			gold+=100;
			rewardCount=gold/100;
			PuzzleGame.getInstance().setPrefInt("vgold",gold);


		}
		
		
		
	}
	public JsonValue loadLevel(int levelNum)
	{
		JsonValue root = null;
		try
		{
			// Reads levels/fill/lvl<n>.json from the internal assets. On any failure the stack
			// trace is printed and null is returned.
			FileHandle file = Gdx.files.internal("levels/fill/lvl" + levelNum +".json");
			String jsonText = file.readString();
			JsonReader reader = new JsonReader();
			root = reader.parse(jsonText);
			return root;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return root;
	}


	public void finishTutorial(int value)
	{

		// Stores 2 under vdrawfillstage, shows the level-complete dialog for gameId, and logs a
		// fill_tutorial_completed event with pLevel set to 0.
		PuzzleGame.getInstance().setPrefInt("vdrawfillstage", 2);
		LevelCompleteDialog levelCompleteDialog=new LevelCompleteDialog(stage.getWidth(),stage.getHeight(), gameId ,0,1);
		stage.addActor(levelCompleteDialog);

        ArrayList params=new ArrayList();

        LevelInfo param=new LevelInfo();
        param.key = "pLevel";
        param.intValue = 0;

        params.add(param);
        PuzzleGame.getInstance().getPlatform().logEvent("fill_tutorial_completed", params);

	}
	@Override
	public void render(float deltaTime) {
		try
		{

			// stage.act() with no argument takes its step from the frame delta in Gdx.graphics, so
			// deltaTime is not passed on; exceptions during a frame are dropped.
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			stage.act();
			stage.draw();

		}
		catch (Exception e)
		{

		}
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

    public HowToPlayScreen(ScreenNavigator screenListener, int level) {
		try{
			Gdx.app.log("CHECKLAUCH","START");
            screenType=3;

			    // playState is set to PLAY before the board exists, so the cell listeners accept
			    // input from the start.
			    PuzzleGame.getInstance().playState = GameState.PLAY;

			this.screenListener = screenListener;
		
			// Saved progress, gold and the mute flag are read here. rewardCount is derived from
			// gold, so refresh's cap also counts gold already owned.
			fillStage = PuzzleGame.getInstance().getSavedLevel("vdrawfillstage");
			gold = PuzzleGame.getInstance().getPrefInt("vgold");
			muted = PuzzleGame.getInstance().getPrefInt("vismuted");
			
		    rewardCount=gold/100;
			PuzzleGame.getInstance().scoreMode= 1;
			 
			PuzzleGame.getInstance().vibrationOn = true;
			levelIndex = level;
			PuzzleGame.getInstance().moveLocked=false;
		
			cellSize = 135;


			maxSize = 600;

		this.pulseDuration = 80/1000f;


	dirty = false;

			
			// The tutorial always loads level 0; the level argument is kept only for the rating
			// prompt check. A missing file gives null, the next read throws, and that ends in
			// System.exit(0).
			JsonValue root =  loadLevel(0);

			width = Integer.parseInt(root.getString("w").trim());
			height = Integer.parseInt(root.getString("h").trim());
			levelData.width = width;
			levelData.height = height;

			// The larger side sets the grid: w 3 and h 5 give size 5 and a 6 by 6 grid of
			// coordinates 0 to 5.
			size = width > height ? width : height;
			
			JsonValue point = root.get("L").child;

			// Orders start at 1 and advance only for entries whose x and y both parse, so a bad
			// entry is skipped without using up a number.
			int total =  1;

			while(point != null) {
				try{
					int x = point.getInt("x");
					int y = point.getInt("y");
					Point pointData = new Point();
					pointData.order = total;
					pointData.x = x;
					pointData.y = y;
					levelData.points.add(pointData);
					
					total++;
				} catch (Exception e) {

				}
				
				point = point.next;
				
				
			}

			// buildUi must follow the point loading because buildBoard and the hand demo read the
			// points.
			buildUi();
			
			PuzzleGame.getInstance().getPlatform().showBanner(false);
			// Runs only at level index 3 and only when the game allows it; showRatingPrompt still
			// checks vcheckrating.
			if(levelIndex==3 && PuzzleGame.getInstance().ratingPromptAllowed) showRatingPrompt();
		
			initScreen(gameId,0);
		}
		catch(Exception e){
			// Any failure during construction exits the application.
			System.exit(0);
		}

    }

	public void showRatingPrompt()
	{


		// The popup appears only while the vcheckrating preference is 0.
		if (  PuzzleGame.getInstance().getPrefInt("vcheckrating") == 0)
		{

			ReviewPopup review=new ReviewPopup(stage.getWidth(), stage.getHeight(),"Rate and Send us feedback?");
			stage.addActor(review);
		}
	}
	
	@Override
	public void show() {
		super.show();
	}


}
