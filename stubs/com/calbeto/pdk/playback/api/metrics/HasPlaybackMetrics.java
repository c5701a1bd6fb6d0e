// Player library (missing part, rewritten).
package com.calbeto.pdk.playback.api.metrics;

public interface HasPlaybackMetrics {
    PlaybackMetrics getPlaybackMetrics();
}
