/*
 * Immutable snapshot of a playback state change: the state, the playlist it refers to, the clip
 * index in that playlist and a cached paused flag. Every value is fixed in the constructor.
 */
package com.calbeto.pdk.state.api;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class PlayerStateStatus {
    private final State state;
    private final Playlist playlist;
    private final int clipIndex;
    private final boolean isPausedCache;

	public PlayerStateStatus(final State state, final Playlist playlist, final int clipIndex, final boolean isPausedCache) {
        this.state = state;
        this.playlist = playlist;
        this.clipIndex = clipIndex;
        this.isPausedCache = isPausedCache;
    }

    public State getState() {
        return state;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public int getClipIndex() {
        return clipIndex;
    }

	public boolean isPausedCache() {
		return isPausedCache;
	}

    public enum State {
        CONTENT_PLAYBACK_START, CONTENT_PLAYBACK_COMPLETE, RELEASE_PLAYBACK_COMPLETE;
    }
}
