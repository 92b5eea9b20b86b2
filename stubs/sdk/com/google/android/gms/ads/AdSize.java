/*
 * Stand-in for the mobile ads SDK (stubs/, see README): the banner size the app asks for.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
