// Player library (missing part, rewritten): an ad pod started or ended.
package com.calbeto.pdk.ads.api;

import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class AdPlaybackState {
    public enum State {ON_AD_POD_START, ON_AD_POD_END}

    private final Clip clip;
    private final Playlist playlist;
    private final State state;

    public AdPlaybackState(Clip clip, Playlist playlist, State state) {
        this.clip = clip;
        this.playlist = playlist;
        this.state = state;
    }

    public Clip getClip() { return clip; }
    public Playlist getPlaylist() { return playlist; }
    public State getState() { return state; }
}
