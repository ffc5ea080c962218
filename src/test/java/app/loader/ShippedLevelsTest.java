/*
 * Checks that every level of each listed game loads through the same loader that game's screen
 * uses. Group and chapter counts come from AssetLoader. Levels 1 to 50 are then fed to the loader
 * inside the harness's call, and any null fails with the game id and level in the message.
 */
package app.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.function.IntFunction;

import org.junit.Rule;
import org.junit.Test;

import app.GameTestSupport;
import app.core.PuzzleGame;
import app.fill.FillLevelScreen;
import app.ixletia.PlayScreen;
import app.maze.MazeLevelScreen;
import app.ordering.OrderingScreen;
import app.pelvonex.play.PelvoNexPlayScreen;
import app.screen.BaseScreen;
import app.solrilio.ui.PuzzleScreen;
import hexa.HexaScreen;
import vellaro.VellaRoScreen;

public class ShippedLevelsTest {

    @Rule
    public GameTestSupport game = new GameTestSupport();

    /**
     * A fresh loader per test instance, used both for the counts and for game 5's levels.
     */
    private final AssetLoader assets = new AssetLoader();

    private BaseScreen open(int id) {
        game.run(() -> PuzzleGame.getInstance().goToScreen(id, 1));
        return game.call(game::screen);
    }

    // Each loader returns null (or throws) for a missing or malformed file.
    private void assertAllLoad(int id, IntFunction<Object> loader) {
        assertEquals(1, assets.getLevelGroupCount(id));
        assertEquals(2, assets.getChapterCount(id));
        for (int level = 1; level <= 50; level++) {
            // Copied into an effectively final local so the lambda can capture it.
            int n = level;
            assertNotNull("game " + id + " level " + n, game.call(() -> loader.apply(n)));
        }
    }

    @Test
    public void everyShippedLevelLoadsThroughItsGamesOwnLoader() {
        // Game 5 needs no screen. Each other method reference is bound to a screen opened at level
        // 1 before its levels are checked.
        assertAllLoad(5, assets::loadLevel);
        assertAllLoad(1, ((MazeLevelScreen) open(1))::loadLevelJson);
        assertAllLoad(3, ((PlayScreen) open(3))::loadLevel);
        assertAllLoad(6, ((FillLevelScreen) open(6))::loadLevel);
        assertAllLoad(10, ((OrderingScreen) open(10))::loadLevelJson);
        assertAllLoad(13, ((PelvoNexPlayScreen) open(13))::loadLevelJson);
        assertAllLoad(15, ((HexaScreen) open(15))::loadLevelJson);
        assertAllLoad(19, ((VellaRoScreen) open(19))::loadLevelJson);
        assertAllLoad(22, ((PuzzleScreen) open(22))::loadLevelJson);
    }
}
