/*
 * Plays the Woody block screen through real drags. open moves to screen 16 at a level and waits
 * for a full tray of three. holdOver turns a board cell into a drop point through BlockDrag. fits
 * applies the board's placement rule so a test can pick a piece that will land. The tests cover
 * the loading bar and tiles, placing and rejecting pieces, a piece pulled off the board, line
 * clears with their score and sound, and the gold reward and pause path.
 */
package app.woody;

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
import app.widgets.LoadingBar;
import game.menu.MenuScreen;

public class WoodyTest {

    @Rule
    public GameTestSupport game = new GameTestSupport();

    private static PuzzleGame pg() {
        return PuzzleGame.getInstance();
    }

    private WoodyPuzzleScreen open(int level) {
        // The tray fills over frames, so the test waits for three pieces before returning the
        // screen.
        game.run(() -> pg().goToScreen(16, level));
        WoodyPuzzleScreen w = (WoodyPuzzleScreen) game.call(game::screen);
        game.waitFor(() -> w.trayPieces.size == 3);
        return w;
    }

    // Holds the piece over board cell (col, row), 20 units inside it.
    private Vector2 holdOver(WoodyPuzzleScreen w, BoardShape piece, int col, int row) {
        // Cells are 102 units wide, so cell (2, 1) is aimed at (boardOriginX + 224, boardOriginY +
        // 122).
        return BlockDrag.hold(game, piece, (float) w.boardOriginX + col * 102 + 20, (float) w.boardOriginY + row * 102 + 20);
    }

    private static boolean fits(int[][] grid, BoardShape piece, int col, int row) {
        // The grid is indexed [row][col]; a 2-column piece at col 5 of a 6-wide board fails here
        // because 5 + 2 > 6.
        if (col + piece.cols > grid[0].length || row + piece.rows > grid.length) return false;
        for (int i = 0; i < piece.rows; i++)
            for (int j = 0; j < piece.cols; j++)
                if (piece.cells[i][j] > 0 && grid[row + i][col + j] != 1) return false;
        return true;
    }

    @Test
    public void startRunsTheLoadingBarThenShowsBoardAndThreePieces() {
        game.run(() -> pg().startLevel(16));
        WoodyPuzzleScreen w = (WoodyPuzzleScreen) game.call(game::screen);
        game.waitFor(() -> w.trayPieces.size == 3);
        // The loading bar ends at 100 and the board has 36 tiles.
        assertEquals(100f, game.call(() -> game.find(LoadingBar.class).get(0).getValue()), 0f);
        assertEquals(36, (int) game.call(() -> w.boardTilesGroup.getChildren().size));
    }

    @Test
    public void droppedPieceTakesFreeCellsOrGoesBack() {
        WoodyPuzzleScreen w = open(5);
        BoardShape piece = game.call(() -> w.trayPieces.get(0));
        Vector2 finger = holdOver(w, piece, 0, 0);
        // The held piece's lower-left follows the 20-unit offset, while the ghost snaps to the
        // cell's corner at the board origin.
        assertEquals(w.boardOriginX + 20, game.call(piece::getX), 0.5);
        assertEquals(w.boardOriginX, game.call(() -> w.ghostPiece.getX()), 0);
        assertEquals(w.boardOriginY, game.call(() -> w.ghostPiece.getY()), 0);
        BlockDrag.release(game, finger);
        game.waitFor(() -> w.movesMade == 1);
        game.run(() -> {
            for (int i = 0; i < piece.rows; i++)
                for (int j = 0; j < piece.cols; j++)
                    assertEquals(piece.cells[i][j] > 0 ? 5 : 1, w.boardGrid[i][j]);
            assertEquals(3, w.trayPieces.size);
            // The tray refills to three without the placed piece, compared by identity.
            assertFalse(w.trayPieces.contains(piece, true));
            game.label("01");
        });

        // every piece has its lower-left cell, so (0, 0) is taken now
        BoardShape other = game.call(() -> w.trayPieces.get(0));
        BlockDrag.release(game, holdOver(w, other, 0, 0));
        game.run(() -> {
            // A drop that does not fit sends the piece back to its home position, leaves it
            // draggable and adds no move.
            assertEquals(other.homeX, other.getX(), 0);
            assertEquals(other.homeY, other.getY(), 0);
            assertTrue(other.draggable);
            assertEquals(1, w.movesMade);
        });
    }

