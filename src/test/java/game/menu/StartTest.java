/*
 * Starts the game from LoadingScreen and waits for the menu. It then checks the game ids of the
 * seven rows in order, the "COMING SOON" entry after them, the 300 starting gold and its label,
 * the exact sequence of platform calls, and that music is playing.
 */
package game.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import app.GameTestSupport;
import app.core.PuzzleGame;
import app.ui.StageMenuItem;
import model.GameInfo;

public class StartTest {

    @Rule
    public GameTestSupport game = new GameTestSupport(false);

    @Test
    public void firstStartLoadsThenShowsTheMenuWithGoldReminderAndMusic() {
        assertTrue(game.call(() -> game.screen() instanceof LoadingScreen));
        game.waitFor(() -> game.screen() instanceof MenuScreen);

        List<Integer> rows = game.call(() -> {
            List<Integer> games = new ArrayList<>();
            for (StageMenuItem item : game.find(StageMenuItem.class)) games.add(item.gameId);
            return games;
        });
        // The menu has seven StageMenuItems; levels holds an eighth entry with no row.
        assertEquals(Arrays.asList(3, 5, 22, 13, 6, 10, 1), rows);
        // an eighth entry, the COMING SOON placeholder, gets an empty row
        assertEquals("COMING SOON", game.call(() -> ((GameInfo) ((MenuScreen) game.screen()).levels.get(7)).level_name));

        assertEquals(300, game.pref("vgold"));
        game.call(() -> game.label("300"));
        // The platform calls must match exactly, in this order, with nothing extra.
        assertEquals(Arrays.asList("getMode", "setupNotifications", "showBanner false", "setPendingAction 0"), game.platform.calls);
        assertTrue(game.call(() -> PuzzleGame.getInstance().music.isPlaying()));
    }
}
