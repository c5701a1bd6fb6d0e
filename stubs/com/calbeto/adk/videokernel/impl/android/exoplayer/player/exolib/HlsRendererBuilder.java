// Player library (missing part, rewritten over the ExoPlayer v1 stand-in): an HLS stream; its chunk
// source is handed to the control wrapper, which asks it whether the stream is live.
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib;

import android.content.Context;
import android.net.Uri;
import com.calbeto.adk.videokernel.impl.android.exoplayer.ExoMediaPlayerControlWrapper;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.hls.HlsChunkSource;

public class HlsRendererBuilder implements DemoPlayer.RendererBuilder {
    private final String userAgent;
    private final String url;
    private final ExoMediaPlayerControlWrapper playerControlWrapper;

    public HlsRendererBuilder(Context context, String userAgent, String url, ExoMediaPlayerControlWrapper playerControlWrapper) {
        this.userAgent = userAgent;
        this.url = url;
        this.playerControlWrapper = playerControlWrapper;
    }

    @Override
    public void buildRenderers(DemoPlayer player) {
        playerControlWrapper.setChunkSource(new HlsChunkSource(false));
        player.onRenderers(new ExtractorSampleSource(Uri.parse(url), userAgent), true);
    }

    @Override
    public void cancel() {
    }
}
