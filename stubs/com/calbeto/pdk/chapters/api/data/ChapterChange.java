// Player library (missing part, rewritten): the chapter that playback moved into.
package com.calbeto.pdk.chapters.api.data;

import com.calbeto.pdk.contentsequencer.api.data.Content;

public class ChapterChange {
    private final Content content;
    private final long changePosition;
    private final boolean adjacentChapter;
    private final boolean seeking;

    public ChapterChange(Content content, long changePosition, boolean adjacentChapter, boolean seeking) {
        this.content = content;
        this.changePosition = changePosition;
        this.adjacentChapter = adjacentChapter;
        this.seeking = seeking;
    }

    public Content getContent() { return content; }
    public long getChangePosition() { return changePosition; }
    public boolean isAdjacentChapter() { return adjacentChapter; }
    public boolean isSeeking() { return seeking; }
}
