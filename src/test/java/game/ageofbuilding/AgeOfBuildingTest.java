/*
 * Plays level 7 through the GameTestSupport rule on its PlayScreen, using synthetic swipes. Tests
 * place buildings directly with arrange and read the board through slots and levels. They read the
 * MOVES and LEVEL counters by counting labels with exact text. They cover moving, merging,
 * spawning, the winning merge, the stuck-board game over with its replay and home buttons, the
 * first-run tutorial, and swipes too short to count.
 */
package game.ageofbuilding;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.GameTestSupport;
import app.StageInput;
import app.assets.GameAssets;
import app.core.PuzzleGame;
import game.menu.MenuScreen;
import game.merge.MergeGameScreen;

public class AgeOfBuildingTest {

    @Rule
    public GameTestSupport game = new GameTestSupport();

    private static PuzzleGame pg() {
        return PuzzleGame.getInstance();
    }

    /**
     * A stored "vageofbuildingplay" of 1 marks the tutorial as seen, so no TutorialDialog covers
     * the board. The caller gets whatever screen startLevel(7) made current.
     */
    private PlayScreen open(boolean tutorialSeen) {
        game.run(() -> {
            if (tutorialSeen) pg().setPrefInt("vageofbuildingplay", 1);
            pg().startLevel(7);
        });
        return (PlayScreen) game.call(game::screen);
    }

    /**
     * Presses, drags to the halfway point and releases. For example, swipe(150, 150) goes 360,300
     * to 435,375 to 510,450.
     */
    private void swipe(float dx, float dy) {
        game.run(() -> {
            StageInput.down(360, 300);
            StageInput.drag(360 + dx / 2, 300 + dy / 2);
            StageInput.up(360 + dx, 300 + dy);
        });
    }

    // Building levels by slot 1..16 (rows of four from the bottom corner), 0 for none.
    private void arrange(PlayScreen p, int... levels) {
        // Each old building is removed from its actor group before the list is cleared, so no
        // stale building stays drawn. Each new building gets slot s and id 100 + s.
        game.run(() -> {
            for (Object o : p.buildings) ((Building) o).remove();
            p.buildings.clear();
            for (int s = 1; s <= 16; s++) {
                if (levels[s - 1] == 0) continue;
                Building b = new Building(GameAssets.getInstance().getTexture("images/ageofbuilding/build1.png"));
                b.slot = s;
                b.level = levels[s - 1];
                b.id = 100 + s;
                p.group1.addActor(b);
                p.buildings.add(b);
            }
        });
    }

    /**
     * Counts labels whose whole text equals the argument, so "01" does not match "010".
     */
    private long labels(String text) {
        return game.call(() -> game.find(Label.class).stream().filter(l -> l.getText().toString().equals(text)).count());
    }

    /**
     * Returns 0 for an empty slot, the same value arrange uses for none.
     */
    private int levelAt(PlayScreen p, int slot) {
        return game.call(() -> {
            for (Object o : p.buildings) if (((Building) o).slot == slot) return ((Building) o).level;
            return 0;
        });
    }

    @Test
    public void swipesMoveMergeAndSpawn() {
        // A new level starts with two level 1 buildings, in slots 1 and 6.
        PlayScreen p = open(true);
        assertEquals(2, (int) game.call(() -> p.buildings.size()));
        assertEquals(1, levelAt(p, 1));
        assertEquals(1, levelAt(p, 6));

        swipe(150, 150); // right and up: one cell along +1
        // The move added one spawned building. Both counters now read "01", so no "00" label is
        // left.
        assertEquals(3, (int) game.call(() -> p.buildings.size()));
        assertEquals(1, levelAt(p, 2));
        assertEquals(1, levelAt(p, 7));
        assertEquals(0, labels("00")); // MOVES 01, LEVEL 01
        assertEquals(2, labels("01"));

        arrange(p, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        swipe(-150, -150); // left and down: one cell along -1, onto the equal building
        // Two level 1 buildings merged into one level 2 building in slot 1. The count stays at
        // two: one building was removed and one was spawned.
        assertEquals(2, levelAt(p, 1));
        assertEquals(2, (int) game.call(() -> p.buildings.size()));
        assertEquals(2, labels("02")); // MOVES 02, LEVEL 02
    }

    @Test
    public void mergingTwoTopLevelBuildingsWins() {
        PlayScreen p = open(true);
        // The gold before the win is read first, so the check below holds whatever gold the rule
        // starts with.
        int gold = game.pref("vgold");
        // Two level 10 buildings side by side; merging them wins and pays 35 gold.
        arrange(p, 10, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        swipe(-150, -150);
        game.waitFor(() -> game.find(WinDialog.class).size() == 1);
        assertEquals(gold + 35, game.pref("vgold"));
    }

    // The bottom row slides right, a level 1 building fills the corner and no two neighbours match.
    private void fillBoardWithoutMoves(PlayScreen p) {
        arrange(p, 2, 3, 4, 0, 5, 6, 7, 8, 2, 3, 4, 5, 6, 7, 8, 9);
        swipe(150, 150);
        game.waitFor(() -> game.find(LevelResultPanel.class).size() == 1);
    }

    @Test
    public void stuckBoardEndsInGameOverWithReplayAndHome() {
        PlayScreen p = open(true);
        fillBoardWithoutMoves(p);
        game.tap("images/over/over_bt_replay.png");
        // Replay makes a new PlayScreen instance, which starts with the usual two buildings.
        game.waitFor(() -> game.screen() instanceof PlayScreen && game.screen() != p);
        PlayScreen again = (PlayScreen) game.call(game::screen);
        assertEquals(2, (int) game.call(() -> again.buildings.size()));

        fillBoardWithoutMoves(again);
        game.tap("images/win/win_bt_home.png");
        game.waitFor(() -> game.screen() instanceof MenuScreen);
    }

    @Test
    public void tutorialOpensOnFirstRunAndClosesWithOk() {
        // Without the pref, the tutorial opens. Tapping OK closes it and stores 1, so the second
        // open shows no dialog.
        open(false);
        assertEquals(1, (int) game.call(() -> game.find(TutorialDialog.class).size()));
        game.tap("images/ixletia/common/common_popup_bt_ok.png");
        game.waitFor(() -> game.find(TutorialDialog.class).isEmpty());
        assertEquals(1, game.pref("vageofbuildingplay"));
        open(false);
        assertEquals(0, (int) game.call(() -> game.find(TutorialDialog.class).size()));
    }

    @Test
    public void swipesShorterThanTheThresholdDoNothing() {
        PlayScreen p = open(true);
        // A 15,15 swipe is below the threshold: nothing moves and nothing spawns.
        swipe(15, 15);
        assertEquals(2, (int) game.call(() -> p.buildings.size()));

        // Switches to level 8 with its tutorial marked as seen. There a 50 pixel horizontal swipe
        // also leaves the counter at "00".
        game.run(() -> {
            pg().setPrefInt("vtwozerongplay", 1);
            pg().startLevel(8);
        });
        game.waitFor(() -> game.screen() instanceof MergeGameScreen);
        swipe(50, 0);
        assertEquals(1, labels("00")); // MOVES
    }
}
