// Player library (missing part, rewritten): ads come as clips of the release (flagged isAd); there
// is no ad policy to apply, so clips and playlists pass unchanged.
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class AdManager {
    public BaseClip processBaseClip(BaseClip baseClip) {
        return baseClip;
    }

    public Playlist renderPlaylist(Playlist playlist) {
        return playlist;
    }
}
