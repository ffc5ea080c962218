/*
 * Runs the interactive how-to-play level for a connect-every-edge puzzle. The constructor reads
 * the level JSON into edge and vertex records, and buildLayout turns them into outline lines,
 * tappable badges, a drag line and an animated hand hint. A touch on a badge picks the start
 * vertex. Dragging near another vertex adds an orange line only when an active edge joins the two
 * and that pair was not drawn yet, and the start then moves to that vertex. When the drawn lines
 * equal the active edges, a timer hands onLevelComplete to the render thread, which shows the
 * completion panel and may store progress.
 */
package app.ixletia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import app.screen.BaseScreen;
import app.core.LevelInfo;
import app.core.PuzzleGame;
import app.assets.GameAssets;
import model.EdgeData;
import model.GraphData;
import model.VertexData;
import app.navigation.ScreenNavigator;
import app.state.GameState;
import app.tutorial.DragonBadge;
import app.tutorial.LineActor;
import app.tutorial.TutorialCompletePanel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class TutorialScreen extends BaseScreen {			
	
	/**
	 * Offsets and paddings kept by the screen; the constructor resets them, and both offsets take
	 * baseOffset, which still holds its default 0 at that point.
	 */
	float offsetX=0,paddingX=10,paddingY=10,offsetY=0;
	private Image background;
	private Label titleLabel;
	private Label instructionLabel;
	Timer timer=new  Timer();
	
	
	Group edgeGroup=new Group();

	ShapeRenderer shapeRenderer=null;
	private ScreenNavigator game;
	/**
	 * edgeData holds every EdgeData parsed from JSON, activeEdges the subset left after
	 * buildLayout drops repeats of a vertex pair, and vertices the parsed VertexData; these lists
	 * are read by index up to edgeCount and vertexCount.
	 */
	ArrayList edgeData=new ArrayList(),activeEdges=new ArrayList<>(),vertices;
	GraphData graphData=null;
	/**
	 * edgeLines are the puzzle's outline lines captioned "start-end", drawnLines the orange lines
	 * the player has traced, and nodeActors the vertex badges pulsed on completion.
	 */
	ArrayList edgeLines=new ArrayList(),drawnLines=new ArrayList(),nodeActors=new ArrayList();
	
	
	/**
	 * Set once every active edge is traced, so the completion pulse and timer are scheduled a
	 * single time even while dragging goes on.
	 */
	boolean completed=false;							
	int maxStage=1,level,muted=0;
	float baseOffset,speed;
	boolean paused=false;
	private Sound clickSound,hoverSound,matchSound,winSound;
	ArrayList history;
	int levelNumber;
		
	int gold;
	private Image handImage;
	/**
	 * Any exception during setup, including a missing required JSON field or a null level file,
	 * ends the app through System.exit(0); buildLayout comes last because it needs the vertices,
	 * vertexCount and graphData already filled.
	 */
	public TutorialScreen(ScreenNavigator game,int level) {			
		try {
			screenType=4;
			PuzzleGame.getInstance().playState=GameState.PLAY;
			this.game=game;
			// This saved stage is what onLevelComplete compares with levelNumber to decide whether
			// to store progress.
			maxStage=PuzzleGame.getInstance().getSavedLevel("vstage");
			muted=PuzzleGame.getInstance().getPrefInt("vismuted");
			PuzzleGame.getInstance().scoreMode=1;
					
			history=new ArrayList();
			PuzzleGame.getInstance().vibrationOn=true;
					
			vertices=new ArrayList();
			levelNumber=level;

			gold=PuzzleGame.getInstance().getSavedLevel("vgold");
			PuzzleGame.getInstance().moveLocked=false;
			shapeRenderer = new ShapeRenderer();
			
			
			JsonValue levelData=loadLevelJson(levelNumber);
			JsonValue edges=levelData.get("edges");
			// Walks the edges array through JsonValue's child/next links; start, end and id are
			// required, while lock defaults to false and repeat to 1 when absent.
			JsonValue child=edges.child;
		
			while(child!=null){
				try {
					String start=child.getString("start");
					String end=child.getString("end");
					int id=child.getInt("id");
					boolean lock=false;
					if (child.has("lock"))lock=child.getBoolean("lock");
					int repeat=1;
					if (child.has("repeat"))repeat=child.getInt("repeat");

					EdgeData data=new EdgeData();					
					data.start=start;
					data.end=end;
					data.id=id;
					data.locked=lock;
					data.repeat=repeat;
					edgeData.add(data);
				}catch (Exception e) {
					System.exit(0);
				}
					child=child.next;
			}


			// Raw edge count; buildLayout iterates this many and then overwrites it with the
			// number of distinct edges.
			edgeCount=edgeData.size();			
						
			// Each vertex needs integer x and y and a string id, in level coordinates that are
			// later scaled by 1.5 and shifted by originX and originY.
			JsonValue vertexList=levelData.get("vertices");
			child=vertexList.child;

			while(child!=null){
				try {
					int x=child.getInt("x");
					int y=child.getInt("y");
					String id=child.getString("id");

					VertexData vertex=new VertexData();					
					vertex.id=id;
					vertex.x=x;
					vertex.y=y;

					vertices.add(vertex);
				}catch (Exception e) { 
					System.exit(0);
				 }
					child=child.next;
				}


				vertexCount=vertices.size();

				JsonValue graph=levelData.get("graph");
				graphData=new GraphData();
				graphData.height=graph.getInt("height");
				graphData.width=graph.getInt("width");
				
				spacing=10f;
				// offsets added to the scaled vertex coordinates
				originX=135f;
				// originX set just above is replaced in buildLayout by a value centred on the
				// stage width; originY of 600 stays.
				originY=600f;
				offsetX=baseOffset;
				paddingX=10;
				paddingY=10;
				offsetY=baseOffset;

				paused=false;		
				// The level field still holds its default 0 here, so setDifficulty falls through
				// to its last branch and speed becomes 0.09.
				setDifficulty(this.level);
				buildLayout();			
				initScreen(3, 0);	
				
				
		} catch (Exception ex) {
			System.exit(0);
		}
	}
	
	@Override
	public void dispose() {			
		super.dispose();
		timer.cancel();
		shapeRenderer.dispose();
		edgeData=null;
	}
	
	/**
	 * Add order is draw order: background, the edge group holding both outline and player lines,
	 * labels, badges, the drag line, and last the hand so it stays on top.
	 */
	void buildLayout() {
		// Clear colour used by render's glClear every frame.
		Gdx.gl.glClearColor(41f/255f, 41f/255f, 41f/255f, 1f);

		paused = false;

		background = new Image(GameAssets.getInstance().getTexture("images/ixletia/play/play_bg.png"));
		background.setPosition(0, 0);
		background.setSize(stage.getWidth(), stage.getHeight());

		titleLabel = new Label("HOW TO PLAY", GameAssets.getInstance().getSkin(), "default");
		float scale=1f;
		titleLabel.setFontScale(scale);

		// Centred horizontally (scale is 1, so the factor changes nothing) and placed two label
		// heights below the top.
		titleLabel.setPosition(stage.getWidth() / 2f - (titleLabel.getWidth() / 2f) * scale, stage.getHeight() - titleLabel.getHeight() * 2);

		instructionLabel = new Label("Touch a node then drag to connect all vertices with 1 stroke.", GameAssets.getInstance().getSkin(), "default");
		instructionLabel.setAlignment(Align.center);
		instructionLabel.setWrap(true);
		instructionLabel.setWidth(stage.getWidth() - 100f);
		instructionLabel.setColor(81f/255f, 212f/255f, 175f/255f, 1f);
		instructionLabel.setFontScale(0.7f);
		instructionLabel.setPosition(stage.getWidth() / 2f - instructionLabel.getWidth() / 2f, titleLabel.getY()-150f);

					
		// Centres the graph, e.g. stage width 720 and graph width 200 give 360 - 150.9 = 209.1, so
		// a vertex at x = 100 lands at 209.1 + 150 = 359.1.
		originX = stage.getWidth() / 2f - graphData.width/1.325f;	

		// Vertices of the hint path; an id missing from the level gives (0,0) from
		// getVertexPosition.
		Vector2 posC = getVertexPosition("C");
		Vector2 posB = getVertexPosition("B");
		Vector2 posA = getVertexPosition("A");
		handImage = new Image(GameAssets.getInstance().getTexture("images/tutorial/hand.png"));
		handImage.setScale(0.5f);
		handImage.setZIndex(8);
		// The image is centred horizontally on vertex C and shifted down by two thirds of its
		// height.
		handImage.setPosition(posC.x - handImage.getWidth() / 2f, posC.y - handImage.getHeight() / 1.5f);
		
		
		clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");
		hoverSound = GameAssets.getInstance().getSound("sounds/hitover.mp3");
		matchSound = GameAssets.getInstance().getSound("sounds/hitover.mp3");
		winSound = GameAssets.getInstance().getSound("sounds/win.mp3");			
									
		stage.addActor(background);			
		stage.addActor(edgeGroup);
					
				
		stage.addActor(titleLabel);
		stage.addActor(instructionLabel);

				
		// Edges sharing a vertex pair in either direction are added once: the first becomes a
		// LineActor captioned "start-end" and joins activeEdges, and later repeats are skipped.
		for (int i = 0; i < edgeCount; i++) {
			try {
				EdgeData edge = (EdgeData) edgeData.get(i);				

				if (edge != null && edgeData != null) {
					String startId = edge.start;
					String endId = edge.end;
					String pair = startId + "-" + endId;						
					String reversePair = endId + "-" + startId;						

					boolean lineExist = false;
					for (Iterator iterator = edgeLines.iterator(); iterator.hasNext();) {
						LineActor existingLine = (LineActor) iterator.next();
						if (existingLine.caption.contains(pair) ||
								existingLine.caption.contains(reversePair)) {
							lineExist = true;
						}
					}
					if (!lineExist) {
						Vector2 start = getVertexPosition(startId);
						Vector2 end = getVertexPosition(endId);

						LineActor line = new LineActor(start.x, start.y, end.x, end.y, pair, false,shapeRenderer);
						line.setZIndex(1);

						edgeGroup.addActor(line);
						edgeLines.add(line);						
						activeEdges.add(edge);
					}
				}
			} catch (Exception e) { }
		}		
		
		// From here edgeCount equals the size of activeEdges and bounds the edge search in
		// touchDragged.
		edgeCount = activeEdges.size();
		
		// Badge size, the same 70 that isNear uses as its hit distance.
		float size = 70f;

		for (int i = 0; i < vertexCount; i++) {
			try {
				VertexData vertex = (VertexData) vertices.get(i);
				if (vertex != null) {
					float x = vertex.x;
					float y = vertex.y;
					String id = vertex.id;
					// Uses the same origin-plus-1.5-scale mapping as getVertexPosition, so lines
					// end on the badges.
					DragonBadge badge = new DragonBadge(originX + x * 1.5f, originY + y * 1.5f, size, false);
					badge.text = id;
					badge.setZIndex(4);

					badge.addListener(new InputListener() {
						@Override
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
							if (PuzzleGame.getInstance().playState == GameState.PLAY) {
								// Only a touch made while no start is set chooses the start;
								// currentVertexId is otherwise changed only when a line is traced,
								// and never cleared in this class.
								if (currentVertexId.isEmpty()) {
									currentVertexId = vertex.id;
								}

								badge.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.sine),
										Actions.scaleTo(1f, 1f, 0.2f),
										Actions.run(new Runnable() {
											@Override
											public void run() {
												
											}
										})
								));
							}

							return true;
						}

						@Override
						public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
							
						}
					});

					stage.addActor(badge);
					nodeActors.add(badge);
				}
			} catch (Exception e) { }
		}

		// Orange rubber band that follows the finger from the current vertex during a drag.
		dragLine = new LineActor(0, 0, 0, 0, "", false,shapeRenderer);	
		dragLine.setColor(Color.ORANGE);	
		stage.addActor(dragLine);

		// Add input listener to stage
		stage.addListener(new InputListener() {

			// Touch start point, used in touchUp to classify the gesture as a swipe.
			float touchStartX, touchStartY;
			boolean swiped;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (PuzzleGame.getInstance().playState == GameState.PLAY) {
					touching = true;
					swiped = false;
					touchStartX = x;
					touchStartY = y;
				}

				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (PuzzleGame.getInstance().playState == GameState.PLAY) {
					if (touching) {
						swiped = true;						

						// Nothing is traced until a badge has set the start vertex.
						if (!currentVertexId.isEmpty()) {
							Vector2 start = getVertexPosition(currentVertexId);
							Vector2 stop = new Vector2(x, y);

							dragLine.setPoints(start.x, start.y, stop.x, stop.y);						

							// Empty when the finger is not within 70 units of some vertex other
							// than the current one.
							String to = findVertexAt(stop);
							if (!to.isEmpty()) {
								boolean valid = false;

								// Accepts the move only when an active edge links the current
								// vertex and the target in either direction.
								for (int i = 0; i < edgeCount; i++) {
									EdgeData edge = (EdgeData) activeEdges.get(i);

									if (edge != null) {
										String edgeStart = edge.start;
										String edgeEnd = edge.end;
										

										if (edgeStart.equals(currentVertexId) && edgeEnd.equals(to) || edgeStart.equals(to) && edgeEnd.equals(currentVertexId)) {
											valid = true;
											break;
										}
									}
								}

								if (valid) {									
									boolean dup = false;
									// description and hint hold each traced line's from and to
									// ids, so a pair already traced either way is rejected and
									// each edge is used once.
									for (int i = 0; i < drawnLines.size(); i++) {
										LineActor line = (LineActor) drawnLines.get(i);										
										if (line.description.equals(currentVertexId) && line.hint.equals(to) || line.description.equals(to) && line.hint.equals(currentVertexId)) {
											dup = true;
											break;
										}
									}

									if (!dup) {
										Vector2 fromPos = getVertexPosition(currentVertexId);
										Vector2 toPos = getVertexPosition(to);

										LineActor newLine = new LineActor(fromPos.x, fromPos.y, toPos.x, toPos.y, "", false,shapeRenderer);
										newLine.setColor(Color.ORANGE);										
										newLine.description =  currentVertexId;
										newLine.hint =  to;
										newLine.caption = newLine.description;																				
										edgeGroup.addActor(newLine);										
										
										drawnLines.add(newLine);
										
										
										// The target becomes the new start, so the trace continues
										// from there as one stroke.
										currentVertexId = to;
										hoverSound.play(PuzzleGame.getInstance().soundVolume);
									}
									
									// Completion, e.g. a triangle with three active edges finishes
									// after the third distinct line, such as C to B, B to A, A to
									// C.
									if(activeEdges.size()==drawnLines.size() && !completed){
										completed = true;																		
										for (int i = 0; i < nodeActors.size(); i++) {
											DragonBadge badge=(DragonBadge) nodeActors.get(i);
											if(badge!=null) {
												badge.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.5f, Interpolation.sine),
													Actions.scaleTo(1f, 1f, 0.5f),
														Actions.run(new Runnable() {
															@Override
															public void run() {}
														})
													));
											}
										}
										// onLevelComplete runs on the render thread one second
										// later, after the 0.5 + 0.5 s pulse has finished.
										timer.schedule(new TimerTask() {
											@Override
											public void run() {
												Gdx.app.postRunnable(new Runnable() {
													@Override
													public void run() {
														onLevelComplete();
													}
												});
											}
										}, 1000);
										matchSound.play(PuzzleGame.getInstance().soundVolume);

									}
								}
							}
						}
						
					}
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (PuzzleGame.getInstance().playState == GameState.PLAY) {
					// Collapses the drag line onto the current vertex; with no start vertex both
					// points are (0,0).
					Vector2 start = getVertexPosition(currentVertexId);
					Vector2 stop = getVertexPosition(currentVertexId);

					if (dragLine != null) dragLine.setPoints(start.x, start.y, stop.x, stop.y);

					float deltaX = Math.abs(x - touchStartX);
					float deltaY = Math.abs(y - touchStartY);

					// Swipes are only logged: the larger axis decides and the move must exceed
					// 100, e.g. from (100,100) to (250,130) gives dx 150 over dy 30, and 150 > 100
					// logs Swipe Right.
					if (swiped) {
						float threshold = 100f;
						if (deltaX > deltaY) {
							if (x - touchStartX > threshold) Gdx.app.log("CHECKCM", "Swipe Right");
							else if (touchStartX - x > threshold) Gdx.app.log("CHECKCM", "Swipe Left");
						} else {
							if (y - touchStartY > threshold) Gdx.app.log("CHECKCM", "Swipe Up");
							else if (touchStartY - y > threshold) Gdx.app.log("CHECKCM", "Swipe Down");
						}
					}

					touching = false;					
				}
			}
		});		
	
		// Added last so it draws over every other actor.
		stage.addActor(handImage);
		handImage.setOrigin(handImage.getWidth() / 2f, handImage.getHeight() / 2f);
		// Four 1.5 s legs, 6 s in all: the first goes to where the hand already is and acts as a
		// pause, then it traces C to B to A and back to C once; the sequence does not repeat.
		handImage.addAction(
				Actions.sequence(
						Actions.moveTo(posC.x - handImage.getWidth() / 2f, posC.y - handImage.getHeight() / 1.5f, 1.5f, Interpolation.linear),
						Actions.moveTo(posB.x - handImage.getWidth() / 2f, posB.y - handImage.getHeight() / 1.5f, 1.5f, Interpolation.linear),
						Actions.moveTo(posA.x - handImage.getWidth() / 2f, posA.y - handImage.getHeight() / 1.5f, 1.5f, Interpolation.linear),
						Actions.moveTo(posC.x - handImage.getWidth() / 2f, posC.y - handImage.getHeight() / 1.5f, 1.5f, Interpolation.linear),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								handImage.setPosition(posC.x - handImage.getWidth() / 2f, posC.y - handImage.getHeight() / 1.5f);
							}
						})
				)
			);
	}
	
	
	/**
	 * Plays the win sound and adds a full-stage TutorialCompletePanel; any exception in here is
	 * caught and ignored.
	 */
	public void onLevelComplete() {
		try {				
			winSound.play(PuzzleGame.getInstance().soundVolume);			
			completed = true;									
			TutorialCompletePanel panel = new TutorialCompletePanel(stage.getWidth(), stage.getHeight(), 1, 1);
			stage.addActor(panel);
			
			
			// Stores the saved stage plus one and logs the completion event only when this
			// tutorial's level number equals the stage read at construction.
			if (levelNumber == maxStage) {
				PuzzleGame.getInstance().setPrefInt("vIxleTiaStage", maxStage+1);									
				ArrayList params=new ArrayList();
				LevelInfo levelInfo=new LevelInfo();
				levelInfo.key="pLevel";
				levelInfo.intValue=0;
				params.add(levelInfo);
				PuzzleGame.getInstance().getPlatform().logEvent("ixletia_tutorial_completed",params);
			}
		} catch (Exception e) {	}
	}
	
	
	private LineActor dragLine;
	float spacing;
	int edgeCount,vertexCount;
	float originX,originY;
	boolean touching=false;
	String currentVertexId="";
	private int pendingCount=0;
	
	
	/**
	 * Inclusive distance test, e.g. dx 42 and dy 56 give exactly 70, which counts as near.
	 */
	public boolean isNear(Vector2 a, Vector2 b) {
		float dx = a.x - b.x;
		float dy = a.y - b.y;
		double distance = Math.sqrt(dx * dx + dy * dy);

		if (distance <= 70) return true;
		else return false;
	}	

	/**
	 * Maps a vertex id to stage coordinates with the shared originX, originY and 1.5 scale;
	 * returns a fresh vector, (0,0) when the id is not found.
	 */
	public  Vector2 getVertexPosition(String id) {
		Vector2 pos = new Vector2();

		for (int i = 0; i < vertexCount; i++) {
			VertexData data = (VertexData) vertices.get(i);
		
			if (data != null && data.id.equals(id)) {
				pos.x = originX + data.x * 1.5f;
				pos.y = originY + data.y * 1.5f;

				break;
			}
		}

		return pos;
	}
	
	
	/**
	 * Returns the id of a vertex within 70 units of point other than currentVertexId; if several
	 * qualify, the last in list order wins, and "" means none.
	 */
	String findVertexAt(Vector2 point) {
		Vector2 pos = new Vector2();
		String node = "";

		for (int i = 0; i < vertexCount; i++) {
			VertexData data = (VertexData) vertices.get(i);

			if (data != null) {
				float px = originX + data.x * 1.5f;
				float py = originY + data.y * 1.5f;

				pos = new Vector2(px, py);

				// skip the current vertex and a touch lying exactly on the vertex position
				if (isNear(point, pos) && !(pos.x == point.x && pos.y == point.y) && !data.id.equals(currentVertexId)) {
					node = data.id;
				}
			}
		}

		return node;
	}

	@Override
	public void show() {			
		super.show();
	}
	
	@Override
	public void resize(int width, int height) {			
		super.resize(width, height);
	}
		
	/**
	 * Reads the tutorial JSON whatever levelNumber is passed; on any read or parse failure it
	 * prints the trace and returns null.
	 */
	public JsonValue loadLevelJson(int levelNumber) {		
		 JsonValue levelData; 		 
		 try {		 
		// Load from assets (libGDX)
		 
		String jsonData = Gdx.files.internal("levels/ixletia/tutorial.json").readString();
		JsonReader jsonReader = new JsonReader();
		levelData=jsonReader.parse(jsonData);    
		 
		}catch   (Exception e) {e.printStackTrace();levelData=null;}
         return levelData;
	}
	
	/**
	 * Level ranges map to speed: 1-15 give 0.15, 16-20 0.14, 21-25 0.12, 26-30 0.10, and
	 * everything else, including 0 or less, 0.09.
	 */
	public void setDifficulty(int level) {		
		if (level > 0 && level <= 15) {
			speed = 0.15f;
		}
		else if (level > 15 && level <= 20) {
			speed = 0.14f;
		}
		else if (level > 20 && level <= 25) {
			speed = 0.12f;
		}
		else if (level > 25 && level <= 30) {
			speed = 0.10f;
		}
		else if (level > 30 && level <= 35) {
			speed = 0.09f;
		}
		else speed = 0.09f;
	}


	/**
	 * Clears to the colour set in buildLayout, then advances and draws the stage; stage.act() with
	 * no argument uses the frame's delta time, and an exception skips the rest of that frame.
	 */
	@Override
	public void render(float delta) {			
		try {
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

			
			stage.act();
			stage.draw();
			
		} catch (Exception e) {  }
	}
 

}
