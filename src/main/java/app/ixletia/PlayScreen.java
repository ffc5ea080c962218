/*
 * Runs one level of a path-drawing game. The constructor reads a level JSON into edge and vertex
 * lists, and buildStage turns them into grey guide arrows, node badges, buttons and a stage-wide
 * drag listener. A badge touch sets currentNode, each drag that reaches a neighbouring node along
 * a listed edge appends or re-passes an orange segment in pathLines, and the back button pops the
 * last segment. When the segment count equals the unique edge count and no segment has passes
 * left, a timer calls onLevelComplete, which saves gold and the next-level unlock. Hints spend 100
 * gold to replay a hand animation over the edge starts.
 */
package app.ixletia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import app.screen.BaseScreen;

import app.assets.GameAssets;
import app.core.LevelInfo;
import app.core.PuzzleGame;
import app.tutorial.ArrowLink;
import app.tutorial.CounterCircle;
import app.tutorial.DragonBadge;
import app.tutorial.LineActor;
import app.tutorial.RepeatWarningPopup;
import app.ui.LevelCompleteDialog;
import app.ui.ReviewPopup;
import app.ui.WarningDialog;

import model.EdgeData;
import model.GraphData;
import model.VertexData;

import app.loader.AssetLoader;
import app.state.GameState;
import app.navigation.ScreenNavigator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most state lives in package-private fields that the anonymous listeners built in buildStage read
 * when they fire, so those listeners see later changes, such as edgeCount being reset to the
 * unique count.
 */
public class PlayScreen extends BaseScreen {

    /**
     * Where the last stage touchDown landed; touchUp compares the release point against it to
     * label a drag as a swipe of more than 100 units.
     */
    float touchStartX;
    float touchStartY;

    /**
     * The orange rubber band from the current node to the finger during a drag; touchUp collapses
     * it to a point.
     */
    private LineActor pathLine;
    private Image backgroundImage;
    private Image headerImage;
    private Button homeButton;
    private Button refreshButton;
    private Label levelTitleLabel;
    private Label levelNumberLabel;
    private CounterCircle hintCounter;
    private Image handImage;
    private Button backButton;
    private Button hintButton;
    private Button videoButton;

    private Sound clickSound;
    private Sound hitSound;
    private Sound hitoverSound;
    private Sound winSound;
    /**
     * Only passed to setAnimSpeed; at that call it still holds 0, which picks 0.09.
     */
    int difficulty;

    float startOffset;
    float animSpeed;
    /**
     * Every parsed edge in file order, duplicates included; buildStage filters it into
     * uniqueEdges.
     */
    ArrayList edges = new ArrayList();
    /**
     * Edges kept after dropping repeated node pairs; the drag handler, the win check and the hint
     * animation all read this list.
     */
    ArrayList uniqueEdges = new ArrayList();
    ArrayList vertices = new ArrayList();
    GraphData graph = null;
    /**
     * Grey guide arrows, one for each entry in uniqueEdges.
     */
    ArrayList guideArrows = new ArrayList();
    /**
     * Segments the player has drawn, oldest first, at most one per node pair; the back button pops
     * the last.
     */
    ArrayList pathLines = new ArrayList();
    /**
     * DragonBadge actors in vertex order, used by the win bounce and the hint animation.
     */
    ArrayList nodeButtons = new ArrayList();
    /**
     * Set by the win check and by onLevelComplete; the win check tests it so the win sequence
     * starts at most once.
     */
    boolean finished = false;

    /**
     * Set while parsing when an edge has lock true or repeat above 1; each one can trigger a popup
     * at construction.
     */
    boolean hasLockedEdge = false;
    boolean hasRepeatEdge = false;

    int isMuted = 0;
    /**
     * Set on any drag once dragging is armed; touchUp only classifies swipes when it is true.
     */
    boolean swiping = false;

    float scrollOffset = 0f;
    float marginX = 10;
    float marginY = 10;
    float scrollStart = 0;
    float nodeSpacing = 70;
    /**
     * Armed by touchDown only inside the play band, so drags that start on the header or far below
     * the graph do nothing.
     */
    boolean dragging = false;
    /**
     * Set to 2 when the player agrees to watch a video from the no-hint popup.
     */
    int nextAction = 0;
    /**
     * Id of the node the path currently ends at; empty means no path has started, and the next
     * badge touch sets it.
     */
    String currentNode = "";
    /**
     * Level coordinates are multiplied by this before adding offsetX and offsetY to get stage
     * positions.
     */
    float scale = 1.5f;
    /**
     * Runs the delayed level-complete task; cancelled in dispose.
     */
    Timer timer = new Timer();
    /**
     * Recomputed as gold / 100 wherever gold changes, so 250 gold gives 2 hints.
     */
    private int hintCount = 0;
    AssetLoader assetLoader = new AssetLoader();

    /**
     * Holds the guide arrows and drawn segments; added right after the background, so every arrow
     * draws beneath the header, buttons and nodes.
     */
    Group arrowGroup = new Group();
    private ScreenNavigator screenManager;
    /**
     * Fixed at 3; used for the banner check, the refresh restart, initScreen and the complete
     * dialog.
     */
    int stageId = 3;
    /**
     * Highest saved level, read once at construction; onLevelComplete compares levelNumber to it.
     */
    int maxStage;
    ShapeRenderer shapeRenderer = null;
    private boolean showHint = true;
    int levelNumber;

