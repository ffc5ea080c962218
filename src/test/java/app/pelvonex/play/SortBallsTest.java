/*
 * Plays the ball-sorting game by tapping tubes and checks per-tube ball counts, selection state,
 * move history, preferences and the ad calls the platform records. Moves animate, so tap waits for
 * animating to clear before each tap and after the last, which keeps the counts read afterwards
 * stable. counts turns the tubes into one digit string in the order play.tubes holds them. reward
 * repeats the steps of a rewarded video's return: it checks the request flag and screen type, then
 * calls dismiss and refresh. Prefs such as vsortballstage and vgold are set before open to unlock
 * levels and fix starting gold.
 */
package app.pelvonex.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.GameTestSupport;
import app.StageInput;
import app.core.PuzzleGame;
import app.screen.BaseScreen;
import app.solrilio.ui.ParticleActor;
import app.ui.LevelCompleteDialog;
import app.ui.PauseDialog2;
import game.menu.MenuScreen;

public class SortBallsTest {

    @Rule
    public GameTestSupport game = new GameTestSupport();

    private static PuzzleGame pg() {
        return PuzzleGame.getInstance();
    }

    /**
     * Counts exact matches only, so entries carrying arguments are not included.
     */
    private long calls(String name) {
        return game.platform.calls.stream().filter(name::equals).count();
    }

    private PelvoNexPlayScreen open(int level) {
        game.run(() -> pg().goToScreen(13, level));
        return (PelvoNexPlayScreen) game.call(game::screen);
    }

    /**
     * Tubes are held as Object and cast; tests name tubes by their index field, not by list
     * position.
     */
    private static Popup tube(PelvoNexPlayScreen play, int index) {
        for (Object tube : play.tubes) {
            if (((Popup) tube).index == index) return (Popup) tube;
        }
        // A missing index fails the test instead of returning null.
        throw new AssertionError("no tube " + index);
    }

    // Taps each tube in turn, waiting out a ball's way back before the next tap.
    private void tap(PelvoNexPlayScreen play, int... indexes) {
        for (int index : indexes) {
            game.waitFor(() -> !play.animating);
            game.tap(game.call(() -> tube(play, index)));
        }
        game.waitFor(() -> !play.animating);
    }

    /**
     * One digit per tube: "220" means two balls in each of the first two tubes and none in the
     * third. This stays unambiguous only below ten balls per tube.
     */
    private String counts(PelvoNexPlayScreen play) {
        return game.call(() -> {
            StringBuilder counts = new StringBuilder();
            for (Object tube : play.tubes) counts.append(((Popup) tube).count);
            return counts.toString();
        });
    }

    // the launcher's return from a rewarded video
    private void reward() {
        game.run(() -> {
            BaseScreen screen = game.screen();
            // Fails early if no reward was requested or the screen is not a play screen, so a
            // payout cannot pass by accident.
            assertTrue(pg().rewardRequested && screen.screenType == 3);
            screen.dismiss();
            screen.refresh();
        });
    }

    @Test
    public void levelOneBuildsTheTubesAndShowsTheHandAndItsHints() {
        game.run(() -> pg().startLevel(13));
        PelvoNexPlayScreen play = (PelvoNexPlayScreen) game.call(game::screen);
        assertEquals(1, play.level);
        // Level 1 starts with one ball in each of two tubes.
        assertEquals("11", counts(play));
        assertEquals(2, (int) game.call(() -> game.find(Ball.class).size()));
        game.call(() -> game.label("Move all balls of the same color to the same tube"));
        game.call(() -> game.label("Click to select ball"));
        // The tutorial hand is on screen, at or above y 0.
        assertTrue(game.call(() -> StageInput.drawn(game, "images/tutorial/hand.png").getY() >= 0));

        tap(play, 1);
        // Once a ball is lifted, the hint text moves on to the second step.
        game.call(() -> game.label("Click to move ball"));
    }

    @Test
    public void liftedBallMovesOntoAnEmptyTubeOrItsColourElseReturns() {
        PelvoNexPlayScreen play = open(2);
        tap(play, 1, 2);
        // Tube 2 refuses the ball from tube 1, so it returns and the counts are unchanged.
        assertEquals("220", counts(play));
        tap(play, 1);
        assertTrue(game.call(() -> tube(play, 1).topBall != null));
        // A second tap on the same tube puts the lifted ball back and clears the selection.
        tap(play, 1);
        assertTrue(game.call(() -> tube(play, 1).topBall == null && play.selectedTube == null));

        // a second quick tap on the tube the ball drops into waits for it to land
        tap(play, 1);
        game.run(() -> {
            Vector2 p = StageInput.centre(tube(play, 3));
            for (int i = 0; i < 2; i++) {
                StageInput.down(p.x, p.y);
                StageInput.up(p.x, p.y);
            }
        });
        game.waitFor(() -> !play.animating);
        // Only one move happened, and nothing stays selected after the second tap.
        assertEquals("121", counts(play));
        assertTrue(game.call(() -> play.selectedTube == null));
        tap(play, 2, 3);
        // Tube 3 refuses a ball from tube 2.
        assertEquals("121", counts(play));
        tap(play, 2, 1);
        assertEquals("211", counts(play));
        // Only the two accepted moves are recorded; refused ones leave no history.
        assertEquals(2, (int) game.call(() -> play.moveHistory.size()));
    }

