// Player library (missing part, rewritten over the ExoPlayer v1 stand-in): a progressive media file.
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib;

import android.content.Context;
import android.net.Uri;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;

public class ExtractorRendererBuilder implements DemoPlayer.RendererBuilder {
    private final String userAgent;
    private final Uri uri;
    private final boolean enableAudio;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri, boolean enableAudio) {
        this.userAgent = userAgent;
        this.uri = uri;
        this.enableAudio = enableAudio;
    }

    @Override
    public void buildRenderers(DemoPlayer player) {
        player.onRenderers(new ExtractorSampleSource(uri, userAgent), enableAudio);
    }

    @Override
    public void cancel() {
    }
}
