// Player library (missing part, rewritten over the ExoPlayer v1 stand-in): an HLS stream, played
// like a media file; its chunk source is handed to the control wrapper, which asks it whether the
// stream is live.
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib;

import android.content.Context;
import android.net.Uri;

import com.calbeto.adk.videokernel.impl.android.exoplayer.ExoMediaPlayerControlWrapper;
import com.google.android.exoplayer.hls.HlsChunkSource;

public class HlsRendererBuilder extends ExtractorRendererBuilder {
    private final ExoMediaPlayerControlWrapper playerControlWrapper;

    public HlsRendererBuilder(Context context, String userAgent, String url, ExoMediaPlayerControlWrapper playerControlWrapper) {
        super(context, userAgent, Uri.parse(url), true);
        this.playerControlWrapper = playerControlWrapper;
    }

    @Override
    public void buildRenderers(DemoPlayer player) {
        playerControlWrapper.setChunkSource(new HlsChunkSource(false));
        super.buildRenderers(player);
    }
}
