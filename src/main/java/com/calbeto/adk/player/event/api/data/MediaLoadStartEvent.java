/*
 * Player event of type "MediaLoadStartEvent" carrying a Clip. Both getType() and the final
 * getAssociatedType() return the single static TYPE, so registration and dispatch share one key,
 * and dispatch calls the listener's onPlayerEvent with this event.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.Clip;

public class MediaLoadStartEvent extends PlayerEvent<PlayerEventListener<MediaLoadStartEvent>> {
    static Type<PlayerEventListener<MediaLoadStartEvent>> TYPE = new Type<PlayerEventListener<MediaLoadStartEvent>>("MediaLoadStartEvent");

    private final Clip clip;

    public MediaLoadStartEvent(Clip clip) {
        this.clip = clip;
    }

    public static Type<PlayerEventListener<MediaLoadStartEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<MediaLoadStartEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaLoadStartEvent> handler) {
        handler.onPlayerEvent(this);
    }

    public Clip getClip() {
        return clip;
    }
}
