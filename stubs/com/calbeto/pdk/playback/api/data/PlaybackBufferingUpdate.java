// Player library (missing part, rewritten).
package com.calbeto.pdk.playback.api.data;

public class PlaybackBufferingUpdate {
}
