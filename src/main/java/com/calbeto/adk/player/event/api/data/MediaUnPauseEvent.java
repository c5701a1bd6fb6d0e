package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.Clip;

/**
 * Player event of type "MediaUnPauseEvent" holding a Clip. getType() and the final
 * getAssociatedType() return one static TYPE, and dispatch calls onPlayerEvent on the given
 * listener with this event.
 */
public class MediaUnPauseEvent extends PlayerEvent<PlayerEventListener<MediaUnPauseEvent>> {
    static Type<PlayerEventListener<MediaUnPauseEvent>> TYPE = new Type<PlayerEventListener<MediaUnPauseEvent>>("MediaUnPauseEvent");

    private final Clip clip;

    public MediaUnPauseEvent(Clip clip) {
        this.clip = clip;
    }

    public static Type<PlayerEventListener<MediaUnPauseEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<MediaUnPauseEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaUnPauseEvent> handler) {
        handler.onPlayerEvent(this);
    }

    public Clip getClip() {
        return clip;
    }
}
