/*
 * Checks InterstitialManager's pacing under Robolectric: idling the main looper for 36 seconds
 * makes a show due, and showIfDue repeats the launcher's check, show and mark sequence.
 */
package support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialManagerTest {
    private static final float SHOW_FULL_ADS_TIME = 0.01f; // remote default: 36 seconds

    @Test
    public void interstitialIsShownOnlyWhenDueAndOncePerPace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialManager ads = new InterstitialManager(activity, "unit");
        ads.preload();

        // Just after preload the pace has not passed, so nothing is logged.
        showIfDue(ads);
        assertEquals(0, shown());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(36));
        showIfDue(ads);
        // A second call straight after a show is not due again, so the count stays 1.
        showIfDue(ads);
        assertEquals(1, shown());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(36));
        showIfDue(ads);
        assertEquals(2, shown());
    }

    /** As AndroidLauncher.showInterstitialIfReady does on resume. */
    private static void showIfDue(InterstitialManager ads) {
        if (ads.shouldShow(SHOW_FULL_ADS_TIME)) {
            ads.show();
            ads.markShown();
        }
    }

    /**
     * Counts shows by the lines InterstitialAd logs under its own tag, one line per show.
     */
    private static int shown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }
}
