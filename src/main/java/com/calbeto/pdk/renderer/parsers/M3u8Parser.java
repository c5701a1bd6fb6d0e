/*
 * Parse extension for playlists that carry a manifestServiceUrl meta tag and have no live base
 * clip. parse downloads that manifest with the injected loader and hands the text to an
 * M3U8LoadParser. That parser holds the playlist, the clip group factory and the callback, so
 * completion is reported from the loader's result rather than from parse itself.
 */
package com.calbeto.pdk.renderer.parsers;

import com.calbeto.pdk.renderer.parsers.m3u8.M3U8LoadParser;
import com.calbeto.pdk.renderer.parsers.m3u8.clipgroup.LineClipGroupFactory;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Meta;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.util.ILoader;

import java.util.List;

import javax.inject.Inject;

public class M3u8Parser implements IParseExtension {

    @Inject LineClipGroupFactory lineClipGroupFactory;
    @Inject ILoader<String> downloader;

    @Override
    public boolean canParse(Playlist playlist) {
        return findManifestServiceURL(playlist) != null && !isLive(playlist);
    }

    @Override
    public void parse(Playlist playlist, ICallback callback) {

        String manifestServiceURL = findManifestServiceURL(playlist);
        M3U8LoadParser parser = new M3U8LoadParser(lineClipGroupFactory, playlist, callback, manifestServiceURL);
        downloader.load(manifestServiceURL, parser);
    }

    private String findManifestServiceURL(Playlist playlist) {
        String url = null;
        List<Meta> metaTags = playlist.getMetaTags();

        // If several meta tags match, the last one wins; with none, null is returned and canParse
        // rejects the playlist.
        for (Meta metaTag : metaTags) {
            if (metaTag.getName().equals("manifestServiceUrl")) {
                url = metaTag.getContent();
            }
        }
        return url;
    }

    private boolean isLive(Playlist playlist) {
        List<BaseClip> baseClips = playlist.getBaseClips();
        if(baseClips != null) {
            for (BaseClip baseClip : baseClips) {
                // Any clip whose expression contains nonstop marks the playlist as live, which
                // keeps this extension from accepting it.
                if (baseClip.getExpression().contains("nonstop")) {
                    return true;
                }
            }
        }
        return false;
    }
}
