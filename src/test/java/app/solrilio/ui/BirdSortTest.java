/*
 * Drives the bird-sorting level screen end to end. Each test opens a level through the saved stage
 * pref and taps branch actors found on the stage. It then waits for the birds' fly animations to
 * stop before reading bird counts, selection, prefs and the platform's recorded calls. Every read
 * and write goes through game.run or game.call, so it happens on the game thread. watchVideo
 * covers the rewarded-video path shared by undo, add-branch and skip: it checks for exactly one
 * more video request, then runs the screen's dismiss and refresh hooks.
 */
package app.solrilio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.GameTestSupport;
import app.StageInput;
import app.core.PuzzleGame;
import game.menu.MenuScreen;

public class BirdSortTest {

    @Rule
    public GameTestSupport game = new GameTestSupport();

    private static PuzzleGame pg() {
        return PuzzleGame.getInstance();
    }

    // Opens the level the player has reached, as the menu row does.
    private PuzzleScreen open(int level) {
        // Both steps run in one task on the game thread, so the stage pref is already set when
        // startLevel(22) builds the screen; the cast below assumes that call leaves a PuzzleScreen
        // current.
        game.run(() -> {
            pg().setPrefInt("vbirdpuzzlestage", level);
            pg().startLevel(22);
        });
        return (PuzzleScreen) game.call(game::screen);
    }

    private void tapBranch(PuzzleScreen bird, int branch) {
        // Finds the branch by pegId among the stage's GameGroup actors; get() throws if no branch
        // has that id, so a bad number fails the test instead of tapping nothing.
        game.tap(game.call(() -> game.find(GameGroup.class).stream().filter(g -> g.pegId == branch).findFirst().get()));
    }

    private int on(PuzzleScreen bird, int branch) {
        return game.call(() -> bird.countBallsOnPeg(branch));
    }

    private void settle(PuzzleScreen bird) {
        // Moves fly the birds with actions, so counts read before every SkeletonActor is idle
        // could still show the old branch.
        game.waitFor(() -> game.find(SkeletonActor.class).stream().noneMatch(Actor::hasActions));
    }

    private boolean selected(PuzzleScreen bird, int branch) {
        return game.call(() -> bird.getPegById(branch).isSelected());
    }

    private void watchVideo() {
        // Counting before and after keeps the check right however many videos earlier steps
        // already requested.
        long videos = game.platform.calls.stream().filter("showRewardedAd"::equals).count();
        game.tap(game.call(() -> game.find(WarningPopup2.class).get(0).watchButton));
        assertEquals(videos + 1, game.platform.calls.stream().filter("showRewardedAd"::equals).count());
        // Runs the current screen's dismiss and refresh hooks, the pair these tests use to finish
        // a video, so the reward is in place before the caller checks it.
        game.run(() -> {
            pg().currentScreen.dismiss();
            pg().currentScreen.refresh();
        });
    }

    @Test
    public void levelFileBuildsBranchesAndBirdsWithTheHandOnBranchOne() {
        PuzzleScreen bird = open(1);
        // Level 1 has two branches and four birds: three on branch 1 and one on branch 2.
        assertEquals(2, (int) game.call(() -> bird.pegs.size()));
        assertEquals(4, (int) game.call(() -> game.find(SkeletonActor.class).size()));
        assertEquals(3, on(bird, 1));
        assertEquals(1, on(bird, 2));
        Actor hand = game.call(() -> StageInput.drawn(game, "images/solrilio/tutorial/hand.png"));
        BorderImage branch1 = game.call(() -> bird.getPegById(1));
        // The hand sits 180 units right of branch 1's x (within 1) and overlaps the band just
        // below the branch's y.
        assertEquals(branch1.getX() + 180, hand.getX(), 1);
        assertTrue(hand.getY() < branch1.getY() && hand.getY() > branch1.getY() - hand.getHeight());
    }

    @Test
    public void tapsSelectMoveSwitchAndDeselect() {
        PuzzleScreen bird = open(3); // 3,4,3,4 | 4,3,4,3 | empty | empty
        tapBranch(bird, 1);
        assertTrue(selected(bird, 1));
        assertTrue(game.call(() -> bird.getPegById(1).shaderReady)); // the highlight shader compiled
        // Only the top bird is picked, because the one under it (3) differs from the top (4).
        assertEquals(1, (int) game.call(() -> bird.selectedBalls.size()));
        tapBranch(bird, 1);
        assertFalse(selected(bird, 1));
        assertFalse(game.call(() -> bird.hasSelection));

        tapBranch(bird, 2);
        tapBranch(bird, 1); // full: the selection moves to branch 1
        assertTrue(selected(bird, 1));
        assertFalse(selected(bird, 2));
        tapBranch(bird, 2); // full too: the selection moves back
        assertTrue(selected(bird, 2));

        tapBranch(bird, 3); // empty branch takes the bird
        settle(bird);
        // One bird moved because the selection held one, which leaves 4,3,4 on branch 2 with a 4
        // on top.
        assertEquals(1, on(bird, 3));
        assertEquals(3, on(bird, 2));
        assertFalse(selected(bird, 2));

        tapBranch(bird, 1);
        tapBranch(bird, 2); // same colour on top
        settle(bird);
        assertEquals(3, on(bird, 1));
        assertEquals(4, on(bird, 2));

        PuzzleScreen two = open(2); // 2,1 | 1,1,1 | 2,2,2
        tapBranch(two, 2);
        // All three 1s on top of branch 2 are picked as one group.
        assertEquals(3, (int) game.call(() -> two.selectedBalls.size()));
        tapBranch(two, 1); // two places free: two of the three move, one stays
        settle(two);
        // Branch 1 held two birds, so 4 - 2 = 2 places were free: it ends with 2 + 2 = 4, and
        // branch 2 keeps 3 - 2 = 1.
        assertEquals(4, on(two, 1));
        assertEquals(1, on(two, 2));
        assertFalse(selected(two, 2));
    }

