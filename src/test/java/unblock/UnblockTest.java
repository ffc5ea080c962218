/*
 * Plays the Unblock game through GameTestSupport: screens open by screen number 5, swipes are
 * down, drag and up events sent on the render thread, and assertions read block grid positions,
 * saved prefs and counted platform calls.
 */
package unblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

import com.badlogic.gdx.math.Vector2;

import app.GameTestSupport;
import app.StageInput;
import app.core.PuzzleGame;
import app.state.GameState;
import app.ui.LevelCompleteDialog;
import game.menu.MenuScreen;

public class UnblockTest {

    @Rule
    public GameTestSupport game = new GameTestSupport();

    private static PuzzleGame pg() {
        return PuzzleGame.getInstance();
    }

    /**
     * Counts how often game.platform recorded a call with this name.
     */
    private long calls(String name) {
        return game.platform.calls.stream().filter(name::equals).count();
    }

    private UnblockPlayScreen open(int stage) {
        game.run(() -> pg().goToScreen(5, stage));
        // The screen is read only after goToScreen has run, so the cast sees the new play screen.
        return (UnblockPlayScreen) game.call(game::screen);
    }

    private Block block(int id) {
        // Reads screen state directly, so callers must already be on the render thread or inside
        // game.call.
        for (Object block : ((UnblockPlayScreen) game.screen()).blocks) {
            if (((Block) block).id == id) return (Block) block;
        }
        throw new AssertionError("no block " + id);
    }

    // Down on the block, a drag, up dx/dy stage units away (render thread).
    private void swipe(int id, float dx, float dy) {
        Vector2 c = StageInput.centre(block(id));
        StageInput.down(c.x, c.y);
        // The midpoint drag gives the screen a move between down and up.
        StageInput.drag(c.x + dx / 2, c.y + dy / 2);
        StageInput.up(c.x + dx, c.y + dy);
    }

    private void settle() {
        // Waits until no block on the screen has a running action, so grid positions are final.
        game.waitFor(() -> {
            for (Object block : ((UnblockPlayScreen) game.screen()).blocks) {
                if (((Block) block).hasActions()) return false;
            }
            return true;
        });
    }

    private int grid(int id, boolean y) {
        return game.call(() -> y ? block(id).gridY : block(id).gridX);
    }

    @Test
    public void introOpensOnStageOneAndItsButtonOpensLevelOne() {
        game.run(() -> pg().startLevel(5));
        assertTrue(game.call(game::screen) instanceof UnblockMenuScreen);
        game.tap("images/unblock/play_bt_hint.png");
        assertTrue(game.call(() -> game.screen() instanceof UnblockPlayScreen && ((UnblockPlayScreen) game.screen()).stageNumber == 1));
    }

    @Test
    public void swipeSlidesABlockAlongItsAxisAsFarAsTheBoardAllows() {
        open(1);
        // Block 1 cannot get past column 1 however far it is swiped.
        game.run(() -> swipe(1, 440, 0));
        settle();
        assertEquals(1, grid(1, false));
        game.run(() -> swipe(2, 200, 0));
        settle();
        assertEquals(3, grid(2, false));
        assertEquals(2, grid(2, true));
        game.run(() -> swipe(2, 0, 440));
        settle();
        assertEquals(4, grid(2, true));
        // Row 4 is as far as block 2 goes, so a further 130 swipe leaves it there.
        game.run(() -> swipe(2, 0, 130));
        settle();
        assertEquals(4, grid(2, true));
        game.call(() -> game.label("02"));
    }

    @Test
    public void redCarOutPaysOnceUnlocksTheNextStageAndShowsTheDialog() throws Exception {
        game.run(() -> pg().setPrefInt("vgold", 100));
        open(1);
        game.run(() -> swipe(2, 0, 440));
        settle();
        // the car leaves while another block is still sliding
        game.run(() -> {
            swipe(1, 440, 0);
            swipe(2, 0, -240);
        });
        game.waitFor(() -> game.find(LevelCompleteDialog.class).size() == 1);
        // Waits a further 1.5 seconds to prove the finish does not fire twice while block 2 keeps
        // sliding.
        Thread.sleep(1500);
        assertEquals(1, (int) game.call(() -> game.find(LevelCompleteDialog.class).size()));
        assertEquals(GameState.GAMEOVER, game.call(() -> pg().playState));
        // Finishing pays 35 gold (100 to 135) and saves stage 2 as reached.
        assertEquals(135, game.pref("vgold"));
        assertEquals(2, game.pref("vunblockstage"));

        game.tap("images/win/win_bt_next.png");
        assertTrue(game.call(() -> game.screen() instanceof UnblockPlayScreen && ((UnblockPlayScreen) game.screen()).stageNumber == 2));
    }

    @Test
    public void rewardedVideoPaysAHundredGold() {
        game.run(() -> pg().setPrefInt("vgold", 250));
        open(1);
        // AndroidLauncher pays a play screen (screenType 3) by these two calls
        game.run(() -> {
            pg().currentScreen.dismiss();
            pg().currentScreen.refresh();
        });
        // The video pays 100: 250 becomes 350.
        assertEquals(350, game.pref("vgold"));
    }

    @Test
    public void resetRestartsTheStageAndHomeGoesToTheMenuEachWithAnInterstitial() {
        UnblockPlayScreen play = open(1);
        game.run(() -> swipe(1, 130, 0));
        settle();
        game.tap("images/unblock/play_bt_reset_header.png");
        // Reset builds a new play screen for the same stage, with block 1 back in column 0.
        assertTrue(game.call(() -> game.screen() != play && ((UnblockPlayScreen) game.screen()).stageNumber == 1));
        assertEquals(0, grid(1, false));
        game.call(() -> game.label("00"));
        assertEquals(1, calls("showInterstitialAd"));

        game.tap("images/unblock/play_bt_home.png");
        assertTrue(game.call(game::screen) instanceof MenuScreen);
        // Reset and home each add one showInterstitialAd call.
        assertEquals(2, calls("showInterstitialAd"));
    }
}
