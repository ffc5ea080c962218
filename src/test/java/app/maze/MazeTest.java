/*
 * Plays the maze game with synthetic swipes from the stage centre and checks the player's cell,
 * the win dialog, stage and gold preferences, and the ad calls the platform records. A swipe is
 * sent in one harness step and the slide then runs over frames. Tests therefore wait on isMoving,
 * the column or a dialog before reading the next position. Positions are compared as two-digit
 * numbers from cell, and stages are unlocked by setting vMazeStage before a screen is created.
 */
package app.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.GameTestSupport;
import app.StageInput;
import app.core.PuzzleGame;
import app.ui.LevelCompleteDialog;
import app.ui.TutorialWinDialog;
import app.ui.WarningPopup;
import game.menu.LevelSelectScreen;
import game.menu.MenuScreen;

public class MazeTest {

    @Rule
    public GameTestSupport game = new GameTestSupport();

    private static PuzzleGame pg() {
        return PuzzleGame.getInstance();
    }

    private MazeLevelScreen open(int stage) {
        // Returns the new screen without waiting, so the first swipe can follow at once.
        game.run(() -> pg().goToScreen(1, stage));
        return (MazeLevelScreen) game.call(game::screen);
    }

    // A finger drag from the stage centre, judged on release.
    private void swipe(float dx, float dy) {
        game.run(() -> {
            StageInput.down(360, 640);
            StageInput.drag(360 + dx / 2, 640 + dy / 2);
            StageInput.up(360 + dx, 640 + dy);
        });
    }

    // Column and row of the player's cell, counted from 1 at the bottom left, e.g. 32.
    private int cell(MazeLevelScreen maze) {
        // The number is unambiguous only while column and row both stay below 10.
        return game.call(() -> maze.maxColumn * 10 + maze.maxRow);
    }

    @Test
    public void tutorialTeachesRightThenDownAndLeadsToStageOne() {
        game.run(() -> pg().startLevel(1));
        MazeTutorialScreen tutorial = (MazeTutorialScreen) game.call(game::screen);

        swipe(200, 0);
        game.waitFor(() -> game.find(Label.class).stream().anyMatch(l -> l.getText().toString().contains("Swipe down to eat coin")));
        // Swiping right moves the tutorial player to column 3, row 5.
        assertEquals(35, (int) game.call(() -> tutorial.maxCol * 10 + tutorial.maxRow));

        swipe(0, -200);
        game.waitFor(() -> game.find(TutorialWinDialog.class).size() == 1);
        // The downward swipe ends at 33 and brings up the tutorial win dialog.
        assertEquals(33, (int) game.call(() -> tutorial.maxCol * 10 + tutorial.maxRow));

        game.tap("images/play_btnext.png");
        // Next must open stage 1 as a normal maze screen.
        game.waitFor(() -> game.screen() instanceof MazeLevelScreen && ((MazeLevelScreen) game.screen()).currentStage == 1);
        MazeLevelScreen stage1 = (MazeLevelScreen) game.call(game::screen);
        swipe(200, 0); // the tap on next left nothing behind that holds the player
        game.waitFor(() -> stage1.maxColumn == 3);
    }

    @Test
    public void swipesSlideToTheCoinWhichPaysOnceAndLeadsOn() {
        MazeLevelScreen maze = open(1);
        // Read before any move so the payout can be checked as a difference.
        int gold = game.pref("vgold");
        swipe(0, 200); // a bar lies above the start
        // The swipe is blocked, so the player stays on start cell 11 and no wait is needed.
        assertEquals(11, cell(maze));

        swipe(200, 0); // along the bottom corridor and up its bend, to the branch point
        game.waitFor(() -> maze.maxColumn == 3 && !maze.isMoving);
        assertEquals(32, cell(maze));

        swipe(0, 200);
        game.waitFor(() -> game.find(LevelCompleteDialog.class).size() == 1);
        // Winning stage 1 unlocks stage 2 and pays 35 gold.
        assertEquals(2, game.pref("vMazeStage"));
        assertEquals(gold + 35, game.pref("vgold"));

        // off the coin and back onto it
        swipe(0, -200);
        game.waitFor(() -> !maze.isMoving);
        swipe(0, 200);
        game.waitFor(() -> !maze.isMoving);
        // Gold is unchanged and no second dialog appears, so the coin pays only on the first
        // arrival.
        assertEquals(gold + 35, game.pref("vgold"));
        assertEquals(1, (int) game.call(() -> game.find(LevelCompleteDialog.class).size()));

        game.tap("images/win/win_bt_next.png");
        game.waitFor(() -> game.screen() instanceof MazeLevelScreen && ((MazeLevelScreen) game.screen()).currentStage == 2);
        swipe(200, 0); // stage 2 is one corridor to the coin
        game.waitFor(() -> game.find(LevelCompleteDialog.class).size() == 1);
        game.tap("images/win/win_bt_home.png");
        game.waitFor(() -> game.screen() instanceof MenuScreen);
    }

    @Test
    public void homeLeavesWithAnAdAndRefreshRestarts() {
        open(1);
        game.tap("images/ixletia/play/home.png");
        game.waitFor(() -> game.screen() instanceof MenuScreen);
        assertTrue(game.platform.calls.contains("showInterstitialAd"));

        // Unlocks stage 2 so it can be opened directly.
        game.run(() -> pg().setPrefInt("vMazeStage", 2));
        MazeLevelScreen maze = open(2);
        game.tap("images/ixletia/play/refresh.png");
        // A new instance shows that refresh rebuilt the screen rather than resetting this one.
        game.waitFor(() -> game.screen() instanceof MazeLevelScreen && game.screen() != maze);
        assertEquals(2, (int) game.call(() -> ((MazeLevelScreen) game.screen()).currentStage));
        // One interstitial comes from home and one from refresh.
        assertEquals(2, game.platform.calls.stream().filter("showInterstitialAd"::equals).count());
    }

    @Test
    public void hintVideoAndBackButtonsAct() {
        open(1);
        game.tap("images/play/play_hint.png");
        // Hint opens a warning popup, which its ok button closes.
        game.waitFor(() -> game.find(WarningPopup.class).size() == 1);
        game.tap("images/ixletia/common/common_popup_bt_ok.png");
        game.waitFor(() -> game.find(WarningPopup.class).isEmpty());
        game.tap("images/play/play_btvideo.png");
        // The video button asks for a rewarded ad right away.
        assertTrue(game.platform.calls.contains("showRewardedAd"));
        game.tap("images/play/play_btback.png");
        game.waitFor(() -> game.screen() instanceof LevelSelectScreen);
    }

    @Test
    public void swipeShorterThanTheThresholdDoesNothing() {
        MazeLevelScreen maze = open(1);
        // The threshold lies between 50 and 200, so this swipe leaves the player on 11.
        swipe(50, 0);
        assertEquals(11, cell(maze));
    }
}