    @Test
    public void pieceTakenLeftOfTheBoardAfterAGhostGoesBack() {
        WoodyPuzzleScreen w = open(5);
        BoardShape piece = game.call(() -> w.trayPieces.get(0));
        // After the ghost has shown at (0, 0), the piece is dragged 200 units to the left of it
        // before release.
        Vector2 left = holdOver(w, piece, 0, 0).add(-200, 0);
        game.run(() -> StageInput.drag(left.x, left.y));
        game.frames(3);
        BlockDrag.release(game, left);
        game.frames(3);
        game.run(() -> {
            assertEquals(piece.homeX, piece.getX(), 0);
            assertTrue(piece.draggable);
            assertEquals(0, w.movesMade);
        });
    }

    @Test
    public void fullLineClearsScoringTenAndPlayingTheFitSound() {
        // Counting has to be set up before open loads the sound.
        AtomicInteger fit = BlockDrag.countPlays(game, "sounds/fit.mp3");
        WoodyPuzzleScreen w = open(5);
        // Drops up to 30 pieces until the score changes, waiting each time for movesMade to rise
        // so the next search reads the updated grid.
        for (int move = 0; w.score == 0 && move < 30; move++) {
            // a piece that fits in the bottom row, else one parked in the top rows
            Object[] pick = game.call(() -> {
                // For each row in turn, from row 0 and then rows 5 down to 1, every piece and
                // column is tried, and the first fit is used.
                for (int row : new int[]{0, 5, 4, 3, 2, 1})
                    for (BoardShape p : w.trayPieces)
                        for (int col = 0; col < 6; col++)
                            if (p.draggable && fits(w.boardGrid, p, col, row)) return new Object[]{p, col, row};
                return null;
            });
            int moves = w.movesMade;
            BlockDrag.release(game, holdOver(w, (BoardShape) pick[0], (Integer) pick[1], (Integer) pick[2]));
            game.waitFor(() -> w.movesMade == moves + 1);
        }
        game.run(() -> {
            assertTrue(w.score > 0);
            // Each clear adds 10 and plays the fit sound once, so the score is ten times the
            // plays; the cells above 1 match droppedCells.
            assertEquals(w.score, 10 * fit.get());
            game.label("" + w.score);
            int filled = 0;
            for (int[] row : w.boardGrid) for (int v : row) if (v > 1) filled++;
            assertEquals(filled, w.droppedCells.size());
        });
    }

    @Test
    public void homePauseAndVideoReward() {
        game.run(() -> pg().setPrefInt("vgold", 200));
        WoodyPuzzleScreen w = open(5);
        // This screen at level 5 has screenType 3.
        assertEquals(3, w.screenType);
        int gold = game.call(() -> w.goldAmount);
        game.run(() -> {
            // The dismiss and refresh hooks add 100 to the gold pref.
            w.dismiss();
            w.refresh();
        });
        assertEquals(gold + 100, game.pref("vgold"));

        game.tap("images/woody/woody_bt_pause.png");
        // The pause button opens a new WoodyPuzzleScreen, whose tray must fill before its home
        // button is tapped.
        game.waitFor(() -> game.screen() instanceof WoodyPuzzleScreen && game.screen() != w);
        WoodyPuzzleScreen again = (WoodyPuzzleScreen) game.call(game::screen);
        game.waitFor(() -> again.trayPieces.size == 3);
        game.tap("images/hexa/hexa_bt_home.png");
        game.waitFor(() -> game.screen() instanceof MenuScreen);
    }
}
