// Stand-in for the phone's platform services on the desktop (the phone is not rebuilt here).
package desktop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.LevelInfo;
import platform.PlatformServices;

/**
 * Stands in for the phone's platform services (ads, banner, analytics, share, rate, daily
 * reminder) on the desktop: it performs none of them and records each call, in order, in calls
 * (also printed), where a test can read it.
 */
public class DesktopPlatform implements PlatformServices {

    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    // What getMode answers; 1 as on the phone.
    public int mode = 1;

    private void log(String call) {
        calls.add(call);
        System.out.println("platform: " + call);
    }

    @Override
    public void setPendingAction(int action) {
        log("setPendingAction " + action);
    }

    @Override
    public void showBanner(boolean show) {
        log("showBanner " + show);
    }

    @Override
    public void logEvent(String name, ArrayList<LevelInfo> data) {
        StringBuilder call = new StringBuilder("logEvent " + name);
        for (LevelInfo level : data) {
            call.append(' ').append(level.key).append('=').append(level.stringValue.isEmpty() ? level.intValue : level.stringValue);
        }
        log(call.toString());
    }

    @Override
    public void showInterstitialAd() {
        log("showInterstitialAd");
    }

    @Override
    public void shareGame() {
        log("shareGame");
    }

    @Override
    public void setupNotifications() {
        log("setupNotifications");
    }

    @Override
    public void showRewardedAd() {
        log("showRewardedAd");
    }

    @Override
    public void tryShowInterstitial() {
        log("tryShowInterstitial");
    }

    @Override
    public void rateApp() {
        log("rateApp");
    }

    @Override
    public int getMode() {
        log("getMode");
        return mode;
    }
}
