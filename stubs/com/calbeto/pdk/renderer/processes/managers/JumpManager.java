// Player library (missing part, rewritten): releases carry no jump points; clips and playlists
// pass unchanged.
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class JumpManager {
    public BaseClip processBaseClip(BaseClip baseClip) {
        return baseClip;
    }

    public Playlist renderPlaylist(Playlist playlist) {
        return playlist;
    }
}
