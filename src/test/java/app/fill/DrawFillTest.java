/*
 * Plays the fill puzzle through GameTestSupport. The tests open levels or the tutorial, drag a
 * finger over point cells frame by frame, and then read the path, the preferences and the recorded
 * platform calls. Every read of game objects goes through run or call so that it happens on the
 * render thread.
 */
package app.fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import app.GameTestSupport;
import app.StageInput;
import app.core.PuzzleGame;
import app.ui.LevelCompleteDialog;
import game.menu.MenuScreen;

public class DrawFillTest {

    @Rule
    public GameTestSupport game = new GameTestSupport();

    private static PuzzleGame pg() {
        return PuzzleGame.getInstance();
    }

    private FillLevelScreen open(int level) {
        // The cast in the next step fails the test if this call does not open a FillLevelScreen.
        game.run(() -> pg().goToScreen(6, level));
        return (FillLevelScreen) game.call(game::screen);
    }

    private Vector2 cell(int column, int row) {
        for (Cell cell : game.find(Cell.class)) {
            // Only cells flagged isPoint are searched, so the coordinates of any other cell throw.
            if (cell.isPoint && cell.column == column && cell.row == row) return StageInput.centre(cell);
        }
        throw new AssertionError("no cell " + column + "," + row);
    }

    // Touches the first cell and drags over the others (column, row pairs), one frame each, as
    // the stage notices the finger entering a cell only when it acts.
    private void drag(int... cells) {
        // cells holds column,row pairs, so at least one pair is needed; the last pair is also
        // where the finger lifts.
        for (int i = 0; i < cells.length; i += 2) {
            int c = cells[i], r = cells[i + 1], step = i;
            game.run(() -> {
                Vector2 p = cell(c, r);
                if (step == 0) StageInput.down(p.x, p.y);
                else StageInput.drag(p.x, p.y);
            });
            // Waiting until the frame id grows puts at least one more full frame between this move
            // and the next.
            long frame = game.call(() -> Gdx.graphics.getFrameId());
            game.waitFor(() -> Gdx.graphics.getFrameId() > frame);
        }
        game.run(() -> StageInput.up(cell(cells[cells.length - 2], cells[cells.length - 1]).x, cell(cells[cells.length - 2], cells[cells.length - 1]).y));
    }

    /**
     * Each path cell becomes its column followed by its row, joined by spaces: column 0, row 1 and
     * then column 1, row 1 give "01 11".
     */
    private String path(FillLevelScreen fill) {
        return game.call(() -> fill.pathCells.stream().map(c -> c.column + "" + c.row).collect(Collectors.joining(" ")));
    }

    @Test
    public void tutorialFilledFromTheFirstPointCompletesAndSkipOpensLevelOne() {
        game.run(() -> pg().startLevel(6));
        assertTrue(game.call(game::screen) instanceof HowToPlayScreen);
        // the hand walks over the points, then is parked below the screen
        game.waitFor(() -> StageInput.drawn(game, "images/tutorial/hand.png").getY() < 0);

        // The six moves cover the 3x2 grid as a snake, along row 0 and back along row 1, starting
        // at the first point.
        drag(0, 0, 1, 0, 2, 0, 2, 1, 1, 1, 0, 1);
        game.waitFor(() -> game.find(LevelCompleteDialog.class).size() == 1);
        assertEquals(2, game.pref("vdrawfillstage"));
        assertTrue(game.platform.calls.contains("logEvent fill_tutorial_completed pLevel=0"));

        game.run(() -> pg().startGameScreen(6, 1));
        game.tap("images/unblock/play_bt_hint.png");
        game.waitFor(() -> game.screen() instanceof FillLevelScreen && ((FillLevelScreen) game.screen()).level == 1);
    }

    @Test
    public void pathGrowsFromTheLastPointCutsBackAndFillingWins() {
        FillLevelScreen fill = open(1);
        int gold = game.pref("vgold");
        // A new level-1 path holds only the point at column 0, row 1.
        assertEquals("01", path(fill));

        // Dragging from 21 back onto 11 cuts the path back to that cell and drops 21.
        drag(0, 1, 1, 1, 2, 1, 1, 1);
        assertEquals("01 11", path(fill));

        // Starting again from the path's end at 11 and covering 21, 20, 10 and 00 fills the grid,
        // and the win pays 35 gold.
        drag(1, 1, 2, 1, 2, 0, 1, 0, 0, 0);
        game.waitFor(() -> game.find(LevelCompleteDialog.class).size() == 1);
        assertEquals(2, game.pref("vdrawfillstage"));
        assertEquals(gold + 35, game.pref("vgold"));
    }

    @Test
    public void skipByVideoFinishesTheLevelWhenTheRewardComes() {
        FillLevelScreen fill = open(1);
        game.tap("images/unblock/play_bt_pause.png");
        assertTrue(game.platform.calls.contains("showRewardedAd"));
        assertTrue(game.call(() -> pg().rewardRequested));

        // AndroidLauncher pays a play screen (screenType 3) by these two calls
        assertEquals(3, (int) game.call(() -> fill.screenType));
        game.run(() -> {
            pg().currentScreen.dismiss();
            pg().currentScreen.refresh();
        });
        game.waitFor(() -> game.find(LevelCompleteDialog.class).size() == 1);
        assertEquals(2, game.pref("vdrawfillstage"));
    }

    private static Set<Thread> timerThreads() {
        // Timer threads are told apart by the "Timer-" prefix that java.util.Timer gives its
        // threads by default.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    @Test
    public void homeGoesToTheMenuAndTheDisposedLevelEndsItsTimerThread() {
        Set<Thread> before = timerThreads();
        FillLevelScreen fill = open(1);
        // What differs from the earlier snapshot are the threads this level started; exactly one
        // is expected.
        Set<Thread> started = timerThreads();
        started.removeAll(before);
        assertEquals(1, started.size());
        game.run(() -> fill.disposeMode = 1); // the navigator then disposes the level it leaves
        game.tap("images/unblock/play_bt_home.png");
        game.waitFor(() -> game.screen() instanceof MenuScreen);
        // Checked once a frame, for 20 s at most, until none of the level's timer threads is
        // alive.
        game.waitFor(() -> started.stream().noneMatch(Thread::isAlive));
    }
}
