/*
 * Drives a block-placing board screen through the test harness, using its run and call steps and
 * polling with waitFor between frames. Each test opens the screen, reads its tray, board grid,
 * move count and score fields, and moves shapes with BlockDrag at stage points that holdOver
 * computes from board cells. The fits helper repeats the placement rule against the live board
 * values, so a test can pick a legal move itself instead of relying on a fixed layout. Preferences
 * such as vgold are set before a screen opens and read back afterwards to check rewards.
 */
package app.ixrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;

import com.badlogic.gdx.math.Vector2;

import app.GameTestSupport;
import app.StageInput;
import app.core.PuzzleGame;
import app.ui.PauseDialog;
import app.widgets.LoadingBar;
import app.woody.BlockDrag;
import app.woody.BoardShape;
import game.menu.MenuScreen;

public class BoardTest {

    @Rule
    public GameTestSupport game = new GameTestSupport();

    private static PuzzleGame pg() {
        return PuzzleGame.getInstance();
    }

    /**
     * Waits until the tray holds three shapes, since every test reads the tray and board right
     * after this returns.
     */
    private BoardScreen open(int stage) {
        game.run(() -> pg().goToScreen(18, stage));
        BoardScreen b = (BoardScreen) game.call(game::screen);
        game.waitFor(() -> b.trayShapes.size == 3);
        return b;
    }

    private BoardShape tray(BoardScreen b, int i) {
        return game.call(() -> b.trayShapes.get(i));
    }

    /**
     * Offsets 20 past the cell's start on both axes, with 102 between cells: col 2, row 1 lands at
     * boardX + 224, boardY + 122. The returned point is what release needs.
     */
    private Vector2 holdOver(BoardScreen b, BoardShape shape, int col, int row) {
        return BlockDrag.hold(game, shape, (float) b.boardX + col * 102 + 20, (float) b.boardY + row * 102 + 20);
    }

    /**
     * Rows index the board's first dimension and columns its second. A shape cell counts only when
     * its value is above 0, and it must land on a board value of 1, the value cells outside a
     * placed shape's filled parts keep. A 2-wide shape at col 5 on a 6-wide board gives 7 > 6 and
     * fails before any cell is read.
     */
    private static boolean fits(int[][] board, BoardShape shape, int col, int row) {
        if (col + shape.cols > board[0].length || row + shape.rows > board.length) return false;
        for (int i = 0; i < shape.rows; i++)
            for (int j = 0; j < shape.cols; j++)
                if (shape.cells[i][j] > 0 && board[row + i][col + j] != 1) return false;
        return true;
    }

    @Test
    public void startRunsTheLoadingBarThenShowsBoardAndThreeShapes() {
        game.run(() -> pg().startLevel(18));
        BoardScreen b = (BoardScreen) game.call(game::screen);
        game.waitFor(() -> b.trayShapes.size == 3);
        // Both values are read only after the tray is full, by which point the loading bar must
        // have reached its end.
        assertEquals(100f, game.call(() -> game.find(LoadingBar.class).get(0).getValue()), 0f);
        assertEquals(36, (int) game.call(() -> b.tileGroup.getChildren().size));
    }

    @Test
    public void droppedShapeTakesFreeCellsOrReturns() {
        BoardScreen b = open(5);
        BoardShape shape = tray(b, 0);
        Vector2 finger = holdOver(b, shape, 0, 0);
        // Hovering over cell 0,0 snaps the ghost exactly to the board's origin.
        assertEquals(b.boardX, game.call(() -> b.ghostShape.getX()), 0);
        assertEquals(b.boardY, game.call(() -> b.ghostShape.getY()), 0);
        BlockDrag.release(game, finger);
        game.waitFor(() -> b.moveCount == 1);
        game.run(() -> {
            for (int i = 0; i < shape.rows; i++)
                for (int j = 0; j < shape.cols; j++)
                    assertEquals(shape.cells[i][j] > 0 ? 5 : 1, b.board[i][j]);
            assertEquals(3, b.trayShapes.size);
            // This is an identity comparison: the tray was refilled to three with a different
            // object.
            assertFalse(b.trayShapes.contains(shape, true));
            game.label("01");
        });

        // A new first tray shape, dropped on the cell now taken, must slide back home, stay
        // draggable and not count as a move.
        BoardShape other = tray(b, 0);
        BlockDrag.release(game, holdOver(b, other, 0, 0));
        game.run(() -> {
            assertEquals(other.homeX, other.getX(), 0);
            assertEquals(other.homeY, other.getY(), 0);
            assertTrue(other.draggable);
            assertEquals(1, b.moveCount);
        });
    }