    /**
     * Coin balance, written back to the vgold preference after each change made in this class.
     */
    int gold;
    ArrayList stageLog;
    /**
     * The order matters: edges, vertices and graph size must exist before buildStage lays them
     * out, and animateHintPath needs the hand and uniqueEdges made there. An exception that
     * escapes any step below, including the one raised when loadLevel returns null, reaches the
     * outer catch and ends the process.
     */
    public PlayScreen(ScreenNavigator screenNavigator, int levelNumber) {
        try{
            screenType = 3;
            // playState PLAY gates every badge and stage touch handler built later.
            PuzzleGame.getInstance().playState=GameState.PLAY;
            this.screenManager = screenNavigator;
            this.maxStage=PuzzleGame.getInstance().getSavedLevel("vIxleTiaStage");

            isMuted=PuzzleGame.getInstance().getPrefInt("vismuted");
            PuzzleGame.getInstance().scoreMode=1;

            stageLog = new ArrayList();
            PuzzleGame.getInstance().vibrationOn = true;
            this.levelNumber = levelNumber;
            gold = PuzzleGame.getInstance().getSavedLevel("vgold");
            // Each hint costs 100 gold, so 350 gold gives 3 hints.
            hintCount = gold / 100;
            PuzzleGame.getInstance().moveLocked = false;
            nextAction = 0;
            shapeRenderer = new ShapeRenderer();
            // These levels use smaller nodes
            if (levelNumber == 300 || levelNumber == 253||levelNumber == 259||levelNumber == 265||levelNumber == 270||levelNumber == 288||levelNumber == 294){
                // Passed to each DragonBadge in buildStage; hit testing in isNear keeps its fixed
                // 70 radius whatever this value is.
                nodeSpacing = 50;
            }else if (levelNumber == 306 || levelNumber == 345 ) {
                nodeSpacing = 50;
            } else if (levelNumber == 355 || levelNumber == 365 || levelNumber == 384) {
                nodeSpacing = 50;
            } else if (levelNumber == 408 || levelNumber == 420 ) {
                nodeSpacing = 50;
            } else if (levelNumber == 451 || levelNumber == 459 || levelNumber == 495) {
                nodeSpacing = 50;
            } else if (levelNumber == 502||levelNumber == 504) {
                nodeSpacing = 50;
            }
            // Load level data
            JsonValue rawData = loadLevel(levelNumber);
            // Each edge entry needs start, end and id; an entry that fails to read ends the
            // process through the inner catch.
            JsonValue edgeList = rawData.get("edges");
            JsonValue edgeEntry = edgeList.child;
            while (edgeEntry != null) {
                try{
                    String start = edgeEntry.getString("start");
                    String end = edgeEntry.getString("end");
                    int id = edgeEntry.getInt("id");
                    boolean lock = false;
                    // lock is optional and defaults to false.
                    if (edgeEntry.has("lock")) {
                        lock = edgeEntry.getBoolean("lock");
                        if (lock) {
                            hasLockedEdge = true;
                        }
                    }
                    // repeat defaults to 1; only values above 1 count as repeating for the popup
                    // check.
                    int repeat = 1;
                    if (edgeEntry.has("repeat")) {
                        repeat = edgeEntry.getInt("repeat");
                        if (repeat > 1) {
                            hasRepeatEdge = true;
                        }
                    }
                    EdgeData newEdge = new EdgeData();


                    newEdge.start = start;
                    newEdge.end = end;
                    newEdge.id = id;
                    newEdge.locked = lock;
                    newEdge.repeat = repeat;


                    edges.add(newEdge);
                }catch(Exception e){
                    System.exit(0);
                }
                edgeEntry = edgeEntry.next;
            }

            // Raw count including duplicates; buildStage replaces it with the unique count.
            edgeCount = edges.size();
            // create vertices
            JsonValue vertexList = rawData.get("vertices");
            JsonValue vertexEntry = vertexList.child;

            // Each vertex needs integer x and y in level units and a string id; a failure here
            // also ends the process.
            while (vertexEntry != null) {
                try{
                    int x = vertexEntry.getInt("x");
                    int y = vertexEntry.getInt("y");
                    String id = vertexEntry.getString("id");

                    VertexData newVert = new VertexData();
                    newVert.id = id;
                    newVert.x = x;
                    newVert.y = y;
                    vertices.add(newVert);
                }catch(Exception e){
                    System.exit(0);
                }
                vertexEntry = vertexEntry.next;
            }

            vertexCount = vertices.size();


            JsonValue graphJson = rawData.get("graph");

            // Graph size in level units; buildStage uses width for horizontal centring and height
            // for the vertical gap check.
            int height = graphJson.getInt("height");
            int width = graphJson.getInt("width");

            graph = new GraphData();
            graph.height = height;
            graph.width = width;

            layoutX = 10;

            // buildStage overwrites offsetX and offsetY once it reaches its layout step, using the
            // stage width and the hint button.
            offsetX = 135;

            offsetY = 600;

            scrollOffset = startOffset;


            marginX = 10;
            marginY = 10;
            scrollStart = scrollOffset;
            ready = false;

            setAnimSpeed(difficulty);
            // Must follow the parsing above, since it reads graph, edges and vertices.
            buildStage();

            // PuzzleGame.lastBannerScreenId here stores the last stageId. The banner is requested only when
            // that stored value differs, so re-entering this screen does not request it again.
            if (PuzzleGame.getInstance().lastBannerScreenId != stageId) {
                PuzzleGame.getInstance().getPlatform().showBanner(true);
            }
            PuzzleGame.getInstance().lastBannerScreenId = stageId;

            // popupShown is shared with the drag handler as a once-only flag. When a level has both
            // locked and repeating edges, only this lock popup appears, because it sets the flag
            // before the repeat check.
            if (hasLockedEdge == true && !PuzzleGame.getInstance().popupShown) {
                PuzzleGame.getInstance().popupShown = true;

                app.tutorial.WarningPopup warningPopup = new app.tutorial.WarningPopup(stage.getWidth(), stage.getHeight(), "Swipe in direction of arrow", shapeRenderer);
                stage.addActor(warningPopup);
            }

            if (hasRepeatEdge == true && !PuzzleGame.getInstance().popupShown) {
                PuzzleGame.getInstance().popupShown = true;

                RepeatWarningPopup warningPopup = new RepeatWarningPopup(stage.getWidth(), stage.getHeight(), "Swipe in direction of arrow", shapeRenderer);
                stage.addActor(warningPopup);
            }

            // This runs after buildStage, because the hand image and uniqueEdges it walks are
            // created there.
            if (levelNumber==1) {
                animateHintPath();
            }

            if (this.levelNumber == 3) {
                // The rating prompt needs both this global flag and, inside showRatingDialog, a
                // vcheckrating preference of 0.
                if (PuzzleGame.getInstance().ratingPromptAllowed) {
                    showRatingDialog();
                }
            }

            // Hands stageId and maxStage to BaseScreen after all actors and popups are on the
            // stage.
            initScreen(stageId, maxStage);
        }catch(Exception e){
            System.exit(0);
        }
    }


