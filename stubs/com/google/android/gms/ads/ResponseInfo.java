// Stand-in for the AdMob SDK's ResponseInfo: how a loaded ad was served. No mediation runs here, so the extras are empty.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class ResponseInfo {
    private final AdapterResponseInfo loadedAdapterResponseInfo;
    private final Bundle responseExtras = new Bundle();

    ResponseInfo(AdapterResponseInfo loadedAdapterResponseInfo) {
        this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }

    public Bundle getResponseExtras() {
        return responseExtras;
    }
}
