// Stand-in for ExoPlayer v1: which log tags are verbose (the stand-in logs nothing verbosely, so
// the choice is not kept).
package com.google.android.exoplayer.util;

public final class VerboseLogUtil {
    private VerboseLogUtil() {
    }

    public static void setEnabledTags(String... tags) {
    }

    public static void setEnableAllTags(boolean enable) {
    }
}
