// Player library (missing part, rewritten): a seek finished.
package com.calbeto.pdk.playback.api.data;

public class PlaybackSeekComplete {
    private final boolean fromNative;

    public PlaybackSeekComplete(boolean fromNative) {
        this.fromNative = fromNative;
    }

    public boolean isFromNative() {
        return fromNative;
    }
}
