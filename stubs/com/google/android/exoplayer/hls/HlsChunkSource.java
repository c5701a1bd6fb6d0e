// Stand-in for ExoPlayer v1: the chunk source of an HLS stream (here only whether it is live).
package com.google.android.exoplayer.hls;

public class HlsChunkSource {
    private final boolean live;

    public HlsChunkSource(boolean live) {
        this.live = live;
    }

    public boolean isLive() {
        return live;
    }
}
