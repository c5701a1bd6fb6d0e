/*
 * Player event of type "MediaSeekStartEvent" carrying a SeekInfo. Both the static getType() and
 * the final getAssociatedType() return the single TYPE object, so handlers registered by type
 * match these events, and dispatch calls onPlayerEvent with this event.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.SeekInfo;

public class MediaSeekStartEvent extends PlayerEvent<PlayerEventListener<MediaSeekStartEvent>> {
    static Type<PlayerEventListener<MediaSeekStartEvent>> TYPE = new Type<PlayerEventListener<MediaSeekStartEvent>>("MediaSeekStartEvent");

    private final SeekInfo seekInfo;

    public MediaSeekStartEvent(SeekInfo seekInfo) {
        this.seekInfo = seekInfo;
    }

    public static Type<PlayerEventListener<MediaSeekStartEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<MediaSeekStartEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaSeekStartEvent> handler) {
        handler.onPlayerEvent(this);
    }

    public SeekInfo getSeekInfo() {
        return seekInfo;
    }
}
