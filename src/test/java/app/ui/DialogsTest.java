/*
 * Checks the shared popups by adding each one to the current screen's stage on the game thread and
 * tapping its buttons by image path. It then reads back the stage, PuzzleGame's flags, prefs and
 * the platform's recorded calls. Pause-style dialogs open through pauseWith, which sets the state
 * to PAUSE first, so assertPlaying can show that the tapped button removed the dialog and restored
 * PLAY. Interstitial counts are taken over the whole call list, so a later check in a test
 * includes the ads shown earlier in it.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.function.Supplier;

import org.junit.Rule;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.GameTestSupport;
import app.core.PuzzleGame;
import app.state.GameState;
import game.menu.LevelSelectScreen;
import game.menu.MenuScreen;

/** The shared dialogs, shown over the menu as the play screens show them over theirs. */
public class DialogsTest {

    @Rule
    public GameTestSupport game = new GameTestSupport();

    @Test
    public void ratingPopupOnTheSecondPlayRatesOnceOrWaits() {
        game.run(() -> {
            // A play count of 2 makes the menu open with the rating popup.
            PuzzleGame.getInstance().setPrefInt("vcountplay", 2);
            PuzzleGame.getInstance().showMenu();
        });
        game.call(() -> game.label("Rate and Send us feedback?"));
        game.tap("images/ixletia/common/play_review_notnow.png");
        assertTrue(none(ReviewPopup.class));
        // Not now closes the popup and clears ratingPromptAllowed; calling showRatingIfNeeded
        // directly still brings the popup back for the next step.
        assertFalse(game.call(() -> PuzzleGame.getInstance().ratingPromptAllowed));

        game.run(() -> ((MenuScreen) game.screen()).showRatingIfNeeded());
        game.tap("images/ixletia/common/play_review_rate.png");
        assertTrue(none(ReviewPopup.class));
        // Rating sets vcheckrating to 1 and asks the platform to rate the app; after that,
        // showRatingIfNeeded shows nothing.
        assertEquals(1, game.pref("vcheckrating"));
        assertTrue(game.platform.calls.contains("rateApp"));
        game.run(() -> ((MenuScreen) game.screen()).showRatingIfNeeded());
        assertTrue(none(ReviewPopup.class));
    }

    @Test
    public void pauseDialogResumesClosesOpensTheStagesOrGoesHome() {
        // Resume and close both only remove the dialog and return the state to PLAY.
        pauseWith(() -> new PauseDialog(720, 1280, 3));
        game.tap("images/ixletia/common/play_pause_resume.png");
        assertPlaying(PauseDialog.class);
        pauseWith(() -> new PauseDialog(720, 1280, 3));
        game.tap("images/ixletia/common/play_pause_close.png");
        assertPlaying(PauseDialog.class);

        pauseWith(() -> new PauseDialog(720, 1280, 3));
        game.tap("images/ixletia/common/play_pause_stage.png");
        assertPlaying(PauseDialog.class);
        assertTrue(game.call(() -> game.screen() instanceof LevelSelectScreen));
        // Counts add up over the test: the stages button shows one interstitial, and home later
        // shows a second.
        assertEquals(1, Collections.frequency(game.platform.calls, "showInterstitialAd"));

        pauseWith(() -> new PauseDialog(720, 1280, 3));
        game.tap("images/ixletia/common/play_pause_home.png");
        assertPlaying(PauseDialog.class);
        assertTrue(game.call(() -> game.screen() instanceof MenuScreen));
        assertEquals(2, Collections.frequency(game.platform.calls, "showInterstitialAd"));
    }

