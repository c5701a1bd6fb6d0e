// Player library (missing part, rewritten).
package com.calbeto.pdk.chapters.api;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.chapters.api.data.ChapterChange;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import java.net.MalformedURLException;
import java.util.List;

public interface ContentMonitor {
    ContentChange play(List<Content> chapters) throws MalformedURLException, NullPointerException, IllegalArgumentException;

    ContentChange play(List<Content> chapters, int startPosition) throws MalformedURLException, NullPointerException, IllegalArgumentException;

    long getPlaybackPosition(long currentTime);

    ContentChange seek(long offset) throws IllegalArgumentException;

    ChapterChange getCurrentChapter();

    void reset();

    void update(long currentTime) throws IllegalArgumentException;

    HasValueChangeHandlers<ChapterChange> getSeekHandler();

    void updateDuration(long duration);
}
