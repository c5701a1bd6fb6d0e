/*
 * Player event of type "ReleaseEndEvent" carrying a Playlist rather than a Clip. The static
 * getType() and the final getAssociatedType() return the same TYPE, and dispatch passes the event
 * to the listener's onPlayerEvent.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class ReleaseEndEvent extends PlayerEvent<PlayerEventListener<ReleaseEndEvent>> {
    static Type<PlayerEventListener<ReleaseEndEvent>> TYPE = new Type<PlayerEventListener<ReleaseEndEvent>>("ReleaseEndEvent");

    private final Playlist playlist;

    public ReleaseEndEvent(Playlist playlist) {
        this.playlist = playlist;
    }

    public static Type<PlayerEventListener<ReleaseEndEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<ReleaseEndEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<ReleaseEndEvent> handler) {
        handler.onPlayerEvent(this);
    }

    public Playlist getPlaylist() {
        return playlist;
    }
}
