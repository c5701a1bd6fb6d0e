/*
 * Player event of type "MediaPauseEvent" holding a Clip. getType() and the final
 * getAssociatedType() return one static TYPE object, and dispatch simply calls onPlayerEvent on
 * the given listener with this event.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.Clip;

public class MediaPauseEvent extends PlayerEvent<PlayerEventListener<MediaPauseEvent>> {
    static Type<PlayerEventListener<MediaPauseEvent>> TYPE = new Type<PlayerEventListener<MediaPauseEvent>>("MediaPauseEvent");

    private final Clip clip;

    public MediaPauseEvent(Clip clip) {
        this.clip = clip;
    }

    public static Type<PlayerEventListener<MediaPauseEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<MediaPauseEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaPauseEvent> handler) {
        handler.onPlayerEvent(this);
    }

    public Clip getClip() {
        return clip;
    }
}
