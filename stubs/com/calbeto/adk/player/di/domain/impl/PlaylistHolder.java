// Player library (missing part, rewritten).
package com.calbeto.adk.player.di.domain.impl;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

public interface PlaylistHolder {
    Playlist getPlaylist();

    void setPlaylist(Playlist playlist);
}
