// Player library (missing part, rewritten): the media played to its end.
package com.calbeto.pdk.playback.api.data;

public class PlaybackCompletion {
}
