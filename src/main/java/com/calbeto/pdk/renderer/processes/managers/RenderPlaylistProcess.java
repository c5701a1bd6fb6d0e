/*
 * Turns a playlist's base clips into clips, assigning each non-ad clip a chapter. The chapter
 * comes from the raw chapter list or, failing that, from clipBegin and clipEnd. Repeated GUIDs
 * take successive chapters of the same media, and a per-GUID length total decides whether the
 * playlist's chapters are marked relative. Unscheduled base clips are converted without chapters.
 * An "isException" flag in the first clip's content custom data marks the playlist as an error.
 */
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.renderer.parsers.ClipParser;
import com.calbeto.pdk.renderer.util.StringUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.Chapter;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.CustomData;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenderPlaylistProcess {

    StringUtil stringUtil = new StringUtil();

    /**
     * For each base clip, ClipParser builds a clip from the clip and its chapter (null for ads),
     * and the clip is added to the playlist in list order.
     */
    public Playlist renderPlaylist(Playlist playlist) {

        // Iterates over a new list holding the playlist's base clips, so later changes to the
        // playlist's own list do not affect this loop.
        List<BaseClip> baseClips = new ArrayList<BaseClip>(playlist.getBaseClips());
        Map<String, Integer> guids = new HashMap<String, Integer>();
        int index = 0;
        int mediaIndex = -1;

        Chapter chapter;
        List<Map<String, String>> chapters = null;
        Map<String, String> chapterInfo = null;
        BaseClipRaw rawData;
        int clipBegin, clipEnd;
        Map<String, Number> bcLengths = new HashMap<String, Number>();
        String bcGuid;
        int aggLength;

        for (BaseClip bc : baseClips) {
            chapter = null;

            if(bc.isAd())
            {
                // Ads get no chapter.
            }
            else
            {
                // index counts earlier appearances of this GUID, and mediaIndex counts distinct
                // GUIDs. For clips A, A, B this gives index 0, 1, 0 and mediaIndex 0, 0, 1, so the
                // second A takes A's second raw chapter.
                index = 0;

                bcGuid = bc.getGuid();

                if (!guids.containsKey(bcGuid)) {
                    guids.put(bcGuid, 1);
                    mediaIndex++;
                } else {
                    index = guids.get(bcGuid);
                    guids.put(bcGuid, index + 1);
                }
                
                chapterInfo = null;

                rawData = bc.getRawData();
                chapters = rawData.chapters;
                if (chapters != null && index < chapters.size()) {
                    chapterInfo = chapters.get(index);
                }
                // Only the latest release length per GUID is kept, so a media item repeated as
                // several chapters counts once in the total.
                bcLengths.put(bcGuid, bc.getReleaseLength());

                if (chapterInfo != null) {

                    chapter = new Chapter();
                    chapter.setStartTime(stringUtil.timeToMillis(chapterInfo.get("startTime")));
                    // A missing endTime falls back to the clip's release length.
                    chapter.setEndTime(chapterInfo.get("endTime") != null ? stringUtil.timeToMillis(chapterInfo.get("endTime")) : bc.getReleaseLength());
                    chapter.setTitle(chapterInfo.get("title"));

                } else {
                    clipBegin = bc.getClipBegin();
                    clipEnd = bc.getClipEnd();

                    // A chapter is made only when clipBegin or clipEnd is positive. Only this path
                    // sets mediaIndex on the chapter.
                    if (clipBegin > 0 || clipEnd > 0) {
                        chapter = new Chapter();
                        chapter.setStartTime(clipBegin);
                        chapter.setEndTime(clipEnd);
                    }

                    if (chapter != null) {
                        chapter.setMediaIndex(mediaIndex);
                    }
                }
            }

            Clip clip = ClipParser.getInstance().createClipFromBaseClip(bc, chapter);
            playlist.addClip(clip);

            // The total is recomputed after every added clip. Once it falls below the chapters'
            // aggregate length, relative is set to true and is never cleared here.
            aggLength = 0;
            for (String guid : bcLengths.keySet()) {
                aggLength += bcLengths.get(guid).intValue();
            }

            if (aggLength < playlist.getChapters().getAggregateLength()) {
                playlist.getChapters().setRelative(true);
            }

        }

        List<BaseClip> unscheduled = playlist.getRawData().unscheduledBaseClips;
        if (unscheduled != null) {
            int len = unscheduled.size();
            for (int i=0; i < len; i++) {
                playlist.addUnscheduledClip(ClipParser.getInstance().createClipFromBaseClip(unscheduled.get(i)));
            }
        }

        // Only the first base clip's content custom data is checked. When "isException" is "true",
        // the playlist is flagged as an error and gets the responseCode and exception values.
        BaseClip firstBaseClip = playlist.getBaseClips().isEmpty() ? null : playlist.getBaseClips().get(0);
        if (firstBaseClip != null) {
            CustomData contentCustomData = firstBaseClip.getContentCustomData();
            if (contentCustomData != null) {
                String isException = contentCustomData.getValue("isException", true);
                if ("true".equals(isException)) {
                    String responseCodeParamName = "responseCode";
                    String ExceptionParamName = "exception";
                    String responseCode = contentCustomData.getValue(responseCodeParamName, true);
                    String exception = contentCustomData.getValue(ExceptionParamName, true);
                    
                    playlist.setError(true);
                    playlist.addCustomDataValue(responseCodeParamName, responseCode);
                    playlist.addCustomDataValue(ExceptionParamName, exception);
                }
            }
        }

        return playlist;
    }
}
