/*
 * Player event of type "MediaStartEvent" carrying a Clip, with a second constructor that also
 * attaches text tracks to that Clip. getType() and getAssociatedType() share one TYPE.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.TextTrack;

public class MediaStartEvent extends PlayerEvent<PlayerEventListener<MediaStartEvent>> {
    static Type<PlayerEventListener<MediaStartEvent>> TYPE = new Type<PlayerEventListener<MediaStartEvent>>("MediaStartEvent");

    private final Clip clip;

    public MediaStartEvent(Clip clip) {
        this.clip = clip;
    }

    public MediaStartEvent(Clip clip, TextTrack[] textTracks) {
        this.clip = clip;
        // Writes the tracks into the passed Clip itself, so every other holder of that Clip sees
        // the change; clip must be non-null here, while the one-argument constructor stores null
        // as given.
        clip.setAvailableTextTracks(textTracks);
    }

    @Override
    public Type<PlayerEventListener<MediaStartEvent>> getAssociatedType() {
        return TYPE;
    }

    public static Type<PlayerEventListener<MediaStartEvent>> getType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaStartEvent> handler) {
        handler.onPlayerEvent(this);
    }

    public Clip getClip() {
        return clip;
    }
}
