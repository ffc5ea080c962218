/*
 * Plays VellaRo (screen number 19) through GameTestSupport: each test seeds gold and reached level
 * in prefs, opens a board, then drags tray shapes with ShapeDrag or taps buttons by image path and
 * checks prefs, dialogs and the new screen.
 */
package vellaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameTestSupport;
import app.StageInput;
import app.core.PuzzleGame;
import app.ui.LevelCompleteDialog;
import app.ui.PauseDialog;
import app.widgets.LoadingBar;
import game.menu.MenuScreen;
import hexa.ShapeActor;
import hexa.ShapeDrag;

public class VellaRoTest {

    @Rule
    public GameTestSupport game = new GameTestSupport();

    private static PuzzleGame pg() {
        return PuzzleGame.getInstance();
    }

    // Opens a level once the player has reached `reached`, and waits for the board.
    private VellaRoScreen open(int reached, int level, int gold) {
        game.run(() -> {
            pg().setPrefInt("vfitblockstage", reached);
            pg().setPrefInt("vgold", gold);
            pg().setPrefInt("vcheckrating", 1); // no rating prompt on level 3
            pg().goToScreen(19, level);
        });
        VellaRoScreen fit = (VellaRoScreen) game.call(game::screen);
        // The tray fills after the screen opens, so callers wait for a first shape.
        game.waitFor(() -> fit.shapes.size > 0);
        return fit;
    }

    private ShapeActor shape(VellaRoScreen fit, int i) {
        return game.call(() -> (ShapeActor) fit.shapes.get(i));
    }

    private void drop(VellaRoScreen fit, ShapeActor shape, int col, int row) {
        // Aims the shape's corner 20 units inside the cell, each cell being 155 wide: column 1,
        // row 0 gives boardX + 175, boardY + 20.
        ShapeDrag.drop(game, shape, fit.boardX + col * 155 + 20, fit.boardY + row * 155 + 20);
    }

    private VellaRoScreen next(VellaRoScreen old) {
        // Reset, next and home replace the screen, so this waits for a different VellaRoScreen
        // instance and then its tray.
        game.waitFor(() -> game.screen() instanceof VellaRoScreen && game.screen() != old);
        VellaRoScreen fit = (VellaRoScreen) game.call(game::screen);
        game.waitFor(() -> fit.shapes.size > 0);
        return fit;
    }

    private Texture texture(Actor tile) {
        // Cells are Images; comparing their textures tests the checkerboard.
        return ((TextureRegionDrawable) ((Image) tile).getDrawable()).getRegion().getTexture();
    }

    @Test
    public void loadingBarRunsThenCheckerboardAndTrayShow() {
        game.run(() -> pg().startLevel(19));
        VellaRoScreen fit = (VellaRoScreen) game.call(game::screen);
        LoadingBar bar = game.call(() -> game.find(LoadingBar.class).get(0));
        game.waitFor(() -> bar.getValue() == 100 && fit.shapes.size > 0);
        // Four cells: 0 and 3 share a texture that 1 lacks, a 2 by 2 checkerboard.
        assertEquals(4, (int) game.call(() -> fit.boardGroup.getChildren().size));
        assertTrue(game.call(() -> texture(fit.boardGroup.getChild(0)) != texture(fit.boardGroup.getChild(1))
                && texture(fit.boardGroup.getChild(0)) == texture(fit.boardGroup.getChild(3))));
        assertEquals(2, (int) game.call(() -> fit.shapeGroup.getChildren().size));
    }

    @Test
    public void shapesSnapOrGoHomeAndFillingTheBoardPaysAndUnlocks() {
        VellaRoScreen fit = open(3, 3, 100); // top right cell takes colour 2 only
        ShapeActor bar = shape(fit, 1);
        float homeX = game.call(() -> bar.getX());
        drop(fit, bar, 0, 2);
        // A drop at row 2 does not fit, so the shape slides back to its tray position.
        assertEquals(homeX, game.call(() -> bar.getX()), 0.01);

        drop(fit, bar, 0, 0);
        assertEquals(5, (int) game.call(() -> fit.boardGrid[0][1]));
        // The second shape fills the remaining cells, which ends the level.
        drop(fit, shape(fit, 0), 0, 1);
        game.waitFor(() -> game.find(LevelCompleteDialog.class).size() == 1);
        // Completion pays 35 (100 to 135) and raises the reached level from 3 to 4.
        assertEquals(135, game.pref("vgold"));
        assertEquals(4, game.pref("vfitblockstage"));
    }

    @Test
    public void hintSkipsForGoldOrOffersAVideoThatPays() {
        open(2, 2, 250);
        game.tap("images/vellaro/vellaro_bt_hint.png");
        game.waitFor(() -> game.find(LevelCompleteDialog.class).size() == 1);
        // With 250 gold the hint skips the level for 100 and unlocks level 3.
        assertEquals(150, game.pref("vgold"));
        assertEquals(3, game.pref("vfitblockstage"));

        // With only 50 gold the hint offers a rewarded video through an OK popup instead.
        open(3, 3, 50);
        game.tap("images/vellaro/vellaro_bt_hint.png");
        game.tap("images/common/common_popup_bt_ok.png");
        assertTrue(game.platform.calls.contains("showRewardedAd"));
        game.run(() -> {
            pg().currentScreen.dismiss();
            pg().currentScreen.refresh();
        });
        // The video pays 100 (50 to 150) but does not skip: reached stays 3.
        assertEquals(150, game.pref("vgold"));
        assertEquals(3, game.pref("vfitblockstage"));
    }

    @Test
    public void resetNextPauseAndHomeLeadWhereTheySay() {
        VellaRoScreen fit = open(1, 1, 0);
        game.tap("images/vellaro/vellaro_bt_reset.png");
        VellaRoScreen again = next(fit);
        // Reset reopens the same level on a new screen.
        assertEquals(1, (int) game.call(() -> again.level));

        game.tap("images/vellaro/vellaro_bt_next.png");
        VellaRoScreen second = next(again);
        // Next moves on to level 2 even though only level 1 was reached.
        assertEquals(2, (int) game.call(() -> second.level));

        game.tap("images/vellaro/vellaro_bt_pause.png");
        assertEquals(1, (int) game.call(() -> game.find(PauseDialog.class).size()));
        game.tap("images/ixletia/common/play_pause_resume.png");
        assertEquals(0, (int) game.call(() -> game.find(PauseDialog.class).size()));

        game.tap("images/vellaro/vellaro_bt_home.png");
        game.waitFor(() -> game.screen() instanceof MenuScreen);
    }
}
