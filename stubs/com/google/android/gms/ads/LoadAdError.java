// Stand-in for the AdMob SDK's LoadAdError: the error of a failed load. This stand-in loads without a network, so no load fails.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
