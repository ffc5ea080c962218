/*
 * Plays the one-stroke puzzle through GameTestSupport. Nodes are found by the text of their
 * DragonBadge, a whole stroke is traced inside one render-thread step, and the hint hand's planned
 * route is read back from its actions. The tests cover the tutorial, winning, locked and repeated
 * edges, undo, hints paid for with gold or a video, and the refresh and home buttons, checking
 * preferences and the calls recorded by the desktop platform.
 */
package app.ixletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.GameTestSupport;
import app.StageInput;
import app.core.PuzzleGame;
import app.screen.BaseScreen;
import app.state.GameState;
import app.tutorial.DragonBadge;
import app.tutorial.TutorialCompletePanel;
import app.ui.LevelCompleteDialog;
import game.menu.MenuScreen;

public class OneStrokeTest {

    @Rule
    public GameTestSupport game = new GameTestSupport();

    private static PuzzleGame pg() {
        return PuzzleGame.getInstance();
    }

    private long calls(String prefix) {
        // Counts recorded calls that begin with the prefix, whatever arguments follow it.
        return game.platform.calls.stream().filter(c -> c.startsWith(prefix)).count();
    }

    private PlayScreen open(int level) {
        // The cast in the next step fails the test if the screen shown is not a PlayScreen.
        game.run(() -> pg().goToScreen(3, level));
        return (PlayScreen) game.call(game::screen);
    }

    private Vector2 node(String id) {
        for (DragonBadge badge : game.find(DragonBadge.class)) {
            // Matches on exact text; an unknown id throws.
            if (id.equals(badge.text)) return StageInput.centre(badge);
        }
        throw new AssertionError("no node " + id);
    }

    // Touches the first node off its centre (the hint hand may rest there), drags within reach of the others.
    private void trace(String... ids) {
        // The whole stroke, from press to release, runs in one step and so between two renders.
        game.run(() -> {
            Vector2 p = node(ids[0]);
            StageInput.down(p.x + 45, p.y + 45);
            for (int i = 1; i < ids.length; i++) {
                Vector2 q = node(ids[i]);
                StageInput.drag(q.x + 3, q.y + 3);
            }
            StageInput.up(p.x, p.y);
        });
    }

    // The nodes the hint hand's current sequence moves to.
    private String handPath() {
        return game.call(() -> {
            Image hand = (Image) StageInput.drawn(game, "images/tutorial/hand.png");
            StringBuilder path = new StringBuilder();
            // The hand's first action must be a SequenceAction, or the cast throws.
            for (Action step : ((SequenceAction) hand.getActions().first()).getActions()) {
                if (!(step instanceof MoveToAction)) continue;
                // The point each move aims at is offset by half the hand's width and two thirds of
                // its height: a 60x90 hand moved to (100, 200) gives (130, 260).
                Vector2 at = new Vector2(((MoveToAction) step).getX() + hand.getWidth() / 2, ((MoveToAction) step).getY() + hand.getHeight() / 1.5f);
                DragonBadge nearest = null;
                for (DragonBadge badge : game.find(DragonBadge.class)) {
                    // The badge whose centre lies nearest that point names the node; on a tie the
                    // earlier badge is kept.
                    if (nearest == null || StageInput.centre(badge).dst(at) < StageInput.centre(nearest).dst(at)) nearest = badge;
                }
                path.append(nearest.text);
            }
            return path.toString();
        });
    }

    @Test
    public void tutorialShowsTheStrokeAndItsPanelOpensLevelOne() throws Exception {
        game.run(() -> pg().startLevel(3));
        assertTrue(game.call(game::screen) instanceof TutorialScreen);
        assertEquals("CBAC", handPath());

        // the stroke goes on along a drawn edge after the last one
        trace("A", "B", "C", "A", "B");
        game.waitFor(() -> !game.find(TutorialCompletePanel.class).isEmpty());
        assertEquals(GameState.PAUSE, game.call(() -> pg().playState));
        // The pause checks that the panel stays single instead of being added again in later
        // frames.
        Thread.sleep(1000);
        assertEquals(1, (int) game.call(() -> game.find(TutorialCompletePanel.class).size()));

        game.tap("images/play_btnext.png");
        game.waitFor(() -> game.screen() instanceof PlayScreen && ((PlayScreen) game.screen()).levelNumber == 1);
    }

