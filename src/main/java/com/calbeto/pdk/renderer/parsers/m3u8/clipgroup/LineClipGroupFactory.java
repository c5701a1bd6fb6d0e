package com.calbeto.pdk.renderer.parsers.m3u8.clipgroup;

import com.calbeto.pdk.renderer.parsers.m3u8.M3U8ParseUtils;
import com.calbeto.pdk.renderer.parsers.m3u8.enums.LineType;
import com.calbeto.pdk.renderer.parsers.m3u8.injection.LineClipGroupProvider;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Converts all the raw lines into intermediate data structure (each intermediate represents either an ad or chapter clip)
 */
public class LineClipGroupFactory {
    /**
     * Supplies the groups, each wrapping the shared chapter clip set at the start of every build.
     */
    @Inject
    private LineClipGroupProvider clipGroupProvider;

    // Utilities
    M3U8ParseUtils utils = new M3U8ParseUtils();

    private LineClipGroup curClipGroup = null;
    private List<String> nextClipLines = new ArrayList<String>();

    private AdBreakTagger tagger = new AdBreakTagger();

    /**
     * Iterates through the lines one by one and only dumps the collected lines into a clip group
     * when it receives a CLIP_END or PLAYLIST_END tag.
     */
    public synchronized List<LineClipGroup> buildLineClipGroupList(List<String> lineList) {
        List<LineClipGroup> lineClipGroupList = new ArrayList<LineClipGroup>();

        // Parse state lives in fields and is reset at the start of each call, which is why the
        // method is synchronized.
        curClipGroup = null;
        nextClipLines = new ArrayList<String>();
        // A fresh shared chapter clip per build, so groups from separate builds never share one.
        clipGroupProvider.setSharedChapterClip(new BaseClip());

        for (String curLine : lineList) {
            LineType lineIdent = LineType.getByIdentifier(utils.findLineIdentifier(curLine));

            // Lines collected before the time line form the group's opening batch. The time line
            // itself is applied alone.
            if (lineIdent == LineType.START_ADD_CLIP_TIME) {
                createClipGroupWithLinesIfNull();
                curClipGroup.applyClipLines(Arrays.asList(curLine));
            } else if (lineIdent == LineType.CLIP_END || lineIdent == LineType.PLAYLIST_END) {
                // An end line with no earlier time line still creates a group from the collected
                // lines.
                createClipGroupWithLinesIfNull();

                // Checks for ad tracking tags on this clip and tags the chapter clip for global tracking so postroll gets
                // added to end of video
                tagger.tagAdBreakTrackingOnChapterClip(curClipGroup, lineClipGroupList, false);

                // Lines collected after the time line are applied here. Lines already tagged
                // breakStart carry the delimiter, so the second pass tags only these new lines, as
                // breakEnd.
                if (nextClipLines != null && nextClipLines.size() > 0) {
                    curClipGroup.applyClipLines(nextClipLines);
                    nextClipLines = new ArrayList<String>();

                    // Lines after the clip time were applied, tag the remaining ad break tracking as break end
                    tagger.tagAdBreakTrackingOnChapterClip(curClipGroup, lineClipGroupList, true);
                }

                lineClipGroupList.add(curClipGroup);
                curClipGroup = null;
            } else {
                // Lines after the final CLIP_END or PLAYLIST_END never reach a group. The end
                // lines themselves are never stored.
                nextClipLines.add(curLine);
            }
        }

        return lineClipGroupList;
    }

    /**
     * Creates the group at most once per clip and feeds it the lines collected so far, then starts
     * a new collection.
     */
    private void createClipGroupWithLinesIfNull() {
        if (curClipGroup == null) {
            curClipGroup = clipGroupProvider.get();
            curClipGroup.applyClipLines(nextClipLines);
            nextClipLines = new ArrayList<String>();
        }
    }
}
