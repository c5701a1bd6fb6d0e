// Player library (missing part, rewritten): the monitor of ad time. Ads are played by the ad
// implementations themselves, so it tracks nothing and never changes chapter.
package com.calbeto.pdk.chapters.impl.core;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.pdk.chapters.api.AdMonitor;
import com.calbeto.pdk.chapters.api.data.ChapterChange;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import java.util.LinkedHashSet;
import java.util.List;

public class AdMonitorImpl implements AdMonitor {
    private final HasValueChangeHandlers<ChapterChange> seekHandler = new HasValueChangeHandlersTrait<ChapterChange>();

    @Override
    public ContentChange play(List<Content> chapters) {
        return play(chapters, 0);
    }

    @Override
    public ContentChange play(List<Content> chapters, int startPosition) {
        return new ContentChange(new LinkedHashSet<Content>(), startPosition, false, false);
    }

    @Override
    public long getPlaybackPosition(long currentTime) {
        return currentTime;
    }

    @Override
    public ContentChange seek(long offset) {
        return new ContentChange(new LinkedHashSet<Content>(), offset, false, true);
    }

    @Override
    public ChapterChange getCurrentChapter() {
        return null;
    }

    @Override
    public void reset() {
    }

    @Override
    public void update(long currentTime) {
    }

    @Override
    public HasValueChangeHandlers<ChapterChange> getSeekHandler() {
        return seekHandler;
    }

    @Override
    public void updateDuration(long duration) {
    }
}
