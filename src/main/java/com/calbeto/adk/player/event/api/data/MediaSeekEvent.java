/*
 * Player event of type "MediaSeekEvent" carrying a SeekInfo, marked deprecated. The static
 * getType() and the final getAssociatedType() return the same TYPE object, and dispatch passes the
 * event to the listener's onPlayerEvent.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.SeekInfo;

@Deprecated
public class MediaSeekEvent extends PlayerEvent<PlayerEventListener<MediaSeekEvent>> {
    static Type<PlayerEventListener<MediaSeekEvent>> TYPE = new Type<PlayerEventListener<MediaSeekEvent>>("MediaSeekEvent");

    private final SeekInfo seekInfo;

    public MediaSeekEvent(SeekInfo seekInfo) {
        this.seekInfo = seekInfo;
    }

    public static Type<PlayerEventListener<MediaSeekEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<MediaSeekEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaSeekEvent> handler) {
        handler.onPlayerEvent(this);
    }

    public SeekInfo getSeekInfo() {
        return seekInfo;
    }
}
