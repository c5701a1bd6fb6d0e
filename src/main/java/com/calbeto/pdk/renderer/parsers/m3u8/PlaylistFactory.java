/*
 * Builds a playlist from clip groups in a fixed order. Begin and end offsets are first written
 * into each group's builder, and each group is then exported in turn to a BaseClip. Ad clips are
 * then tagged by their position, and the playlist is flagged as an error if any clip's content
 * custom data holds isError "true". The timings are set before export so the builders already hold
 * them when makeBaseClip runs.
 */
package com.calbeto.pdk.renderer.parsers.m3u8;

import com.calbeto.pdk.renderer.parsers.m3u8.clipgroup.LineClipGroup;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.ABaseClipBuilder;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.CustomData;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.List;

public class PlaylistFactory {
    /**
     * Uses the intermediate clip groups to create a playlist with clips and adtags
     */
    public Playlist parse(List<LineClipGroup> lineClipGroups) {
        calcClipBeginEnd(lineClipGroups);
        Playlist playlist = new Playlist();

        for (LineClipGroup lineGroup : lineClipGroups) {
            playlist.addBaseClip(lineGroup.makeBaseClip());
        }

        calcAdTags(playlist);
        calcPlaylistError(playlist);
        return playlist;
    }

    private void calcPlaylistError(Playlist playlist) {
        for (BaseClip baseClip : playlist.getBaseClips()) {
            CustomData contentCustomData = baseClip.getContentCustomData();
            if (contentCustomData != null) {
                String isError = contentCustomData.getValue("isError", true);
                if (isError != null && isError.equals("true")) {
                    playlist.setError(true);
                }
            }
        }
    }

    /**
     * Offsets run across every group, ads included; durations 30, 600 and 15 give begin/end pairs
     * 0–30, 30–630 and 630–645.
     */
    private void calcClipBeginEnd(List<LineClipGroup> lineClipGroups) {
        int runningChapterDuration = 0;

        for (LineClipGroup lineClipGroup : lineClipGroups) {
            ABaseClipBuilder internalClip = lineClipGroup.getInternalParseClip();

            internalClip.setBegin(runningChapterDuration);
            runningChapterDuration += internalClip.getDuration();
            internalClip.setEnd(runningChapterDuration);
        }
    }

    /**
     * Ads before the first content clip become preroll and later ones midroll, and the backward
     * pass then retags the trailing run of ads as postroll. For example, ad, content, ad, content,
     * ad, ad gives preroll, midroll, postroll, postroll, and a playlist of only ads ends up all
     * postroll.
     */
    private void calcAdTags(Playlist playlist) {
        boolean seenChapter = false;

        for (BaseClip baseClip : playlist.getBaseClips()) {
            if (baseClip.isAd()) {
                if (!seenChapter) {
                    baseClip.getRawData().tags = "preroll";
                } else {
                    baseClip.getRawData().tags = "midroll";
                }
            } else {
                seenChapter = true;
            }
        }

        for (int i = playlist.getBaseClips().size() - 1; i >= 0; i--) {
            BaseClip cur = playlist.getBaseClips().get(i);
            if (cur.isAd()) {
                cur.getRawData().tags = "postroll";
            } else {
                break;
            }
        }
    }
}
