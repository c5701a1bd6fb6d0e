// Player library (missing part, rewritten): the media is loaded and can start.
package com.calbeto.pdk.playback.api.data;

public class PlaybackPrepared {
}
