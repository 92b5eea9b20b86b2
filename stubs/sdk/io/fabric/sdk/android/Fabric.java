/*
 * Stand-in for the crash reporting SDK (stubs/, see README): starts nothing and sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