    @Test
    public void tracingEveryEdgeWinsOnceOnTheNewestStage() throws Exception {
        // Starting gold is fixed at 100 so that the reward shows as exactly 135.
        game.run(() -> pg().setPrefInt("vgold", 100));
        PlayScreen play = open(1);
        trace("A", "B");
        assertEquals(1, (int) game.call(() -> play.pathLines.size()));

        trace("B", "C", "A");
        game.waitFor(() -> game.find(LevelCompleteDialog.class).size() == 1);
        // The win pays 35 gold and moves the saved stage to 2.
        assertEquals(135, game.pref("vgold"));
        assertEquals(2, game.pref("vIxleTiaStage"));
        assertEquals(1, calls("logEvent ixletia_level_completed"));

        // dragging on along a drawn edge after the win
        trace("A", "B");
        // The pause gives a second win time to appear; the gold and the dialog count must stay
        // unchanged.
        Thread.sleep(1500);
        assertEquals(135, game.pref("vgold"));
        assertEquals(1, (int) game.call(() -> game.find(LevelCompleteDialog.class).size()));
    }

    @Test
    public void lockedEdgeIsRefusedAgainstItsArrowAndRepeatedEdgeNeedsItsCount() {
        PlayScreen play = open(2);
        game.tap("images/ixletia/common/common_popup_bt_ok.png");
        // B to A runs against that edge's arrow, so no line is drawn and a warning popup appears
        // instead.
        trace("B", "A");
        assertEquals(0, (int) game.call(() -> play.pathLines.size()));
        assertEquals(1, (int) game.call(() -> game.find(app.tutorial.WarningPopup.class).size()));

        game.tap("images/ixletia/common/common_popup_bt_ok.png");
        // C, A, B, C draws three lines without finishing; the later stroke from C to B is what
        // completes the level.
        trace("C", "A", "B", "C");
        assertEquals(3, (int) game.call(() -> play.pathLines.size()));
        assertFalse(game.call(() -> play.finished));
        trace("C", "B");
        game.waitFor(() -> game.find(LevelCompleteDialog.class).size() == 1);
    }

    @Test
    public void undoRemovesTheLastArrowAndContinuesFromItsStart() {
        PlayScreen play = open(1);
        trace("A", "B", "C");
        // The back button removes the last line, B to C, and puts the current node back at B,
        // where that line started.
        game.tap("images/play/play_btback.png");
        assertEquals(1, (int) game.call(() -> play.pathLines.size()));
        assertEquals("B", game.call(() -> play.currentNode));

        trace("B", "C");
        assertEquals(2, (int) game.call(() -> play.pathLines.size()));
    }

    @Test
    public void hintSpendsGoldOrOffersAVideoUpToTheLimit() {
        game.run(() -> {
            pg().setPrefInt("vcheckrating", 1);
            // With 250 gold the hint costs 100, leaving 150, and shows the route ABCAD.
            pg().setPrefInt("vgold", 250);
        });
        open(3);
        game.tap("images/play/play_hint.png");
        assertEquals(150, game.pref("vgold"));
        assertEquals("ABCAD", handPath());

        // With only 50 gold the hint offers a video instead, and tapping watch asks the platform
        // for a rewarded ad.
        game.run(() -> pg().setPrefInt("vgold", 50));
        open(3);
        game.tap("images/play/play_hint.png");
        game.tap("images/solrilio/common/btwatch.png");
        assertEquals(1, calls("showRewardedAd"));
        // the launcher's return from the video
        game.run(() -> {
            // Asserted inside the step so it reads the same frame's state that dismiss and refresh
            // then act on.
            BaseScreen screen = game.screen();
            assertTrue(pg().rewardRequested && screen.screenType == 3);
            screen.dismiss();
            screen.refresh();
        });
        // The reward pays 100 gold: 50 + 100 = 150.
        assertEquals(150, game.pref("vgold"));
        game.call(() -> game.label("+100 Gold"));

        game.run(() -> pg().setPrefInt("vgold", 600));
        open(3);
        game.tap("images/play/play_btvideo.png");
        game.call(() -> game.label("You can't get more hints"));
        assertEquals(1, calls("showRewardedAd"));
    }

    @Test
    public void refreshRestartsAndHomeGoesToTheMenuEachWithAnInterstitial() {
        game.run(() -> {
            pg().setPrefInt("vcheckrating", 1);
            pg().setPrefInt("vIxleTiaStage", 3);
        });
        PlayScreen play = open(3);
        // Refresh builds a new PlayScreen for the same level, shows one interstitial and logs the
        // level as failed.
        game.tap("images/ixletia/play/refresh.png");
        BaseScreen again = game.call(game::screen);
        assertTrue(again instanceof PlayScreen && again != play && ((PlayScreen) again).levelNumber == 3);
        assertEquals(1, calls("showInterstitialAd"));
        assertEquals(1, calls("logEvent ixletia_level_failed"));

        // Home goes to the menu and shows a second interstitial.
        game.tap("images/ixletia/play/home.png");
        assertTrue(game.call(game::screen) instanceof MenuScreen);
        assertEquals(2, calls("showInterstitialAd"));
    }
}
