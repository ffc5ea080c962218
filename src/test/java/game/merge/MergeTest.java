/*
 * Plays level 8 through its MergeGameScreen. Tests arrange tiles by cell and tier, swipe from the
 * screen centre, and check merging, spawning, the MOVES and LEVEL labels, and the game over on a
 * stuck board. They also check reset, home, and the first-run tutorial. Each tile has its own
 * texture. A merge disposes the texture of the absorbed tile at once, and the surviving textures
 * are disposed when the screen is left.
 */
package game.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Rule;
import org.junit.Test;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.GameTestSupport;
import app.StageInput;
import app.core.PuzzleGame;
import game.ageofbuilding.LevelResultPanel;
import game.ageofbuilding.TutorialDialog;
import game.menu.MenuScreen;

public class MergeTest {

    @Rule
    public GameTestSupport game = new GameTestSupport();

    private static PuzzleGame pg() {
        return PuzzleGame.getInstance();
    }

    /**
     * A stored "vtwozerongplay" of 1 skips the tutorial dialog.
     */
    private MergeGameScreen open(boolean tutorialSeen) {
        game.run(() -> {
            if (tutorialSeen) pg().setPrefInt("vtwozerongplay", 1);
            pg().startLevel(8);
        });
        return (MergeGameScreen) game.call(game::screen);
    }

    private void swipe(float dx, float dy) {
        game.run(() -> {
            StageInput.down(360, 640);
            StageInput.drag(360 + dx / 2, 640 + dy / 2);
            StageInput.up(360 + dx, 640 + dy);
        });
    }

    // Tile tiers by cell 1..16 (rows of four from the bottom left), 0 for none.
    private void arrange(MergeGameScreen m, int... tiers) {
        // Old tiles are removed from the stage before the list is cleared. createCellTexture gives
        // each tile a new texture, so disposal can be checked per tile.
        game.run(() -> {
            for (Object o : m.tiles) ((Tile) o).remove();
            m.tiles.clear();
            for (int c = 1; c <= 16; c++) {
                if (tiers[c - 1] == 0) continue;
                Tile t = new Tile(MergeGameScreen.createCellTexture(Color.WHITE, 100, 100, 8));
                t.cell = c;
                t.id = 100 + c;
                t.setTier(tiers[c - 1]);
                m.newTileGroup.addActor(t);
                m.tiles.add(t);
            }
        });
    }

    private long labels(String text) {
        return game.call(() -> game.find(Label.class).stream().filter(l -> l.getText().toString().equals(text)).count());
    }

    @Test
    public void swipeMovesMergesAndSpawnsAndTilesFreeTheirTextures() {
        MergeGameScreen m = open(true);
        assertEquals(2, (int) game.call(() -> m.tiles.size()));
        arrange(m, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // kept belongs to the tile in cell 1, and gone to the tile in cell 2 that merges into it.
        Texture kept = game.call(() -> ((Tile) m.tiles.get(0)).texture);
        Texture gone = game.call(() -> ((Tile) m.tiles.get(1)).texture);
        swipe(-200, 0);
        // A texture object handle of 0 shows the absorbed tile's texture was disposed by the
        // merge.
        assertEquals(0, (int) game.call(gone::getTextureObjectHandle)); // merged away
        game.run(() -> {
            assertEquals(2, m.tiles.size()); // the merged tile and a new one
            Tile merged = (Tile) m.tiles.get(0);
            assertEquals(1, merged.cell);
            assertEquals(2, merged.tier);
            game.label("2"); // drawn on the tile
        });
        assertEquals(0, labels("00")); // MOVES 01
        assertEquals(1, labels("02")); // LEVEL 02

        // The surviving tile's texture stays live until the screen is left.
        assertNotEquals(0, (int) game.call(kept::getTextureObjectHandle));
        game.run(() -> m.disposeMode = 1); // the game disposes the screen it leaves
        game.tap("images/unblock/play_bt_home.png");
        game.waitFor(() -> game.screen() instanceof MenuScreen);
        assertEquals(0, (int) game.call(kept::getTextureObjectHandle));
    }

    @Test
    public void stuckFullBoardShowsGameOver() {
        MergeGameScreen m = open(true);
        // the bottom row slides right and a tier 1 tile fills the corner: no equal neighbours left
        arrange(m, 2, 3, 4, 0, 5, 6, 7, 8, 2, 3, 4, 5, 6, 7, 8, 9);
        swipe(200, 0);
        // Only the LevelResultPanel is awaited; filling the empty cell left no possible move.
        game.waitFor(() -> game.find(LevelResultPanel.class).size() == 1);
    }

    @Test
    public void resetRestartsAndHomeGoesToTheMenu() {
        MergeGameScreen m = open(true);
        game.tap("images/unblock/play_bt_reset_header.png");
        // Reset makes a new MergeGameScreen instance rather than clearing the old one.
        game.waitFor(() -> game.screen() instanceof MergeGameScreen && game.screen() != m);
        game.tap("images/unblock/play_bt_home.png");
        game.waitFor(() -> game.screen() instanceof MenuScreen);
    }

    @Test
    public void tutorialOpensOnFirstRun() {
        open(false);
        assertEquals(1, (int) game.call(() -> game.find(TutorialDialog.class).size()));
        // The pref is already 1 while the dialog is still open.
        assertEquals(1, game.pref("vtwozerongplay"));
    }
}
