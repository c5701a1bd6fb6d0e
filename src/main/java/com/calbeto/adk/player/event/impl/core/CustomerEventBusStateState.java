/*
 * Holds the customer event state value plus the latest clip, the last ad and content clips and the
 * current playlist. CustomerEventBusStateDefaultImpl reads and writes it under its own lock; this
 * class does no synchronization itself.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

public class CustomerEventBusStateState {
    /**
     * Starts at RESTING; the caller picks every transition.
     */
    protected enum State {
            RESTING,
            LOADING_RELEASE,
            STARTING_AD,
            PLAYING_AD,
            ENDING_AD,
            STARTING_CONTENT,
            PLAYING_CONTENT,
            ENDING_CONTENT,
            PRE_STARTING_CONTENT,
            ENDING_RELEASE
    };

    private Clip latestClip;
    private Clip lastContentClip;
    private Clip lastAdClip;
    private Playlist currentPlaylist;
    private State state = State.RESTING;

    public Clip getClip() {
        return latestClip;
    }

    public Clip getLastContentClip() {
        return lastContentClip;
    }

    public Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    public void update(State state) {
        Debug.get().info(String.format("CustomerEventBusStateState changing to state %s", state));
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public Clip getLastAdClip() {
        return lastAdClip;
    }

    /**
     * Routes the clip by isAd, so the other last-clip field keeps its value. clip must be
     * non-null, since it is dereferenced for logging.
     */
    public void setClip(Clip clip) {
        Debug.get().info(String.format("CustomerEventBusStateState got clip index %s isAd %s", clip.getClipIndex(), clip.isAd()));
        this.latestClip = clip;
        if (clip.isAd()) {
            this.lastAdClip = clip;
        } else {
            this.lastContentClip = clip;
        }

    }

    public void setPlaylist(final Playlist playlist) {
        currentPlaylist = playlist;
    }
}
