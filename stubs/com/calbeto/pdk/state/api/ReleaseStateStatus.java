// Player library (missing part, rewritten): a release state reported to listeners.
package com.calbeto.pdk.state.api;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class ReleaseStateStatus {
    public enum State {LOADING_RELEASE, SETTING_RELEASE, PLAYING, CLEARING_RELEASE}

    private final Playlist playlist;
    private final State state;

    public ReleaseStateStatus(Playlist playlist, State state) {
        this.playlist = playlist;
        this.state = state;
    }

    public Playlist getPlaylist() { return playlist; }
    public State getState() { return state; }
}