    float layoutX;
    float offsetX;
    float offsetY;
    int edgeCount;
    int vertexCount;
    boolean ready = false;

    /**
     * Pads to three digits for the header: 7 gives "007", 42 gives "042", and 123 or larger is
     * shown as is.
     */
    private String formatLevelNumber(int levelNumber) {
        if (levelNumber < 10) {
            return "00" + levelNumber;
        } else if (levelNumber >= 10 && levelNumber < 100) {
            return "0" + levelNumber;
        } else {
            return "" +levelNumber;
        }
    }

    /**
     * The order actors are added sets the draw order. The background comes first, then arrowGroup,
     * holding all arrows, then the header and buttons, and finally the nodes, the drag line
     * and the hand on top. Exceptions here are swallowed, so a failure part-way leaves the screen
     * partly built.
     */
    private void buildStage(){

        try{

            // Sets the clear colour to dark grey, 41/255 on each channel; render clears with it
            // every frame.
            Gdx.gl.glClearColor(41f / 255f, 41f / 255f, 41f / 255f, 1f);

            ready = false;

            // ---------- Background ----------
            backgroundImage = new Image(GameAssets.getInstance().getTexture("images/ixletia/play/play_bg.png"));
            backgroundImage.setPosition(0, 0);
            backgroundImage.setSize(stage.getWidth(), stage.getHeight());

            // ---------- Header ----------
            headerImage = new Image(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/play/play_header.png"))));
            // Centred horizontally and flush with the top of the stage.
            headerImage.setPosition(stage.getWidth() / 2 - headerImage.getWidth() / 2, stage.getHeight() - headerImage.getHeight());

            // ---------- Home Button ----------
            homeButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ixletia/play/home.png"))));
            homeButton.setPosition(homeButton.getWidth() / 2, stage.getHeight() - headerImage.getHeight() / 2 - homeButton.getHeight() / 2);

            // ---------- Refresh Button ----------
            refreshButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ixletia/play/refresh.png"))));
            // Sits 1.5 button widths inside the header's right edge, vertically centred on the
            // header.
            refreshButton.setPosition(stage.getWidth() / 2 + headerImage.getWidth() / 2 - refreshButton.getWidth() * 1.5f, stage.getHeight() - headerImage.getHeight() / 2 - refreshButton.getHeight() / 2);

            // ---------- Level Title ----------
            levelTitleLabel = new Label("LEVEL", GameAssets.getInstance().getSkin(), "default");
            levelTitleLabel.setFontScale(0.7f);
            levelTitleLabel.setAlignment(Align.center);
            levelTitleLabel.setColor(9f / 255f, 51f / 255f, 97f / 255f, 1f);
            levelTitleLabel.setPosition(stage.getWidth() / 2 - levelTitleLabel.getWidth() / 2, headerImage.getY() + headerImage.getHeight() / 2 - levelTitleLabel.getHeight() / 6);

            levelNumberLabel = new Label(formatLevelNumber(levelNumber), GameAssets.getInstance().getSkin(), "default");
            levelNumberLabel.setFontScale(0.8f);
            levelNumberLabel.setAlignment(Align.center);
            levelNumberLabel.setColor(9f / 255f, 51f / 255f, 97f / 255f, 1f);
            // Centred under the midpoint of the LEVEL label and placed lower on the header.
            levelNumberLabel.setPosition(levelTitleLabel.getX() + levelTitleLabel.getWidth() / 2 - levelNumberLabel.getWidth() / 2, headerImage.getY() + headerImage.getHeight() / 2 - levelNumberLabel.getHeight());

            clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");
            hitoverSound = GameAssets.getInstance().getSound("sounds/hitover.mp3");
            hitSound = GameAssets.getInstance().getSound("sounds/hitover.mp3");
            winSound = GameAssets.getInstance().getSound("sounds/win.mp3");

            // ---------- Button Listeners ----------
            homeButton.setTransform(true);
            homeButton.setOrigin(Align.center);

            // Every button uses this pattern: touchDown starts a 0.1 s pulse and returns true so
            // scene2d delivers the matching touchUp, and touchUp does the work.
            homeButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    homeButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)
                    ));
                    return true;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (PuzzleGame.getInstance().isSoundEnabled()) {
                        clickSound.play(PuzzleGame.getInstance().soundVolume);
                    }

