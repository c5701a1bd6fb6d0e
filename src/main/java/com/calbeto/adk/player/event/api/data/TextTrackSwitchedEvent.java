/*
 * Reports a text track switch, carrying the track in use before and the one in use after; the
 * event returns its shared type key so the bus can find listeners, then passes itself to each
 * through dispatch.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.TextTrack;

public class TextTrackSwitchedEvent extends PlayerEvent<PlayerEventListener<TextTrackSwitchedEvent>> {

    static Type<PlayerEventListener<TextTrackSwitchedEvent>> TYPE = new Type<PlayerEventListener<TextTrackSwitchedEvent>>("TextTrackSwitchedEvent");
    private final TextTrack oldTextTrack;
    private final TextTrack newTextTrack;

    /**
     * Arguments go old first, then new; swapping them reverses what listeners see without any
     * error.
     */
    public TextTrackSwitchedEvent(TextTrack oldTextTrack, TextTrack newTextTrack) {
        this.oldTextTrack = oldTextTrack;
        this.newTextTrack = newTextTrack;
    }

    @Override
    public Type<PlayerEventListener<TextTrackSwitchedEvent>> getAssociatedType() {
        return TYPE;
    }

    public static Type<PlayerEventListener<TextTrackSwitchedEvent>> getType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<TextTrackSwitchedEvent> handler) {
        handler.onPlayerEvent(this);
    }

    public TextTrack getOldTextTrack() {
        return oldTextTrack;
    }

    public TextTrack getNewTextTrack() {
        return newTextTrack;
    }
}
