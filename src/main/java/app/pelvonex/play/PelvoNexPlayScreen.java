/*
 * Runs one level of a ball-sorting puzzle on a libGDX stage. The constructor reads the level's
 * JSON into BallSpec records, buildUi lays out the header, footer and buttons, and then
 * createTubes and placeBalls turn the specs into tube and ball actors. Each tube's touch listener
 * handles a move in two taps: the first lifts the top ball and stores its tube in selectedTube,
 * and the second drops the ball on another tube if that tube has room and is empty or topped by
 * the same color. A ball's place is held in its tube and position fields together with each tube's
 * count, so moves, undo and relayout must update all three in step. Rewarded-ad results come back
 * through refresh, which reads the skip and extra-tube flags to choose between skipping the level,
 * adding a tube and granting gold.
 */
package app.pelvonex.play;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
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
import app.assets.GameAssets;
import app.core.PuzzleGame;
import app.tutorial.CounterCircle;
import app.ui.LevelCompleteDialog;
import app.ui.PauseDialog2;
import app.ui.ReviewPopup;
import app.ui.WarningDialog;
import app.ui.WarningPopup;
import app.solrilio.ui.ParticleActor;
import app.loader.AssetLoader;
import app.state.GameState;
import app.navigation.ScreenNavigator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A screen for a single level; restart and navigation build a fresh instance through the
 * ScreenNavigator rather than resetting this one.
 */
public class PelvoNexPlayScreen extends BaseScreen {
    private Button homeButton;
    private Button skipButton;
    private Button hintButton;
    private Button refreshButton;
    private Button previousButton;
    private Label tutorialLabel;
    private Label hintLabel;
    private Image menuBarImage;
    private Image handImage;
    private Label tubeValueLabel;
    private Label levelValueLabel;
    private Label tubeTitleLabel;
    private Label levelTitleLabel;

    private Sound clickSound;
    private Sound hoverSound;
    private Sound winSound;
    private Sound runSound;
    private Sound dropSound;

    private Image backgroundImage;
    private Image headerImage;
    private Image footerImage;
    private Image headerTitleImage;
    private CounterCircle goldCounter;

    /**
     * Highest unlocked level, read from the "vsortballstage" preference; completing or skipping a
     * level only unlocks the next one when level equals this value.
     */
    int unlockedStage;
    int muted = 0;
    /**
     * Raw saved gold balance from the "vgold" preference; spending and rewards change this field
     * and write it back to the same preference.
     */
    int gold;
    /**
     * Whole hundreds of gold, which is the number of undos the player can pay for and the number
     * the gold counter shows. For example, 350 gold gives 3.
     */
    private int goldUnits = 0;
    int level;
    /**
     * Taken from the level file's "tube" value and raised by one when an extra tube is added;
     * every layout call takes its row arrangement from it.
     */
    int tubeCount;
    /**
     * Capacity of every tube, from the level file's "max" value; a tube is only checked for
     * completion when its count reaches this number.
     */
    int maxBallsPerTube;
    boolean paused;

    boolean levelCompleted = false;
    /**
     * Filled with one BallSpec per level-file piece by the constructor and read once by
     * placeBalls.
     */
    EventTracker levelData = new EventTracker();
    boolean hasExtraTube = false;
    float gridTop = 90;
    /**
     * Set by createTubes from the first ball image's height; tube heights, ball offsets, particle
     * placement and addExtraTube all depend on it.
     */
    float ballHeight = 0;
    /**
     * Background timer thread used only to delay the level-complete dialog; dispose cancels it.
     */
    Timer timer = new Timer();

    /**
     * Once true, the hint button shows a warning instead of asking for another rewarded ad, so a
     * screen gets at most one extra tube through it.
     */
    boolean extraTubeAdded = false;
    String message = "";
    float scale = 1.5f;
    /**
     * Set to 1 by the skip button and reset to 0 by refresh after the ad reward arrives.
     */
    int skipRequested = 0;

    AssetLoader assetLoader = new AssetLoader();
    Group boardGroup;
    Group ballGroup;
    Group tubeGroup;
    /**
     * Tube actors in creation order, so tubes.get(0) is the tube with index 1 and tubes.get(1) the
     * tube with index 2.
     */
    ArrayList tubes = new ArrayList();
    /**
     * Every ball actor of the level; balls are never removed, so tube membership is always found
     * by scanning this list and checking each ball's tube field.
     */
    ArrayList balls = new ArrayList();
    /**
     * MoveRecord stack; the previous button undoes only the last entry and then removes it.
     */
    ArrayList moveHistory = new ArrayList();
    int pendingIndex = 0;
    /**
     * Identifies this screen to initScreen, the level-complete dialog, the restart call and the
     * banner bookkeeping.
     */
    int screenId = 13;

    /**
     * The tube whose top ball is currently lifted, or null when no ball is lifted. That tube's
     * topBall, originX and originY hold the lifted ball and the spot it was taken from.
     */
    Popup selectedTube = null;
    Popup hoveredTube = null;
    /**
     * Blocks every tube tap while a return or drop animation runs.
     */
    boolean animating = false;
    private ScreenNavigator screenNavigator;

    /**
     * Needs tubeCount, maxBallsPerTube and levelData in place before buildUi runs, which is why
     * the level file is parsed first. Any exception while the screen is being built ends the
     * process through System.exit(0).
     */
    public PelvoNexPlayScreen(ScreenNavigator screenNavigator, int originIndex, int levelIndex) {
        super();
        try {
            screenType = 3;
            PuzzleGame.getInstance().playState = GameState.PLAY;
            this.screenNavigator = screenNavigator;
            boardGroup = new Group();
            ballGroup = new Group();
            tubeGroup = new Group();

            // The saved stage is read once here, so a level unlocked while this screen is open
            // does not change unlockedStage until the screen is built again.
            unlockedStage = PuzzleGame.getInstance().getSavedLevel("vsortballstage");

            muted = PuzzleGame.getInstance().getPrefInt("vismuted");

            PuzzleGame.getInstance().scoreMode = 1;
            PuzzleGame.getInstance().vibrationOn = true;

            level = levelIndex;
            gold = PuzzleGame.getInstance().getSavedLevel("vgold");
            // Integer division drops the remainder: 250 gold gives 2 undos.
            goldUnits = gold / 100;
            PuzzleGame.getInstance().moveLocked = false;
            // The ball specs go into the levelData field. If the level file cannot be read,
            // loadLevelJson returns null, the next line throws, and the outer catch exits the
            // process.
            JsonValue levelJson = loadLevelJson(level);

            // getInt throws if "tube" or "max" is missing, and the outer catch then ends the
            // process.
            tubeCount = levelJson.getInt("tube");
            maxBallsPerTube = levelJson.getInt("max");
            JsonValue pieces = levelJson.get("pieces");
            JsonValue entry = pieces.child;

            // Walks the "pieces" array through its child and next links. Each entry becomes one
            // BallSpec, and a missing key in any entry exits the process.
            while (entry != null) {
                try {
                    int id = entry.getInt("id");
                    int type = entry.getInt("type");
                    int tube = entry.getInt("tube");
                    // The position is read under the key "possition", so level files must carry
                    // that exact key.
                    int position = entry.getInt("possition");

                    BallSpec spec = new BallSpec();
                    spec.id = id;
                    spec.type = type;
                    spec.tube = tube;
                    spec.position = position;
                    this.levelData.ballSpecs.add(spec);

                } catch (Exception e) {
                    System.exit(0);
                }
                entry = entry.next;

            }
            // Clears the shared flag so that refresh adds a tube only after requestRewardedAd on
            // this screen sets the flag again.
            PuzzleGame.getInstance().extraTubeRequested = false;
            // Builds the tubes and balls from the specs gathered above, so it has to come after
            // the parsing loop.
            buildUi();

            // lastBannerScreenId holds the id of the last screen shown. The banner is turned on only when
            // arriving from a different screen, and then the id is stored.
            if (PuzzleGame.getInstance().lastBannerScreenId != screenId) {
                PuzzleGame.getInstance().getPlatform().showBanner(true);
            }

            PuzzleGame.getInstance().lastBannerScreenId = screenId;
            initScreen(screenId, unlockedStage);
        } catch (Exception ex) {
            System.exit(0);
        }
    }

