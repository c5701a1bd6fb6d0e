/*
 * Player event of type "MediaPlayingEvent" carrying a TimeInfo rather than a Clip. The static
 * getType() and the final getAssociatedType() return the same TYPE, and dispatch hands the event
 * to the listener's onPlayerEvent.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.TimeInfo;

public class MediaPlayingEvent extends PlayerEvent<PlayerEventListener<MediaPlayingEvent>>{
    static Type<PlayerEventListener<MediaPlayingEvent>> TYPE = new Type<PlayerEventListener<MediaPlayingEvent>>("MediaPlayingEvent");

    private final TimeInfo timeInfo;

    public MediaPlayingEvent(TimeInfo timeInfo) {
        this.timeInfo = timeInfo;
    }

    public static Type<PlayerEventListener<MediaPlayingEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<MediaPlayingEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaPlayingEvent> handler) {
        handler.onPlayerEvent(this);
    }

    public TimeInfo getTimeInfo() {
        return timeInfo;
    }
}
