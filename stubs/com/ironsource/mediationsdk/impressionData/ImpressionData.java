// Stand-in for the IronSource SDK's ImpressionData: one shown ad. The stand-in's ads come from no ad network and earn
// nothing, so the network and instance are null and the revenue is 0.
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData {
    private final String adUnit;

    public ImpressionData(String adUnit) {
        this.adUnit = adUnit;
    }

    public Double getRevenue() {
        return 0.0;
    }

    public String getAdNetwork() {
        return null;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getInstanceName() {
        return null;
    }

    public String getInstanceId() {
        return null;
    }
}
