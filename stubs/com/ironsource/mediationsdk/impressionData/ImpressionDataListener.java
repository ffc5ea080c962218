// Stand-in for the IronSource SDK's ImpressionDataListener: told of each shown ad.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
