/*
 * Holds at most one loaded ad in interstitialAd: preload() fills it asynchronously, show() takes
 * it and clears it, and closing a shown ad triggers the next preload. Pacing is separate from
 * loading. shouldShow compares the elapsed time with lastShownAt, and callers must call
 * markShown() after showing an ad for the wait to restart.
 */
package support;

import android.app.Activity;
import android.os.SystemClock;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps one AdMob interstitial loaded and paces full-screen ads. The pace is the remote value "show_full_ads_time": the
 * least time between two full-screen ads, in hours (the default 0.01 is 36 seconds). The wait starts when the manager is
 * made and again at each markShown().
 */
public class InterstitialManager {
    private static final double MILLIS_PER_HOUR = 3600000.0;

    private final Activity activity;
    private final String adUnitId;
    private InterstitialAd interstitialAd;
    /**
     * elapsedRealtime is monotonic and counts time spent asleep, so wall-clock changes do not
     * affect pacing.
     */
    private long lastShownAt = SystemClock.elapsedRealtime();

    public InterstitialManager(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void preload() {
        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                // The next ad is loaded as soon as this one is closed.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        preload();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves no ad, and nothing loads again until preload() is called.
                interstitialAd = null;
            }
        });
    }

    /** Whether a full-screen ad is due: at least showFullAdsTime hours have passed since the last one. */
    public boolean shouldShow(float showFullAdsTime) {
        // Hours become milliseconds before the comparison; for example, 0.5 gives 1,800,000 ms,
        // and a value of 0 or less makes the check true at once.
        return SystemClock.elapsedRealtime() - lastShownAt >= Math.round(showFullAdsTime * MILLIS_PER_HOUR);
    }

    /** Shows the loaded interstitial, if there is one. Each ad is shown once. */
    public void show() {
        if (interstitialAd != null) {
            InterstitialAd ad = interstitialAd;
            // Cleared before show so that a second call cannot show the same ad.
            interstitialAd = null;
            ad.show(activity);
        }
    }

    public void markShown() {
        lastShownAt = SystemClock.elapsedRealtime();
    }
}
