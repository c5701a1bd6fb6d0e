/*
 * Merges the parsed m3u8 playlist into the original one, whose first clip serves as the chapter
 * clip. The chapter clip first takes tracking URLs, chapters, id, title and error details from the
 * first m3u8 content clip. The original clip list is then rebuilt in m3u8 order: each m3u8 content
 * clip is replaced by that one chapter clip, and ads are added as parsed. A missing content clip,
 * or an error flag already set on the m3u8 playlist, becomes the error flag of the returned
 * original playlist.
 */
package com.calbeto.pdk.renderer.parsers.m3u8;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.CustomData;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.Map;

public class PlaylistMerger {

    ErrorUtil errorUtil = new ErrorUtil();

    public Playlist mergePlaylists(Playlist origPlaylist, Playlist m3u8Playlist) {
        // With no original clips, a new empty BaseClip stands in as the chapter clip.
        BaseClip origChapterBc = new BaseClip();
        if (origPlaylist.getBaseClips() != null && origPlaylist.getBaseClips().size() > 0) {
            origChapterBc = origPlaylist.getBaseClips().get(0);
        }

        origPlaylist.getBaseClips().clear();
        // Runs before the error check below, since this step is what flags the m3u8 playlist when
        // it has no content clip.
        copyChapterClipFields(origChapterBc, m3u8Playlist);
        for (BaseClip curBClip : m3u8Playlist.getBaseClips()) {
            if (!curBClip.isAd()) {
                // The same chapter clip object is added for every content clip, so an m3u8 with
                // three content segments yields three references to one clip.
                origPlaylist.addBaseClip(origChapterBc);
            } else {
                origPlaylist.addBaseClip(curBClip);
                // Ads without their own URL borrow the chapter clip's URL.
                if (curBClip.getURL() == null) {
                    curBClip.setURL(origChapterBc.getURL());
                }
            }
        }
        if (m3u8Playlist.isError()) {
            origPlaylist.setError(true);
        }
        return origPlaylist;
    }

    private void copyChapterClipFields(BaseClip origChapterBc, Playlist m3u8Playlist) {
        BaseClip m3u8ContentClip = null;

        for (BaseClip baseClip : m3u8Playlist.getBaseClips()) {
            if (!baseClip.isAd()) {
                m3u8ContentClip = baseClip;
                break;
            }
        }

        if (m3u8ContentClip != null) {
            // Tracking URLs are joined by plain string concatenation with no separator; an empty
            // or null original value is replaced outright by the m3u8 value.
            if (origChapterBc.getRawData().trackingURLs != null && !origChapterBc.getRawData().trackingURLs.isEmpty()) {
                if (m3u8ContentClip.getRawData().trackingURLs != null) {
                    origChapterBc.getRawData().trackingURLs += m3u8ContentClip.getRawData().trackingURLs;
                }
            } else {
                origChapterBc.getRawData().trackingURLs = m3u8ContentClip.getRawData().trackingURLs;
            }
            if (m3u8ContentClip.getRawData().getChapters() != null) {
                if (origChapterBc.getRawData().chapters == null) {
                    origChapterBc.getRawData().chapters = new ArrayList<Map<String, String>>();
                }
                // The m3u8 chapter maps are added by reference, so the title backfill below also
                // changes the maps now held by the chapter clip. Missing titles take the chapter
                // clip's title as set just above.
                origChapterBc.getRawData().chapters.addAll(m3u8ContentClip.getRawData().getChapters());
            }
            if (!m3u8ContentClip.getId().isEmpty()) {
                origChapterBc.setId(m3u8ContentClip.getId());
            }
            if (m3u8ContentClip.getTitle() != null && !m3u8ContentClip.getTitle().isEmpty()) {
                origChapterBc.setTitle(m3u8ContentClip.getTitle());
            }
            if (m3u8ContentClip.getRawData().getChapters() != null) {
                for (Map<String, String> chapterMap : m3u8ContentClip.getRawData().getChapters()) {
                    String title = chapterMap.get("title");
                    if (title == null || title.isEmpty()) {
                        chapterMap.put("title", origChapterBc.getTitle());
                    }
                }
            }
            CustomData m3u8ContentCustomData = m3u8ContentClip.getContentCustomData();
            // Error details are copied only when the m3u8 content clip's custom data has isError
            // "true".
            if (m3u8ContentCustomData != null && "true".equals(m3u8ContentCustomData.getValue("isError", true))) {
                origChapterBc.setDescription(m3u8ContentClip.getDescription());
                if (origChapterBc.getContentCustomData() == null) {
                    origChapterBc.setContentCustomData(new CustomData());
                }
                origChapterBc.getContentCustomData().addValue("responseCode", m3u8ContentCustomData.getValue("responseCode", true));
                origChapterBc.getContentCustomData().addValue("exception", m3u8ContentCustomData.getValue("exception", true));
            }
        } else {
            Debug.get().info("M3U8Parser playlist does not contain any chapters, throwing error.");
            String description = "Manifest does not contain any chapters";
            errorUtil.fillExceptionFields(m3u8Playlist, "Manifest Load Error", description, "Unknown code", "Malformed exception");
            m3u8Playlist.setError(true);
        }
    }
}
