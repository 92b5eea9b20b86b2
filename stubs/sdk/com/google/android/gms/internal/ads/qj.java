/*
 * Stand-in for the mobile ads SDK (stubs/, see README): the marker annotation on
 * com.google.android.gms.ads.f.
 */
package com.google.android.gms.internal.ads;

public @interface qj {
}
