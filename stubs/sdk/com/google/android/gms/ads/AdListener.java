/*
 * Stand-in for the mobile ads SDK (stubs/, see README): callbacks of banners and interstitials.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
