// Player library (missing part, rewritten): playback entered another chapter.
package com.calbeto.pdk.state.api.event;

public class PlayerChapterChange {
    private final PlayerChapterChangeData playerChapterChangeData;
    private final int smilIndex;

    public PlayerChapterChange(PlayerChapterChangeData playerChapterChangeData, int smilIndex) {
        this.playerChapterChangeData = playerChapterChangeData;
        this.smilIndex = smilIndex;
    }

    public PlayerChapterChangeData getPlayerChapterChangeData() { return playerChapterChangeData; }
    public int getSmilIndex() { return smilIndex; }
}
