// Player library (missing part, rewritten over the ExoPlayer v1 stand-in): a DASH stream, played
// like a media file; the stand-in plays no protected media, so the DRM callback is never asked.
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.drm.MediaDrmCallback;

public class DashRendererBuilder extends ExtractorRendererBuilder {
    public DashRendererBuilder(Context context, String userAgent, String url, MediaDrmCallback drmCallback) {
        super(context, userAgent, Uri.parse(url), true);
    }
}
