/*
 * Immutable snapshot of a release-and-clip lifecycle step: a state from the enum plus the playlist
 * and clip it applies to.
 */
package com.calbeto.adk.player.event.dispatcher.api.data;

import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class CustomerEventBusStateChange {
    /**
     * Declared from LOADING_RELEASE to ENDING_RELEASE, so ordinal values follow this listing; the
     * PRE, POST and POST2 constants are separate values that callers must handle one by one.
     */
    public enum State {LOADING_RELEASE, PRE_STARTING_CLIP, STARTING_CLIP, POST_STARTING_CLIP, ENDING_CLIP, PRE_PLAYING_CLIP, PLAYING_CLIP, POST_PLAYING_CLIP, POST2_PLAYING_CLIP,ENDING_RELEASE}
    private final State state;
    private final Playlist playlist;
    private final Clip clip;

    public CustomerEventBusStateChange(State state, Playlist playlist, Clip clip) {
        this.state = state;
        this.playlist = playlist;
        this.clip = clip;
    }

    public State getState() {
        return state;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public Clip getClip() {
        return clip;
    }
}
