/*
 * Rewrites the ad-break tracking strings of a content clip builder so each carries a break event
 * and a count of content groups. Strings that already contain the delimiter are passed over. When
 * LineClipGroupFactory calls this again after applying more lines, only the newly added strings
 * are tagged, that time as breakEnd.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.clipgroup;

import com.calbeto.pdk.renderer.parsers.m3u8.M3U8ParseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdBreakTagger {
    private static String CHAPTER_INDEX_DELIMITER = "_||_";

    // Utilities
    M3U8ParseUtils parseUtil = new M3U8ParseUtils();

    /**
     * Sets the event of untagged adbreak lines to breakStart (or breakEnd when ending the playlist)
     * Then adds "_||_<number of chapter clips>_||_" to the end of those tracking lines
     */
    void tagAdBreakTrackingOnChapterClip(LineClipGroup currentClipGroup, List<LineClipGroup> lineClipGroupList, boolean isEndingPlaylist) {
        if (!currentClipGroup.internalClip.isAd() && currentClipGroup.internalClip.getTrackingAdBreaks().size() > 0) {
            // The factory passes the groups finished so far, before adding the current one, so
            // with two earlier content groups the suffix becomes "_||_2_||_".
            int numberOfChapterClips = getNumberOfChapterClipsInLineClipGroup(lineClipGroupList);
            List<String> trackingAdBreaks = new ArrayList<>();

            for (String adBreakString : currentClipGroup.internalClip.getTrackingAdBreaks()) {
                if (!adBreakString.contains(CHAPTER_INDEX_DELIMITER)) {
                    if (!isEndingPlaylist) {
                        adBreakString = changeToEvent(adBreakString, "breakStart");
                    } else {
                        adBreakString = changeToEvent(adBreakString, "breakEnd");
                    }
                    adBreakString += CHAPTER_INDEX_DELIMITER + numberOfChapterClips + CHAPTER_INDEX_DELIMITER;
                }
                trackingAdBreaks.add(adBreakString);
            }

            // The tagged strings are gathered in a separate list and written back after clearing,
            // which keeps their order and avoids changing the list while iterating it.
            currentClipGroup.internalClip.getTrackingAdBreaks().clear();

            for (String adBreakStringTagged : trackingAdBreaks) {
                currentClipGroup.internalClip.addTrackingAdBreak(adBreakStringTagged);
            }
        }
    }

    /**
     * Rebuilds the string as EVENT=<event>,URL=<url> only when the parsed map has both EVENT and
     * URL keys, dropping any other keys; otherwise the string comes back unchanged.
     */
    private String changeToEvent(String adBreakString, String event) {
        Map<String, String> adBreakParams = parseUtil.makeKeyValueMap(adBreakString);
        if (adBreakParams.containsKey("EVENT") && adBreakParams.containsKey("URL")) {
            adBreakString = "EVENT=" + event + ",URL=" + adBreakParams.get("URL");
        }

        return adBreakString;
    }

    private int getNumberOfChapterClipsInLineClipGroup(List<LineClipGroup> lineClipGroupList) {
        int numberOfChapterClips = 0;
        for (LineClipGroup lineClipGroup : lineClipGroupList) {
            if (!lineClipGroup.internalClip.isAd()) {
                numberOfChapterClips++;
            }
        }

        return numberOfChapterClips;
    }

}
