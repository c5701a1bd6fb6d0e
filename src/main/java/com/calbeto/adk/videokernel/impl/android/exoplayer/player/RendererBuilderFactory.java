/*
 * Picks one of three renderer builders for a URL. A recognised MIME type, compared in lower case,
 * decides first. Otherwise the URL's file suffix decides, and anything else falls back to the
 * extractor builder used for MP4. Only the DASH builder receives the DRM service, only the HLS
 * builder receives the player-control wrapper, and only the MP4 builder uses enableAudio.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.util.Util;
import com.calbeto.adk.videokernel.impl.android.exoplayer.ExoMediaPlayerControlWrapper;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.ExoDrmServiceWrapper;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.HasDrmService;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DashRendererBuilder;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.ExtractorRendererBuilder;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.HlsRendererBuilder;
import com.calbeto.util.log.debug.Debug;

/**
 * Determines the appropriate media renderer based on the URL and optional MIME type
 */

public class RendererBuilderFactory {


    /**
     * Passed to the user-agent helper and to every builder, and exposed through getContext for
     * callers that need the same Context.
     */
    private Context context;
    private final HasDrmService hasDrmService;

    public RendererBuilderFactory(Context context, HasDrmService hasDrmService) {
        this.context = context;
        this.hasDrmService = hasDrmService;

    }

    /**
     * An unrecognised MIME type and a null MIME type go through the same suffix rules. For
     * example, "Video/MP4" selects MP4, "text/plain" with a URL ending ".M3U8" selects HLS, and a
     * null type with a URL ending ".mpd" selects DASH. The suffix is tested on the whole string,
     * so a URL that has a query after ".mpd" falls back to MP4.
     */
    public DemoPlayer.RendererBuilder makeRenderer(String url, String mimeType, boolean enableAudio, ExoMediaPlayerControlWrapper playerCtrlWrap) {
        // The user agent is computed once per call and passed to whichever builder is chosen.
        String userAgent = Util.getUserAgent(context, "ThePlatform ADK");

        DemoPlayer.RendererBuilder rendererBuilder;

        // A URL is only lower-cased on the suffix paths. When the MIME type matches, the URL is
        // passed through unchanged.
        if (mimeType != null) {
            // mime type takes priority over all other options - try and parse it
            if ("video/mp4".equals(mimeType.toLowerCase())) {
                Debug.get().log("RendererBuilderFactory, makeRenderer, choosing MP4 renderer for mimetype video/mp4");
                rendererBuilder = getMp4Renderer(userAgent, url, enableAudio);
            } else if ("application/x-mpegurl".equals(mimeType.toLowerCase())) {
                Debug.get().log("RendererBuilderFactory, makeRenderer, choosing HLS renderer for mimetype application/x-mpegurl");
                rendererBuilder = getHlsRenderer(userAgent, url, playerCtrlWrap);
            } else if ("application/dash+xml".equals(mimeType.toLowerCase())) {
                Debug.get().log("RendererBuilderFactory, makeRenderer, choosing Dash renderer for mimetype application/dash+xml");
                rendererBuilder = getDashRenderer(userAgent, url);
            } else {
                // if we dont know the mime type then attempt to process by URL
                if (url.toLowerCase().endsWith(".m3u8")) {
                    Debug.get().log("RendererBuilderFactory, makeRenderer, no mimetype, choosing HLS renderer because url ends with .m3u8");
                    rendererBuilder = getHlsRenderer(userAgent, url, playerCtrlWrap);
                } else if (url.toLowerCase().endsWith(".mpd")) {
                    Debug.get().log("RendererBuilderFactory, makeRenderer, no mimetype, choosing Dash renderer because url ends with .mpd");
                    rendererBuilder = getDashRenderer(userAgent, url);
                } else {
                    // if we just cant work out the URL, then we have a last resort of MP4
                    Debug.get().log("RendererBuilderFactory, makeRenderer, no mimetype, defaulting to MP4");
                    rendererBuilder = getMp4Renderer(userAgent, url, enableAudio);
                }
            }
        } else {
            // if we dont know the mime type then attempt to process by URL
            if (url.toLowerCase().endsWith(".m3u8")) {
                Debug.get().log("RendererBuilderFactory, makeRenderer, no mimetype, choosing HLS renderer because url ends with .m3u8");
                rendererBuilder = getHlsRenderer(userAgent, url, playerCtrlWrap);
            } else if (url.toLowerCase().endsWith(".mpd")) {
                Debug.get().log("RendererBuilderFactory, makeRenderer, no mimetype, choosing Dash renderer because url ends with .mpd");
                rendererBuilder = getDashRenderer(userAgent, url);
            } else {
                // if we just cant work out the URL, then we have a last resort of MP4
                Debug.get().log("RendererBuilderFactory, makeRenderer, no mimetype, defaulting to MP4");
                rendererBuilder = getMp4Renderer(userAgent, url, enableAudio);
            }
        }

        return rendererBuilder;
    }

    private DemoPlayer.RendererBuilder getHlsRenderer(String userAgent, String url, ExoMediaPlayerControlWrapper playerCtrlWrap) {
        return new HlsRendererBuilder(context, userAgent, url, playerCtrlWrap);
    }

    private DemoPlayer.RendererBuilder getMp4Renderer(String userAgent, String url, boolean enableAudio) {
        return new ExtractorRendererBuilder(context, userAgent, Uri.parse(url), enableAudio);
    }

    /**
     * A new DRM wrapper is created on each call, but every one of them wraps the same
     * hasDrmService instance.
     */
    private DemoPlayer.RendererBuilder getDashRenderer(String userAgent, String url) {
        return new DashRendererBuilder(context, userAgent, url,
                new ExoDrmServiceWrapper(hasDrmService));
    }

    public Context getContext() {
        return context;
    }
}
