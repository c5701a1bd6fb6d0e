// Player library (missing part, rewritten).
package com.calbeto.pdk.playback.api;

public interface IsPlaybackStatusHandler {
    HasPlaybackStatusHandler asPlaybackStatusHandler();
}