    @Test
    public void shapeTakenLeftOfTheBoardAfterAGhostGoesBack() {
        BoardScreen b = open(5);
        BoardShape shape = tray(b, 0);
        // The point is 200 units left of cell 0,0, so the ghost appears first and the drop then
        // happens off the board.
        Vector2 left = holdOver(b, shape, 0, 0).add(-200, 0);
        game.run(() -> StageInput.drag(left.x, left.y));
        game.frames(3);
        BlockDrag.release(game, left);
        game.frames(3);
        game.run(() -> {
            assertEquals(shape.homeX, shape.getX(), 0);
            assertTrue(shape.draggable);
            assertEquals(0, b.moveCount);
        });
    }

    @Test
    public void fullLineClearsScoringTenWithTheFitSound() {
        // The counter is installed before the screen opens so no play of the sound is missed.
        AtomicInteger fit = BlockDrag.countPlays(game, "sounds/fit.mp3");
        BoardScreen b = open(5);
        // Plays at most 30 moves and stops as soon as any score appears.
        for (int move = 0; b.score == 0 && move < 30; move++) {
            Object[] pick = game.call(() -> {
                // Tries row 0 first, then rows 5 down to 1, and each column left to right. It
                // returns the first draggable tray shape that fits.
                for (int row : new int[]{0, 5, 4, 3, 2, 1})
                    for (BoardShape s : b.trayShapes) {
                        for (int col = 0; col < 6; col++)
                            if (s.draggable && fits(b.board, s, col, row)) return new Object[]{s, col, row};
                    }
                return null;
            });
            // The count is captured before release so the wait below sees exactly one more move.
            int moves = b.moveCount;
            BlockDrag.release(game, holdOver(b, (BoardShape) pick[0], (Integer) pick[1], (Integer) pick[2]));
            game.waitFor(() -> b.moveCount == moves + 1);
        }
        game.run(() -> {
            assertTrue(b.score > 0);
            // Each clear must add 10 and play the fit sound once.
            assertEquals(b.score, 10 * fit.get());
            game.label("" + b.score);
            int filled = 0;
            // Every cell above 1 is taken, and each must have its own placed block.
            for (int[] row : b.board) for (int v : row) if (v > 1) filled++;
            assertEquals(filled, b.placedBlocks.size());
        });
    }

    @Test
    public void homePauseOverlayAndVideoReward() {
        game.run(() -> pg().setPrefInt("vgold", 200));
        BoardScreen b = open(5);
        // Checked before the reward calls below, which act on this screen type.
        assertEquals(3, b.screenType);
        int gold = game.call(() -> b.gold);
        game.run(() -> {
            // The same dismiss-then-refresh pair the other play tests use for a rewarded video's
            // return; here it pays 100 gold.
            b.dismiss();
            b.refresh();
        });
        assertEquals(gold + 100, game.pref("vgold"));

        game.tap("images/ixrilio/ixrilio_bt_pause.png");
        game.waitFor(() -> game.find(PauseDialog.class).size() == 1);
        // Opening pause also asks the platform for an interstitial.
        assertTrue(game.platform.calls.contains("showInterstitialAd"));
        game.tap("images/ixletia/common/play_pause_resume.png");
        game.waitFor(() -> game.find(PauseDialog.class).isEmpty());

        game.tap("images/ixrilio/ixrilio_bt_home.png");
        game.waitFor(() -> game.screen() instanceof MenuScreen);
    }
}
