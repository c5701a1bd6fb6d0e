// Player library (missing part, rewritten): one tick of the media-playing timer.
package com.calbeto.pdk.player.api;

public class MediaPlayingTimerStatus {
}
