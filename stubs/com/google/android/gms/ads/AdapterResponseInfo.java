// Stand-in for the AdMob SDK's AdapterResponseInfo: which ad source filled a request (here the local stand-in itself).
package com.google.android.gms.ads;

/**
 * Unlike the SDK class, whose toString gives a JSON description, this keeps Object's toString.
 */
public final class AdapterResponseInfo {
    private final String adSourceName;
    private final String adSourceId;
    private final String adSourceInstanceName;
    private final String adSourceInstanceId;

    AdapterResponseInfo(String adSourceName, String adSourceId, String adSourceInstanceName, String adSourceInstanceId) {
        this.adSourceName = adSourceName;
        this.adSourceId = adSourceId;
        this.adSourceInstanceName = adSourceInstanceName;
        this.adSourceInstanceId = adSourceInstanceId;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public String getAdSourceInstanceName() {
        return adSourceInstanceName;
    }

    public String getAdSourceInstanceId() {
        return adSourceInstanceId;
    }
}
