/*
 * Tests the chapter grid of stage tiles. With stage 2 reached, it shows thirty tiles, 1 to 30. A
 * locked tile brings up a "Locked Stage" popup. An unlocked tile opens PlayScreen. Next and back
 * move between chapters, and next wraps from the last chapter to the first.
 */
package game.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import app.GameTestSupport;
import app.core.PuzzleGame;
import app.ixletia.PlayScreen;
import app.ui.StageTile;

public class LevelSelectScreenTest {

    @Rule
    public GameTestSupport game = new GameTestSupport();

    @Test
    public void showsAChapterOfThirtyStagesOpensUnlockedOnesRefusesLockedOnesAndPages() {
        game.run(() -> {
            // Reached stage 2, so tile index 1 (stage 2) opens and tile index 4 (stage 5) is
            // locked.
            PuzzleGame.getInstance().setPrefInt("vIxleTiaStage", 2);
            PuzzleGame.getInstance().showResultScreen(3, 1);
        });
        List<StageTile> tiles = game.call(() -> game.find(StageTile.class));
        assertEquals(30, tiles.size());
        assertEquals(1, tiles.get(0).stageNumber);
        assertEquals(30, tiles.get(29).stageNumber);

        game.tap(tiles.get(4));
        // game.label serves as an assertion here; its return value is unused.
        game.call(() -> game.label("Locked Stage"));
        game.tap("images/ixletia/common/common_popup_bt_ok.png");
        game.tap(tiles.get(1));
        assertTrue(game.call(() -> game.screen() instanceof PlayScreen));

        game.run(() -> PuzzleGame.getInstance().showResultScreen(3, 1));
        game.tap("images/stage/stage_bt_next.png");
        game.call(() -> game.label("CHAPTER 02"));
        // Chapter 2 starts at stage 31, thirty after chapter 1.
        assertEquals(31, (int) game.call(() -> game.find(StageTile.class).get(0).stageNumber));
        game.tap("images/stage/stage_bt_back.png");
        game.call(() -> game.label("CHAPTER 01"));
        // One Stroke's 50 levels fill two chapters, so next from the second wraps round to the first
        game.run(() -> PuzzleGame.getInstance().showResultScreen(3, 31));
        game.tap("images/stage/stage_bt_next.png");
        game.call(() -> game.label("CHAPTER 01"));
    }
}
