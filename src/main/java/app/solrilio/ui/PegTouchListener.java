/*
 * Runs the tap logic for one branch of the bird puzzle, reading and changing the board state held
 * in PuzzleScreen. A tap with nothing picked up selects the top run of same-type birds on this
 * branch. A later tap on another branch does one of three things: it moves the selected birds
 * there, it switches the selection to that branch when the branch is full or topped by another
 * type, or, when the source branch itself is tapped, it clears the selection. A move queues one
 * scene2d action chain per bird, records a TrackedItemsAlt in moveHistory for the back button, and
 * checks for a solved level when a full one-colour branch flies off.
 */
package app.solrilio.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

import java.util.ArrayList;
import java.util.TimerTask;

import app.core.PuzzleGame;

/**
 * PuzzleScreen.addTouchArea attaches one instance to each branch's touch area, and screen and
 * group stay fixed for the listener's life.
 */
class PegTouchListener
extends InputListener {
    final PuzzleScreen screen;
    /**
     * The touch area that owns this listener. Its pegId and peg name the branch that was tapped,
     * which is the move target on a second tap.
     */
    final GameGroup group;

    PegTouchListener(PuzzleScreen puzzleScreen, GameGroup gameGroup) {
        this.screen = puzzleScreen;
        this.group = gameGroup;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Every touch-down vibrates for 75 ms, whatever the tap then does. Returning true claims
        // the touch, and scene2d only sends touchUp to a listener that did.
        this.screen.vibrate(75);
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Any exception thrown while the tap is handled is swallowed here, so the state changes
        // made before it stay as they are.
        try {
            // Both flags are needed to treat this as a second tap. An empty selectedBalls with
            // hasSelection still true takes the first-tap path below.
            if (this.screen.hasSelection && this.screen.selectedBalls.size() > 0) {
                // collectMatchingBalls lists the run top first, so entry 0 carries the source
                // branch id and the type being moved.
                SkeletonActor firstSelected = (SkeletonActor) this.screen.selectedBalls.get(0);
                int sourcePeg = firstSelected.pegId;
                int targetPeg = this.group.pegId;
                if (sourcePeg != targetPeg) {
                    // Birds that are flying off already have pegId 0, so they do not count against
                    // the target's room.
                    int ballsOnTarget = this.screen.countBallsOnPeg(targetPeg);
                    // 4 is the branch capacity used throughout. A target that is already full
                    // takes the last else below and becomes the new selection.
                    if (ballsOnTarget < 4) {
                        // On an empty target this is the placeholder from getTopBall, and the type
                        // check below treats slot 0 as an empty branch.
                        SkeletonActor topBall = this.screen.getTopBall(this.group.pegId);
                        int topSlot = topBall.slot;
                        // Moving birds fill the free slots above the target's top bird, up to the
                        // selection size. With top slot 1 and 2 birds selected there are 3 free
                        // slots, so 2 birds move. With top slot 2 and 3 birds selected there are
                        // 2 free slots, so 2 birds move and 1 stays behind.
                        int moveLimit = 4 - topSlot;
                        // The strict > 0 keeps the free-slot count when the selection exactly
                        // fills the branch. With top slot 1 and 3 birds selected, 4 - 1 - 3 = 0,
                        // so moveLimit stays 3, which equals the selection size anyway.
                        if (4 - topSlot - this.screen.selectedBalls.size() > 0) {
                            moveLimit = this.screen.selectedBalls.size();
                        }
                        // A non-empty target whose top bird has another type refuses the move,
                        // and its top run becomes the selection.
                        if (topBall.slot != 0 && topBall.type != firstSelected.type) {
                            // the target branch ends with another color: select its birds instead
                            for (SkeletonActor ball : (ArrayList<SkeletonActor>) this.screen.selectedBalls) {
                                // Before the selection is replaced, the old birds go back to their
                                // default animation.
                                ball.playDefault();
                            }
                            // The source branch is found from the first selected bird, whose pegId
                            // is still the source because nothing has moved.
                            BorderImage selectedPeg = this.screen.getPegById(((SkeletonActor) this.screen.selectedBalls.get(0)).pegId);
                            if (selectedPeg != null) {
                                selectedPeg.setSelected(false);
                            }
                            // The selection is emptied before the new pick-up. If the target gives
                            // no run of 1 to 3 birds, nothing stays selected, although
                            // hasSelection keeps its old value.
                            this.screen.selectedBalls = new ArrayList();
                            ArrayList matching = this.screen.collectMatchingBalls(this.group.pegId);
                            // A run of 4 is a finished one-colour branch, so it is never picked
                            // up.
                            if (matching.size() > 0 && matching.size() < 4) {
                                this.group.peg.setSelected(true);
                                PuzzleGame.getInstance().isSoundEnabled();
                                for (SkeletonActor ball : (ArrayList<SkeletonActor>) matching) {
                                    ball.playAnimation("nghi");
                                }
                                this.screen.selectedBalls = matching;
                                this.screen.hasSelection = true;
                                // On tutorial level 2 the yes/no markers follow the new selection
                                // to the tapped branch.
                                if (this.screen.levelNumber == 2) {
                                    this.screen.showTutorialChoices(this.group.pegId, this.group.peg.getWidth(), this.group.peg.getHeight());
                                }
                            }
                        } else {
                            // On tutorial level 2 the first real move clears the markers.
                            // tutorialActive then blocks every later showTutorialChoices call on
                            // this screen.
                            if (this.screen.levelNumber == 2) {
                                this.screen.showTutorialChoices(0, 0.0f, 0.0f);
                                this.screen.tutorialActive = true;
                            }
                            // birds that do not fit on the target branch stay behind
                            int leftBehind = this.screen.selectedBalls.size() - moveLimit;
                            if (leftBehind > 0) {
                                // The list is ordered top first, so counting back from the end
                                // resets the lowest birds of the run, and those stay on the source
                                // branch. Example: 3 selected with moveLimit 2 gives leftBehind 1,
                                // so only index 2 is reset.
                                for (int i = 1; i <= leftBehind; i++) {
                                    try {
                                        ArrayList selected = this.screen.selectedBalls;
                                        ((SkeletonActor) selected.get(selected.size() - i)).playDefault();
                                    } catch (Exception exception) {
                                    }
                                }
                            }
                            // One fly sound plays per move, not one per bird.
                            if (PuzzleGame.getInstance().isSoundEnabled()) {
                                this.screen.birdFlySound.play(PuzzleGame.getInstance().soundVolume);
                            }
                            // The record keeps source, target and the moved birds in flight order.
                            // The back button pops the newest record and flies these birds home.
                            TrackedItemsAlt move = new TrackedItemsAlt();
                            move.fromPeg = firstSelected.pegId;
                            move.toPeg = this.group.pegId;
                            // Only the first moveLimit entries fly, and these are the topmost
                            // birds of the run.
                            for (int i = 0; i < moveLimit; i++) {
                                final SkeletonActor ball = (SkeletonActor) this.screen.selectedBalls.get(i);
                                move.birds.add(ball);
                                // Slots stack above the birds already on the target. With 2 birds
                                // there, bird 0 gets slot 3 and bird 1 gets slot 4.
                                final int slot = ballsOnTarget + i + 1;
                                final Vector2 target = this.screen.computeBallTarget(this.group.peg, ball, slot);
                                // fromPeg is read now, before takeOff overwrites ball.pegId, so
                                // the landing runnable can still compare the two sides.
                                final int fromPeg = ball.pegId;
                                final int toPeg = this.group.pegId;
                                final int order = i;
                                RunnableAction takeOff = Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // pegId and slot change only when takeOff runs on the next
                                        // stage act, not during this tap. The undo path instead
                                        // sets them before queuing the flight.
                                        ball.slot = slot;
                                        ball.pegId = toPeg;
                                        // Being reparented into flightGroup takes the bird out of
                                        // its slot group, so it draws above every perched bird
                                        // while it flies.
                                        screen.flightGroup.addActor(ball);
                                        ball.animationState.setAnimation(0, "bay", true);
                                        ball.animationState.setTimeScale(2.5f);
                                    }
                                });
                                Interpolation.SwingOut swingOut = Interpolation.swingOut;
                                // Each bird runs its own sequence. takeOff, a 0.75 s swing to 25
                                // units above the target, the landing runnable, a 0.35 s drop onto
                                // the target, then the full-branch check. All moved birds start in
                                // the same frame.
                                ball.addAction(Actions.sequence(takeOff, Actions.moveTo(target.x, target.y + 25.0f, 0.75f, swingOut),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Moving the bird into its slot group on landing
                                                // puts it back below flightGroup in draw order.
                                                if (ball.slot == 1) {
                                                    screen.slot1Group.addActor(ball);
                                                } else if (ball.slot == 2) {
                                                    screen.slot2Group.addActor(ball);
                                                } else if (ball.slot == 3) {
                                                    screen.slot3Group.addActor(ball);
                                                } else if (ball.slot == 4) {
                                                    screen.slot4Group.addActor(ball);
                                                }
                                                ball.animationState.setAnimation(0, "nghi", true);
                                                // Strength 1.0 is what remains for a bird landing in
                                                // slot 3.
                                                float strength = 1.0f;
                                                ball.animationState.setTimeScale(1.0f);
                                                // face the other way when the bird changes sides
                                                if (toPeg % 2 != 0 && fromPeg % 2 == 0 || toPeg % 2 == 0 && fromPeg % 2 != 0) {
                                                    // Negating the sprite's X scale mirrors the bird, so
                                                    // one flip per side change keeps it facing the same
                                                    // way relative to its branch.
                                                    ball.sprite.setScaleX(-ball.sprite.getScaleX());
                                                }
                                                // the first bird to land makes the branch swing
                                                if (order == 0) {
                                                    BorderImage peg = group.peg;
                                                    int direction = peg.direction;
                                                    int position = ball.slot;
                                                    // The result by slot: below 3 gives 2.5, slot 3
                                                    // keeps 1.0, and 4 or above gives 0.5. A bird closer
                                                    // to the trunk makes a bigger swing.
                                                    if (position < 3) {
                                                        strength = 2.5f;
                                                    } else if (position == 2) {
                                                        strength = 2.0f;
                                                    } else if (position != 3) {
                                                        strength = 0.5f;
                                                    }
                                                    // The branch turns by -angle over 0.25 s and back by
                                                    // angle over 0.25 s, ending where it started. A
                                                    // landing in slot 1 on a left branch tips it -2.5
                                                    // then +2.5 degrees.
                                                    float angle = strength * direction;
                                                    peg.addAction(Actions.sequence(Actions.rotateBy(-angle, 0.25f, Interpolation.swingOut),
                                                            Actions.rotateBy(angle, 0.25f, Interpolation.linear)));
                                                }
                                            }
                                        }),
                                        Actions.moveTo(target.x, target.y, 0.35f, swingOut),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                // This runs for each moved bird after it settles. It
                                                // counts every bird in balls now on toPeg with the
                                                // same type, the bird just landed included.
                                                ArrayList sameColor = new ArrayList();
                                                for (SkeletonActor other : (ArrayList<SkeletonActor>) screen.balls) {
                                                    if (other.pegId == toPeg && other.type == ball.type) {
                                                        sameColor.add(other);
                                                    }
                                                }
                                                // a full branch of one color flies away
                                                if (sameColor.size() == 4 && ball.slot == 4) {
                                                    if (PuzzleGame.getInstance().isSoundEnabled()) {
                                                        screen.birdFlySound.play(PuzzleGame.getInstance().soundVolume);
                                                        screen.birdFlyAllSound.play(PuzzleGame.getInstance().soundVolume);
                                                    }
                                                    for (int j = 0; j < sameColor.size(); j++) {
                                                        final SkeletonActor leaving = (SkeletonActor) sameColor.get(j);
                                                        // Departures are staggered by 0.05 s per bird.
                                                        // Example: the fourth bird in sameColor waits 0.15
                                                        // s.
                                                        float delay = j * 0.05f;
                                                        screen.stage.getWidth();
                                                        // Birds from left branches (direction 1) leave toward
                                                        // the right edge and birds from right branches
                                                        // toward x 0. They rise to 1.25 stage heights over 3
                                                        // s.
                                                        float exitX = group.peg.direction == 1 ? screen.stage.getWidth() : 0.0f;
                                                        // The bird running this sequence still has it
                                                        // attached, so it and any other bird still moving
                                                        // wait an extra 0.025 s.
                                                        if (leaving.hasActions()) {
                                                            delay += 0.025f;
                                                        }
                                                        leaving.addAction(Actions.sequence(Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // pegId is set to 0 right away so the leaving birds
                                                                // drop out of every peg query during their stagger
                                                                // delay. They stay in balls, where checkSolved still
                                                                // sees them.
                                                                leaving.pegId = 0;
                                                            }
                                                        }), Actions.delay(delay), Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Set again after the delay, so the bird is still
                                                                // off every branch when it actually takes off.
                                                                leaving.pegId = 0;
                                                                screen.flightGroup.addActor(leaving);
                                                                leaving.animationState.setAnimation(0, "bay", true);
                                                                leaving.animationState.setTimeScale(2.5f);
                                                            }
                                                        }), Actions.moveTo(exitX, screen.stage.getHeight() * 1.25f, 3.0f, Interpolation.swingOut)));
                                                    }
                                                    // The solved check runs only until it first
                                                    // succeeds. After that, later clears leave the saved
                                                    // level and the celebration alone.
                                                    if (!screen.solved) {
                                                        screen.solved = screen.checkSolved();
                                                        if (screen.solved) {
                                                            // Particles burst at mid-width, one third of the way
                                                            // up the stage.
                                                            screen.spawnParticleEffect(screen.stage.getWidth() / 2.0f, screen.stage.getHeight() / 3.0f);
                                                            // The next level number is saved before the win
                                                            // dialog appears, so leaving the screen early still
                                                            // advances the player.
                                                            PuzzleGame.getInstance().setPrefInt("vbirdpuzzlestage", screen.levelNumber + 1);
                                                            // The task runs on the java.util.Timer's own thread
                                                            // after 1500 ms, not inside a stage act.
                                                            screen.timer.schedule(new TimerTask() {
                                                                @Override
                                                                public void run() {
                                                                    screen.showCelebration(35);
                                                                }
                                                            }, 1500L);
                                                        }
                                                    }
                                                }
                                            }
                                        })));
                            }
                            // The record is pushed after every flight chain is queued, so undo
                            // takes it from the end of moveHistory.
                            this.screen.moveHistory.add(move);
                            // selectedBalls.get(0).pegId still names the source branch here,
                            // because the takeOff runnables have not run yet.
                            BorderImage selectedPeg = this.screen.getPegById(((SkeletonActor) this.screen.selectedBalls.get(0)).pegId);
                            if (selectedPeg != null) {
                                selectedPeg.setSelected(false);
                            }
                            // The selection clears at once, so the player can pick up birds again
                            // while this move is still flying.
                            this.screen.hasSelection = false;
                            this.screen.selectedBalls = new ArrayList();
                        }
                    } else {
                        // the target branch is full: select its birds instead
                        for (SkeletonActor ball : (ArrayList<SkeletonActor>) this.screen.selectedBalls) {
                            ball.playDefault();
                        }
                        BorderImage selectedPeg = this.screen.getPegById(((SkeletonActor) this.screen.selectedBalls.get(0)).pegId);
                        if (selectedPeg != null) {
                            selectedPeg.setSelected(false);
                        }
                        this.screen.selectedBalls = new ArrayList();
                        // The same swap to the tapped branch as in the other-type case above, but
                        // without the tutorial markers.
                        ArrayList matching = this.screen.collectMatchingBalls(this.group.pegId);
                        if (matching.size() > 0 && matching.size() < 4) {
                            this.group.peg.setSelected(true);
                            PuzzleGame.getInstance().isSoundEnabled();
                            for (SkeletonActor ball : (ArrayList<SkeletonActor>) matching) {
                                ball.playAnimation("nghi");
                            }
                            this.screen.selectedBalls = matching;
                            this.screen.hasSelection = true;
                        }
                    }
                } else {
                    // tapping the selected branch again clears the selection
                    for (SkeletonActor ball : (ArrayList<SkeletonActor>) this.screen.selectedBalls) {
                        ball.playDefault();
                    }
                    BorderImage selectedPeg = this.screen.getPegById(((SkeletonActor) this.screen.selectedBalls.get(0)).pegId);
                    if (selectedPeg != null) {
                        selectedPeg.setSelected(false);
                    }
                    this.screen.selectedBalls = new ArrayList();
                    this.screen.hasSelection = false;
                    // Tapping the source branch again on tutorial level 2 also removes the yes/no
                    // markers.
                    if (this.screen.levelNumber == 2) {
                        this.screen.showTutorialChoices(0, 0.0f, 0.0f);
                    }
                }
            } else {
                // A first tap. Nothing is selected, or the last pick-up came back empty.
                if (this.screen.levelNumber == 1) {
                    // the first tutorial level only accepts taps on the first branch
                    if (this.group.pegId > 1) {
                        return;
                    }
                    // Level 1 then slides the hand hint toward branch 2 to show where the birds
                    // should go.
                    this.screen.showHandHint();
                }
                if (this.screen.levelNumber == 2) {
                    // The markers appear for the tapped branch before the run is checked, so they
                    // show even when nothing is picked up.
                    this.screen.showTutorialChoices(this.group.pegId, this.group.peg.getWidth(), this.group.peg.getHeight());
                }
                // The top run becomes the selection only when it holds 1 to 3 birds. Those birds
                // switch to the "nghi" animation and the branch is highlighted.
                ArrayList matching = this.screen.collectMatchingBalls(this.group.pegId);
                if (matching.size() > 0 && matching.size() < 4) {
                    PuzzleGame.getInstance().isSoundEnabled();
                    for (SkeletonActor ball : (ArrayList<SkeletonActor>) matching) {
                        ball.playAnimation("nghi");
                    }
                    this.screen.selectedBalls = matching;
                    this.group.peg.setSelected(true);
                    this.screen.hasSelection = true;
                }
            }
        } catch (Exception exception) {
        }
    }
}
