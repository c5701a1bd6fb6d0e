/*
 * Carries the playlist of a release that has started, and delivers itself to each listener
 * registered under its single shared type key by calling that listener's onPlayerEvent.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

/** Fired to indicate that the player has started a release */
public class ReleaseStartEvent extends PlayerEvent<PlayerEventListener<ReleaseStartEvent>>  {

    /**
     * One key object serves every instance, so registering with getType and firing through
     * getAssociatedType meet at the same key.
     */
    static Type<PlayerEventListener<ReleaseStartEvent>> TYPE = new Type<PlayerEventListener<ReleaseStartEvent>>("ReleaseStartEvent");
    private final Playlist playlist;

    public ReleaseStartEvent(Playlist playlist) {
        this.playlist = playlist;
    }

    public static Type<PlayerEventListener<ReleaseStartEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<ReleaseStartEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<ReleaseStartEvent> playerEventListener) {
        playerEventListener.onPlayerEvent(this);
    }

    public Playlist getPlaylist() {
        return playlist;
    }
}
