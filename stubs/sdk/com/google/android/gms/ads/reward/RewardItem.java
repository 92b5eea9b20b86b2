/*
 * Stand-in for the mobile ads SDK (stubs/, see README): what a watched rewarded ad grants.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
