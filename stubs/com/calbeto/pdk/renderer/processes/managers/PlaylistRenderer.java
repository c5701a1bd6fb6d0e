// Player library (missing part, rewritten): builds the playlist's clips from its base clips.
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class PlaylistRenderer {
    public Playlist renderPlaylist(Playlist playlist) {
        return new RenderPlaylistProcess().renderPlaylist(playlist);
    }
}
