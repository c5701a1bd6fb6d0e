/*
 * Carries a tracking URL that the player has fired and hands itself to listeners registered under
 * its shared type key.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;

public class TrackingUrlFiredEvent extends PlayerEvent<PlayerEventListener<TrackingUrlFiredEvent>>  {

    /**
     * Static and shared by all instances, so getType and getAssociatedType return the same key
     * that listeners are registered with.
     */
    static Type<PlayerEventListener<TrackingUrlFiredEvent>> TYPE = new Type<PlayerEventListener<TrackingUrlFiredEvent>>("TrackingUrlFiredEvent");
    private final TrackingUrl trackingUrl;

    public TrackingUrlFiredEvent(TrackingUrl trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public static Type<PlayerEventListener<TrackingUrlFiredEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<TrackingUrlFiredEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<TrackingUrlFiredEvent> playerEventListener) {
        playerEventListener.onPlayerEvent(this);
    }

    public TrackingUrl getTrackingUrl() {
        return trackingUrl;
    }
}
