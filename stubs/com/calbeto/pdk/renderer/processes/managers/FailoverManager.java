// Player library (missing part, rewritten): failover clips are kept on their clip; nothing switches
// to them before playback, so clips and playlists pass unchanged.
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class FailoverManager {
    public BaseClip processBaseClip(BaseClip baseClip) {
        return baseClip;
    }

    public Playlist renderPlaylist(Playlist playlist) {
        return playlist;
    }
}
