/*
 * Player event of type "MediaSeekCompleteEvent" carrying a SeekInfo. getType() and the final
 * getAssociatedType() both return the one static TYPE, which keeps registration and dispatch keyed
 * alike, and dispatch calls the listener's onPlayerEvent with this event.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.SeekInfo;

public class MediaSeekCompleteEvent extends PlayerEvent<PlayerEventListener<MediaSeekCompleteEvent>> {
    static Type<PlayerEventListener<MediaSeekCompleteEvent>> TYPE = new Type<PlayerEventListener<MediaSeekCompleteEvent>>("MediaSeekCompleteEvent");

    private final SeekInfo seekInfo;

    public MediaSeekCompleteEvent(SeekInfo seekInfo) {
        this.seekInfo = seekInfo;
    }

    public static Type<PlayerEventListener<MediaSeekCompleteEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<MediaSeekCompleteEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaSeekCompleteEvent> handler) {
        handler.onPlayerEvent(this);
    }

    public SeekInfo getSeekInfo() {
        return seekInfo;
    }
}
