// Stand-in for the IronSource (LevelPlay) mediation SDK: no network. init reports completion at once; a load makes an ad
// ready and reports it; showing a ready ad reports opened, the impression, (for a rewarded video) the reward, then
// closed, and logs the show under the tag "IronSource". Showing with nothing ready reports a show failure.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IronSource {
    private static final String INTERSTITIAL = "interstitial";
    private static final String REWARDED_VIDEO = "rewarded_video";

    private static LevelPlayRewardedVideoListener rewardedVideoListener;
    private static LevelPlayInterstitialListener interstitialListener;
    private static final List<ImpressionDataListener> impressionDataListeners = new CopyOnWriteArrayList<>();
    private static boolean consent;
    private static String userId;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    private IronSource() {
    }

    /**
     * Only stores the flag; nothing here reads consent or userId, while the real SDK passes
     * consent on to its ad networks.
     */
    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    /** This device has no advertising-id service, so the id is empty. */
    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void setUserId(String userId) {
        IronSource.userId = userId;
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionDataListeners.add(listener);
    }

    public static void init(Activity activity, String appKey, InitializationListener listener) {
        listener.onInitializationComplete();
    }

    /**
     * Always succeeds, so onAdLoadFailed is never called here; a real load can fail when no ad is
     * available.
     */
    public static void loadInterstitial() {
        interstitialReady = true;
        interstitialListener.onAdReady(new AdInfo(INTERSTITIAL));
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        AdInfo adInfo = new AdInfo(INTERSTITIAL);
        if (!interstitialReady) {
            interstitialListener.onAdShowFailed(new IronSourceError(509, "No ads to show"), adInfo);
            return;
        }
        interstitialReady = false;
        Log.i("IronSource", "shown: " + INTERSTITIAL);
        interstitialListener.onAdOpened(adInfo);
        interstitialListener.onAdShowSucceeded(adInfo);
        reportImpression(INTERSTITIAL);
        interstitialListener.onAdClosed(adInfo);
    }

    public static void loadRewardedVideo() {
        rewardedVideoAvailable = true;
        rewardedVideoListener.onAdAvailable(new AdInfo(REWARDED_VIDEO));
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        AdInfo adInfo = new AdInfo(REWARDED_VIDEO);
        if (!rewardedVideoAvailable) {
            rewardedVideoListener.onAdShowFailed(new IronSourceError(509, "No ads to show"), adInfo);
            return;
        }
        rewardedVideoAvailable = false;
        rewardedVideoListener.onAdUnavailable();
        Log.i("IronSource", "shown: " + REWARDED_VIDEO);
        rewardedVideoListener.onAdOpened(adInfo);
        reportImpression(REWARDED_VIDEO);
        rewardedVideoListener.onAdRewarded(new Placement("DefaultRewardedVideo"), adInfo);
        rewardedVideoListener.onAdClosed(adInfo);
    }

    private static void reportImpression(String adUnit) {
        for (ImpressionDataListener listener : impressionDataListeners) {
            listener.onImpressionSuccess(new ImpressionData(adUnit));
        }
    }

    /** Nothing runs in the background here, so there is nothing to pause or resume. */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