                    screenManager.showMenu();
                    PuzzleGame.getInstance().getPlatform().showInterstitialAd();

                }
            });

            refreshButton.setTransform(true);
            refreshButton.setOrigin(Align.center);

            refreshButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    refreshButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)
                    ));
                    return true;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (PuzzleGame.getInstance().isSoundEnabled()) {
                        clickSound.play(PuzzleGame.getInstance().soundVolume);
                    }
                    // A restart counts as a failed attempt, logged after the navigator and ad
                    // calls are made.
                    screenManager.startLevel(stageId);
                    PuzzleGame.getInstance().getPlatform().showInterstitialAd();
                    reportLevelFailed();
                }
            });

            // ---------- Hint Button ----------
            hintButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/play/play_hint.png"))));
            // The hint button's Y comes from PuzzleGame.buttonRowY. The back and video buttons,
            // the hint counter and the graph's offsetY are all placed relative to it, so it must
            // be positioned first.
            hintButton.setPosition(stage.getWidth() / 2 - hintButton.getWidth() / 2, PuzzleGame.getInstance().buttonRowY);

            hintButton.setTransform(true);
            hintButton.setOrigin(Align.center);

            hintButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    hintButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)
                    ));
                    return true;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (PuzzleGame.getInstance().isSoundEnabled()) {
                        clickSound.play(PuzzleGame.getInstance().soundVolume);
                    }
                    // Spending a hint: 250 gold becomes 150 and hintCount 1, then the counter, the
                    // preference and the hand animation follow.
                    if(hintCount > 0){
                        gold = gold-100;
                        hintCount = gold / 100;
                        hintCounter.setNumber(hintCount);
                        PuzzleGame.getInstance().setPrefInt("vgold", gold);
                        animateHintPath();

                    }else{
                        // With no gold for a hint, offers a video; agreeing flags the reward
                        // request and goes through showHintDialog, which still refuses at 6 or
                        // more hints.
                        WarningPopup warningPopup = new WarningPopup(stage.getWidth(), stage.getHeight(), "View video to get +100 gold for a hint?", 1);
                        warningPopup.watchButton.addListener(new InputListener() {
                            @Override
                            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) { return true; }
                            @Override
                            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                if (PuzzleGame.getInstance().isSoundEnabled()) {
                                    clickSound.play(PuzzleGame.getInstance().soundVolume);
                                }
                                PuzzleGame.getInstance().playState=GameState.PLAY;
                                nextAction=2;
                                PuzzleGame.getInstance().rewardRequested=true;
                                showHintDialog();
                                warningPopup.close();
                            }
                        });
                        stage.addActor(warningPopup);

                    }
                }
            });

            // Built with the starting hintCount; later changes go through setNumber. It is
            // anchored near the hint button's upper right corner.
            hintCounter = new CounterCircle(hintCount);
            hintCounter.setOrigin(Align.center);
            hintCounter.setPosition(hintButton.getX() + (hintButton.getWidth() * 0.9f) - hintCounter.getWidth()/2, hintButton.getY() + (hintButton.getHeight() * 0.9f) - hintCounter.getHeight()/2);

            // ---------- Back Button ----------
            backButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/play/play_btback.png"))));
            // 300 units left of centre on the hint row; the video button mirrors it 300 to the
            // right.
            backButton.setPosition(stage.getWidth() / 2 - 300 - backButton.getWidth() / 2, hintButton.getY());

            backButton.setTransform(true);
            backButton.setOrigin(Align.center);

            backButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    backButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)
                    ));
                    return true;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    try{
                        if (PuzzleGame.getInstance().isSoundEnabled()) {
                            clickSound.play(PuzzleGame.getInstance().soundVolume);
                        }
                        // Undo the last drawn segment
                        if (pathLines.size() > 0) {
                            ArrowLink lastArrow = (ArrowLink)pathLines.get(pathLines.size() - 1);
                            if (lastArrow != null) {
                                if (lastArrow.count > 1) {
                                    // caption is the node the segment was drawn from, so the path
                                    // end steps back to it; with no segments left the path end
                                    // clears, and the next badge touch picks a fresh start.
                                    currentNode = lastArrow.caption;
                                    lastArrow.remove();
                                    pathLines.remove(pathLines.size() - 1);
                                    if (pathLines.size() == 0) {
                                        currentNode = "";
                                    }
                                } else {
                                    currentNode = lastArrow.caption;
                                    lastArrow.remove();
                                    pathLines.remove(pathLines.size() - 1);
                                    if (pathLines.size() == 0) {
                                        currentNode = "";
                                    }
                                }

                            }

                        }
                    }catch(Exception e){

                    }
                }
            });

            // ---------- Video Button ----------
            videoButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/play/play_btvideo.png"))));
            videoButton.setPosition(stage.getWidth() / 2 + 300 - videoButton.getWidth() / 2, hintButton.getY());

            videoButton.setTransform(true);
            videoButton.setOrigin(Align.center);

            videoButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    videoButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)
                    ));
                    return true;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (PuzzleGame.getInstance().isSoundEnabled()) {
                        clickSound.play(PuzzleGame.getInstance().soundVolume);
                    }
                    // Requests the reward without spending or checking gold; showHintDialog
                    // applies the 6-hint cap.
                    PuzzleGame.getInstance().rewardRequested=true;
                    showHintDialog();
                }
            });

            // ---------- Add to Stage ----------
            stage.addActor(backgroundImage);
            stage.addActor(arrowGroup);

            stage.addActor(headerImage);
            stage.addActor(homeButton);
            stage.addActor(refreshButton);
            stage.addActor(levelTitleLabel);
            stage.addActor(levelNumberLabel);
            stage.addActor(hintButton);
            stage.addActor(hintCounter);
            stage.addActor(backButton);
            stage.addActor(videoButton);


            // With a stage width of 720 and a graph width of 265 this gives 360 − 200 = 160.
            // Dividing by 1.325 is close to halving the width after the 1.5 scale.
            offsetX = stage.getWidth()/2 - graph.width/1.325f;
            // The graph's bottom starts at the top of the hint button row unless the gap check
            // below lifts it.
            offsetY = hintButton.getY()+hintButton.getHeight();
            // Center the graph vertically when there is enough free space
            float gap = refreshButton.getY()-(offsetY+(graph.height*scale));
            // gap is the space between the top of the scaled graph and the refresh button. For
            // example, refresh at 1180, offsetY 200 and height 400 × 1.5 = 600 give 380, so
            // offsetY moves up by 190 to 390. Gaps of 60 or less leave the graph resting on the
            // hint row.
            if(gap>60){
                offsetY = offsetY + ( gap /2);
            }

            Gdx.app.log("POSS",""+offsetY);


            // Edges are deduplicated by node pair regardless of direction. The first one listed
            // wins, and the lock and repeat of a later duplicate are ignored. uniqueEdges keeps
            // only the kept edges, in level order, and guideArrows holds one grey guide arrow for
            // each.
            for (int i = 0; i < edgeCount; i++) {
                try{
                    EdgeData edge = (EdgeData)edges.get(i);
                    if (edge != null) {
                        String from = edge.start;
                        String to = edge.end;
                        boolean locked = edge.locked;
                        int repeat = edge.repeat;

                        // connection1 becomes the arrow's text, so later edges are checked against
                        // both orientations: after A-B, an edge listed as B-A matches connection2
                        // and is dropped.
                        String connection1 = from + "-" + to;
                        String connection2 = to + "-" + from;


                        // Check for an existing connection in either direction
                        boolean connectionExists = false;
                        for (Iterator iterator = this.guideArrows.iterator(); iterator.hasNext(); ) {
                            ArrowLink existingLine = (ArrowLink) iterator.next();
                            if (existingLine.text.equals(connection1) || existingLine.text.equals(connection2)) {
                                connectionExists = true;
                            }
                        }

                        // Only add if no duplicate connection exists
                        if (!connectionExists) {
                            // An edge naming a vertex id that is not listed gets (0,0) from
                            // getNodePosition for that end.
                            Vector2 startPos = this.getNodePosition(from);
                            Vector2 endPos = this.getNodePosition(to);

                            ArrowLink line = new ArrowLink(startPos.x, startPos.y, endPos.x, endPos.y, connection1, locked, repeat, false, shapeRenderer);

                            line.caption = from;
                            line.tooltip = to;
                            line.setZIndex(1);
                            line.line.setDepth(0);
                            // Faint grey, alpha 0.2, marks the edges still to draw; drawn segments
                            // go into the same group in orange.
                            line.line.setColor(new Color(0.6f, 0.6f, 0.6f, 0.2f));

                            arrowGroup.addActor(line);
                            this.guideArrows.add(line);
                            uniqueEdges.add(edge);
                        }
                    }
                }catch(Exception e){

                }

            }
            // edgeCount now holds the number of unique connections. The drag handler walks
            // uniqueEdges up to edgeCount, so this reassignment has to happen before any input
            // arrives. Left at the raw count, it would index past the end whenever duplicates were
            // dropped.
            edgeCount = uniqueEdges.size();
            // Vertices are not deduplicated; each becomes its own badge at its scaled position.
            for (int i = 0; i < vertexCount; i++) {
                try{
                    VertexData vertex = (VertexData)vertices.get(i);
                    if (vertex != null) {
                        int x = vertex.x;
                        int y = vertex.y;
                        String id = vertex.id;


                        // Stage position example: level (100, 200) with offsets 160 and 300 lands
                        // at (310, 600).
                        DragonBadge node = new DragonBadge(x * scale + offsetX, y * scale + offsetY, nodeSpacing, false);
                        node.text=id;
                        node.setZIndex(4);

                        node.addListener(new InputListener() {
                            // A badge touch only starts a path when none is active; once
                            // currentNode is set, further badge touches only play the pulse.
                            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                if (PuzzleGame.getInstance().playState == GameState.PLAY) {
                                    if (currentNode.isEmpty()) {
                                        currentNode = vertex.id;
                                    }

                                    node.addAction(Actions.sequence(
                                            Actions.scaleTo(1.2F, 1.2F, 0.2F, Interpolation.sine),
                                            Actions.scaleTo(1.0F, 1.0F, 0.2F),
                                            Actions.run(new Runnable() {
                                                public void run() {
                                                }
                                            })
                                    ));
                                }

                                return true;
                            }

                            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            }
                        });

                        stage.addActor(node);
                        nodeButtons.add(node);


                    }

                }catch(Exception e){

                }
            }

            // Starts as a zero-length line at the origin; drags stretch it from the current node
            // to the finger.
            pathLine = new LineActor(0f, 0f, 0f, 0f, "", false, shapeRenderer);
            pathLine.setColor(new Color(243f/255f, 99f/255f, 6f/255f, 1f));
            pathLine.setDepth(2);
            stage.addActor(pathLine);


            stage.addListener(new InputListener() {
                // Records where the touch began; dragging is armed only between 100 units below
                // the graph's bottom and 50 units below the header.
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (PuzzleGame.getInstance().playState == GameState.PLAY) {

                        Vector2 startPos = new Vector2(x, y);

                        if (startPos.y > offsetY-100 && startPos.y< ( stage.getHeight()-headerImage.getHeight()-50)) {
                            dragging = true;
                        }
                        swiping = false;
                        touchStartX = x;
                        touchStartY = y;
                    }

                    return true;
                }

                // Each drag event redraws the rubber band and, when the finger is within 70 units
                // of another node, tries to extend the path along a unique edge joining the two.
                // Because currentNode moves to the reached node, one continuous drag can draw
                // several segments in a row.
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (PuzzleGame.getInstance().playState == GameState.PLAY) {
                        if (dragging) {
                            swiping = true;
                            if (!currentNode.isEmpty()) {
                                Vector2 startPos = getNodePosition(currentNode);
                                Vector2 dragPos = new Vector2(x, y);
                                pathLine.setPoints(startPos.x, startPos.y, dragPos.x, dragPos.y);
                                // findNodeAt skips currentNode, so the node the drag starts from
                                // never matches itself.
                                String nodeName = findNodeAt(dragPos);
                                if (!nodeName.isEmpty()) {
                                    // This is bounded by edgeCount, which buildStage set to
                                    // uniqueEdges.size(), so only the deduplicated edges are
                                    // candidates.
                                    for(int i=0; i<edgeCount; i++){
                                        EdgeData edge = (EdgeData)uniqueEdges.get(i);
                                        if (edge != null) {
                                            String from = edge.start;
                                            String to = edge.end;

                                            if (from.equals(currentNode) && to.equals(nodeName) || from.equals(nodeName) && to.equals(currentNode)) {
                                               boolean process=false;
                                                // Locked edges may only be drawn from start to end
                                                if(edge.locked){
                                                    if(edge.start.equals(currentNode) && edge.end.equals(nodeName)){
                                                        process=true;
                                                    }else{
                                                        // The popup appears only while popupShown is false;
                                                        // later wrong-direction swipes are ignored without a
                                                        // message. If nothing is drawn yet, clearing
                                                        // currentNode lets the player pick a new start.
                                                        if(!PuzzleGame.getInstance().popupShown){
                                                            PuzzleGame.getInstance().popupShown = true;

                                                            app.tutorial.WarningPopup warningPopup = new app.tutorial.WarningPopup(stage.getWidth(), stage.getHeight(), "Swipe in direction of arrow", shapeRenderer);
                                                            stage.addActor(warningPopup);

                                                            if (pathLines.size() == 0) {
                                                                currentNode = "";
                                                            }
                                                        }
                                                    }
                                                }else{
                                                    process=true;
                                                }

                                                if(process){
                                                    boolean exists = false;
                                                    boolean reduce = false;
                                                    ArrowLink foundPath = null;

                                                    // Looks for a segment already drawn on this pair in
                                                    // either direction. One whose initialCount is 0
                                                    // blocks the move, and any other is re-passed by the
                                                    // reduce branch.
                                                    for(int j = 0; j<pathLines.size(); j++){
                                                        ArrowLink item = (ArrowLink)pathLines.get(j);
                                                        if(item.caption.equals(currentNode) && item.tooltip.equals(nodeName) || item.caption.equals(nodeName) && item.tooltip.equals(currentNode)){
                                                            if(item.initialCount==0){
                                                                exists = true;
                                                                break;
                                                            }else{
                                                                exists = true;
                                                                reduce = true;
                                                                foundPath = item;
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    // New segment: its initialCount drops once for this
                                                    // first pass, and the win check later requires it to
                                                    // be 0 or below.
                                                    if(!exists){
                                                        Vector2 fromPos = getNodePosition(currentNode);
                                                        Vector2 toPos = getNodePosition(nodeName);


                                                        String connection1 = currentNode+"-"+nodeName;

                                                        ArrowLink line = new ArrowLink(fromPos.x, fromPos.y, toPos.x, toPos.y, connection1, edge.locked, edge.repeat, false, shapeRenderer);
                                                        line.setZIndex(1);

                                                        line.line.setDepth(0);

                                                        line.caption=currentNode;
                                                        line.tooltip=nodeName;

                                                        // Repeating edges draw half-transparent, and the
                                                        // matching guide arrow shows the same count as the
                                                        // new segment.
                                                        if(edge.repeat>1){
                                                            line.line.setColor(new Color(243f/255f, 99f/255f, 6f/255f, 0.5f));
                                                            line.initialCount = line.initialCount-1;

                                                            for(int k=0; k<guideArrows.size(); k++){
                                                                ArrowLink guide = (ArrowLink)guideArrows.get(k);
                                                                if(guide!=null){
                                                                    if((guide.caption.equals(currentNode) && guide.tooltip.equals(nodeName)) || (guide.caption.equals(nodeName) && guide.tooltip.equals(currentNode))){
                                                                        guide.setCount(line.initialCount);
                                                                        line.setCount(line.initialCount);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }else{
                                                            line.initialCount = line.initialCount-1;
                                                            line.line.setColor(new Color(243f/255f, 99f/255f, 6f/255f, 1f));
                                                        }

                                                        arrowGroup.addActor(line);
                                                        pathLines.add(line);

                                                        // The path end advances to the reached node, so the
                                                        // next segment must start here.
                                                        currentNode = nodeName;
                                                        if (PuzzleGame.getInstance().isSoundEnabled()) {
                                                            hitoverSound.play(PuzzleGame.getInstance().soundVolume);
                                                        }
                                                    }else if(reduce == true){
                                                        // Re-pass: each pass lowers initialCount by one. At
                                                        // 0 the segment turns solid orange and both it and
                                                        // its guide lose their text; above 0 both show the
                                                        // new count.
                                                        int initCount = foundPath.initialCount;

                                                        if(initCount>=1){
                                                            foundPath.initialCount = initCount - 1;
                                                            if (foundPath.initialCount == 0) {
                                                                foundPath.setColor(new Color(243f/255f, 99f/255f, 6f/255f, 1f));
                                                                foundPath.line.setColor(new Color(243f/255f, 99f/255f, 6f/255f, 1f));

                                                                for(int k=0; k<guideArrows.size(); k++){
                                                                    ArrowLink guide = (ArrowLink)guideArrows.get(k);
                                                                    if(guide!=null){
                                                                        if((guide.caption.equals(currentNode) && guide.tooltip.equals(nodeName)) || (guide.caption.equals(nodeName) && guide.tooltip.equals(currentNode))){
                                                                            guide.setText("");

                                                                            foundPath.setText("");
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            }else{
                                                                foundPath.setColor(new Color(243f/255f, 99f/255f, 6f/255f, 0.5f));
                                                                foundPath.line.setColor(new Color(243f/255f, 99f/255f, 6f/255f, 0.5f));
                                                                for(int k=0; k<guideArrows.size(); k++){
                                                                    ArrowLink guide = (ArrowLink)guideArrows.get(k);
                                                                    if(guide!=null){
                                                                        if((guide.caption.equals(currentNode) && guide.tooltip.equals(nodeName)) || (guide.caption.equals(nodeName) && guide.tooltip.equals(currentNode))){
                                                                            guide.setCount(foundPath.initialCount);
                                                                            foundPath.setCount(foundPath.initialCount);
                                                                            break;
                                                                        }
                                                                    }
                                                                }

                                                            }
                                                            // As with a new segment, the path end moves to the
                                                            // reached node.
                                                            currentNode = nodeName;
                                                            if (PuzzleGame.getInstance().isSoundEnabled()) {
                                                                hitoverSound.play(PuzzleGame.getInstance().soundVolume);
                                                            }
                                                        }
                                                    }
                                                    // Level is won when every edge is drawn and no repeats remain
                                                    if(uniqueEdges.size()==pathLines.size()){
                                                        boolean win = true;
                                                        for(int k=0; k<pathLines.size(); k++){
                                                            if(pathLines.get(k)!=null){
                                                                ArrowLink item = (ArrowLink)pathLines.get(k);
                                                                if(item.initialCount>0){
                                                                    win=false;
                                                                }
                                                            }
                                                        }

                                                        if(win && !finished){
                                                            finished = true;

                                                            // Every badge bounces to 1.5× and back over one
                                                            // second while the completion timer runs.
                                                            for (int k=0; k<nodeButtons.size(); k++){
                                                                try{
                                                                    if (nodeButtons.get(k) != null) {

                                                                        DragonBadge badge = (DragonBadge)nodeButtons.get(k);
                                                                        if (badge != null) {
                                                                            badge.addAction(
                                                                                    Actions.sequence(
                                                                                            Actions.scaleTo(1.5f, 1.5f, 0.5f, Interpolation.sine),
                                                                                            Actions.scaleTo(1f, 1f, 0.5f),
                                                                                            Actions.run(new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                }
                                                                                            })
                                                                                    )
                                                                            );
                                                                        }
                                                                    }
                                                                }catch(Exception e){

                                                                }
                                                            }
                                                            // java.util.Timer waits 1000 ms on its own background
                                                            // thread, then hands onLevelComplete to the render
                                                            // thread. The node bounce animation plays during
                                                            // that delay.
                                                            timer.schedule(new TimerTask() {
                                                                public void run() {
                                                                    Gdx.app.postRunnable(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            onLevelComplete();
                                                                        }
                                                                    });
                                                                }
                                                            }, 1000L);
                                                            if (PuzzleGame.getInstance().isSoundEnabled()) {
                                                                hitSound.play(PuzzleGame.getInstance().soundVolume);
                                                            }


                                                            return;
                                                        }

                                                    }

                                                    // The handler stops after the first processed
                                                    // matching edge, whether or not a segment was added.
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Collapses the rubber band onto the current node, or onto (0,0) when no path
                // exists, since getNodePosition returns zero for an unknown id. Swipe direction
                // needs more than 100 units on the dominant axis and is only logged.
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {


                    if (PuzzleGame.getInstance().playState == GameState.PLAY) {
                        Vector2 nodePos = getNodePosition(currentNode);

                        if (pathLine != null) {
                            pathLine.setPoints(nodePos.x, nodePos.y, nodePos.x, nodePos.y);
                        }

                        float deltaX = Math.abs(x - touchStartX);
                        float deltaY = Math.abs(y - touchStartY);
                        if (swiping) {
                            if (deltaX > deltaY) {
                                if (x - touchStartX > 100f) {
                                    Gdx.app.log("CHECKCM", "Swipe Right");
                                } else if (touchStartX - x > 100f) {
                                    Gdx.app.log("CHECKCM", "Swipe Left");
                                }
                            } else if (y - touchStartY > 100f) {
                                Gdx.app.log("CHECKCM", "Swipe Up");
                            } else if (touchStartY - y > 100f) {
                                Gdx.app.log("CHECKCM", "Swipe Down");
                            }
                        }


                        dragging = false;
                    }
                }
            }
            );

            // The hand starts below the stage bottom at half scale until animateHintPath moves it;
            // added last, it draws above the nodes and the drag line.
            handImage = new Image(GameAssets.getInstance().getTexture("images/tutorial/hand.png"));
            handImage.setScale(0.5f);
            handImage.setZIndex(8);
            handImage.setOrigin(handImage.getWidth()/2,handImage.getHeight()/2);
            handImage.setPosition(stage.getWidth()/2 - handImage.getWidth()/1.5f, -handImage.getHeight());


            stage.addActor(handImage);
        }catch(Exception e){

        }

    }

    /**
     * The level number is carried in the LevelInfo intValue field under the key "level_number".
     * Logging failures are ignored.
     */
    private void reportLevelFailed(){
        try{
            ArrayList params = new ArrayList();

            LevelInfo levelInfo = new LevelInfo();
            levelInfo.key = "level_number";
            levelInfo.intValue = levelNumber;
            params.add(levelInfo);
            PuzzleGame.getInstance().getPlatform().logEvent("ixletia_level_failed", params);
        }catch(Exception e){

        }
    }

    /**
     * Gold and the next-level unlock are granted only when this level equals the highest saved
     * level, which was read once at construction. Replays still show the dialog with 35. When
     * reached from the win check, this runs on the render thread one second after the win.
     */
    public void onLevelComplete() {
        finished=true;
        // Example: with a saved level of 12, finishing level 12 adds 35 gold and saves 13, while
        // replaying level 5 saves nothing.
        if (levelNumber == this.maxStage ) {
            gold = gold + 35;
            PuzzleGame.getInstance().setPrefInt("vgold", gold);
            PuzzleGame.getInstance().setPrefInt("vIxleTiaStage", levelNumber+1);
        }

        LevelCompleteDialog dialog = new LevelCompleteDialog(stage.getWidth(), stage.getHeight(), stageId, 35, levelNumber);
        stage.addActor(dialog);
    }


    /**
     * Inclusive 70-unit radius: offsets of 42 and 56 give exactly 70 and count as near.
     */
    public boolean isNear(Vector2 p1, Vector2 p2) {

        float dx = p1.x - p2.x;
        float dy = p1.y - p2.y;
        double distance = Math.sqrt((dx * dx + dy * dy));
        return distance <= 70f;


    }



    /**
     * Converts a vertex id to stage coordinates using the same scale and offsets as the badges;
     * the first matching vertex wins, and an unknown or empty id leaves the result at (0,0).
     */
    public Vector2 getNodePosition(String id) {
        Vector2 pos = new Vector2();
        for(int i=0; i<vertexCount; i++){

            VertexData vertex = (VertexData)vertices.get(i);
            if (vertex != null) {
                if (vertex.id.equals(id)) {


                    pos.x = vertex.x * scale + offsetX;
                    pos.y = vertex.y * scale + offsetY;
                    break;
                }
            }
        }
        return pos;
    }

    /**
     * Returns the id of a vertex within 70 units of point, other than currentNode, or empty if
     * none. When several qualify, the last in vertex order wins, and a point exactly on a vertex
     * centre is not counted for that vertex.
     */
    String findNodeAt(Vector2 point) {
        String nodeNameFound = "";

        for(int i = 0; i < this.vertexCount; ++i) {
            VertexData vertex = (VertexData)this.vertices.get(i);
            if (vertex != null) {
                float x = vertex.x * this.scale + this.offsetX;
                float y = vertex.y * this.scale + this.offsetY;
                Vector2 nodePos = new Vector2(x, y);

                if (this.isNear(point, nodePos) && (nodePos.x != point.x || nodePos.y != point.y) && !vertex.id.equals(this.currentNode)) {
                    nodeNameFound = vertex.id;
                }
            }
        }

        return nodeNameFound;
    }



    /**
     * There is no zero padding, so level 12 reads "levels/ixletia/lvl12.json". Returns null on
     * any read or parse error, after printing the stack trace.
     */
    public JsonValue loadLevel(int levelNumber) {
        String levelPath = "levels/ixletia/lvl" + levelNumber + ".json"; // Construct the file path


        try {
            String levelData = Gdx.files.internal(levelPath).readString();

            // The parsed root must hold edges, vertices and graph members for the constructor to
            // read.
            return new JsonReader().parse(levelData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps difficulty bands to animSpeed: 10 gives 0.15, 18 gives 0.14 and 33 gives 0.09. Zero,
     * negative values and anything above 35 fall through to 0.09.
     */
    public void setAnimSpeed(int difficulty) {
        if (difficulty > 0 && difficulty <= 15) {
            animSpeed = 0.15f;
        } else if (difficulty > 15 && difficulty <= 20) {
            animSpeed = 0.14f;
        } else if (difficulty > 20 && difficulty <= 25) {
            animSpeed = 0.12f;
        } else if (difficulty > 25 && difficulty <= 30) {
            animSpeed = 0.1f;
        } else if (difficulty > 30 && difficulty <= 35) {
            animSpeed = 0.09f;
        } else {
            animSpeed = 0.09f;
        }
    }



    /**
     * The hand visits the start node of each edge in uniqueEdges order. The first move takes 0.1 s
     * and each later one 1.5 s, then the hand jumps back off-screen. Nothing plays if no edge
     * start matches a node. Actions added to an actor run alongside each other, so a second call
     * while one is playing runs another sequence at the same time.
     */
    public void animateHintPath() {
        ArrayList visitedNodes = new ArrayList();
        // Create animation sequence
        SequenceAction handMoves = new SequenceAction();
        // step marks the first move, which gets 0.1 s; with three edges the hand moves for 0.1 +
        // 1.5 + 1.5 = 3.1 s before resetting.
        int step = 1;


        // Move the hand over the start node of each edge in order
        for (int i = 0; i < uniqueEdges.size(); i++) {
            if (uniqueEdges.get(i) != null) {
                EdgeData edge = (EdgeData)uniqueEdges.get(i);
                String from = edge.start;
                // break adds one move per edge even if several badges share the id.
                for (int j=0; j<nodeButtons.size(); j++){
                    if(nodeButtons.get(j)!=null){
                        DragonBadge node = (DragonBadge)nodeButtons.get(j);
                        if(node.text.equals(from)){
                            visitedNodes.add(node.text);

                            Vector2 pos = getNodePosition(node.text);
                            if(step==1){
                                handMoves.addAction(Actions.moveTo(pos.x-handImage.getWidth()/2, pos.y-handImage.getHeight()/1.5f, 0.1f, Interpolation.linear));
                            }else{
                                handMoves.addAction(Actions.moveTo(pos.x-handImage.getWidth()/2, pos.y-handImage.getHeight()/1.5f, 1.5f, Interpolation.linear));
                            }
                            step++;
                            break;
                        }
                    }
                }

            }
        }



        if (visitedNodes.size() > 0) {
            String firstNodeId = (String)visitedNodes.get(0);
            Vector2 startNodeCenter = getNodePosition(firstNodeId);
            // Placing the hand on the first node before the sequence starts makes its 0.1 s first
            // move almost stationary.
            handImage.setPosition(startNodeCenter.x- handImage.getWidth() / 2, startNodeCenter.y-handImage.getHeight()/1.5f);
            handMoves.addAction(Actions.run(new Runnable() {

                @Override
                public void run() {
                    // The last step puts the hand back below the stage, at the same spot
                    // buildStage chose.
                    handImage.setPosition(stage.getWidth()/2 - handImage.getWidth()/1.5f, -handImage.getHeight());
                }
                }
            ));


            handImage.addAction(handMoves);

        }
    }


    public void showRatingDialog(){
        // Shown only while the vcheckrating preference is 0.
        if(PuzzleGame.getInstance().getPrefInt("vcheckrating") == 0){
            ReviewPopup reviewPopup = new ReviewPopup(stage.getWidth(), stage.getHeight(), "Rate and Send us feedback?");
            stage.addActor(reviewPopup);
        }
    }

    public void showHintDialog(){
        // 6 matches the cap in refresh: at 600 gold or more no further ad is requested.
        if(hintCount<6){
            PuzzleGame.getInstance().getPlatform().showRewardedAd();
        }else{
            app.ui.WarningPopup warningPopup = new app.ui.WarningPopup(stage.getWidth(), stage.getHeight(), "You can't get more hints");
            stage.addActor(warningPopup);
        }
    }

    @Override
    public void dismiss(){
        // Only shows the message; the balance change is made in refresh, not here.
        WarningDialog warningDialog = new WarningDialog(stage.getWidth(), stage.getHeight(), "+100 Gold");
        stage.addActor(warningDialog);
    }


    @Override
    public void dispose() {
        // Cancelling the timer drops a completion task that has not fired yet; the shape renderer
        // handed to the arrows, popups and drag line is released here.
        super.dispose();
        timer.cancel();
        shapeRenderer.dispose();
        edges = null;
    }


    @Override
    public void refresh(){
        // Adds 100 gold only while under 6 hints: 550 gold (5 hints) becomes 650 (6), and at 600
        // or more nothing changes.
        if(hintCount<6){
            gold = gold+100;
            hintCount = gold / 100;
            hintCounter.setNumber(hintCount);
            PuzzleGame.getInstance().setPrefInt("vgold", gold);
        }
    }

    @Override
    public void render(float delta) {
        try{
            // Clears with the dark grey set in buildStage, then advances and draws all actors.
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            stage.act();
            stage.draw();
        }catch (Exception e){
            // An exception while updating or drawing sends the player back to the menu.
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


}
