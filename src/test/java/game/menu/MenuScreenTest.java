/*
 * Drives the main menu. Each of the seven game rows opens its intro screen while no stage is
 * stored, and its play screen once the stage pref is 2. The settings toggles store sound and music
 * choices that survive a restart. Rate and share reach the platform stub, which records each call
 * in game.platform.calls. With the stub's default mode, the footer buttons show a purchase
 * warning. After setting mode to 0 and rebuilding the menu, they rate the app or start One Stroke
 * instead.
 */
package game.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameTestSupport;
import app.assets.GameAssets;
import app.core.PuzzleGame;
import app.fill.FillLevelScreen;
import app.maze.MazeLevelScreen;
import app.maze.MazeTutorialScreen;
import app.ordering.OrderingScreen;
import app.pelvonex.play.PelvoNexPlayScreen;
import app.solrilio.ui.PuzzleScreen;
import app.ui.SettingsDialog;
import app.ui.StageMenuItem;
import app.ui.WarningPopup;
import unblock.UnblockMenuScreen;
import unblock.UnblockPlayScreen;

public class MenuScreenTest {

    @Rule
    public GameTestSupport game = new GameTestSupport();

    @Test
    public void eachRowOpensItsIntroOnStageOneAndItsPlayScreenOnALaterStage() {
        // intro, play and stageKeys are indexed by menu row, so they must stay in row order. Two
        // rows open the same class either way.
        Class<?>[] intro = {app.ixletia.TutorialScreen.class, UnblockMenuScreen.class, PuzzleScreen.class, PelvoNexPlayScreen.class,
                app.fill.HowToPlayScreen.class, app.ordering.HowToPlayScreen.class, MazeTutorialScreen.class};
        Class<?>[] play = {app.ixletia.PlayScreen.class, UnblockPlayScreen.class, PuzzleScreen.class, PelvoNexPlayScreen.class,
                FillLevelScreen.class, OrderingScreen.class, MazeLevelScreen.class};
        String[] stageKeys = {"vIxleTiaStage", "vunblockstage", "vbirdpuzzlestage", "vsortballstage", "vdrawfillstage", "vorderingstage", "vMazeStage"};

        for (int row = 0; row < 7; row++) {
            assertEquals(intro[row], openRow(row));
        }
        // Stage 2 counts as a later stage for every row, so the second pass must reach the play
        // screens.
        game.run(() -> {
            for (String key : stageKeys) PuzzleGame.getInstance().setPrefInt(key, 2);
        });
        for (int row = 0; row < 7; row++) {
            assertEquals(play[row], openRow(row));
        }
    }

    @Test
    public void settingsTurnSoundAndMusicOffAndTheChoiceIsKept() {
        List<Button> toggles = openSettings();
        // Sound off is stored as "vissound" 1, so the flag is inverted compared with
        // isSoundEnabled.
        game.tap(toggles.get(0));
        assertEquals(1, game.pref("vissound"));
        assertFalse(game.call(() -> PuzzleGame.getInstance().isSoundEnabled()));
        game.tap(toggles.get(1));
        assertEquals(1, game.pref("vismuted"));
        assertFalse(game.call(() -> PuzzleGame.getInstance().music.isPlaying()));
        game.tap(toggles.get(2));
        assertTrue(game.call(() -> game.find(SettingsDialog.class).isEmpty()));

        // After a restart, both settings are read back from prefs: the music stays stopped and
        // both toggles are shown checked.
        game.restart();
        assertFalse(game.call(() -> PuzzleGame.getInstance().isSoundEnabled()));
        assertFalse(game.call(() -> PuzzleGame.getInstance().music.isPlaying()));
        List<Button> kept = openSettings();
        assertTrue(game.call(() -> kept.get(0).isChecked() && kept.get(1).isChecked()));
        // Unchecking the music toggle stores 0 and starts the music again.
        game.tap(kept.get(1));
        assertEquals(0, game.pref("vismuted"));
        assertTrue(game.call(() -> PuzzleGame.getInstance().music.isPlaying()));
    }

    @Test
    public void rateButtonRatesTheApp() {
        game.tap("images/menu/menu_bt_star.png");
        assertTrue(game.platform.calls.contains("rateApp"));
    }

    @Test
    public void shareButtonSharesTheGame() {
        game.tap("images/menu/menu_btshare.png");
        assertTrue(game.platform.calls.contains("shareGame"));
    }

    @Test
    public void leftFooterButtonOffersNoPurchaseInShopModeAndRatesOtherwise() {
        // In the stub's default mode, the left footer button is drawn with the remove-ads image.
        // The tap shows the warning and does not rate.
        game.tap("images/shop/shop_removeads.png");
        assertMessage("Purchase not available!");
        assertFalse(game.platform.calls.contains("rateApp"));

        // The mode change only takes effect after showMenu rebuilds the footer.
        game.platform.mode = 0;
        game.run(() -> PuzzleGame.getInstance().showMenu());
        // the star left of the play button; the rate button is the other star
        game.tap(game.call(() -> firstDrawn("images/menu/menu_bt_star.png")));
        assertTrue(game.platform.calls.contains("rateApp"));
    }

    @Test
    public void centreFooterButtonOffersNoPurchaseInShopModeAndPlaysOneStrokeOtherwise() {
        game.tap("images/menu/menu_bt_shop.png");
        assertMessage("Purchase not available!");

        game.platform.mode = 0;
        game.run(() -> PuzzleGame.getInstance().showMenu());
        game.tap("images/menu/menu_bt_play_black.png");
        assertEquals(app.ixletia.TutorialScreen.class, game.call(() -> game.screen().getClass()));
    }

    /**
     * The menu is reopened for every row, because tapping a row leaves it. Two frames pass after
     * scrollTo, so the row is tapped at its scrolled position.
     */
    private Class<?> openRow(int row) {
        game.run(() -> PuzzleGame.getInstance().showMenu());
        StageMenuItem item = game.call(() -> {
            StageMenuItem it = game.find(StageMenuItem.class).get(row);
            // scrolled into view as a player would
            ((MenuScreen) game.screen()).levelScroll.scrollTo(it.getX(), it.getY(), it.getWidth(), it.getHeight(), true, true);
            return it;
        });
        game.frames(2);
        game.tap(item);
        return game.call(() -> game.screen().getClass());
    }

    /**
     * Keeps only the buttons inside the first SettingsDialog, in the order game.find returns them.
     */
    private List<Button> openSettings() {
        game.tap("images/menu/menu_btsetting.png");
        // sound toggle, music toggle, close
        return game.call(() -> {
            SettingsDialog dialog = game.find(SettingsDialog.class).get(0);
            List<Button> buttons = new ArrayList<>();
            for (Button button : game.find(Button.class)) {
                if (button.isDescendantOf(dialog)) buttons.add(button);
            }
            return buttons;
        });
    }

    /**
     * Matches a button by the identity of the texture behind its up drawable. This assumes
     * GameAssets returns the same Texture object for a path. The first match wins, and no match
     * fails the test.
     */
    private Button firstDrawn(String path) {
        Texture texture = GameAssets.getInstance().getTexture(path);
        for (Button button : game.find(Button.class)) {
            if (((TextureRegionDrawable) button.getStyle().up).getRegion().getTexture() == texture) return button;
        }
        throw new AssertionError("no button drawn with " + path);
    }

    /**
     * Checks that the text is shown inside the first WarningPopup, not just anywhere on the stage.
     */
    private void assertMessage(String text) {
        assertTrue(game.call(() -> game.label(text).isDescendantOf(game.find(WarningPopup.class).get(0))));
    }

}
