/*
 * Stand-in for the mobile ads SDK (stubs/, see README): the internal state that
 * com.google.android.gms.ads.f holds and resets.
 */
package com.google.android.gms.internal.ads;

public class bqy {

    public void zzqd() {
    }
}
