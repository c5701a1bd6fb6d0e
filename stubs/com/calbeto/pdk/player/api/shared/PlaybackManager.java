// Player library (missing part, rewritten).
package com.calbeto.pdk.player.api.shared;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

public interface PlaybackManager {
    void play(Playlist playlist);

    void pause(boolean pause);

    void stopPlayback();
}
