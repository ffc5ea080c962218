// Stand-in for the IronSource (LevelPlay) SDK's AdInfo: describes the ad a listener call is about.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
    private final String adUnit;

    public AdInfo(String adUnit) {
        this.adUnit = adUnit;
    }

    @Override
    public String toString() {
        return adUnit;
    }
}
