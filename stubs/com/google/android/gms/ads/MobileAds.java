// Stand-in for the AdMob SDK's MobileAds: start-up of the ads SDK. Nothing has to be fetched, so it reports completion at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back before returning; the SDK calls back later.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
