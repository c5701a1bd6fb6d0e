// Stand-in for ExoPlayer v1: which log tags are verbose.
package com.google.android.exoplayer.util;

import java.util.Arrays;

public final class VerboseLogUtil {
    private static volatile String[] enabledTags = new String[0];
    private static volatile boolean enableAllTags;

    private VerboseLogUtil() {
    }

    public static void setEnabledTags(String... tags) {
        enabledTags = tags;
    }

    public static void setEnableAllTags(boolean enable) {
        enableAllTags = enable;
    }

    public static boolean isTagEnabled(String tag) {
        return enableAllTags || Arrays.asList(enabledTags).contains(tag);
    }
}