    @Test
    public void videoOfferPlaysARewardedVideoOrCloses() {
        game.run(() -> {
            PuzzleGame.getInstance().popupShown = true;
            // popupShown is set first so the test can see the OK button clear it.
            game.screen().stage.addActor(new PauseDialog2(720, 1280, "Watch a video for 100 gold?"));
        });
        game.tap("images/common/common_popup_bt_ok.png");
        assertTrue(none(PauseDialog2.class));
        // OK requests the reward, clears popupShown and asks the platform for a rewarded video.
        assertTrue(game.call(() -> PuzzleGame.getInstance().rewardRequested && !PuzzleGame.getInstance().popupShown));
        assertTrue(game.platform.calls.contains("showRewardedAd"));

        pauseWith(() -> new PauseDialog2(720, 1280, "Watch a video for 100 gold?"));
        game.tap("images/ixletia/common/play_pause_close.png");
        assertPlaying(PauseDialog2.class);
    }

    @Test
    public void levelCompleteIsReportedAndLeadsToTheNextLevelTheVideoOrHome() {
        // The completion is logged with the last argument, 4, as soon as the dialog is added; the
        // dialog shows LEVEL 4 and the 35 passed before it as labels.
        game.run(() -> game.screen().stage.addActor(new LevelCompleteDialog(720, 1280, 3, 35, 4)));
        assertTrue(game.platform.calls.contains("logEvent ixletia_level_completed pLevel=4"));
        game.call(() -> game.label("LEVEL 4"));
        game.call(() -> game.label("GOOD JOB !"));
        game.call(() -> game.label("35"));

        // Tapping the reward banner sets rewardRequested and asks for a rewarded video.
        game.tap(game.call(() -> game.find(RewardBanner.class).get(0)));
        assertTrue(game.call(() -> PuzzleGame.getInstance().rewardRequested));
        assertTrue(game.platform.calls.contains("showRewardedAd"));

        game.tap("images/win/win_bt_next.png");
        // One Stroke's saved stage is 1, so its next level starts with the intro
        assertTrue(game.call(() -> game.screen() instanceof app.ixletia.TutorialScreen));
        assertEquals(1, Collections.frequency(game.platform.calls, "showInterstitialAd"));

        // A second dialog checks the home button, which brings the interstitial count to 2 across
        // both exits.
        game.run(() -> game.screen().stage.addActor(new LevelCompleteDialog(720, 1280, 3, 35, 4)));
        game.tap("images/win/win_bt_home.png");
        assertTrue(game.call(() -> game.screen() instanceof MenuScreen));
        assertEquals(2, Collections.frequency(game.platform.calls, "showInterstitialAd"));
    }

    @Test
    public void infoPopupsCloseOnOk() {
        game.run(() -> {
            PuzzleGame.getInstance().popupShown = true;
            game.screen().stage.addActor(new WarningDialog(720, 1280, "+100 Gold"));
        });
        game.call(() -> game.label("+100 Gold"));
        game.tap("images/ixletia/common/common_popup_bt_ok.png");
        assertTrue(none(WarningDialog.class));
        assertFalse(game.call(() -> PuzzleGame.getInstance().popupShown));

        game.run(() -> {
            PuzzleGame.getInstance().popupShown = true;
            game.screen().stage.addActor(new WarningPopup(720, 1280, "Locked Stage"));
        });
        game.call(() -> game.label("Locked Stage"));
        game.tap("images/ixletia/common/common_popup_bt_ok.png");
        assertTrue(none(WarningPopup.class));
        assertFalse(game.call(() -> PuzzleGame.getInstance().popupShown));
    }

    /**
     * Looks the type up on the game thread; true when no actor of it is on the stage.
     */
    private boolean none(Class<? extends Actor> type) {
        return game.call(() -> game.find(type).isEmpty());
    }

    /**
     * The state is set to PAUSE before the dialog is added, so assertPlaying proves the dialog's
     * button put it back to PLAY.
     */
    private void pauseWith(Supplier<Actor> dialog) {
        game.run(() -> {
            PuzzleGame.getInstance().playState = GameState.PAUSE;
            game.screen().stage.addActor(dialog.get());
        });
    }

    private void assertPlaying(Class<? extends Actor> dialog) {
        assertTrue(none(dialog));
        assertEquals(GameState.PLAY, game.call(() -> PuzzleGame.getInstance().playState));
    }
}
