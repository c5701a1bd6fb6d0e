// Player library (missing part, rewritten): holds the playlist being played.
package com.calbeto.adk.player.di.domain.impl;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class PlaylistHolderDefaultImpl implements PlaylistHolder {
    private volatile Playlist playlist;

    @Override
    public Playlist getPlaylist() {
        return playlist;
    }

    @Override
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }
}
