// Player library (missing part, rewritten): the playlist info of the playlist being played, and the
// seek held back until an SSA ad pod has played.
package com.calbeto.pdk.state.impl.shared;

import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.HasPlaylistInfo;
import com.calbeto.pdk.state.api.data.PlaylistInfo;
import com.calbeto.pdk.state.impl.shared.player.contentutil.PlaylistInfoBuilder;

public class HasPlaylistInfoDefaultImpl implements HasPlaylistInfo {
    private final PlaylistInfoBuilder playlistInfoBuilder = new PlaylistInfoBuilder();
    private volatile PlaylistInfo playlistInfo = new PlaylistInfo(false, false, false, -1, false);
    private volatile long delayedSeek = -1;

    @Override
    public void update(Playlist playlist) {
        playlistInfo = playlistInfoBuilder.makeInfo(playlist);
        delayedSeek = -1;
    }

    @Override
    public PlaylistInfo getPlaylistInfo() {
        return playlistInfo;
    }

    @Override
    public Long getDelayedSeek() {
        return delayedSeek;
    }

    @Override
    public void updateDelayedSeek(long delayedSeek) {
        this.delayedSeek = delayedSeek;
    }
}
