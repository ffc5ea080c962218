/*
 * Plays the Hexa stages through HexaScreen: dragging shapes from the tray onto board cells,
 * filling the board, and the gold paid and stage unlocked. It also covers skipping with gold or a
 * rewarded video, and the refresh, back, pause and home buttons. Helpers store the reached stage
 * and the gold before opening a stage, then wait for the tray, because shapes appear only after
 * loading.
 */
package hexa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

import com.badlogic.gdx.math.Vector2;

import app.GameTestSupport;
import app.StageInput;
import app.core.PuzzleGame;
import app.ui.LevelCompleteDialog;
import app.ui.PauseDialog;
import app.ui.PauseDialog2;
import app.widgets.LoadingBar;
import game.menu.LevelSelectScreen;
import game.menu.MenuScreen;

public class HexaTest {

    @Rule
    public GameTestSupport game = new GameTestSupport();

    private static PuzzleGame pg() {
        return PuzzleGame.getInstance();
    }

    // Opens a stage once the player has reached `reached`, and waits for the board.
    private HexaScreen open(int reached, int stage, int gold) {
        game.run(() -> {
            pg().setPrefInt("vhexastage", reached);
            pg().setPrefInt("vgold", gold);
            pg().setPrefInt("vcheckrating", 1); // no rating prompt on stage 3
            pg().goToScreen(15, stage);
        });
        HexaScreen hexa = (HexaScreen) game.call(game::screen);
        // The tray fills only after loading, so tests must not read activeShapes before it has a
        // shape.
        game.waitFor(() -> hexa.activeShapes.size > 0);
        return hexa;
    }

    private ShapeActor shape(HexaScreen hexa, int i) {
        return game.call(() -> (ShapeActor) hexa.activeShapes.get(i));
    }

    /**
     * Aims 20 pixels inside the target cell; each step of col or row adds 155. For example, col 0,
     * row 2 is boardX + 20, boardY + 330.
     */
    private void drop(HexaScreen hexa, ShapeActor shape, int col, int row) {
        ShapeDrag.drop(game, shape, hexa.boardX + col * 155 + 20, hexa.boardY + row * 155 + 20);
    }

    @Test
    public void loadingBarRunsThenBoardAndTrayShow() {
        // Opened without stored prefs. The bar must reach 100 before the board shows four tiles
        // and the tray two shapes.
        game.run(() -> pg().startLevel(15));
        HexaScreen hexa = (HexaScreen) game.call(game::screen);
        LoadingBar bar = game.call(() -> game.find(LoadingBar.class).get(0));
        game.waitFor(() -> bar.getValue() == 100 && hexa.activeShapes.size > 0);
        assertEquals(4, (int) game.call(() -> hexa.tileGroup.getChildren().size));
        assertEquals(2, (int) game.call(() -> hexa.shapeGroup.getChildren().size));
        game.call(() -> game.label("04"));
    }

    @Test
    public void shapeSnapsOntoCellsThatAcceptItElseGoesHome() {
        HexaScreen hexa = open(3, 3, 0); // top right cell takes colour 2 only
        ShapeActor bar = shape(hexa, 1);
        float homeX = game.call(() -> bar.getX());
        // Dropped on a cell that refuses it, the bar returns to its home x and stays in the tray.
        drop(hexa, bar, 0, 2);
        assertEquals(homeX, game.call(() -> bar.getX()), 0.01);
        assertEquals(2, (int) game.call(() -> hexa.activeShapes.size));

        // Accepted at cell 0,0, the bar leaves the tray and snaps to boardX. The grid then holds 5
        // at [0][1] and 1 at [1][0].
        drop(hexa, bar, 0, 0);
        assertEquals(1, (int) game.call(() -> hexa.activeShapes.size));
        assertEquals(hexa.boardX, game.call(() -> bar.getX()), 0.01);
        assertEquals(5, (int) game.call(() -> hexa.boardGrid[0][1]));
        assertEquals(1, (int) game.call(() -> hexa.boardGrid[1][0]));
    }

