// Player library (missing part, rewritten): the data an input carries into the player state machine.
package com.calbeto.pdk.state.api;

import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.event.PlayerChapterChangeData;

public class PlayerStateData {
    private Playlist playlist;
    private Boolean paused;
    private boolean ended;
    private int smilIndex = -1;
    private PlayerChapterChangeData playerChapterChangeData;

    public Playlist getPlaylist() { return playlist; }
    public void setPlaylist(Playlist playlist) { this.playlist = playlist; }
    /** Null when the input carries no pause change. */
    public Boolean getPaused() { return paused; }
    public void setPaused(boolean paused) { this.paused = paused; }
    public boolean isEnded() { return ended; }
    public void setEnded(boolean ended) { this.ended = ended; }
    public int getSMILIndex() { return smilIndex; }
    public void setSMILIndex(int smilIndex) { this.smilIndex = smilIndex; }
    public PlayerChapterChangeData getPlayerChapterChangeData() { return playerChapterChangeData; }
    public void setPlayerChapterChangeData(PlayerChapterChangeData data) { this.playerChapterChangeData = data; }
}