    @Test
    public void fullBranchFliesAwayWinsAndNextOpensTheNextLevel() {
        PuzzleScreen bird = open(1);
        tapBranch(bird, 1);
        // Three birds join the one on branch 2 and fill it to four; the full branch flies away and
        // the stage pref advances to 2.
        tapBranch(bird, 2);
        game.waitFor(() -> game.find(WinDialog.class).size() == 1);
        assertEquals(0, on(bird, 2));
        assertEquals(2, game.pref("vbirdpuzzlestage"));

        game.tap("images/solrilio/win/btnext.png");
        game.waitFor(() -> game.screen() instanceof PuzzleScreen && game.screen() != bird);
        PuzzleScreen next = (PuzzleScreen) game.call(game::screen);
        assertEquals(2, (int) game.call(() -> next.levelNumber));
        // The next level is 2, with the three branches used in the level 2 case above.
        assertEquals(3, (int) game.call(() -> next.pegs.size()));
    }

    @Test
    public void undoFliesTheLastMoveBackAndAVideoRefillsIt() {
        PuzzleScreen bird = open(3);
        // Level 3 starts with six undos in the vbackmove pref; one undo lowers both the pref and
        // the shown label to 5.
        assertEquals(6, game.pref("vbackmove"));
        tapBranch(bird, 1);
        tapBranch(bird, 3);
        settle(bird);
        game.tap("images/solrilio/play/btback.png");
        settle(bird);
        assertEquals(4, on(bird, 1));
        assertEquals(0, on(bird, 3));
        assertEquals(5, game.pref("vbackmove"));
        game.call(() -> game.label("5"));

        // With no undos left, the back button offers a video instead, and after it the count is 3
        // in both the pref and the field.
        game.run(() -> bird.backMoves = 0);
        game.tap("images/solrilio/play/btback.png");
        watchVideo();
        assertEquals(3, game.pref("vbackmove"));
        assertEquals(3, (int) game.call(() -> bird.backMoves));
    }

    @Test
    public void videoAddsOneBranchAndSkipsTheLevel() {
        PuzzleScreen bird = open(1);
        game.tap("images/solrilio/play/btadd.png");
        watchVideo();
        // The video adds exactly one branch, going from 2 to 3.
        assertEquals(3, (int) game.call(() -> bird.pegs.size()));
        game.tap("images/solrilio/play/btadd.png");
        // A second add gets no video offer, only a WarningPopup, which is closed with its OK
        // button.
        assertEquals(0, (int) game.call(() -> game.find(WarningPopup2.class).size()));
        assertEquals(1, (int) game.call(() -> game.find(WarningPopup.class).size()));
        game.tap("images/solrilio/common/common_popup_bt_ok.png");

        game.tap("images/solrilio/play/btskip.png");
        watchVideo();
        // Skipping ends the level at once: the stage pref moves to 2 and the win dialog appears.
        assertEquals(2, game.pref("vbirdpuzzlestage"));
        game.waitFor(() -> game.find(WinDialog.class).size() == 1);
    }

    @Test
    public void refreshReopensWithAnAdAndHomeGoesToTheMenuDisposingTheBranchShaders() {
        PuzzleScreen bird = open(2);
        game.tap("images/solrilio/play/btrefresh.png");
        game.waitFor(() -> game.screen() instanceof PuzzleScreen && game.screen() != bird);
        // Refresh shows an interstitial and logs level 2 as failed before reopening the level as a
        // new screen.
        assertTrue(game.platform.calls.contains("showInterstitialAd"));
        assertTrue(game.platform.calls.contains("logEvent bird_level_failed level_number=2"));
        PuzzleScreen again = (PuzzleScreen) game.call(game::screen);
        // Keeps the three branches' shader programs so their GL handles can be checked after the
        // screen is gone.
        List<ShaderProgram> shaders = game.call(() -> ((List<BorderImage>) again.pegs).stream().map(p -> p.shaderProgram).collect(Collectors.toList()));
        assertEquals(3, shaders.size());
        game.run(() -> again.disposeMode = 1); // the navigator then disposes the level it leaves
        game.tap("images/solrilio/play/bthome.png");
        game.waitFor(() -> game.screen() instanceof MenuScreen);
        // glIsProgram is false for every kept handle once the menu is up, so leaving the level
        // disposed each branch's program.
        assertTrue(game.call(() -> shaders.stream().noneMatch(s -> Gdx.gl.glIsProgram(s.getHandle()))));
    }

    @Test
    public void levelAbove300IsGeneratedAndPlays() {
        PuzzleScreen bird = open(301);
        int branches = game.call(() -> bird.pegs.size());
        // Levels past 300 are generated with 9 or 11 branches and (branches - 2) * 4 birds, for
        // example 28 birds on 9 branches.
        assertTrue(branches == 9 || branches == 11);
        assertEquals((branches - 2) * 4, (int) game.call(() -> game.find(SkeletonActor.class).size()));
        // Taps branches from 1 until one leaves a selection, then drops it on the last branch,
        // which must end up holding at least one bird.
        for (int b = 1; b <= branches - 2 && !game.call(() -> bird.hasSelection); b++) {
            tapBranch(bird, b);
        }
        tapBranch(bird, branches);
        settle(bird);
        assertTrue(on(bird, branches) > 0);
    }
}
