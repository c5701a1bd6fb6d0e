// Player library (missing part, rewritten).
package com.calbeto.pdk.playback.api.metrics;

public interface PlaybackMetrics {
    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    boolean isLive();
}