    /**
     * Creates the tube with 1-based index i + 1, sizes it for maxBallsPerTube balls plus headroom,
     * places it with computeTubePosition for the current tubeCount, and attaches the listener that
     * holds all move logic. ballHeight must already be set. addExtraTube calls this before raising
     * tubeCount, so the new tube is first placed for the old count and then moved by layoutBalls.
     */
    private void addTube(int i, float ballHeight) {

        Popup tube = new Popup(GameAssets.getInstance().getTexture("images/pelvonex/play_tube.png"));
        // Tube indices are 1-based, matching the level file's "tube" values, ball.tube and the
        // index computeTubeCenterX expects.
        tube.index = i + 1;
        tube.capacity = (maxBallsPerTube);
        // One extra ball height minus the one-third bottom gap. Example with capacity 4 and ball
        // height 60: the tube is 280 tall, the balls start 20 above its bottom and the fourth ball
        // ends at 260, leaving 20 of headroom.
        tube.setHeight((maxBallsPerTube + 1) * ballHeight - ballHeight / 3);

        // The computed position is the tube's centre, so the next lines subtract half the size to
        // get the lower-left corner that setPosition expects.
        Vector2 pos = computeTubePosition(tubeCount, tube.getWidth(), tube.getHeight(), tube.index);
        // A centred origin makes the tap pulse scale the tube about its middle instead of its
        // lower-left corner.
        tube.setOrigin(Align.center);
        tube.setPosition((pos.x-tube.getWidth()/2), (pos.y-tube.getHeight()/2));

        tube.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true from touchDown is what makes scene2d deliver the matching
                // touchUp, where the move logic runs.
                tube.addAction(Actions.sequence(
                        Actions.scaleTo(1.05f, 1.05f, 0.05f, Interpolation.sine),
                        Actions.scaleTo(1f, 1f, 0.05f)
                ));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // While a ball is flying back or dropping into a tube, taps are ignored entirely,
                // including the sound. animating is set before each return or drop animation and
                // cleared by that animation's final run action.
                if (!animating) {
                    if (PuzzleGame.getInstance().isSoundEnabled()) {
                        runSound.play(PuzzleGame.getInstance().soundVolume);
                    }

                    // Completed tubes never give up a ball. Tapping one while a ball is lifted
                    // elsewhere sends that ball back, as handled by the else branch.
                    if (!tube.completed) {

                        if (selectedTube == null) {
                            // no ball selected
                            if (tube.topBall == null) {
                                // lift top ball from this tube
                                Ball moving = findTopBall(tube.index);
                                if (moving != null) {
                                    // The tube's count is not lowered on lift, so the lifted ball
                                    // still counts toward its source tube until it lands somewhere
                                    // else. The saved spot lets a cancelled move send it straight
                                    // back.
                                    tube.originX = moving.getX();
                                    tube.originY = moving.getY();
                                    // Raises the ball so its bottom sits on the tube's rim.
                                    float targetY = tube.getY() + tube.getHeight();
                                    moving.addAction(Actions.sequence(Actions.moveTo(moving.getX(), targetY, 0.1f, Interpolation.linear), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {

                                        }
                                    })));
                                    tube.topBall = moving;
                                    selectedTube = tube;
                                    // Only has an effect on level 1, where it moves the tutorial
                                    // hand to the second tube.
                                    updateTutorialHand();
                                }
                            } else {
                                // Sends this tube's lifted ball back to its saved spot and clears
                                // the selection, all without touching counts.
                                animating = true;
                                tube.topBall.addAction(Actions.sequence(Actions.moveTo(tube.originX, tube.originY, 0.25f, Interpolation.bounceOut), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        animating = false;

                                    }
                                })));
                                tube.topBall = null;
                                tube.originX = 0;
                                tube.originY = 0;
                                selectedTube = null;

                            }
                        } else {

                            // move the lifted ball to another tube
                            if (tube.index != selectedTube.index) {
                                // A full target sends the lifted ball home through the outer else
                                // branch.
                                if (tube.count < maxBallsPerTube) {

                                    // Read while tube.count still holds the target's old size, so
                                    // this is the target's current top ball, or null if the target
                                    // is empty.
                                    Ball target = findTopBall(tube.index);
                                    Ball sourceBall = selectedTube.topBall;

                                    // The move rule: the target is empty, or its top ball has the
                                    // same color number as the lifted ball.
                                    if (target == null || target.color == sourceBall.color) {
                                        sourceBall.tube = tube.index;
                                        // The new slot is one above the target's current count.
                                        // Example: a target holding 2 balls makes the moved ball
                                        // position 3, and computeBallY places it at that slot.
                                        sourceBall.position = tube.count + 1;
                                        float baseY = tube.getY();
                                        float moveY = baseY + tube.getHeight();
                                        // Centres the ball horizontally on the target tube.
                                        float targetX = tube.getX() + tube.getWidth() / 2 - sourceBall.getWidth() / 2;
                                        float finalY = computeBallY(tube, sourceBall.getHeight(), sourceBall.position);

                                        // The ball rises to the target's rim, pauses, then drops,
                                        // taking 0.4 s in all. animating stays true during this
                                        // flight.
                                        animating = true;
                                        sourceBall.addAction(Actions.sequence(
                                                Actions.moveTo(targetX, moveY, 0.1f, Interpolation.linear),
                                                Actions.delay(0.05f),
                                                Actions.moveTo(targetX, finalY, 0.25f, Interpolation.bounceOut),
                                                Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        animating = false;
                                                    }
                                                })
                                        ));

                                        // Raised before the completion check below, which compares
                                        // the count with maxBallsPerTube.
                                        tube.count++;

                                        // Records the source and target indices so the previous
                                        // button can send this ball back.
                                        MoveRecord record = new MoveRecord();
                                        record.ball = sourceBall;
                                        record.fromTube = selectedTube.index;
                                        record.toTube = tube.index;
                                        moveHistory.add(record);

                                        selectedTube.topBall = null;
                                        selectedTube.originX = 0;
                                        selectedTube.originY = 0;
                                        // The source loses the ball only now that it has landed in
                                        // another tube, which keeps the source's top position
                                        // equal to its count.
                                        selectedTube.count--;
                                        selectedTube = null;

                                        // Only a full tube can complete. Example with capacity 4:
                                        // four balls all with color 2 mark the tube completed,
                                        // while three balls of color 2 and one of color 5 do not.
                                        if (tube.count == maxBallsPerTube) {

                                            // Already includes the moved ball, because its tube
                                            // field was set above.
                                            ArrayList ballsInTube = getBallsInTube(tube.index);

                                            boolean tubeCompleted = false;
                                            if (ballsInTube.size() > 0) {
                                                tubeCompleted = true;
                                                int color = ((Ball) ballsInTube.get(0)).color;
                                                Iterator it = ballsInTube.iterator();
                                                while (it.hasNext()) {
                                                    Ball ball = (Ball) it.next();

                                                    if (ball.color != color) {
                                                        tubeCompleted = false;
                                                        break;
                                                    }


                                                }
                                                if (tubeCompleted == true) {
                                                    // Completed tubes then refuse lifts, and undo will
                                                    // not take a ball out of them.
                                                    tube.completed = true;
                                                    if (PuzzleGame.getInstance().isSoundEnabled()) {
                                                        dropSound.play(PuzzleGame.getInstance().soundVolume);
                                                    }
                                                    // The burst is centred horizontally on the tube, one
                                                    // ball height above its bottom, using the tube's own
                                                    // x and y.
                                                    showParticles(tube.getX() + tube.getWidth() / 2, tube.getY() + ballHeight);
                                                    tube.addAction(Actions.sequence(
                                                            Actions.scaleTo(1.05f, 1.05f, 0.05f, Interpolation.sine),
                                                            Actions.scaleTo(1f, 1f, 0.05f)));

                                                }
                                            }
                                            // The level is finished when every tube is either
                                            // completed or empty.
                                            boolean isCompleted = true;
                                            Iterator it = tubes.iterator();
                                            while (it.hasNext()) {
                                                Popup eachTube = (Popup) it.next();
                                                if (eachTube.completed == false && eachTube.count > 0) {
                                                    isCompleted = false;
                                                    break;
                                                }
                                            }
                                            if (isCompleted == true) {
                                                // java.util.Timer hands this to the render thread
                                                // after 1000 ms, by which time the 0.4 s drop
                                                // animation has ended.
                                                timer.schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        Gdx.app.postRunnable(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                showLevelComplete();
                                                            }
                                                        });
                                                    }
                                                }, 1000);
                                            }
                                        }
                                    } else {
                                        // Color mismatch: the lifted ball returns to its saved
                                        // spot. Counts stay as they were, because the ball never
                                        // left its source count.
                                        animating = true;
                                        selectedTube.topBall.addAction(Actions.sequence(
                                                Actions.moveTo(selectedTube.originX, selectedTube.originY, 0.25f, Interpolation.bounceOut),
                                                Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        animating = false;
                                                    }
                                                })));

                                        selectedTube.topBall = null;
                                        selectedTube.originX = 0;
                                        selectedTube.originY = 0;

                                        selectedTube = null;


                                    }

                                } else {
                                    // Target is full: same return as a color mismatch.
                                    animating = true;
                                    selectedTube.topBall.addAction(Actions.sequence(
                                            Actions.moveTo(selectedTube.originX, selectedTube.originY, 0.25f, Interpolation.bounceOut),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    animating = false;
                                                }
                                            })));

                                    selectedTube.topBall = null;
                                    selectedTube.originX = 0;
                                    selectedTube.originY = 0;

                                    selectedTube = null;
                                }
                            } else {
                                // same tube tapped again: put the ball back
                                if (level != 1) {
                                    animating = true;
                                    tube.topBall.addAction(Actions.sequence(
                                            Actions.moveTo(tube.originX, tube.originY, 0.2f, Interpolation.bounceOut),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    animating = false;
                                                }
                                            })));

                                    tube.topBall = null;
                                    tube.originX = 0;
                                    tube.originY = 0;
                                    selectedTube = null;
                                }
                            }
                        }

                    } else {
                        // The tapped tube is completed. Tapping a completed tube with no ball
                        // lifted does nothing beyond the sound.
                        if (selectedTube != null) {
                            // first tube is selected, second tube is completed
                            // - auto return the selected ball

                            if (tube.index != selectedTube.index) {
                                animating = true;
                                if (selectedTube.topBall != null) {
                                    selectedTube.topBall.addAction(Actions.sequence(
                                            Actions.moveTo(selectedTube.originX, selectedTube.originY, 0.25f, Interpolation.bounceOut),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    animating = false;
                                                }
                                            })));

                                    selectedTube.topBall = null;
                                    selectedTube.originX = 0;
                                    selectedTube.originY = 0;

                                    selectedTube = null;
                                }
                            }
                        }
                    }
                }
            }
        });

        // Tubes go into tubeGroup, which buildUi adds to boardGroup after ballGroup.
        tubeGroup.addActor(tube);
        // Appending in index order keeps the list position one less than each tube's index.
        tubes.add(tube);
    }

    /**
     * Turns each BallSpec into a Ball at its tube slot and counts it into that tube, so
     * createTubes must have run first. A spec naming a tube outside 1..tubeCount makes findTube
     * return null and the next line throw, which buildUi's catch logs.
     */
    private void placeBalls() {
        Iterator it = levelData.ballSpecs.iterator();
        while (it.hasNext()) {
            BallSpec spec = (BallSpec) it.next();
            Ball ball = new Ball(GameAssets.getInstance().getTexture(ballImagePath(spec.type)));
            ball.tube = spec.tube;
            // The same number both picks the ball image and is compared by the move and completion
            // rules.
            ball.color = spec.type;
            ball.id = spec.id;
            ball.position = spec.position;
            Popup targetTube = findTube(spec.tube);
            float targetX = targetTube.getX() + targetTube.getWidth() / 2 - ball.getWidth() / 2;
            float targetY = computeBallY(targetTube, ball.getHeight(), ball.position);
            ball.setPosition(targetX, targetY);
            ballGroup.addActor(ball);
            balls.add(ball);
            // Each tube's count becomes the number of specs naming it, so the specs for a tube
            // must use positions 1..n without gaps or repeats for findTopBall to find the top
            // ball.
            targetTube.count++;

        }
    }

    /**
     * A temporary ball is made only to measure height, so every ball image is assumed to be as
     * tall as play_item1.
     */
    private void createTubes() {
        Ball ball = new Ball(GameAssets.getInstance().getTexture(ballImagePath(1)));
        ballHeight = ball.getHeight();

        for (int i = 0; i < tubeCount; i++) {
            addTube(i, ballHeight);
        }
    }

    /**
     * Maps color numbers 1 to 11 to their images; any other number falls back to play_item1.
     */
    private String ballImagePath(int color) {
        String ballPath = "images/pelvonex/play_item1.png";
        if (color == 1) {
            ballPath = "images/pelvonex/play_item1.png";

        } else if (color == 2) {
            ballPath = "images/pelvonex/play_item2.png";

        } else if (color == 3) {
            ballPath = "images/pelvonex/play_item3.png";

        } else if (color == 4) {
            ballPath = "images/pelvonex/play_item4.png";

        } else if (color == 5) {
            ballPath = "images/pelvonex/play_item5.png";

        } else if (color == 6) {
            ballPath = "images/pelvonex/play_item6.png";

        } else if (color == 7) {
            ballPath = "images/pelvonex/play_item7.png";

        } else if (color == 8) {
            ballPath = "images/pelvonex/play_item8.png";
        } else if (color == 9) {
            ballPath = "images/pelvonex/play_item9.png";
        } else if (color == 10) {
            ballPath = "images/pelvonex/play_item10.png";
        } else if (color == 11) {
            ballPath = "images/pelvonex/play_item11.png";
        }
        return ballPath;
    }

    /**
     * Used for the TUBE and LEVEL header values. 7 becomes "07" and 12 stays "12"; a negative
     * value also gets the prefix, so -3 becomes "0-3".
     */
    private String padTwoDigits(int value) {
        if (value < 10) {
            return "0" + value;
        } else {
            return "" + value;
        }
    }

    /**
     * The top ball is the one whose position equals the tube's count. An unknown tube index
     * returns null, and so does an empty tube, because count 0 matches no position when positions
     * start at 1.
     */
    private Ball findTopBall(int tubeIndex) {
        Popup targetTube = findTube(tubeIndex);
        if (targetTube != null) {
            Iterator it = balls.iterator();
            while (it.hasNext()) {
                Ball ball = (Ball) it.next();
                if (ball.tube == tubeIndex && ball.position == targetTube.count)
                    return ball;
            }

        }
        return null;
    }

    /**
     * Returns balls in the order they were created, not in stack order. The completion check only
     * compares colors, so the order does not matter there.
     */
    private ArrayList getBallsInTube(int tubeIndex) {
        ArrayList result = new ArrayList();
        Iterator it = balls.iterator();
        while (it.hasNext()) {
            Ball ball = (Ball) it.next();
            if (ball.tube == tubeIndex) {
                result.add(ball);
            }

        }
        return result;
    }

    /**
     * Linear search by 1-based index; returns null when no tube has that index.
     */
    private Popup findTube(int tubeIndex) {
        Iterator it = this.tubes.iterator();
        while (it.hasNext()) {
            Popup tube = (Popup) it.next();
            if (tube.index == tubeIndex)
                return tube;
        }
        return null;
    }

    /**
     * Returns the centre x of tube `index` in a row of `countTube` tubes around `centerX`. Odd counts
     * put tube 1 at `centerX` and step outward, even indices to the right and odd ones to the left.
     * Even counts start half a spacing either side of `centerX`. Screen order is therefore not index
     * order. Any other count or index returns 0.
     */
    private float computeTubeCenterX(int countTube, float tubeWidth, int index, float centerX) {

        float marginX = 0;

        float tubeX = 0;
        if (countTube % 2 == 0) {
            // With a tube width of 80, tube 1 is centred at centerX + 60 and tube 2 at centerX -
            // 60, leaving a gap of 40 between them.
            if (countTube == 2) {
                if (index == 1) {
                    marginX = tubeWidth / 2;
                    marginX = marginX * 1.5f;
                    tubeX = centerX + marginX;
                } else if (index == 2) {
                    marginX = tubeWidth / 2;
                    marginX = marginX * 1.5f;
                    tubeX = centerX - marginX;
                }
            } else if (countTube == 4) {
                // Four tubes are spaced 1.2 tube widths apart. Example: width 80 gives centres at
                // centerX - 144, - 48, + 48 and + 144 for tubes 3, 2, 1 and 4.
                if (index == 1) {
                    marginX = tubeWidth / 2;
                    marginX = marginX * 1.2f;
                    tubeX = centerX + marginX;
                } else if (index == 2) {
                    marginX = tubeWidth / 2;
                    marginX = marginX * 1.2f;
                    tubeX = centerX - marginX;
                } else if (index == 3) {
                    marginX = tubeWidth / 2;
                    marginX = marginX * 1.2f;
                    tubeX = centerX - marginX;
                    marginX = tubeWidth * 1.2f;
                    tubeX = tubeX - marginX;
                } else if (index == 4) {
                    marginX = tubeWidth / 2;
                    marginX = marginX * 1.2f;
                    tubeX = centerX + marginX;
                    marginX = tubeWidth * 1.2f;
                    tubeX = tubeX + marginX;
                }


            } else if (countTube == 6) {
                // Six tubes touch edge to edge. With a width of 80, the centres run left to right
                // as tube 5 at -200, tube 3 at -120, tube 2 at -40, tube 1 at +40, tube 4 at +120
                // and tube 6 at +200 from centerX.
                if (index == 1) {
                    marginX = tubeWidth / 2;
                    tubeX = centerX + marginX;
                } else if (index == 2) {
                    marginX = tubeWidth / 2;
                    tubeX = centerX - marginX;
                } else if (index == 3) {
                    marginX = tubeWidth / 2;
                    tubeX = centerX - marginX;
                    tubeX = tubeX - tubeWidth;
                } else if (index == 4) {
                    marginX = tubeWidth / 2;
                    tubeX = centerX + marginX;
                    tubeX = tubeX + tubeWidth;
                } else if (index == 5) {
                    marginX = tubeWidth / 2;
                    tubeX = centerX - marginX;
                    marginX = tubeWidth * 2;
                    tubeX = tubeX - marginX;
                } else if (index == 6) {
                    marginX = tubeWidth / 2;
                    tubeX = centerX + marginX;
                    marginX = tubeWidth * 2;
                    tubeX = tubeX + marginX;
                }
            }
        } else {
            if (countTube == 1) {
                if (index == 1) {
                    tubeX = centerX;
                }
            } else if (countTube == 3) {
                // With a width of 80, tube 1 is at centerX, tube 2 at centerX + 120 and tube 3 at
                // centerX - 120.
                if (index == 1) {
                    tubeX = centerX;
                } else if (index == 2) {
                    marginX = tubeWidth * 1.5f;
                    tubeX = centerX + marginX;

                } else if (index == 3) {
                    marginX = tubeWidth * 1.5f;
                    tubeX = centerX - marginX;
                }
            } else if (countTube == 5) {
                // With a width of 80, tubes 3 and 2 sit 96 either side of centerX, and tubes 5 and
                // 4 sit 192 either side.
                if (index == 1) {
                    tubeX = centerX;
                } else if (index == 2) {
                    marginX = tubeWidth * 1.2f;
                    tubeX = centerX + marginX;
                } else if (index == 3) {
                    marginX = tubeWidth * 1.2f;
                    tubeX = centerX - marginX;
                } else if (index == 4) {
                    marginX = tubeWidth * 1.2f;
                    tubeX = centerX + marginX;
                    tubeX = tubeX + marginX;
                } else if (index == 5) {
                    marginX = tubeWidth * 1.2f;
                    tubeX = centerX - marginX;
                    tubeX = tubeX - marginX;
                }
            }
        }
        return tubeX;
    }

    // tubes are laid out in up to three rows of six
    private Vector2 computeTubePosition(int countTube, float tubeWidth, float tubeHeight, int index) {
        Vector2 vec = new Vector2();
        float centerX = stage.getWidth() / 2;
        float centerY = stage.getHeight() / 2;

        // Six tubes or fewer form one row at the stage's vertical centre.
        if (countTube <= 6) {
            vec.y = centerY;
            vec.x = computeTubeCenterX(countTube, tubeWidth, index, centerX);
        } else if (countTube > 6 && countTube <= 12) {
            if (index <= 6) {
                vec.y = centerY + (tubeHeight / 2) + tubeHeight / 4;
                vec.x = computeTubeCenterX(6, tubeWidth, index, centerX);
            } else {

                vec.y = centerY - (tubeHeight / 2) - tubeHeight / 3 + tubeHeight / 4;
                vec.x = computeTubeCenterX(countTube - 6, tubeWidth, index - 6, centerX);

            }
        } else if (countTube > 12 && countTube <= 18) {
            // With a tube height of 280, the three rows are centred 375 above, 10 below and 395
            // below centerY, which leaves 385 between row centres.
            if (index <= 6) {
                vec.y = centerY + tubeHeight + tubeHeight / 4 + 25;
                vec.x = computeTubeCenterX(6, tubeWidth, index, centerX);
            } else if (index > 6 && index <= 12) {

                vec.y = centerY - (tubeHeight / 2) + tubeHeight / 4 + tubeHeight / 8 + 25;
                vec.x = computeTubeCenterX(6, tubeWidth, index - 6, centerX);

            } else {

                vec.y = (centerY - tubeHeight - (tubeHeight / 2) + (tubeHeight / 4) - (tubeHeight / 4) + 25);
                vec.x = computeTubeCenterX(countTube - 12, tubeWidth, index - 12, centerX);
            }
        }
        return vec;

    }

    /**
     * Position 1 sits a third of a ball height above the tube's bottom, and each higher position
     * adds one ball height. Example: a tube at y 100 with ball height 60 puts position 1 at 120
     * and position 3 at 240.
     */
    private float computeBallY(Popup tube, float itemHeight, int position) {
        float gap = itemHeight / 3;
        return tube.getY() + gap + (itemHeight * (position - 1));
    }

    /**
     * Builds all actors in a fixed order: header and footer, buttons and their listeners, the
     * board, then the tutorial. An exception is only logged, so anything after the failing step is
     * left unbuilt while the screen keeps running.
     */
    private void buildUi() {
        try {
            // This clear color is what render's glClear fills the frame with.
            Gdx.gl.glClearColor(246 / 255f, 242 / 255f, 223 / 255f, 1f);

            paused = false;
            backgroundImage = new Image(GameAssets.getInstance().getTexture("images/pelvonex/play_bg.png"));
            backgroundImage.setPosition(0, 0);
            backgroundImage.setSize(stage.getWidth(), stage.getHeight());


            footerImage = new Image(GameAssets.getInstance().getTexture("images/pelvonex/play_footer_bg.png"));
            footerImage.setPosition(0, 0);
            footerImage.setWidth(stage.getWidth());

            headerImage = new Image(GameAssets.getInstance().getTexture("images/pelvonex/play_header_bg.png"));
            // Keeps the header against the top edge whatever the stage height is.
            headerImage.setPosition(0, stage.getHeight() - headerImage.getHeight());
            headerImage.setWidth(stage.getWidth());


            homeButton = new Button(new TextureRegionDrawable(
                    new TextureRegion(GameAssets.getInstance().getTexture("images/pelvonex/play_bt_home.png"))));
            // The home button goes at the top edge, 3.5 of its widths left of centre; refresh is
            // 2.5 widths right of centre.
            homeButton.setPosition(stage.getWidth() / 2 - homeButton.getWidth() * 3.5f, stage.getHeight() - homeButton.getHeight());

            refreshButton = new Button(new TextureRegionDrawable(
                    new TextureRegion(GameAssets.getInstance().getTexture("images/pelvonex/play_bt_refresh.png"))));
            refreshButton.setPosition(stage.getWidth() / 2 + refreshButton.getWidth() * 2.5f, stage.getHeight() - refreshButton.getHeight());

            headerTitleImage = new Image(
                    new TextureRegionDrawable(
                            new TextureRegion(GameAssets.getInstance().getTexture("images/unblock/play_header.png"))));
            headerTitleImage.setPosition(
                    stage.getWidth() / 2 - headerTitleImage.getWidth() / 2,
                    refreshButton.getY() - headerTitleImage.getHeight() * 4);

            menuBarImage = new Image(GameAssets.getInstance().getTexture("images/menu/menu_bar_bg.png"));
            menuBarImage.setPosition(
                    stage.getWidth() / 2 - menuBarImage.getWidth() / 2,
                    refreshButton.getY() + menuBarImage.getHeight() / 3);

            tubeTitleLabel = new Label("TUBE", GameAssets.getInstance().getSkin(), "default3");
            tubeTitleLabel.setFontScale(1.25f);
            tubeTitleLabel.setAlignment(Align.center);
            tubeTitleLabel.setColor(Color.WHITE);
            // Title width / 5 * 1.25 equals a quarter of the title width, and the LEVEL column
            // uses / 4.7 * 1.25. Example: a 400-wide title puts the TUBE column 100 left of centre
            // and the LEVEL column about 106 right of it.
            tubeTitleLabel.setPosition(
                    stage.getWidth() / 2 - headerTitleImage.getWidth() / 5 * 1.25f - (tubeTitleLabel.getWidth() / 2),
                    menuBarImage.getY() + menuBarImage.getHeight() / 2 + tubeTitleLabel.getHeight() / 4);

            // Set from the count in the level file; addExtraTube rewrites it after a tube is
            // added.
            tubeValueLabel = new Label(padTwoDigits(tubeCount), GameAssets.getInstance().getSkin(), "default3");
            tubeValueLabel.setFontScale(1.35f);
            tubeValueLabel.setAlignment(Align.center);
            tubeValueLabel.setColor(Color.WHITE);
            tubeValueLabel.setPosition(
                    stage.getWidth() / 2 - headerTitleImage.getWidth() / 5 * 1.25f - (tubeValueLabel.getWidth() / 2),
                    menuBarImage.getY() + menuBarImage.getHeight() / 2 - tubeValueLabel.getHeight());

            levelTitleLabel = new Label("LEVEL", GameAssets.getInstance().getSkin(), "default3");
            levelTitleLabel.setFontScale(1.25f);
            levelTitleLabel.setAlignment(Align.right);
            levelTitleLabel.setColor(Color.WHITE);
            levelTitleLabel.setPosition(
                    stage.getWidth() / 2 + headerTitleImage.getWidth() / 4.7f * 1.25f - (levelTitleLabel.getWidth() / 2),
                    menuBarImage.getY() + menuBarImage.getHeight() / 2 + levelTitleLabel.getHeight() / 4);

            levelValueLabel = new Label(padTwoDigits(level), GameAssets.getInstance().getSkin(), "default3");
            levelValueLabel.setFontScale(1.35f);
            levelValueLabel.setAlignment(Align.center);
            levelValueLabel.setColor(Color.WHITE);
            levelValueLabel.setPosition(
                    stage.getWidth() / 2 + headerTitleImage.getWidth() / 4.7f * 1.25f - levelValueLabel.getWidth(),
                    menuBarImage.getY() + menuBarImage.getHeight() / 2 - levelValueLabel.getHeight());

            clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");
            hoverSound = GameAssets.getInstance().getSound("sounds/hitover.mp3");
            winSound = GameAssets.getInstance().getSound("sounds/win.mp3");
            runSound = GameAssets.getInstance().getSound("sounds/run.mp3");
            dropSound = GameAssets.getInstance().getSound("sounds/hitover.mp3");


            homeButton.setTransform(true);
            homeButton.setOrigin(Align.center);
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
                    // Leaves through the navigator first, then asks the platform for an
                    // interstitial ad.
                    screenNavigator.showMenu();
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

                    // Restarting asks the navigator for this same screen id and level, so the
                    // board is rebuilt from the level file and any moves are lost.
                    screenNavigator.goToScreen(screenId, level);
                    PuzzleGame.getInstance().getPlatform().showInterstitialAd();
                }
            });

            hintButton = new Button(new TextureRegionDrawable(
                    new TextureRegion(GameAssets.getInstance().getTexture("images/pelvonex/play_bt_hint.png"))));
            // The hint row sits buttonRowY above the bottom; the skip and previous buttons share
            // its y, 300 either side of the centre.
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
                    // The extra tube arrives later through refresh, when the ad reward comes back;
                    // until then nothing on the board changes.
                    if (extraTubeAdded == false) {
                        requestRewardedAd();

                    } else {
                        WarningPopup wDialog = new WarningPopup(stage.getWidth(), stage.getHeight(), "You can't get more tube.");
                        stage.addActor(wDialog);
                    }
                }
            });

            skipButton = new Button(new TextureRegionDrawable(
                    new TextureRegion(GameAssets.getInstance().getTexture("images/pelvonex/play_bt_skip.png"))));
            // Skip and previous sit 300 either side of the stage centre, on the hint button's row.
            skipButton.setPosition(stage.getWidth() / 2 + 300 - skipButton.getWidth() / 2, hintButton.getY());

            skipButton.setTransform(true);
            skipButton.setOrigin(Align.center);
            skipButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    skipButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)
                    ));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    try {
                        if (PuzzleGame.getInstance().isSoundEnabled()) {
                            clickSound.play(PuzzleGame.getInstance().soundVolume);
                        }
                        PuzzleGame.getInstance().playState = GameState.PLAY;
                        // skipRequested makes refresh() skip the level after the ad, ahead of the
                        // extra-tube reward that requestRewardedAd also asks for.
                        skipRequested = 1;
                        requestRewardedAd();
                    } catch (Exception e) {
                    }
                }
            });

            previousButton = new Button(new TextureRegionDrawable(
                    new TextureRegion(GameAssets.getInstance().getTexture("images/pelvonex/play_bt_previous.png"))));
            previousButton.setPosition(stage.getWidth() / 2 - 300 - previousButton.getWidth() / 2, hintButton.getY());

            previousButton.setTransform(true);
            previousButton.setOrigin(Align.center);
            previousButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    previousButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)
                    ));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    try {
                        if (PuzzleGame.getInstance().isSoundEnabled()) {
                            clickSound.play(PuzzleGame.getInstance().soundVolume);
                        }

                        // Each undo costs 100 gold. With less than 100 gold, goldUnits is 0 and a
                        // dialog offers a video instead.
                        if (goldUnits > 0) {
                            if (moveHistory.size() > 0) {
                                // Undo only ever takes the most recent move.
                                MoveRecord record = (MoveRecord) moveHistory.get(moveHistory.size() - 1);


                                if (record != null) {
                                    Ball ball = record.ball;
                                    Popup fromTube = findTube(record.fromTube);
                                    Popup toTube = findTube(record.toTube);

                                    //undo the move
                                    if (fromTube != null && toTube != null && toTube.completed == false) {

                                        // A lifted ball is snapped back without animation before
                                        // counts change, so the undone ball's new position is
                                        // computed from a settled board.
                                        if (selectedTube != null) {
                                            if(selectedTube.topBall!=null) {
                                                selectedTube.topBall.setPosition(selectedTube.originX, selectedTube.originY);
                                                selectedTube.topBall = null;
                                                selectedTube.originX = 0;
                                                selectedTube.originY = 0;
                                                selectedTube = null;
                                            }
                                        }

                                        // The ball goes back on top of its source tube. Example: a
                                        // source now holding 2 balls gets it back at position 3.
                                        ball.tube=fromTube.index;
                                        ball.position=fromTube.count+1;

                                        float targetX = fromTube.getX()+ fromTube.getWidth()/2 - ball.getWidth()/2;
                                        float targetY = computeBallY(fromTube, ball.getHeight(), ball.position);
                                        ball.setPosition(targetX,targetY);
                                        fromTube.count++;
                                        // Because the record is the latest move, its ball is still
                                        // the top of toTube, so lowering the count keeps that
                                        // tube's positions contiguous.
                                        toTube.count--;
                                        moveHistory.remove(moveHistory.size() - 1);

                                        // The saved preference is written first, then the field
                                        // and the counter follow. Example: 250 gold becomes 150,
                                        // and the counter shows 1.
                                        PuzzleGame.getInstance().setPrefInt("vgold", gold - 100);
                                        gold -= 100;
                                        goldUnits = gold / 100;
                                        goldCounter.setNumber(goldUnits);
                                    }

                                }
                            }
                        } else {
                            PauseDialog2 pDialog = new PauseDialog2(stage.getWidth(), stage.getHeight(), "View video to get +100 gold for a back?");
                            stage.addActor(pDialog);
                        }
                    } catch (Exception e) {
                    }
                }
            });

            // Placed so its centre sits at 90 percent of the previous button's width and height,
            // near that button's upper-right corner.
            goldCounter = new CounterCircle(goldUnits);
            goldCounter.setOrigin(Align.center);
            goldCounter.setPosition(
                    previousButton.getX() + previousButton.getWidth() * 0.9f - goldCounter.getWidth() / 2,
                    previousButton.getY() + previousButton.getHeight() * 0.9f - goldCounter.getHeight() / 2);

            // The footer reaches the button row plus one and a half button heights.
            footerImage.setHeight(PuzzleGame.getInstance().buttonRowY + hintButton.getHeight() * 1.5f);


            // Stage actors draw in the order they are added, so the background comes first and the
            // buttons and counter are drawn over the board.
            stage.addActor(backgroundImage);
            stage.addActor(footerImage);
            stage.addActor(headerImage);
            stage.addActor(boardGroup);
            stage.addActor(menuBarImage);
            stage.addActor(homeButton);
            stage.addActor(refreshButton);
            stage.addActor(tubeTitleLabel);
            stage.addActor(tubeValueLabel);
            stage.addActor(levelTitleLabel);
            stage.addActor(levelValueLabel);
            stage.addActor(hintButton);
            stage.addActor(skipButton);
            stage.addActor(previousButton);
            stage.addActor(goldCounter);


            // ballGroup is added before tubeGroup, so tubes draw over balls and hit testing
            // reaches the tubes first; taps on a ball therefore land on its tube.
            boardGroup.addActor(ballGroup);
            boardGroup.addActor(tubeGroup);

            float ratio = stage.getWidth() / stage.getHeight();


            // Tubes must exist before placeBalls looks them up by index.
            createTubes();
            placeBalls();
            // This local shadows the scale field.
            float scale = 0;
            // The board is shrunk only for tall tubes (capacity 6 or 7) or for capacity 5 with
            // more than six tubes. Example for a 720 x 1280 stage and capacity 7: ratio 0.5625
            // gives a scale of about 0.703, tx is about 107 and ty about 182. Since scaling is
            // about the group's corner, tx centres the 506-wide board horizontally.
            if (maxBallsPerTube == 7 || maxBallsPerTube == 6 || (maxBallsPerTube == 5 && tubeCount > 6)) {
                if (maxBallsPerTube == 7) {
                    scale = ratio * 1.25f;
                } else {
                    scale = ratio * 1.35f;
                }
                boardGroup.setSize(stage.getWidth(), stage.getHeight());
                float tx = boardGroup.getWidth() * ((1 - scale) / 2);
                float ty = tx * (1 + scale);
                boardGroup.setPosition(tx, ty);
                boardGroup.setScale(scale);

            }

            handImage = new Image(GameAssets.getInstance().getTexture("images/tutorial/hand.png"));
            handImage.setScale(0.5f);
            handImage.setZIndex(8);
            // The hand starts below the bottom edge of the stage; only showTutorial on level 1
            // moves it into view.
            handImage.setPosition(stage.getWidth() / 2 - handImage.getWidth() / 1.5f, -handImage.getHeight());
            stage.addActor(handImage);
            showTutorial();

            // The rating prompt is considered only on level 3, and only while the shared game
            // object allows it.
            if (level == 3 && PuzzleGame.getInstance().ratingPromptAllowed == true) {
                maybeShowRating();
            }

        } catch (Exception ex) {
            Gdx.app.log("CHECKCM", ex.getMessage());
        }
    }

    /**
     * Moves the hand and changes the hint text to point at the second tube after the first lift.
     * The level check matters because hintLabel is only created by showTutorial on level 1.
     */
    private void updateTutorialHand() {
        if (level == 1) {
            Popup tube = (Popup) tubes.get(1);
            handImage.setPosition(
                    tube.getX() - (handImage.getWidth() / 2) * 0.5f + tube.getWidth() / 2,
                    tube.getY() - handImage.getHeight() * 0.45f);
            hintLabel.setText("Click to move ball");
            hintLabel.setPosition(
                    handImage.getX() - hintLabel.getWidth() / 2,
                    tube.getY() - tube.getHeight() / 1.5f);

        }
    }

    /**
     * Level 1 gets a wrapped instruction above the first tube, a hint below it and the hand
     * pointing at it; level 2 gets a single instruction below the first tube; other levels get
     * nothing.
     */
    private void showTutorial() {
        if (level == 1) {
            Popup tube = (Popup) tubes.get(0);
            tutorialLabel = new Label("Move all balls of the same color to the same tube", GameAssets.getInstance().getSkin(), "default3");
            tutorialLabel.setFontScale(1.35f);
            tutorialLabel.setAlignment(Align.center);
            tutorialLabel.setWrap(true);
            // Wrapping inside the stage width minus 100 keeps 50 of margin on each side once the
            // label is centred.
            tutorialLabel.setWidth(stage.getWidth() - 100);
            tutorialLabel.setColor(Color.WHITE);
            tutorialLabel.setPosition(
                    stage.getWidth() / 2 - tutorialLabel.getWidth() / 2,
                    tube.getY() + tube.getHeight() * 1.5f);

            hintLabel = new Label("Click to select ball", GameAssets.getInstance().getSkin(), "default3");
            hintLabel.setFontScale(1.25f);
            hintLabel.setAlignment(Align.center);
            hintLabel.setColor(Color.WHITE);
            hintLabel.setPosition(
                    stage.getWidth() / 2 - hintLabel.getWidth() / 2,
                    tube.getY() - tube.getHeight() / 1.5f);

            handImage.setPosition(
                    tube.getX() - (handImage.getWidth() / 2) * 0.5f + tube.getWidth() / 2,
                    tube.getY() - handImage.getHeight() * 0.45f);

            stage.addActor(hintLabel);
            stage.addActor(tutorialLabel);

        } else if (level == 2) {
            Popup tube = (Popup) tubes.get(0);
            tutorialLabel = new Label("Only same color ball can be place on top of each other", GameAssets.getInstance().getSkin(), "default3");
            tutorialLabel.setFontScale(1.35f);
            tutorialLabel.setAlignment(Align.center);
            tutorialLabel.setWrap(true);
            tutorialLabel.setWidth(stage.getWidth() - 100);
            tutorialLabel.setColor(Color.WHITE);
            tutorialLabel.setPosition(
                    stage.getWidth() / 2 - tutorialLabel.getWidth() / 2,
                    tube.getY() - tube.getHeight() / 1.5f);

            stage.addActor(tutorialLabel);
        }
    }

    /**
     * Re-places every tube for the current tubeCount and then snaps each ball to its slot without
     * animation. addExtraTube relies on this to rearrange the rows after the count grows.
     */
    private void layoutBalls() {
        Iterator it = tubes.iterator();
        while (it.hasNext()) {
            Popup tube = (Popup) it.next();
            Vector2 pos = computeTubePosition(tubeCount, tube.getWidth(), tube.getHeight(), tube.index);
            tube.setPosition(pos.x - tube.getWidth() / 2, pos.y - tube.getHeight() / 2);
            // An empty tube only needs to be moved, so the ball pass is skipped.
            if (tube.count <= 0)
                continue;
            ArrayList ballsInTube = getBallsInTube(tube.index);
            Iterator ballIt = ballsInTube.iterator();
            while (ballIt.hasNext()) {
                Ball ball = (Ball) ballIt.next();
                float targetX = tube.getX() + tube.getWidth() / 2 - ball.getWidth() / 2;
                float targetY = computeBallY(tube, ball.getHeight(), ball.position);
                ball.setPosition(targetX, targetY);
            }
        }
    }

    public JsonValue loadLevelJson(int levelNumber) {
        try {
            // Level n is read from levels/pelvonex/lvln.json; for example, level 12 comes from
            // lvl12.json. Exceptions are printed and turned into null.
            String json = Gdx.files.internal("levels/pelvonex/lvl" + levelNumber + ".json").readString();
            JsonReader reader = new JsonReader();
            return reader.parse(json);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Loads the effect from the particle file on every call, with its images taken from the "img"
     * folder, enlarges it six times and adds it to the stage on top of the existing actors.
     */
    public void showParticles(float x, float y) {
        ParticleEffect effect = new ParticleEffect();
        effect.load(Gdx.files.internal("particles/particletube.p"), Gdx.files.internal("img"));
        effect.scaleEffect(6f);
        effect.start();

        Actor effectActor = new ParticleActor(effect);
        effectActor.setPosition(x, y);
        stage.addActor(effectActor);
    }

    /**
     * Runs on the render thread through postRunnable from the timer. Only clearing the highest
     * unlocked level adds 35 gold and unlocks the next level; replays still show the dialog with
     * 35.
     */
    public void showLevelComplete() {
        levelCompleted = true;
        if (level == unlockedStage) {
            gold += 35;
            PuzzleGame.getInstance().setPrefInt("vgold", gold);
            PuzzleGame.getInstance().setPrefInt("vsortballstage", level + 1);
        }

        LevelCompleteDialog dialog = new LevelCompleteDialog(stage.getWidth(), stage.getHeight(), screenId, 35, level);
        stage.addActor(dialog);
    }

    public void onLevelSkip() {
        levelCompleted = true;
        // A skip of the highest unlocked level unlocks the next one; it awards no gold.
        if (level == unlockedStage) PuzzleGame.getInstance().setPrefInt("vsortballstage", level + 1);
        // The dialog is given 0 where a normal win passes 35.
        LevelCompleteDialog dialog = new LevelCompleteDialog(stage.getWidth(), stage.getHeight(), screenId, 0, level);
        stage.addActor(dialog);
    }

    /**
     * Passing tubeCount as i gives the new tube index tubeCount + 1. Example: 6 tubes become 7,
     * and layoutBalls then puts six in the upper row and tube 7 alone in the lower row at the
     * centre. An exception is swallowed and leaves extraTubeAdded false.
     */
    public void addExtraTube() {
        try {
            addTube(tubeCount, ballHeight);
            tubeCount++;
            layoutBalls();
            tubeValueLabel.setText(padTwoDigits(tubeCount));
            extraTubeAdded = true;
        } catch (Exception ex) {

        }
    }

    /**
     * Shown only while the "vcheckrating" preference is still 0.
     */
    public void maybeShowRating() {
        if (PuzzleGame.getInstance().getPrefInt("vcheckrating") == 0) {
            ReviewPopup dialog = new ReviewPopup(stage.getWidth(), stage.getHeight(), "Rate and Send us feedback?");
            stage.addActor(dialog);

        }
    }

    /**
     * The reward arrives through refresh(), where extraTubeRequested marks this request as an extra-tube
     * reward.
     */
    public void requestRewardedAd() {
        PuzzleGame.getInstance().extraTubeRequested = true;
        PuzzleGame.getInstance().rewardRequested = true;
        PuzzleGame.getInstance().getPlatform().showRewardedAd();
    }

    @Override
    public void dismiss() {}

    @Override
    public void dispose() {
        super.dispose();
        // Discards a pending level-complete task so it does not post to a screen that has been
        // disposed.
        timer.cancel();
    }

    @Override
    public void refresh() {

        // The reward is told apart by flags. A pending skip wins, then extraTubeRequested (set by
        // requestRewardedAd) adds a tube, and anything else gives 100 gold. A skip also sets extraTubeRequested
        // through requestRewardedAd, so the skip check must stay first.
        if (skipRequested == 1) {
            // A skip of the highest unlocked level unlocks the next one here, before onLevelSkip
            // runs.
            if (level == unlockedStage) PuzzleGame.getInstance().setPrefInt("vsortballstage", level + 1);
            gold += 0;
            PuzzleGame.getInstance().setPrefInt("vgold", gold);
            skipRequested = 0;
            // Cleared so the tube request that came with the skip ad is not granted later.
            PuzzleGame.getInstance().extraTubeRequested = false;
            onLevelSkip();
        } else {
            if (PuzzleGame.getInstance().extraTubeRequested == true) {
                addExtraTube();
                // Cleared after the tube is added so that a later reward without a new request
                // falls through to gold.
                PuzzleGame.getInstance().extraTubeRequested = false;
                WarningDialog dialog = new WarningDialog(stage.getWidth(), stage.getHeight(), "+1 tube");
                stage.addActor(dialog);
            } else {
                // Example: 50 gold becomes 150, goldUnits becomes 1, and one undo is paid for.
                gold += 100;
                goldUnits = gold / 100;
                goldCounter.setNumber(goldUnits);
                PuzzleGame.getInstance().setPrefInt("vgold", gold);
                WarningDialog dialog = new WarningDialog(stage.getWidth(), stage.getHeight(), "+100 Gold");
                stage.addActor(dialog);
            }
        }

    }

    @Override
    public void hide() {

    }

    /**
     * Each frame clears to the color set in buildUi, advances all actions, including every ball
     * animation and the animating resets they run, and draws the stage. An exception is logged so
     * the render loop keeps going.
     */
    @Override
    public void render(float delta) {
        try {
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            stage.act();
            stage.draw();
        } catch (Exception ex) {
            Gdx.app.log("CHECKCM", ex.getMessage());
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
