/*
 * Carries a new volume level to listeners registered under its shared type key, delivering itself
 * through each listener's onPlayerEvent.
 */
package com.calbeto.adk.player.event.api.data;

/** Fired to indicate the volume has changed */
public class VolumeChangedEvent extends PlayerEvent<PlayerEventListener<VolumeChangedEvent>>  {

    static Type<PlayerEventListener<VolumeChangedEvent>> TYPE = new Type<PlayerEventListener<VolumeChangedEvent>>("VolumeChangedEvent");
    /**
     * Holds the value exactly as passed to the constructor; no range is checked here, so any
     * float, including negatives, reaches listeners unchanged.
     */
    private float volume;

    public VolumeChangedEvent(float volume) {
        this.volume = volume;
    }

    public static Type<PlayerEventListener<VolumeChangedEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<VolumeChangedEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<VolumeChangedEvent> playerEventListener) {
        playerEventListener.onPlayerEvent(this);
    }

    public float getVolume() {
        return volume;
    }
}
