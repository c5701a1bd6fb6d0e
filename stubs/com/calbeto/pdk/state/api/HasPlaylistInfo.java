// Player library (missing part, rewritten).
package com.calbeto.pdk.state.api;

import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.data.PlaylistInfo;

public interface HasPlaylistInfo {
    void update(Playlist playlist);

    PlaylistInfo getPlaylistInfo();

    Long getDelayedSeek();

    void updateDelayedSeek(long delayedSeek);
}