    @Test
    public void shapeTakenLeftOfTheBoardAfterAPreviewGoesHome() {
        HexaScreen hexa = open(1, 1, 0);
        ShapeActor bar = shape(hexa, 0);
        float homeX = game.call(() -> bar.getX());
        // hold leaves the shape over the board, so a preview shows. It returns the pointer
        // position, which is moved 300 pixels left, off the board.
        Vector2 left = ShapeDrag.hold(game, bar, hexa.boardX + 20, hexa.boardY + 20).add(-300, 0);
        game.frames(3);
        game.run(() -> StageInput.drag(left.x, left.y));
        game.frames(3);
        game.run(() -> StageInput.up(left.x, left.y));
        // Waits for the return animation to end before reading x.
        game.waitFor(() -> !bar.hasActions());
        assertEquals(homeX, game.call(() -> bar.getX()), 0.01);
        assertEquals(2, (int) game.call(() -> hexa.activeShapes.size));
    }

    @Test
    public void fillingTheBoardPaysUnlocksAndNextOpensTheNextStage() {
        HexaScreen hexa = open(1, 1, 100);
        drop(hexa, shape(hexa, 0), 0, 0);
        drop(hexa, shape(hexa, 0), 0, 1);
        game.waitFor(() -> game.find(LevelCompleteDialog.class).size() == 1);
        // Filling stage 1 pays 35 (100 becomes 135) and stores 2 as the reached stage.
        assertEquals(135, game.pref("vgold"));
        assertEquals(2, game.pref("vhexastage"));

        game.tap("images/win/win_bt_next.png");
        game.waitFor(() -> game.screen() instanceof HexaScreen && game.screen() != hexa);
        assertEquals(2, (int) game.call(() -> ((HexaScreen) game.screen()).levelNumber));
    }

    @Test
    public void skipCostsGoldOrOffersAVideoThatPays() {
        HexaScreen hexa = open(2, 2, 250);
        game.tap("images/hexa/hexa_bt_skip.png");
        game.waitFor(() -> game.find(LevelCompleteDialog.class).size() == 1);
        // Skipping with 250 gold costs 100, leaving 150. It counts as completing the stage, so
        // stage 3 is unlocked.
        assertEquals(150, game.pref("vgold"));
        assertEquals(3, game.pref("vhexastage"));

        // With only 50 gold, skip offers a video. OK asks the platform for a rewarded ad.
        open(3, 3, 50);
        game.tap("images/hexa/hexa_bt_skip.png");
        game.tap("images/common/common_popup_bt_ok.png");
        assertTrue(game.platform.calls.contains("showRewardedAd"));
        game.run(() -> {
            pg().currentScreen.dismiss();
            pg().currentScreen.refresh();
        });
        // dismiss and refresh play the part of the video closing. Gold goes from 50 to 150, but
        // the stage stays unfinished and no dialog opens.
        assertEquals(150, game.pref("vgold"));
        assertEquals(0, (int) game.call(() -> game.find(LevelCompleteDialog.class).size()));
        assertEquals(3, game.pref("vhexastage"));
    }

    @Test
    public void refreshBackPauseAndHomeLeadWhereTheySay() {
        HexaScreen hexa = open(3, 2, 0);
        // Refresh reloads stage 2 as a new HexaScreen; back also yields a new HexaScreen.
        game.tap("images/hexa/hexa_bt_refresh.png");
        game.waitFor(() -> game.screen() instanceof HexaScreen && game.screen() != hexa);
        HexaScreen again = (HexaScreen) game.call(game::screen);
        assertEquals(2, (int) game.call(() -> again.levelNumber));
        game.waitFor(() -> again.activeShapes.size > 0);

        game.tap("images/hexa/hexa_bt_back.png");
        game.waitFor(() -> game.screen() instanceof HexaScreen && game.screen() != again);
        HexaScreen back = (HexaScreen) game.call(game::screen);
        game.waitFor(() -> back.activeShapes.size > 0);

        game.tap("images/hexa/hexa_bt_pause.png");
        // Resume only closes the pause dialog; the stage button leads to LevelSelectScreen.
        game.tap("images/ixletia/common/play_pause_resume.png");
        assertEquals(0, (int) game.call(() -> game.find(PauseDialog.class).size()));
        game.tap("images/hexa/hexa_bt_pause.png");
        game.tap("images/ixletia/common/play_pause_stage.png");
        game.waitFor(() -> game.screen() instanceof LevelSelectScreen);

        HexaScreen last = open(3, 2, 0);
        game.tap("images/hexa/hexa_bt_pause.png");
        // Both the pause dialog's home and the header home button return to MenuScreen.
        game.tap("images/ixletia/common/play_pause_home.png");
        game.waitFor(() -> game.screen() instanceof MenuScreen);
        open(3, 2, 0);
        game.tap("images/hexa/hexa_bt_home.png");
        game.waitFor(() -> game.screen() instanceof MenuScreen);
    }
}
