// Player library (missing part, rewritten): images are read straight from the clips; clips and
// playlists pass unchanged.
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class ImageManager {
    public BaseClip processBaseClip(BaseClip baseClip) {
        return baseClip;
    }

    public Playlist processPlaylist(Playlist playlist) {
        return playlist;
    }
}
