/*
 * Plays the tile-ordering game by swiping pieces found by id, then reads back each piece's slot,
 * the win dialog, preferences and recorded platform calls. Each swipe is one harness step followed
 * by a wait until the piece has no actions, so slots are stable when read. handPath turns the
 * tutorial hand's animation into cell numbers by matching x positions against the board cells,
 * which makes the hand's route checkable without fixed coordinates. Rewards are simulated by the
 * dismiss-then-refresh pair on the current screen.
 */
package app.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.GameTestSupport;
import app.StageInput;
import app.core.PuzzleGame;
import app.ui.LevelCompleteDialog;
import game.menu.MenuScreen;

public class OrderingTest {

    @Rule
    public GameTestSupport game = new GameTestSupport();

    private static PuzzleGame pg() {
        return PuzzleGame.getInstance();
    }

    private OrderingScreen open(int level) {
        game.run(() -> pg().goToScreen(10, level));
        return (OrderingScreen) game.call(game::screen);
    }

    private CellActor piece(int id) {
        // Throws NoSuchElementException if no piece has this id.
        return game.call(() -> game.find(CellActor.class).stream().filter(p -> p.id == id).findFirst().get());
    }

    // A finger drag on the piece, judged on release; then the slide, if any, is let finish.
    private void swipe(int id, float dx, float dy) {
        CellActor piece = piece(id);
        game.run(() -> {
            Vector2 p = StageInput.centre(piece);
            StageInput.down(p.x, p.y);
            StageInput.drag(p.x + dx / 2, p.y + dy / 2);
            StageInput.up(p.x + dx, p.y + dy);
        });
        // Waits only for the swiped piece's actions; other actors are not checked.
        game.waitFor(() -> !piece.hasActions());
    }

    private int slot(int id) {
        CellActor piece = piece(id);
        return game.call(() -> piece.slot);
    }

    // The cell numbers the tutorial hand starts on and moves to (it is placed by the cells' own x).
    private String handPath() {
        return game.call(() -> {
            Image hand = (Image) StageInput.drawn(game, "images/tutorial/hand.png");
            StringBuilder path = new StringBuilder().append(cellAt(hand.getX()));
            // Expects the hand's first action to be a SequenceAction. Only MoveTo steps add a
            // cell, so any other steps in between are skipped.
            for (Action step : ((SequenceAction) hand.getActions().first()).getActions()) {
                if (step instanceof MoveToAction) path.append(cellAt(((MoveToAction) step).getX()));
            }
            return path.toString();
        });
    }

    /**
     * Matches on x alone; when two distances are equal, the cell found first is kept.
     */
    private int cellAt(float x) {
        BoardCell nearest = null;
        for (BoardCell cell : game.find(BoardCell.class)) {
            if (nearest == null || Math.abs(cell.getX() - x) < Math.abs(nearest.getX() - x)) nearest = cell;
        }
        return nearest.number;
    }

    private void waitForDialog() {
        game.waitFor(() -> game.find(LevelCompleteDialog.class).size() == 1);
    }

    @Test
    public void tutorialSlideOrdersTheRowAndLeadsToLevelTwo() {
        game.run(() -> pg().startLevel(10));
        // The first start of this game shows the how-to-play screen rather than a level.
        assertTrue(game.call(game::screen) instanceof HowToPlayScreen);
        // the hand shows the slide from piece 3's cell to the empty cell 3, twice, then is parked below the screen
        assertEquals(4, slot(3));
        assertEquals("433", handPath());
        // The wait ends once the hand has moved below y 0.
        game.waitFor(() -> StageInput.drawn(game, "images/tutorial/hand.png").getY() < 0);
        // a rewarded video paid here, by AndroidLauncher's two calls
        int gold = game.pref("vgold");
        game.run(() -> {
            pg().currentScreen.dismiss();
            pg().currentScreen.refresh();
        });
        // The reward pays 100 gold on this screen.
        assertEquals(gold + 100, game.pref("vgold"));
        game.tap("images/ixletia/common/common_popup_bt_ok.png");

        swipe(3, 0, -150); // one row: no cell below, so the tile stays where it can still slide
        swipe(3, -150, 0);
        // Piece 3 reaches slot 3 only through the leftward swipe, because the downward one changed
        // nothing.
        assertEquals(3, slot(3));
        waitForDialog();
        // Finishing the tutorial unlocks stage 2 and logs a completion event.
        assertEquals(2, game.pref("vorderingstage"));
        assertTrue(game.platform.calls.contains("logEvent ordering_tutorial_completed pLevel=0"));

        game.tap("images/win/win_bt_next.png");
        game.waitFor(() -> game.screen() instanceof OrderingScreen && ((OrderingScreen) game.screen()).levelIndex == 2);
    }

    @Test
    public void lightTilesSlideIntoEmptyCellsUntilOrdered() {
        // Unlocks level 2 so open can show it.
        game.run(() -> pg().setPrefInt("vorderingstage", 2));
        open(2);
        // Read after the screen opens, so the later +35 is the win payout alone.
        int gold = game.pref("vgold");
        swipe(3, 0, 150); // dark tile
        swipe(2, -150, 0); // into the dark tile's cell
        assertEquals(3, slot(3));
        assertEquals(4, slot(2));

        swipe(1, -150, 0);
        assertEquals(1, slot(1));
        swipe(2, 0, 150);
        waitForDialog();
        // The last swipe completes the order, so the dialog, stage 3 and the 35-gold payout all
        // follow from it.
        assertEquals(2, slot(2));
        assertEquals(3, game.pref("vorderingstage"));
        assertEquals(gold + 35, game.pref("vgold"));
    }

    @Test
    public void homeResetAndSkipByVideo() {
        open(1);
        game.tap("images/unblock/play_bt_home.png");
        game.waitFor(() -> game.screen() instanceof MenuScreen);
        assertTrue(game.platform.calls.contains("showInterstitialAd"));

        OrderingScreen first = open(1);
        game.tap("images/unblock/play_bt_reset_header.png");
        // A different instance shows that reset built a new screen for the same level.
        game.waitFor(() -> game.screen() instanceof OrderingScreen && game.screen() != first);
        assertEquals(1, (int) game.call(() -> ((OrderingScreen) game.screen()).levelIndex));
        // One interstitial comes from home and one from reset.
        assertEquals(2, game.platform.calls.stream().filter("showInterstitialAd"::equals).count());

        game.tap("images/unblock/play_bt_pause.png");
        // On this screen the pause button asks for a rewarded ad and sets the request flag.
        assertTrue(game.platform.calls.contains("showRewardedAd"));
        assertTrue(game.call(() -> pg().rewardRequested));
        // AndroidLauncher pays a play screen (screenType 3) by these two calls
        game.run(() -> {
            pg().currentScreen.dismiss();
            pg().currentScreen.refresh();
        });
        // Paying the reward here finishes the level: the win dialog shows and stage 2 is saved.
        waitForDialog();
        assertEquals(2, game.pref("vorderingstage"));
    }
}
