/*
 * Runs the Android launcher under Robolectric. launch resets the static singletons and the ad
 * library's ready flags by reflection, then builds and resumes the activity, which puts up the
 * game view, a bottom banner and a consent dialog. Tests answer that dialog through its buttons
 * and idle the main looper so that posted work runs before they check ad readiness, the banner,
 * analytics, remote config and the daily alarm. Where a test needs screens, runGame starts the
 * game with this launcher as its platform, and close stops it afterwards.
 */
package com.meltetra.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ironsource.mediationsdk.IronSource;

import app.GameTestSupport;
import app.core.PuzzleGame;
import app.ui.LevelCompleteDialog;
import app.ui.PauseDialog;
import app.ui.PauseDialog2;
import game.menu.MenuScreen;
import support.ReminderReceiver;

/**
 * The launcher on Robolectric with the SDK and EGL stand-ins. The phone's GL view never gets a
 * surface here, so where a job needs the game, the real game runs on the desktop backend (inside
 * this test's class loader) with this launcher as its platform services.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher launcher;
    private GameTestSupport game;

    @Before
    public void launch() throws Exception {
        // The singletons and the ad stand-in's ready flags outlive a test; each test starts fresh.
        forget(ConsentManager.class, "instance", null);
        forget(FirebaseAnalytics.class, "instance", null);
        forget(FirebaseRemoteConfig.class, "instance", null);
        forget(IronSource.class, "interstitialReady", false);
        forget(IronSource.class, "rewardedVideoAvailable", false);
        // setup takes the activity through create, start and resume, so the consent dialog and the
        // banner exist when each test begins.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
    }

    @After
    public void close() {
        // Only tests that ran the game have a GameTestSupport; the others have nothing to stop.
        if (game != null) game.stop();
    }

    @Test
    public void startBuildsTheGameViewAndTheBannerAsksForConsentAndReadsRemoteConfig() {
        WindowManager.LayoutParams window = launcher.getWindow().getAttributes();
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, so the window extends into the cutout
        // area.
        assertEquals(1, window.layoutInDisplayCutoutMode);
        FrameLayout root = (FrameLayout) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(root.getChildAt(0) instanceof GLSurfaceView);
        // The game view is the root's first child, and the banner is its second, pinned to the
        // bottom centre.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
        // Before any answer the consent dialog is up and no rewarded video is loaded.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(IronSource.isRewardedVideoAvailable());
        // The launcher keeps the same show_full_ads_time value, 0.01, in fullAdsProbability.
        assertEquals(0.01, FirebaseRemoteConfig.getInstance().getDouble("show_full_ads_time"), 1e-9);
        assertEquals(0.01f, launcher.fullAdsProbability, 1e-9f);
    }

    @Test
    public void consentStartsTheAdsAndLoadsBothKinds() throws Exception {
        // Accepting starts the ads, so both kinds become ready and the consent flag reads true.
        giveConsent();
        assertTrue(IronSource.isInterstitialReady());
        assertTrue(IronSource.isRewardedVideoAvailable());
        assertTrue(consentGiven());
    }

    @Test
    public void declinedConsentReachesTheAdNetworkAndAdsStartWithout() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consentGiven());
        // The consent flag stays false, but interstitials still load.
        assertTrue(IronSource.isInterstitialReady());
    }

    @Test
    public void rewardedVideoPaysTheMenuThroughTheLaunchersListener() {
        giveConsent();
        runGame();
        game.run(() -> game.screen().stage.addActor(new PauseDialog2(720, 1280, "Watch a video for 100 gold?")));
        game.tap("images/common/common_popup_bt_ok.png");
        // the launcher shows the video on the UI thread
        shadowOf(Looper.getMainLooper()).idle();

        // The gold pref and the menu label both read 400, the +100 Gold popup is shown, and
        // rewardRequested is cleared.
        assertEquals(400, game.pref("vgold"));
        game.call(() -> game.label("400"));
        game.call(() -> game.label("+100 Gold"));
        assertFalse(PuzzleGame.getInstance().rewardRequested);
        // a new video is loaded once this one closes
        assertTrue(IronSource.isRewardedVideoAvailable());
    }

    @Test
    public void interstitialFollowsLeavingALevelButNotTheReturnFromIt() {
        giveConsent();
        runGame();
        // past the pace between full-screen ads (0.01 h)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        game.run(() -> game.screen().stage.addActor(new PauseDialog(720, 1280, 3)));
        game.tap("images/ixletia/common/play_pause_home.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("shown: interstitial", ShadowLog.getLogsForTag("IronSource").get(0).msg);
        // The shown ad is logged under the IronSource tag, and pendingAction is 2.
        assertEquals(2, launcher.pendingAction);

        // back from the ad: only the next return may show another
        controller.pause().resume();
        // One pause and resume cycle moves pendingAction from 2 to 1.
        assertEquals(1, launcher.pendingAction);
    }

    @Test
    public void bannerShowsInAPlayScreenOnceAdsMayBeRequestedAndHidesInTheMenu() {
        runGame();
        game.run(() -> PuzzleGame.getInstance().goToScreen(3, 1));
        shadowOf(Looper.getMainLooper()).idle();
        // Without consent the banner gets no response, even in a play screen.
        assertNull(banner().getResponseInfo());

        giveConsent();
        game.run(() -> PuzzleGame.getInstance().showMenu());
        // After consent the screen is left and entered again; the banner then loads and shows.
        game.run(() -> PuzzleGame.getInstance().goToScreen(3, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(banner().getResponseInfo());
        assertEquals(View.VISIBLE, banner().getVisibility());

        game.run(() -> PuzzleGame.getInstance().showMenu());
        shadowOf(Looper.getMainLooper()).idle();
        // Back in the menu, the banner is GONE.
        assertEquals(View.GONE, banner().getVisibility());
    }

    @Test
    public void levelCompleteIsLoggedToAnalytics() {
        giveConsent();
        runGame();
        game.run(() -> game.screen().stage.addActor(new LevelCompleteDialog(720, 1280, 3, 35, 4)));
        // The analytics instance keeps the logged events; the last one carries the level in
        // pLevel.
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(launcher).getLoggedEvents();
        Pair<String, Bundle> last = events.get(events.size() - 1);
        assertEquals("ixletia_level_completed", last.first);
        assertEquals(4, last.second.getInt("pLevel"));
    }

    @Test
    public void firstLaunchSetsTheDailyReminder() {
        // the default on newer Android versions; the daily alarm is inexact and needs no permission
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        runGame();
        AlarmManager alarms = (AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // 86400000 ms is one day; the equality holds because the clock does not move between
        // scheduling and this read unless the looper is idled.
        assertEquals(SystemClock.elapsedRealtime() + 86400000, alarm.triggerAtTime);
        // The alarm's pending intent targets ReminderReceiver and carries the title and message
        // extras.
        Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ReminderReceiver.class.getName(), reminder.getComponent().getClassName());
        assertEquals("Play Now!", reminder.getStringExtra(ReminderReceiver.EXTRA_TITLE));
        assertEquals("A new puzzle every day!!!", reminder.getStringExtra(ReminderReceiver.EXTRA_MESSAGE));
        NotificationManager notifications = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder's notification channel is created on the first launch as well.
        assertNotNull(notifications.getNotificationChannel("channel_ety_masterpuzzle"));
    }

    private void giveConsent() {
        // Clicking the positive button and idling the looper runs the launcher's consent handling
        // before the caller checks anything.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean consentGiven() throws Exception {
        // Reads the library's private static consent flag directly.
        java.lang.reflect.Field f = IronSource.class.getDeclaredField("consent");
        f.setAccessible(true);
        return f.getBoolean(null);
    }

    private void runGame() {
        // The game runs on the desktop backend with this launcher as its platform, and it must
        // reach the menu before the test goes on.
        game = new GameTestSupport(launcher);
        game.start();
        assertTrue(game.call(() -> game.screen() instanceof MenuScreen));
    }

    private AdView banner() {
        FrameLayout root = (FrameLayout) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        // The banner is the root's second child, after the game view.
        return (AdView) root.getChildAt(1);
    }

    private static void forget(Class<?> owner, String field, Object value) throws Exception {
        // Sets a static field to the given value whatever its access modifier; launch uses it to
        // clear the cached instances and ready flags.
        java.lang.reflect.Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
