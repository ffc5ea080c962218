// Stand-in for the AdMob SDK's RewardItem: the reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

/**
 * Carries no amount or type, unlike the SDK's RewardItem, which offers getAmount and getType.
 */
public final class RewardItem {
}
