/*
 * Sets up and runs one level of the bird-sorting puzzle. The constructor reads the level from a
 * bundled json file for levels up to 300 and from LevelGenerator after that. It then calls
 * createUi, which builds the stage, the branches through createPeg, and a SkeletonActor for each
 * piece spec. The list balls, with each bird's pegId and slot, is the whole board.
 * PegTouchListener reads and changes it through getTopBall, collectMatchingBalls, countBallsOnPeg
 * and computeBallTarget, and through shared fields such as selectedBalls and moveHistory. The
 * bottom buttons undo moves from moveHistory while backMoves lasts, or start rewarded videos whose
 * reward refresh() grants according to pendingReward.
 */
package app.solrilio.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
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
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

import app.assets.GameAssets;
import app.core.LevelInfo;
import app.core.PuzzleGame;
import app.loader.AssetLoader;
import app.navigation.ScreenNavigator;
import app.screen.BaseScreen;
import app.state.GameState;
import app.ui.ReviewPopup;

public class PuzzleScreen
extends BaseScreen {
    /**
     * Used by the refresh button to restart this screen through startLevel.
     */
    private ScreenNavigator screenManager;
    int moveCount = 0;
    int selectedIndex = 0;
    int tapCount = 0;
    private int coinUnits = 0;
    /**
     * Holds only the branch images. Their touch areas are added straight to the stage.
     */
    Group pegGroup = new Group();
    /**
     * The four slot groups and flightGroup are added to the stage in that order. A bird's group
     * matches its slot, so higher slots and flying birds draw on top.
     */
    Group slot1Group = new Group();
    Group slot2Group = new Group();
    Group slot3Group = new Group();
    Group slot4Group = new Group();
    Group flightGroup = new Group();
    int initialHint = PuzzleGame.getInstance().getPlatform().getMode();
    AssetLoader levelCounts = new AssetLoader();
    /**
     * One PlayStats per bird, in level order, filled by the constructor and read once by createUi.
     */
    ArrayList pieceSpecs = new ArrayList();
    /**
     * BorderImage branches in the order createPeg added them. createUi indexes this list by pegId
     * - 1.
     */
    ArrayList pegs = new ArrayList();
    /**
     * Every bird on the board. Birds that fly off stay here with pegId 0, which both checkSolved
     * and the peg queries depend on.
     */
    ArrayList balls = new ArrayList();
    /**
     * The picked-up run, top bird first, or an empty list.
     */
    ArrayList selectedBalls = new ArrayList();
    /**
     * TrackedItemsAlt records in move order. Undo always removes the last one.
     */
    ArrayList moveHistory = new ArrayList();
    boolean hasSelection = false;
    /**
     * Schedules the delayed win dialog. dispose cancels it, and with it any task still pending.
     */
    Timer timer = new Timer();
    boolean tutorialActive = false;
    /**
     * Marker images currently on the stage for tutorial level 2, removed whenever the markers are
     * redrawn.
     */
    ArrayList tutorialImages = new ArrayList();
    int failCount = 0;
    int initialDirection = 0;
    int initialSlot = 0;
    private boolean animating = false;
    int currentStep = 1;
    int gameId = 22;
    /**
     * The number of branches. The constructor sets it from the level, and addBranch raises it by
     * one.
     */
    int branchCount;
    /**
     * Read from the level's "max" value or from the generated board.
     */
    int maxPerPeg;
    private Image backgroundImage;
    private Image treeImage;
    private Image handImage;
    private Label levelLabel;
    private Label levelNumberLabel;
    private Label backMoveLabel;
    private Button homeButton;
    private Button refreshButton;
    private Button backButton;
    private Button addButton;
    private Button skipButton;
    private Music music;
    private Sound clickSound;
    Sound birdFlySound;
    Sound birdFlyAllSound;
    int tutorialStep;
    int coins = 0;
    int levelNumber = 1;
    /**
     * Becomes true once checkSolved succeeds after a branch clears.
     */
    boolean solved = false;
    /**
     * Becomes true once refresh() handles a branch reward. While it is true the add button only
     * shows a warning.
     */
    boolean branchAdded = false;
    private boolean adWatched = false;
    int pendingReward = 0;
    /**
     * Sent as the "item_id" parameter of the ad-watch event. Only setPendingReward changes it.
     */
    int rewardItemId = 0;
    /**
     * Undo moves left, loaded from and saved to the "vbackmove" preference, and shown in
     * backMoveLabel.
     */
    int backMoves = 0;
    int bonusCount = 0;
    /**
     * Positions of branches 1 to 3. The level 1 hand hint and the level 2 markers are placed from
     * these.
     */
    private Vector2 peg1Position;
    private Vector2 peg2Position;
    private Vector2 peg3Position;
    /**
     * A quarter of the branch width. Every branch uses the same texture, so each createPeg call
     * stores the same value.
     */
    float ballSpacing = 0.0f;

    /**
     * Odd ids use the texture as is and pivot on the top-left corner. Even ids use the mirrored
     * copy, pivot on the top-right corner and get direction -1 so their swing mirrors too. Any
     * exception drops just this branch. pegs fills in id order, and createUi reads it by index id
     * - 1.
     */
    private void createPeg(int pegId) {
        try {
            TextureRegion region = new TextureRegion(GameAssets.getInstance().getTexture("images/solrilio/play/wood_left.png"));
            TextureRegion flippedRegion = new TextureRegion(GameAssets.getInstance().getTexture("images/solrilio/play/wood_left.png"));
            // Only the second region is flipped horizontally. The first keeps the texture as
            // drawn, for odd branches.
            flippedRegion.flip(true, false);
            Vector2 origin;
            int direction;
            // even branches grow from the right edge and use the mirrored texture
            if (pegId % 2 == 0) {
                // The pivot is the top-right corner of the texture, where an even branch meets the
                // right screen edge.
                origin = new Vector2(flippedRegion.getTexture().getWidth(), flippedRegion.getTexture().getHeight());
                region = flippedRegion;
                direction = -1;
            } else {
                origin = new Vector2(0.0f, region.getTexture().getHeight());
                direction = 1;
            }
            BorderImage peg = new BorderImage(region);
            peg.pegId = pegId;
            peg.direction = direction;
            this.ballSpacing = peg.getWidth() / 4.0f;
            // Height is passed doubled so that computePegPosition's step comes out as one branch
            // height.
            Vector2 position = this.computePegPosition(pegId, peg.getWidth(), peg.getHeight() * 2.0f, this.branchCount);
            // Only the first three positions are kept, for the tutorial hand and markers.
            if (pegId == 1) {
                this.peg1Position = position;
            } else if (pegId == 2) {
                this.peg2Position = position;
            } else if (pegId == 3) {
                this.peg3Position = position;
            }
            // Setting the origin makes the landing swing, a rotateBy on the branch, pivot at the
            // trunk end.
            peg.setOrigin(origin.x, origin.y);
            peg.setPosition(position.x, position.y);
            // The touch area goes straight onto the stage after every layer createUi added.
            // Scene2d hit-tests later actors first, so the area takes taps before the buttons and
            // labels wherever they overlap.
            this.addTouchArea(peg);
            this.pegGroup.addActor(peg);
            this.pegs.add(peg);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    private void addTouchArea(BorderImage peg) {
        // The area is one branch wide and 3.5 branch heights tall, starting a quarter height below
        // the branch, so it also covers the perched birds. Example: a branch 60 high at y 1080
        // gives an area from y 1065 to 1275.
        GameGroup touchArea = new GameGroup();
        touchArea.setSize(peg.getWidth(), peg.getHeight() * 3.5f);
        touchArea.setPosition(peg.getX(), peg.getY() - peg.getHeight() / 4.0f);
        touchArea.pegId = peg.pegId;
        touchArea.peg = peg;
        touchArea.addListener(new PegTouchListener(this, touchArea));
        this.stage.addActor(touchArea);
    }

    private void addBranch(int pegId) {
        // The count goes up before the check, so a branch is built only while the count stays at
        // 12 or below, which matches the 12 positions computePegPosition knows.
        ++this.branchCount;
        if (this.branchCount < 13) {
            this.createPeg(pegId);
            return;
        }
        WarningPopup warningPopup = new WarningPopup(this.stage.getWidth(), this.stage.getHeight(), "You can't get more branch");
        this.stage.addActor(warningPopup);
    }

    /**
     * The level counts as solved when no two birds share a type while sitting on different pegs.
     * Birds that flew away all carry pegId 0, so a cleared color still counts as together. An empty
     * ball list counts as solved. Every pair is compared, so the cost grows with the square of the
     * bird count.
     */
    final boolean checkSolved() {
        for (SkeletonActor bird : (ArrayList<SkeletonActor>) this.balls) {
            for (SkeletonActor other : (ArrayList<SkeletonActor>) this.balls) {
                if (bird.type != other.type || bird.pegId == other.pegId) continue;
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the run of birds with the same type at the top of peg pegId, top first and at most
     * four. It walks slot downward from the top bird. An empty peg, or a top bird whose type is
     * not positive, gives an empty list. Callers accept only 1 to 3 birds, so a branch full of one
     * color is never picked up.
     */
    final ArrayList collectMatchingBalls(int pegId) {
        ArrayList<SkeletonActor> run = new ArrayList<SkeletonActor>();
        SkeletonActor top = this.getTopBall(pegId);
        if (top.type > 0) {
            run.add(top);
            // findBallAt gives a placeholder when no bird sits in that slot. Each further step
            // down needs the slot above 0, so the walk stops at the bottom of the branch.
            SkeletonActor second = this.findBallAt(top.pegId, top.slot - 1);
            if (second.type == top.type) {
                run.add(second);
                if (second.slot > 0) {
                    SkeletonActor third = this.findBallAt(second.pegId, second.slot - 1);
                    if (third.type == top.type) {
                        run.add(third);
                        if (third.slot > 0) {
                            SkeletonActor fourth = this.findBallAt(third.pegId, third.slot - 1);
                            if (fourth.type == top.type) {
                                run.add(fourth);
                            }
                        }
                    }
                }
            }
        }
        return run;
    }

    /**
     * Counts birds by pegId alone. Called with 0, it counts the birds that have flown off.
     */
    final int countBallsOnPeg(int pegId) {
        int count = 0;
        for (SkeletonActor bird : (ArrayList<SkeletonActor>) this.balls) {
            if (bird.pegId != pegId) continue;
            ++count;
        }
        return count;
    }

    /**
     * Returns the last bird in balls that matches both pegId and slot. An unknown peg id or an
     * empty slot gives a new placeholder instead of null.
     */
    private SkeletonActor findBallAt(int pegId, int slot) {
        SkeletonActor found = new SkeletonActor();
        if (this.getPegById(pegId) != null) {
            for (SkeletonActor bird : (ArrayList<SkeletonActor>) this.balls) {
                if (bird.pegId != pegId || bird.slot != slot) continue;
                found = bird;
            }
        }
        return found;
    }

    /**
     * The top bird is the one with the highest slot on peg pegId. A new placeholder comes back when
     * the peg id is unknown or no bird beats the placeholder's own slot, so callers test slot or
     * type, never null.
     */
    final SkeletonActor getTopBall(int pegId) {
        SkeletonActor top = new SkeletonActor();
        if (this.getPegById(pegId) != null) {
            for (SkeletonActor bird : (ArrayList<SkeletonActor>) this.balls) {
                if (bird.pegId != pegId || bird.slot <= top.slot) continue;
                top = bird;
            }
        }
        return top;
    }

    /**
     * Returns the first branch with this id, or null. Callers test for null before calling
     * setSelected.
     */
    final BorderImage getPegById(int pegId) {
        for (BorderImage peg : (ArrayList<BorderImage>) this.pegs) {
            if (peg.pegId != pegId) continue;
            return peg;
        }
        return null;
    }

    /**
     * Returns the first branch whose selected flag equals the argument, or null. Undo uses it to
     * find the highlighted branch without going through selectedBalls.
     */
    private BorderImage getPegByFlag(boolean selected) {
        for (BorderImage peg : (ArrayList<BorderImage>) this.pegs) {
            if (peg.isSelected() != selected) continue;
            return peg;
        }
        return null;
    }

    /**
     * Places branch `pegId`, from 1 to 12. Odd ids sit on the left edge and even ids on the right,
     * and each side alternates above and below mid-height. height arrives as twice the peg height,
     * so step is one peg height, or 0.9 of it when the level has 9 to 12 branches. Any other id
     * gets (0, 0). Example: a 1080×1920 stage, a 400×60 branch and 8 branches give inset 50, left
     * x -50, right x 730 and step 60. Branch 1 then sits at y 1080 and branch 4 at y 1200. With 10
     * branches the step drops to 54, so branch 9 sits at y 420.
     */
    private Vector2 computePegPosition(int pegId, float width, float height, int branches) {
        // Each branch overhangs its screen edge by an eighth of its width. Left branches start at
        // x = -inset, and right branches end inset past the right edge.
        float inset = width / 8.0f;
        Vector2 left = new Vector2(-inset, this.stage.getHeight() / 2.0f);
        Vector2 right = new Vector2(this.stage.getWidth() - (width - inset), this.stage.getHeight() / 2.0f);
        Vector2 pos = new Vector2();
        // branches are packed tighter when there are more than 8
        float step = branches > 8 && branches > 8 && branches <= 12 ? height * 0.45f : height * 0.5f;
        if (pegId == 1) {
            pos.x = left.x;
            pos.y = left.y + step * 2.0f;
            return pos;
        }
        if (pegId == 2) {
            pos.x = right.x;
            pos.y = right.y;
            return pos;
        }
        if (pegId == 3) {
            pos.x = left.x;
            pos.y = left.y - step * 2.0f;
            return pos;
        }
        if (pegId == 4) {
            pos.x = right.x;
            pos.y = right.y + step * 4.0f;
            return pos;
        }
        if (pegId == 5) {
            pos.x = left.x;
            pos.y = left.y - step * 6.0f;
            return pos;
        }
        if (pegId == 6) {
            pos.x = right.x;
            pos.y = right.y - step * 4.0f;
            return pos;
        }
        if (pegId == 7) {
            pos.x = left.x;
            pos.y = left.y + step * 6.0f;
            return pos;
        }
        if (pegId == 8) {
            pos.x = right.x;
            pos.y = right.y + step * 8.0f;
            return pos;
        }
        if (pegId == 9) {
            pos.x = left.x;
            pos.y = left.y - step * 10.0f;
            return pos;
        }
        if (pegId == 10) {
            pos.x = right.x;
            pos.y = right.y - step * 8.0f;
            return pos;
        }
        if (pegId == 11) {
            pos.x = left.x;
            pos.y = left.y + step * 10.0f;
            return pos;
        }
        if (pegId == 12) {
            pos.x = right.x;
            pos.y = right.y - step * 12.0f;
            return pos;
        }
        return pos;
    }

    /**
     * Returns the target for a bird in the given slot on the given branch. It uses the same formula
     * createUi uses for the starting layout, so keep the two in step. Slots are 0.725 ballSpacing
     * apart, and x is measured from the screen edge on the branch's side. Example: a branch 400
     * wide gives ballSpacing 100, so slot 3 on an odd branch lands at x 50 + 2 × 72.5 = 195. y is
     * 0.725 of the branch height above its bottom.
     */
    final Vector2 computeBallTarget(BorderImage peg, SkeletonActor ball, int slot) {
        if (peg.pegId % 2 == 0) {
            return new Vector2(this.stage.getWidth() - peg.getWidth() / 4.0f - this.ballSpacing * 0.725f * (slot - 1), peg.getY() + peg.getHeight() * 0.725f);
        }
        return new Vector2(peg.getWidth() / 8.0f + this.ballSpacing * 0.725f * (slot - 1), peg.getY() + peg.getHeight() * 0.725f);
    }

    /**
     * Pads the level to three digits: 7 becomes "007" and 42 becomes "042". 100 and above come
     * back unchanged.
     */
    private String formatLevelNumber(int paramInt) {
        if (paramInt < 10) {
            return "00" + paramInt;
        }
        if ((paramInt < 10) || (paramInt >= 100)) {
            return "" + paramInt;
        }
        return "0" + paramInt;
    }

    /**
     * The stage add order below is the draw order: sky, clouds, tree, branches, perched birds by
     * slot 1 to 4, birds in flight in flightGroup, then buttons and labels. A bird moved between
     * groups is redrawn at that layer.
     */
    private void createUi() {
        // Only the clear colour is set here. render clears with it every frame.
        Gdx.gl.glClearColor(0.89411765f, 0.9254902f, 0.9372549f, 1.0f);
        this.backgroundImage = new Image(GameAssets.getInstance().getTexture("images/solrilio/menu/bgr_menu.png"));
        this.backgroundImage.setPosition(0.0f, 0.0f);
        this.backgroundImage.setSize(this.stage.getWidth(), this.stage.getHeight());
        this.treeImage = new Image(GameAssets.getInstance().getTexture("images/solrilio/menu/menu_tree.png"));
        this.treeImage.setPosition(0.0f, 0.0f);
        this.treeImage.setWidth(this.stage.getWidth());
        ScrollingTexture scrollingTexture = new ScrollingTexture(GameAssets.getInstance().getTexture("images/solrilio/menu/menu_cloud.png"), this.stage.getWidth() / 2.0f, this.stage.getHeight() / 2.0f, this.stage.getWidth() / 2.0f, 2);
        // The second cloud starts half a cloud width past the right edge of the stage, level with
        // the first.
        ScrollingTexture scrollingTexture2 = new ScrollingTexture(GameAssets.getInstance().getTexture("images/solrilio/menu/menu_cloud.png"), this.stage.getWidth() + scrollingTexture.getWidth() / 2.0f, this.stage.getHeight() / 2.0f, this.stage.getWidth() / 2.0f, 2);
        this.clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");
        this.birdFlySound = GameAssets.getInstance().getSound("sounds/solrilio/birdfly.mp3");
        this.birdFlyAllSound = GameAssets.getInstance().getSound("sounds/solrilio/birdflyall.wav");
        this.homeButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/solrilio/play/bthome.png"))));
        // The home button sits half its width from the left edge and 1.5 button heights below the
        // top. The refresh button mirrors it on the right.
        this.homeButton.setPosition(this.homeButton.getWidth() / 2.0f, this.stage.getHeight() - this.homeButton.getHeight() * 1.5f);
        this.refreshButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/solrilio/play/btrefresh.png"))));
        this.refreshButton.setPosition(this.stage.getWidth() - this.refreshButton.getWidth() * 1.5f, this.stage.getHeight() - this.refreshButton.getHeight() * 1.5f);
        // Without transform a Button ignores scale when drawing. The origin is the center, so
        // the 1.2 pop grows from the middle.
        this.homeButton.setTransform(true);
        this.homeButton.setOrigin(Align.center);
        this.homeButton.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A press pops the button to 1.2× over 0.05 s and back over 0.05 s. The action
                // only starts on the touch-down.
                PuzzleScreen.this.homeButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 0.05f)));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (PuzzleGame.getInstance().isSoundEnabled()) {
                    PuzzleScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
                }
                // Home opens the menu first, then asks the platform for an interstitial ad.
                PuzzleGame.getInstance().showMenu();
                PuzzleGame.getInstance().getPlatform().showInterstitialAd();
            }
        });
        this.refreshButton.setTransform(true);
        this.refreshButton.setOrigin(Align.center);
        this.refreshButton.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                PuzzleScreen.this.refreshButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 0.05f)));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (PuzzleGame.getInstance().isSoundEnabled()) {
                    PuzzleScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
                }
                // Asks the navigator for screen gameId, then logs the level as failed.
                PuzzleScreen.this.screenManager.startLevel(PuzzleScreen.this.gameId);
                PuzzleGame.getInstance().getPlatform().showInterstitialAd();
                PuzzleScreen.this.sendLevelFailedEvent();
            }
        });
        this.addButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/solrilio/play/btadd.png"))));
        // buttonRowY is the y of the bottom button row. The constructor sets it to 200 before
        // createUi runs, so that assignment must come first.
        this.addButton.setPosition(this.stage.getWidth() / 2.0f - this.addButton.getWidth() / 2.0f, PuzzleGame.getInstance().buttonRowY);
        this.addButton.setTransform(true);
        this.addButton.setOrigin(Align.center);
        this.addButton.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                PuzzleScreen.this.addButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 0.05f)));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                try {
                    if (PuzzleGame.getInstance().isSoundEnabled()) {
                        PuzzleScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
                    }
                    // branchAdded allows one video branch per level. It is set only in
                    // refresh(), after the video.
                    if (!PuzzleScreen.this.branchAdded) {
                        // The popup's last argument is 2 here, 1 for skip and 6 for back moves,
                        // the same codes set in pendingReward.
                        final WarningPopup2 warningPopup2 = new WarningPopup2(PuzzleScreen.this.stage.getWidth(), PuzzleScreen.this.stage.getHeight(), "Add a branch by watching a short video?", 2);
                        warningPopup2.watchButton.addListener(new InputListener(){

                            @Override
                            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                return true;
                            }

                            @Override
                            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                if (PuzzleGame.getInstance().isSoundEnabled()) {
                                    PuzzleScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
                                }
                                PuzzleGame.getInstance().playState = GameState.PLAY;
                                // pendingReward decides what refresh() grants: 1 skips the
                                // level, 2 adds a branch and 6 adds three back moves. It stays set
                                // afterwards.
                                PuzzleScreen.this.pendingReward = 2;
                                PuzzleScreen.this.showRewardedVideo();
                                warningPopup2.dismiss();
                            }
                        });
                        PuzzleScreen.this.stage.addActor(warningPopup2);
                        return;
                    }
                    WarningPopup warningPopup = new WarningPopup(PuzzleScreen.this.stage.getWidth(), PuzzleScreen.this.stage.getHeight(), "You can't get more branch");
                    PuzzleScreen.this.stage.addActor(warningPopup);
                    return;
                }
                catch (Exception exception) {
                    return;
                }
            }
        });
        this.skipButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/solrilio/play/btskip.png"))));
        // The bottom row is laid out from the stage centre: add is centred, skip sits 1.5 button
        // widths right of centre, and back sits 2.5 widths left of it.
        this.skipButton.setPosition(this.stage.getWidth() / 2.0f + this.skipButton.getWidth() * 1.5f, PuzzleGame.getInstance().buttonRowY);
        this.skipButton.setTransform(true);
        this.skipButton.setOrigin(Align.center);
        this.skipButton.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                PuzzleScreen.this.skipButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 0.05f)));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                try {
                    if (PuzzleGame.getInstance().isSoundEnabled()) {
                        PuzzleScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
                    }
                    final WarningPopup2 warningPopup2 = new WarningPopup2(PuzzleScreen.this.stage.getWidth(), PuzzleScreen.this.stage.getHeight(), "Skip this level by watching a short video?", 1);
                    warningPopup2.watchButton.addListener(new InputListener(){

                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            return true;
                        }

                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            if (PuzzleGame.getInstance().isSoundEnabled()) {
                                PuzzleScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
                            }
                            PuzzleGame.getInstance().playState = GameState.PLAY;
                            // Code 1 makes refresh() save the next level and show the win dialog
                            // with 0 coins.
                            PuzzleScreen.this.pendingReward = 1;
                            PuzzleScreen.this.showRewardedVideo();
                            warningPopup2.dismiss();
                        }
                    });
                    PuzzleScreen.this.stage.addActor(warningPopup2);
                    return;
                }
                catch (Exception exception) {
                    return;
                }
            }
        });
        this.backButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/solrilio/play/btback.png"))));
        this.backButton.setPosition(this.stage.getWidth() / 2.0f - this.backButton.getWidth() * 2.5f, PuzzleGame.getInstance().buttonRowY);
        this.backButton.setTransform(true);
        this.backButton.setOrigin(Align.center);
        this.backButton.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                PuzzleScreen.this.backButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 0.05f)));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (PuzzleGame.getInstance().isSoundEnabled()) {
                    PuzzleScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
                }
                try {
                    // With undo moves left the button undoes a move. At zero it offers a video for
                    // more instead.
                    if (PuzzleScreen.this.backMoves > 0) {
                        // With moves left but no history, nothing happens and no move is spent.
                        if (PuzzleScreen.this.moveHistory.size() > 0) {
                            // undo the last move: the birds fly back to the branch they came from
                            TrackedItemsAlt lastMove = (TrackedItemsAlt) PuzzleScreen.this.moveHistory.get(PuzzleScreen.this.moveHistory.size() - 1);
                            ArrayList movedBalls = lastMove.birds;
                            final int movedToPeg = lastMove.toPeg;
                            final int originPeg = lastMove.fromPeg;
                            // The origin's count is taken before any bird changes branch, and
                            // returned birds stack above it. Example: 1 bird left behind and 2
                            // returning gives slots 2 and 3.
                            int ballsOnOrigin = PuzzleScreen.this.countBallsOnPeg(originPeg);
                            Iterator iterator = movedBalls.iterator();
                            int returnedCount = 0;
                            // Birds return in their recorded order, so the bird that was on top
                            // before the move gets the lowest free slot. They all share one type,
                            // so the run stays the same.
                            while (iterator.hasNext()) {
                                final SkeletonActor ball = (SkeletonActor) iterator.next();
                                final int slot = ballsOnOrigin + returnedCount + 1;
                                try {
                                    final BorderImage peg = PuzzleScreen.this.getPegById(originPeg);
                                    final Vector2 target = PuzzleScreen.this.computeBallTarget(peg, ball, slot);
                                    // pegId and slot change at once, before the flight starts, so
                                    // peg counts are already right for the next tap. The takeOff
                                    // runnable sets them again when it runs.
                                    ball.slot = slot;
                                    ball.pegId = originPeg;
                                    RunnableAction takeOff = Actions.run(new Runnable(){

                                        @Override
                                        public void run() {
                                            ball.slot = slot;
                                            ball.pegId = originPeg;
                                            PuzzleScreen.this.flightGroup.addActor(ball);
                                            ball.animationState.setAnimation(0, "bay", true);
                                            ball.animationState.setTimeScale(2.5f);
                                        }
                                    });
                                    Interpolation.SwingOut swingOut = Interpolation.swingOut;
                                    MoveToAction hover = Actions.moveTo(target.x, target.y + 25.0f, 0.75f, swingOut);
                                    // The value is captured before returnedCount rises, so only
                                    // the first returning bird swings the branch.
                                    final int order = returnedCount;
                                    try {
                                        // The return chain ends with the drop onto the target.
                                        // Unlike a forward move, it has no full-branch check, so
                                        // an undo never clears a branch.
                                        ball.addAction(Actions.sequence(takeOff, hover, Actions.run(new Runnable(){

                                            @Override
                                            public void run() {
                                                ball.animationState.setAnimation(0, "nghi", true);
                                                float strength = 1.0f;
                                                ball.animationState.setTimeScale(1.0f);
                                                // face the other way when the bird changes sides
                                                if (originPeg % 2 != 0 && movedToPeg % 2 == 0 || originPeg % 2 == 0 && movedToPeg % 2 != 0) {
                                                    ball.sprite.setScaleX(-ball.sprite.getScaleX());
                                                }
                                                // The landing runnable puts the bird back into the
                                                // group for its new slot, so it draws at that layer
                                                // again.
                                                if (ball.slot == 1) {
                                                    PuzzleScreen.this.slot1Group.addActor(ball);
                                                } else if (ball.slot == 2) {
                                                    PuzzleScreen.this.slot2Group.addActor(ball);
                                                } else if (ball.slot == 3) {
                                                    PuzzleScreen.this.slot3Group.addActor(ball);
                                                } else if (ball.slot == 4) {
                                                    PuzzleScreen.this.slot4Group.addActor(ball);
                                                }
                                                // the first bird to land makes the branch swing
                                                if (order == 0) {
                                                    int direction = peg.direction;
                                                    int position = ball.slot;
                                                    // The same strength table as a forward move: below
                                                    // slot 3 gives 2.5, slot 3 gives 1.0, and above it
                                                    // 0.5.
                                                    if (position < 3) {
                                                        strength = 2.5f;
                                                    } else if (position == 2) {
                                                        strength = 2.0f;
                                                    } else if (position != 3) {
                                                        strength = 0.5f;
                                                    }
                                                    // direction is +1 on left branches and -1 on right
                                                    // ones, so both sides dip the same way on screen.
                                                    float angle = strength * direction;
                                                    peg.addAction(Actions.sequence(Actions.rotateBy(-angle, 0.25f, Interpolation.swingOut), Actions.rotateBy(angle, 0.25f, Interpolation.linear)));
                                                }
                                            }
                                        }), Actions.moveTo(target.x, target.y, 0.35f, swingOut)));
                                        // Only a bird whose chain was queued moves the slot
                                        // counter on.
                                        ++returnedCount;
                                    }
                                    catch (Exception exception) {
                                    }
                                }
                                catch (Exception exception) {
                                }
                            }
                            // Removing the record and spending the move happen right after the
                            // flights are queued, and the new count is saved at once.
                            PuzzleScreen.this.moveHistory.remove(PuzzleScreen.this.moveHistory.size() - 1);
                            --PuzzleScreen.this.backMoves;
                            PuzzleGame.getInstance().setPrefInt("vbackmove", PuzzleScreen.this.backMoves);
                            PuzzleScreen.this.backMoveLabel.setText(PuzzleScreen.this.backMoves);
                            // Any selection is dropped, since undo has changed the board under it.
                            for (SkeletonActor selected : (ArrayList<SkeletonActor>) PuzzleScreen.this.selectedBalls) {
                                selected.playDefault();
                            }
                            BorderImage selectedPeg = PuzzleScreen.this.getPegByFlag(true);
                            if (selectedPeg != null) {
                                selectedPeg.setSelected(false);
                            }
                            PuzzleScreen.this.selectedBalls = new ArrayList();
                            PuzzleScreen.this.hasSelection = false;
                        }
                        return;
                    }
                    final WarningPopup2 warningPopup2 = new WarningPopup2(PuzzleScreen.this.stage.getWidth(), PuzzleScreen.this.stage.getHeight(), "Add more back by watching a short video?", 6);
                    warningPopup2.watchButton.addListener(new InputListener(){

                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            return true;
                        }

                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            if (PuzzleGame.getInstance().isSoundEnabled()) {
                                PuzzleScreen.this.clickSound.play(PuzzleGame.getInstance().soundVolume);
                            }
                            PuzzleGame.getInstance().playState = GameState.PLAY;
                            PuzzleScreen.this.pendingReward = 6;
                            // setPendingReward stores item id 6, sets the reward again and starts
                            // the video, so the reward is set before the ad is requested.
                            PuzzleScreen.this.setPendingReward(6, 6);
                            warningPopup2.dismiss();
                        }
                    });
                    PuzzleScreen.this.stage.addActor(warningPopup2);
                    return;
                }
                catch (Exception exception) {
                    return;
                }
            }
        });
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = GameAssets.getInstance().getFont();
        this.levelLabel = new Label("LEVEL", labelStyle);
        this.levelLabel.setFontScale(1.0f);
        this.levelLabel.setAlignment(Align.center);
        this.levelLabel.setColor(0.5294118f, 0.27058825f, 0.05882353f, 1.0f);
        // LEVEL is centred across the stage, level with the middle of the home button. The number
        // label below it is centred on LEVEL's midpoint.
        this.levelLabel.setPosition(this.stage.getWidth() / 2.0f - this.levelLabel.getWidth() / 2.0f, this.homeButton.getY() + this.homeButton.getHeight() / 2.0f - this.levelLabel.getHeight() / 6.0f);
        this.levelNumberLabel = new Label(this.formatLevelNumber(this.levelNumber), labelStyle);
        this.levelNumberLabel.setFontScale(1.0f);
        this.levelNumberLabel.setAlignment(Align.center);
        this.levelNumberLabel.setColor(0.5294118f, 0.27058825f, 0.05882353f, 1.0f);
        this.levelNumberLabel.setPosition(this.levelLabel.getX() + this.levelLabel.getWidth() / 2.0f - this.levelNumberLabel.getWidth() / 2.0f, this.homeButton.getY() + this.homeButton.getHeight() / 2.0f - this.levelNumberLabel.getHeight());
        // The undo count sits over the lower-left quarter of the back button, drawn at 0.75 font
        // scale.
        this.backMoveLabel = new Label("" + this.backMoves, labelStyle);
        this.backMoveLabel.setFontScale(0.75f);
        this.backMoveLabel.setAlignment(Align.center);
        this.backMoveLabel.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        this.backMoveLabel.setPosition(this.backButton.getX() + this.backButton.getWidth() / 4.0f - this.backMoveLabel.getWidth() / 4.0f, this.backButton.getY() + this.backButton.getHeight() / 4.0f - this.backMoveLabel.getHeight() * 0.25f);
        this.stage.addActor(this.backgroundImage);
        this.stage.addActor(scrollingTexture);
        this.stage.addActor(scrollingTexture2);
        this.stage.addActor(this.treeImage);
        this.stage.addActor(this.pegGroup);
        this.stage.addActor(this.slot1Group);
        this.stage.addActor(this.slot2Group);
        this.stage.addActor(this.slot3Group);
        this.stage.addActor(this.slot4Group);
        this.stage.addActor(this.flightGroup);
        this.stage.addActor(this.homeButton);
        this.stage.addActor(this.refreshButton);
        this.stage.addActor(this.levelLabel);
        this.stage.addActor(this.levelNumberLabel);
        this.stage.addActor(this.addButton);
        this.stage.addActor(this.skipButton);
        this.stage.addActor(this.backButton);
        this.stage.addActor(this.backMoveLabel);
        int pegId = 1;
        // Branches are created with ids 1 to branchCount, in order, after every layer is on the
        // stage, so their touch areas end up above all of them.
        do {
            if (pegId > this.branchCount) break;
            try {
                this.createPeg(pegId);
            }
            catch (Exception exception) {
            }
            ++pegId;
        } while (true);
        for (int i = 0; i < this.pieceSpecs.size(); ++i) {
            try {
                PlayStats playStats = (PlayStats)this.pieceSpecs.get(i);
                // pegs is read by index pegId - 1, so the level's branch ids must start at 1 with
                // no gaps. pegId holds the json "branch", type the "type" and slot the
                // "possition".
                Actor peg = (BorderImage)this.pegs.get(playStats.pegId - 1);
                // The sprite and animation are both chosen by the bird's type.
                SkeletonActor bird = new SkeletonActor(GameAssets.getInstance().getSkeletonRenderer(), GameAssets.getInstance().createSprite(playStats.type), GameAssets.getInstance().createAnimation(playStats.type));
                bird.scale = 0.4f;
                bird.pegId = playStats.pegId;
                // index is the bird's position in pieceSpecs.
                bird.index = i;
                bird.type = playStats.type;
                bird.slot = playStats.slot;
                bird.setOrigin(Align.center);
                bird.resizeToFit();
                if (bird.pegId % 2 == 0) {
                    // Birds on even branches are mirrored on X, just like the even branch texture.
                    bird.getSkeleton().setScaleX(-1.0f);
                    bird.setPosition(this.stage.getWidth() - peg.getWidth() / 4.0f - this.ballSpacing * 0.725f * (playStats.slot - 1), peg.getY() + peg.getHeight() * 0.725f);
                } else {
                    bird.getSkeleton().setScaleX(1.0f);
                    bird.setPosition(peg.getWidth() / 8.0f + this.ballSpacing * 0.725f * (playStats.slot - 1), peg.getY() + peg.getHeight() * 0.725f);
                }
                // Each slot has its own group, so birds in higher slots draw over lower ones. A
                // slot outside 1 to 4 puts the bird in no group, so it is not drawn though it
                // stays in balls.
                if (bird.slot == 1) {
                    this.slot1Group.addActor(bird);
                } else if (bird.slot == 2) {
                    this.slot2Group.addActor(bird);
                } else if (bird.slot == 3) {
                    this.slot3Group.addActor(bird);
                } else if (bird.slot == 4) {
                    this.slot4Group.addActor(bird);
                }
                this.balls.add(bird);
            }
            catch (Exception exception) {
            }
        }
        // The music is set to loop and handed to PuzzleGame. It is not started here.
        this.music = GameAssets.getInstance().getMusic("sounds/music.mp3");
        this.music.setLooping(true);
        PuzzleGame.getInstance().music = this.music;
        if (this.tutorialStep == 2 && PuzzleGame.getInstance().ratingAsked == 0) {
            PuzzleGame.getInstance().ratingAsked = 1;
        }
        // Level 1 places the hand off-screen and then moves it beside branch 1. This runs after
        // the branches exist, since moveHandToStart reads peg1Position.
        if (this.levelNumber == 1) {
            this.handImage = new Image(GameAssets.getInstance().getTexture("images/solrilio/tutorial/hand.png"));
            this.handImage.setScale(0.75f);
            this.handImage.setOrigin(this.handImage.getWidth() / 2.0f, this.handImage.getHeight() / 2.0f);
            this.handImage.setPosition(-this.handImage.getWidth(), -this.handImage.getHeight());
            this.stage.addActor(this.handImage);
            this.moveHandToStart();
        }
    }

    /**
     * Logs "bird_level_failed" with the level number. Any exception from the platform is
     * swallowed.
     */
    private void sendLevelFailedEvent() {
        try {
            ArrayList<LevelInfo> params = new ArrayList<LevelInfo>();
            LevelInfo param = new LevelInfo();
            param.key = "level_number";
            param.intValue = this.levelNumber;
            params.add(param);
            PuzzleGame.getInstance().getPlatform().logEvent("bird_level_failed", params);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * Sends four parameters in a fixed order: level number, ad type (2, "rewarded"), item type
     * itemType and item id itemId.
     */
    private void sendAdWatchEvent(int itemType, int itemId) {
        ArrayList<LevelInfo> params = new ArrayList<LevelInfo>();
        int index = 1;
        do {
            if (index > 4) {
                PuzzleGame.getInstance().getPlatform().logEvent("full_ads_watch", params);
                return;
            }
            LevelInfo param = new LevelInfo();
            if (index == 1) {
                param.key = "level_number";
                param.intValue = this.levelNumber;
            } else if (index == 2) {
                param.key = "ad_type";
                param.intValue = 2;
                param.stringValue = "rewarded";
            } else if (index == 3) {
                param.key = "item_type";
                param.intValue = itemType;
            } else if (index == 4) {
                param.key = "item_id";
                param.intValue = itemId;
            }
            params.add(param);
            ++index;
        } while (true);
    }

    private void sendLevelStartEvent() {
        try {
            ArrayList<LevelInfo> params = new ArrayList<LevelInfo>();
            LevelInfo param = new LevelInfo();
            param.key = "level_number";
            param.intValue = this.levelNumber;
            params.add(param);
            PuzzleGame.getInstance().getPlatform().logEvent("bird_level_start", params);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * The hand slides toward branch 2 over 0.5 s, waits 1.5 s, then jumps off-screen.
     * SequenceAction is a subclass of ParallelAction in scene2d, so the variable holds a sequence
     * with one child.
     */
    final void showHandHint() {
        try {
            ParallelAction parallelAction = new SequenceAction();
            parallelAction.addAction(Actions.sequence(Actions.moveTo(this.peg2Position.x + this.handImage.getWidth() / 1.5f, this.peg2Position.y - this.handImage.getHeight() / 1.25f, 0.5f, Interpolation.linear), Actions.delay(1.5f), Actions.run(new Runnable(){

                @Override
                public void run() {
                    PuzzleScreen.this.handImage.setPosition(-PuzzleScreen.this.handImage.getWidth(), -PuzzleScreen.this.handImage.getHeight());
                }
            })));
            this.handImage.addAction(parallelAction);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * The win dialog gets the coin amount and the level number, then plays its entry animation.
     */
    final void showCelebration(int coins) {
        WinDialog winDialog = new WinDialog(this.stage.getWidth(), this.stage.getHeight(), coins, this.levelNumber);
        this.stage.addActor(winDialog);
        winDialog.playEnterAnimation();
    }

    private void moveHandToStart() {
        // The hand sits a quarter of the stage width right of branch 1's position, 0.8 hand
        // heights lower.
        this.handImage.setPosition(this.peg1Position.x + this.stage.getWidth() / 4.0f, this.peg1Position.y - this.handImage.getHeight() / 1.25f);
    }

    /**
     * Shows right and wrong targets on tutorial level 2. pegId 1 puts yes on branch 2 and no on
     * branch 3, pegId 2 puts yes on branch 1 and no on branch 3, and pegId 3 puts no on branches 1
     * and 2. Any other pegId only clears the markers. pegWidth and pegHeight are the branch's
     * size: markers on left branches shift by the width to reach the far end, which right branches already start at.
     * Once tutorialActive is set nothing more is shown.
     */
    final void showTutorialChoices(int pegId, float pegWidth, float pegHeight) {
        try {
            if (this.tutorialActive) return;
            // Old markers are removed from the stage first, so only one pair is ever shown.
            if (this.tutorialImages.size() > 0) {
                Iterator iterator = this.tutorialImages.iterator();
                while (iterator.hasNext()) {
                    ((Image)iterator.next()).remove();
                }
                this.tutorialImages.clear();
                this.tutorialImages = new ArrayList();
            }
            if (pegId == 1) {
                Image marker = new Image(GameAssets.getInstance().getTexture("images/solrilio/tutorial/yes.png"));
                marker.setPosition(this.peg2Position.x - marker.getWidth() / 2.0f, this.peg2Position.y + pegHeight);
                Image otherMarker = new Image(GameAssets.getInstance().getTexture("images/solrilio/tutorial/no.png"));
                otherMarker.setPosition(this.peg3Position.x - otherMarker.getWidth() / 2.0f + pegWidth, this.peg3Position.y + pegHeight);
                this.tutorialImages.add(marker);
                this.tutorialImages.add(otherMarker);
                this.stage.addActor(marker);
                this.stage.addActor(otherMarker);
                return;
            }
            if (pegId == 2) {
                Image marker = new Image(GameAssets.getInstance().getTexture("images/solrilio/tutorial/yes.png"));
                marker.setPosition(this.peg1Position.x - marker.getWidth() / 2.0f + pegWidth, this.peg1Position.y + pegHeight);
                Image otherMarker = new Image(GameAssets.getInstance().getTexture("images/solrilio/tutorial/no.png"));
                otherMarker.setPosition(this.peg3Position.x - otherMarker.getWidth() / 2.0f + pegWidth, this.peg3Position.y + pegHeight);
                this.tutorialImages.add(marker);
                this.tutorialImages.add(otherMarker);
                this.stage.addActor(marker);
                this.stage.addActor(otherMarker);
                return;
            }
            if (pegId != 3) return;
            Image marker = new Image(GameAssets.getInstance().getTexture("images/solrilio/tutorial/no.png"));
            marker.setPosition(this.peg1Position.x - marker.getWidth() / 2.0f + pegWidth, this.peg1Position.y + pegHeight);
            Image otherMarker = new Image(GameAssets.getInstance().getTexture("images/solrilio/tutorial/no.png"));
            otherMarker.setPosition(this.peg2Position.x - otherMarker.getWidth() / 2.0f, this.peg2Position.y + pegHeight);
            this.tutorialImages.add(marker);
            this.tutorialImages.add(otherMarker);
            this.stage.addActor(marker);
            this.stage.addActor(otherMarker);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * millis is the vibration length in milliseconds. Nothing happens when vibration is off.
     */
    final void vibrate(int millis) {
        try {
            if (PuzzleGame.getInstance().isVibrationEnabled()) {
                Gdx.input.vibrate(millis);
            }
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    @Override
    public void dismiss() {
    }

    /**
     * buttonRowY and the saved level are read before createUi. The level is clamped to at least
     * 1, since the stored value may be lower.
     */
    public PuzzleScreen(ScreenNavigator screenNavigator, int level) {
        this.screenType = 2;
        this.screenManager = screenNavigator;
        // buttonRowY is the y of the bottom button row.
        PuzzleGame.getInstance().buttonRowY = 200;
        this.currentStep = 1;
        this.levelNumber = PuzzleGame.getInstance().getPrefInt("vbirdpuzzlestage");
        this.coins = PuzzleGame.getInstance().getPrefInt("vgold");
        // coinUnits is coins in whole hundreds, so 250 coins give 2.
        this.coinUnits = this.coins / 100;
        this.branchAdded = false;
        this.adWatched = false;
        this.pendingReward = 0;
        this.backMoves = PuzzleGame.getInstance().getPrefInt("vbackmove");
        this.initialDirection = 1;
        this.initialSlot = 1;
        if (this.levelNumber < 1) {
            this.levelNumber = 1;
        }
        // the first 300 levels ship as json files, later ones are generated
        if (this.levelNumber <= 300) {
            JsonValue levelJson = this.loadLevelJson(this.levelNumber);
            this.branchCount = levelJson.getInt("branch");
            this.maxPerPeg = levelJson.getInt("max");
            // Pieces are walked as a linked list of json children. Each needs "id", "type",
            // "branch" and "possition", and a missing one exits the process.
            JsonValue piece = levelJson.get("pieces").child;
            while (piece != null) {
                try {
                    int id = piece.getInt("id");
                    int type = piece.getInt("type");
                    int pegId = piece.getInt("branch");
                    int slot = piece.getInt("possition");
                    PlayStats playStats = new PlayStats();
                    playStats.id = id;
                    playStats.type = type;
                    playStats.pegId = pegId;
                    playStats.slot = slot;
                    // colour is set to the same value as type.
                    playStats.colour = type;
                    this.pieceSpecs.add(playStats);
                }
                catch (Exception exception) {
                    System.exit(0);
                }
                piece = piece.next;
            }
        } else {
            // Above level 300 the generated board supplies branch count, capacity and pieces
            // directly.
            TrackedItems board = new LevelGenerator().generateBoard(this.levelNumber);
            this.branchCount = board.branchCount;
            this.maxPerPeg = board.maxPerPeg;
            this.pieceSpecs = board.pieces;
        }
        this.createUi();
        // The banner call happens only when lastBannerScreenId differs from gameId. lastBannerScreenId then
        // records the id, so coming back to this screen does not repeat the call.
        if (PuzzleGame.getInstance().lastBannerScreenId != this.gameId) {
            PuzzleGame.getInstance().getPlatform().showBanner(true);
        }
        PuzzleGame.getInstance().lastBannerScreenId = this.gameId;
        // Level 10 asks for a rating, unless the "vcheckrating" preference shows it was already
        // handled.
        if (this.levelNumber == 10) {
            this.showRatingPrompt();
        }
        // The start event is logged only after the UI is built.
        this.sendLevelStartEvent();
    }

    @Override
    public void dispose() {
        // Cancelling the timer drops a pending win dialog. Each branch's shader, when it has one,
        // is disposed here.
        super.dispose();
        this.timer.cancel();
        for (BorderImage peg : (ArrayList<BorderImage>) this.pegs) {
            if (peg.shaderProgram == null) continue;
            peg.shaderProgram.dispose();
        }
    }

    @Override
    public void refresh() {
        try {
            if (this.pendingReward == 1) {
                // A skip saves the next level, saves coins unchanged and shows the win dialog with
                // 0 coins.
                PuzzleGame.getInstance().setPrefInt("vbirdpuzzlestage", this.levelNumber + 1);
                this.coins += 0;
                PuzzleGame.getInstance().setPrefInt("vgold", this.coins);
                this.showCelebration(0);
            } else if (this.pendingReward == 2) {
                // The new branch gets the next id after the ones in pegs. branchAdded becomes true
                // even when addBranch refuses the branch.
                this.addBranch(1 + this.pegs.size());
                this.branchAdded = true;
            } else if (this.pendingReward == 6) {
                // Three undo moves are added, saved and shown, followed by a message.
                this.backMoves += 3;
                PuzzleGame.getInstance().setPrefInt("vbackmove", this.backMoves);
                this.backMoveLabel.setText(this.backMoves);
                this.showMessage("You've got 3 back!");
            }
            // The ad-watch event is sent for every refresh that reaches this line, with whatever
            // pendingReward holds, 0 included.
            this.sendAdWatchEvent(this.pendingReward, this.rewardItemId);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    public JsonValue loadLevelJson(int level) {
        try {
            // Reads the bundled file "levels/solrilio/lvl<level>.json". A read or parse failure
            // prints the stack trace and returns null.
            String json = Gdx.files.internal("levels/solrilio/lvl" + level + ".json").readString();
            return new JsonReader().parse(json);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public void spawnParticleEffect(float x, float y) {
        try {
            ParticleEffect particleEffect = new ParticleEffect();
            // Loads "particles/plbird.p" with images from "img", scales it 6× and starts it inside
            // a ParticleActor on the stage.
            particleEffect.load(Gdx.files.internal("particles/plbird.p"), Gdx.files.internal("img"));
            particleEffect.scaleEffect(6.0f);
            particleEffect.start();
            ParticleActor particleActor = new ParticleActor(particleEffect);
            particleActor.setPosition(x, y);
            this.stage.addActor(particleActor);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    public void showRatingPrompt() {
        // The review popup appears only while the "vcheckrating" preference is 0.
        if (PuzzleGame.getInstance().getPrefInt("vcheckrating") == 0) {
            ReviewPopup reviewPopup = new ReviewPopup(this.stage.getWidth(), this.stage.getHeight(), "Rate and Send us feedback?");
            this.stage.addActor(reviewPopup);
        }
    }

    /**
     * Starts a rewarded video. Callers set pendingReward first, since refresh() reads it.
     */
    public void showRewardedVideo() {
        PuzzleGame.getInstance().rewardRequested = true;
        PuzzleGame.getInstance().getPlatform().showRewardedAd();
    }

    @Override
    public void render(float delta) {
        // The clear color is set in createUi. Stage.act() with
        // no argument uses the frame delta capped at 1/30 s.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        this.stage.act();
        this.stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    /**
     * The reward is set before the video starts so that refresh() can read it.
     */
    public void setPendingReward(int reward, int itemId) {
        this.rewardItemId = itemId;
        // itemId goes into rewardItemId, which refresh() sends in the ad-watch event.
        this.pendingReward = reward;
        PuzzleGame.getInstance().rewardRequested = true;
        PuzzleGame.getInstance().getPlatform().showRewardedAd();
    }

    @Override
    public void show() {
        super.show();
    }

    public void showMessage(String message) {
        // Shows the text in a WarningPopup over the whole stage.
        WarningPopup warningPopup = new WarningPopup(this.stage.getWidth(), this.stage.getHeight(), message);
        this.stage.addActor(warningPopup);
    }

}
