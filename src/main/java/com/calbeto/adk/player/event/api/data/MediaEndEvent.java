/*
 * Player event carrying a Clip. dispatch passes the event to the listener's onPlayerEvent, and the
 * static getType() and getAssociatedType() both return the same TYPE object, so a handler
 * registered under getType() and an event's associated type refer to one key.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.eventbus.api.data.Event;
import com.calbeto.pdk.smil.api.shared.data.Clip;

public class MediaEndEvent extends PlayerEvent<PlayerEventListener<MediaEndEvent>> {
    /**
     * The string passed here is what Type.toString() returns.
     */
    static Type<PlayerEventListener<MediaEndEvent>> TYPE = new Type<PlayerEventListener<MediaEndEvent>>("MediaEndEvent");

    private final Clip clip;

    public MediaEndEvent(Clip clip) {
        this.clip = clip;
    }

    @Override
    public Event.Type<PlayerEventListener<MediaEndEvent>> getAssociatedType() {
        return TYPE;
    }

    public static Type<PlayerEventListener<MediaEndEvent>> getType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaEndEvent> handler) {
        handler.onPlayerEvent(this);
    }

    public Clip getClip() {
        return clip;
    }
}
