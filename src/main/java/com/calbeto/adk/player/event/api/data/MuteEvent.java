/*
 * Player event of type "MuteEvent" carrying a single mute flag; getType() and getAssociatedType()
 * share one TYPE.
 */
package com.calbeto.adk.player.event.api.data;

public class MuteEvent extends PlayerEvent<PlayerEventListener<MuteEvent>> {
    static Type<PlayerEventListener<MuteEvent>> TYPE = new Type<PlayerEventListener<MuteEvent>>("MuteEvent");

    /**
     * Not final, but there is no setter, so the flag keeps its constructor value.
     */
    private boolean muted;

    public MuteEvent(boolean muted) {
        this.muted = muted;
    }

    public static Type<PlayerEventListener<MuteEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<MuteEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MuteEvent> handler) {
        handler.onPlayerEvent(this);
    }

    public boolean getMuted() {
        return muted;
    }
}
