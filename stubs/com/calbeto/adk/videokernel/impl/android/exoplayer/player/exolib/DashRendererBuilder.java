// Player library (missing part, rewritten over the ExoPlayer v1 stand-in): a DASH stream; the
// stand-in plays no protected media, so the DRM callback is never asked.
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib;

import android.content.Context;
import android.net.Uri;
import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;

public class DashRendererBuilder implements DemoPlayer.RendererBuilder {
    private final String userAgent;
    private final String url;

    public DashRendererBuilder(Context context, String userAgent, String url, MediaDrmCallback drmCallback) {
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public void buildRenderers(DemoPlayer player) {
        player.onRenderers(new ExtractorSampleSource(Uri.parse(url), userAgent), true);
    }

    @Override
    public void cancel() {
    }
}