    @Test
    public void fullTubeOfOneColourCompletesAndAllCompleteWinsTheLevel() {
        game.run(() -> {
            pg().setPrefInt("vsortballstage", 2);
            pg().setPrefInt("vgold", 100);
        });
        PelvoNexPlayScreen play = open(2);
        // Moving 1 to 3 and then 2 to 1 fills tube 1 with a single colour.
        tap(play, 1, 3, 2, 1);
        assertTrue(game.call(() -> tube(play, 1).completed));
        // Completing a tube adds one particle effect.
        assertEquals(1, (int) game.call(() -> game.find(ParticleActor.class).size()));

        tap(play, 2, 3);
        game.waitFor(() -> game.find(LevelCompleteDialog.class).size() == 1);
        // The win pays 35 on top of the 100 set above and unlocks stage 3.
        assertEquals(135, game.pref("vgold"));
        assertEquals(3, game.pref("vsortballstage"));
    }

    @Test
    public void undoPutsTheLastMoveBackForGoldOrOffersAVideo() {
        game.run(() -> pg().setPrefInt("vgold", 200));
        PelvoNexPlayScreen play = open(2);
        tap(play, 1, 3);
        game.tap("images/pelvonex/play_bt_previous.png");
        assertEquals("220", counts(play));
        // An undo costs 100 gold here, taking it from 200 to 100.
        assertEquals(100, game.pref("vgold"));

        // a move that completed a tube cannot be undone, and costs nothing
        tap(play, 1, 3, 2, 1);
        game.tap("images/pelvonex/play_bt_previous.png");
        assertEquals("211", counts(play));
        assertEquals(100, game.pref("vgold"));

        // With only 50 gold, the undo button opens a dialog whose ok asks for a rewarded ad.
        game.run(() -> pg().setPrefInt("vgold", 50));
        open(2);
        game.tap("images/pelvonex/play_bt_previous.png");
        assertEquals(1, (int) game.call(() -> game.find(PauseDialog2.class).size()));
        game.tap("images/common/common_popup_bt_ok.png");
        assertEquals(1, calls("showRewardedAd"));
        reward();
        // The reward adds 100 gold, taking it from 50 to 150.
        assertEquals(150, game.pref("vgold"));
        game.call(() -> game.label("+100 Gold"));
    }

    @Test
    public void hintAddsOneTubeByVideoOnceAndSkipFinishesTheLevel() {
        game.run(() -> {
            pg().setPrefInt("vcheckrating", 1);
            pg().setPrefInt("vsortballstage", 3);
        });
        PelvoNexPlayScreen play = open(2);
        game.tap("images/pelvonex/play_bt_hint.png");
        assertEquals(1, calls("showRewardedAd"));
        reward();
        // The hint reward adds a fourth, empty tube.
        assertEquals("2200", counts(play));
        game.call(() -> game.label("04"));
        game.tap("images/ixletia/common/common_popup_bt_ok.png");
        game.tap("images/pelvonex/play_bt_hint.png");
        game.call(() -> game.label("You can't get more tube."));
        // The second hint only shows a message and requests no second ad.
        assertEquals(1, calls("showRewardedAd"));

        // skipping a replayed level keeps the saved stage; skipping the newest one unlocks the next
        open(1);
        game.tap("images/pelvonex/play_bt_skip.png");
        reward();
        assertEquals(1, (int) game.call(() -> game.find(LevelCompleteDialog.class).size()));
        // Level 1 is below the saved stage 3, so skipping it leaves the preference at 3.
        assertEquals(3, game.pref("vsortballstage"));
        open(3);
        game.tap("images/pelvonex/play_bt_skip.png");
        reward();
        assertEquals(1, (int) game.call(() -> game.find(LevelCompleteDialog.class).size()));
        // Skipping level 3, the saved stage, moves it on to 4.
        assertEquals(4, game.pref("vsortballstage"));
    }

    @Test
    public void refreshReopensTheLevelAndHomeGoesToTheMenuEachWithAnInterstitial() {
        PelvoNexPlayScreen play = open(2);
        tap(play, 1, 3);
        game.tap("images/pelvonex/play_bt_refresh.png");
        PelvoNexPlayScreen again = (PelvoNexPlayScreen) game.call(game::screen);
        // Refresh builds a new screen instance for the same level, back at its starting counts.
        assertFalse(again == play);
        assertEquals(2, again.level);
        assertEquals("220", counts(again));
        // Refresh requests one interstitial, and home below requests another.
        assertEquals(1, calls("showInterstitialAd"));

        game.tap("images/pelvonex/play_bt_home.png");
        assertTrue(game.call(game::screen) instanceof MenuScreen);
        assertEquals(2, calls("showInterstitialAd"));
    }
}
