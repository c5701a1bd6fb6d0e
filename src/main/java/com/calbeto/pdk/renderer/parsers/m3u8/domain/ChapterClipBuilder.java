/*
 * Adds chapter entries to a BaseClip supplied by the caller instead of building a new clip, then
 * completes that clip through fillClipCommon.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.domain;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;

import java.util.ArrayList;
import java.util.HashMap;

public class ChapterClipBuilder extends ABaseClipBuilder {

    private BaseClip chapterClip;

    public ChapterClipBuilder(BaseClip chapterClip) {
        this.chapterClip = chapterClip;
        // Any chapters already on the clip are replaced by an empty list.
        this.chapterClip.getRawData().chapters = new ArrayList<>();
    }

    @Override
    public BaseClip fillExportClip() {
        HashMap<String, String> chapter = new HashMap<String, String>();
        chapterClip.getRawData().chapters.add(chapter);

        chapter.put("startTime", getBegin() + "ms");
        chapter.put("endTime", getEnd() + "ms");
        if(getTitle() != null && !getTitle().isEmpty()) {
            chapter.put("title", getTitle());
        }

        return super.fillClipCommon(chapterClip);
    }

    @Override
    protected String makeTrackingEventStr() {
        // Only ad break events are encoded; tracking events, impressions and custom clicks added
        // to this builder are not exported.
        StringBuilder sb = new StringBuilder();

        addTrackingEvents(sb, getTrackingAdBreaks());

        return sb.toString();
    }
}
