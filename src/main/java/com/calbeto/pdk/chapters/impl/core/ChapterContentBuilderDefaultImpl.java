/*
 * Builds the chapter Content list from clips and lays the chapters back to back on one timeline
 * starting at zero. build parses through BaseClipParser and then calls trimAdjustContent. If any
 * clip has a malformed URL, the PlayerException listener is notified and an empty list is returned
 * instead of a partial one.
 */
package com.calbeto.pdk.chapters.impl.core;

import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.chapters.api.ChapterContentBuilder;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ChapterContentBuilderDefaultImpl implements ChapterContentBuilder {
    private final BaseClipParser baseClipParser = new BaseClipParser();
    private HasPlayerExceptionListener hasPlayerExceptionListener;

    @Inject
    public ChapterContentBuilderDefaultImpl(HasPlayerExceptionListener hasPlayerExceptionListener) {
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
    }

    @Override
    public List<Content> build(List<BaseClip> baseClips) {
        List<Content> baseContentList;
        try {
            baseContentList = trimAdjustContent(baseClipParser.makeMediaDataList(baseClips));
        } catch ( MalformedURLException e ) {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException(e, 0, 0)));
            baseContentList = new ArrayList<Content>();
        }
        return baseContentList;
    }

    /**
     * Keeps each entry's getStartTime..getEndTime span, passing it as the third and fourth
     * constructor arguments. The first two arguments run on from the previous entry's end. Spans
     * 10000–40000 and 0–20000 become 0–30000 and 30000–50000.
     */
    List<Content> trimAdjustContent(final List<Content> mediaDataList) {
        List<Content> updatedContentList = new ArrayList<Content>();
        long start = 0; // start at zero
        for ( Content mediaData: mediaDataList )
        {
            long end = (mediaData.getEndTime() - mediaData.getStartTime()) + start;
            updatedContentList.add(new Content(start, end,
                    mediaData.getStartTime(), mediaData.getEndTime(),
                    mediaData.getSmilIndex(), mediaData.getMediaURI(),
                    mediaData.isEndTimeNeedsDurationAdjust(), mediaData.getMimeType()));
            // The next chapter begins exactly where this one ends, so the timeline has no gaps or
            // overlaps.
            start = end;
        }
        return updatedContentList;
    }
}
