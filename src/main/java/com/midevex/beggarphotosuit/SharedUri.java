package com.midevex.beggarphotosuit;

import android.net.Uri;

/**
 * Holds a single Uri in a static field, readable and writable process-wide.
 */
public class SharedUri {

    public static Uri uri;

}
