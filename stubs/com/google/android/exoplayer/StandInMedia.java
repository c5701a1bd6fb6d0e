// Part of the ExoPlayer v1 stand-in: the lengths of the media it "plays". A real player reads the
// length from the media; this one has none to read, so the release parser tells it (SMIL dur).
package com.google.android.exoplayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInMedia {
    private static final Map<String, Long> LENGTHS = new ConcurrentHashMap<String, Long>();

    private StandInMedia() {
    }

    public static void setLength(String url, long lengthMs) {
        LENGTHS.put(url, lengthMs);
    }

    /** The length in ms, or ExoPlayer.UNKNOWN_TIME when no release named the media. */
    public static long getLength(String url) {
        Long length = LENGTHS.get(url);
        return length == null ? ExoPlayer.UNKNOWN_TIME : length;
    }
}
