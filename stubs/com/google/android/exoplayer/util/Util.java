// Stand-in for ExoPlayer v1: utilities.
package com.google.android.exoplayer.util;

import android.content.Context;
import android.os.Build;

/**
 * getUserAgent leaves out the app's version name and gives a fixed library version, where
 * ExoPlayer v1 fills in both.
 */
public final class Util {
    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/1.x";
    }
}
