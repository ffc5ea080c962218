// Stand-in for the AdMob SDK's AdView: a banner view. A load needs no network: it fills the banner from this stand-in at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private ResponseInfo responseInfo;
    private OnPaidEventListener onPaidEventListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        // Ignores the request and checks nothing; the SDK's loadAd throws unless ad size and unit
        // id are set.
        responseInfo = new ResponseInfo(new AdapterResponseInfo("local", "", adUnitId, ""));
    }

    /** Null until an ad has loaded. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /** Kept for paid events; the stand-in's banners earn nothing, so it is never called. */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    /** Releases the banner: the loaded ad and its listener are dropped. */
    public void destroy() {
        responseInfo = null;
        onPaidEventListener = null;
    }
}
