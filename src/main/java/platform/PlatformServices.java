/*
 * Declarations only: each implementing platform decides what every call does, and logEvent takes a
 * mutable ArrayList of LevelInfo.
 */
package platform;

import java.util.ArrayList;

import app.core.LevelInfo;

/**
 * What the game asks of the platform it runs on: ads, analytics, sharing, rating, reminders.
 */
public interface PlatformServices {

    void setPendingAction(int action);

    void showBanner(boolean show);

    void logEvent(String name, ArrayList<LevelInfo> data);

    void showInterstitialAd();

    void shareGame();

    void setupNotifications();

    void showRewardedAd();

    void tryShowInterstitial();

    void rateApp();

    int getMode();
}
