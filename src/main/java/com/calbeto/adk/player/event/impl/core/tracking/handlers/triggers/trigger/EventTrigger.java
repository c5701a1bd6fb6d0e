package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger;

import com.calbeto.adk.player.event.dispatcher.api.data.CustomerEventBusStateChange;
import com.calbeto.adk.player.event.dispatcher.api.data.PauseStateChange;
import com.calbeto.adk.player.event.dispatcher.api.data.VolumeStateChange;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.HttpExecutor;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Fires event-type urls (type 2) from player state changes, never from position updates.
 */
public class EventTrigger extends BaseTrigger {

    /**
     * Accepted event values, as matched by the handlers below: 1 pause, 6 unpause, 5 clip playing,
     * 0 mute, 8 unmute. Urls with any other value are never processed.
     */
    private Set<Integer> supportedValues = new HashSet<Integer>(Arrays.asList(1, 6, 5, 0, 8));

    public EventTrigger(CanFireEvents canFireCustomerEvents, HttpExecutor executor, ContentSequencer contentSequencer) {
        super(canFireCustomerEvents, executor, contentSequencer);
    }

    /**
     * Fires tracking urls when events occur within the player.
     *
     * @return 2 which is for event tracking url
     */
    @Override
    protected int getTriggerTypeHandled() {
        return 2;
    }

    /**
     * Stubbed implemented to meet contract. Not used.
     *
     * @param currentPosition where the playhead is at in milliseconds
     * @param trackingUrl     tracking url instance
     */
    @Override
    public void tryFireTracker(int currentPosition, TrackingUrl trackingUrl) {

    }

    /**
     * Fires events that have object payloads and are immediate such as mute/unmute.
     *
     * @param event       value change event instance to query for its value
     * @param trackingUrl the tracking url instance in which to fire
     */
    @Override
    public void tryFireTracker(ValueChangeEvent<?> event, TrackingUrl trackingUrl) {
        // The checks are not exclusive, so a value matching several types is passed to each
        // matching handler.
        Object entityValue = event.getValue();

        if(entityValue instanceof VolumeStateChange) {
            tryFireVolumeChangeEvent(trackingUrl, (VolumeStateChange) entityValue);
        }

        if(entityValue instanceof PauseStateChange) {
            tryFirePauseStateChange(trackingUrl, (PauseStateChange)entityValue);
        }

        if(entityValue instanceof CustomerEventBusStateChange) {
            // Fires only value 5 on PLAYING_CLIP.
            tryFireClipPlayingEvent(trackingUrl, (CustomerEventBusStateChange)entityValue);
        }

    }

    @Override
    public boolean canProcessTrackingUrl(TrackingUrl trackingUrl) {
        // Only value 5 is blocked after firing. Mute, unmute, pause and unpause urls stay eligible
        // and fire again on every matching event. triggerValue must be non-null here.
        return !( trackingUrl.triggerValue.equals(5) && trackingUrl.hasFired )
                && trackingUrl.triggerType == getTriggerTypeHandled()
                && supportedValues.contains(trackingUrl.triggerValue.intValue());
    }

    /**
     * Handles volume change events received on the bus.
     *
     * @param trackingUrl       instance of the tracking url to fire
     * @param volumeStateChange instance of the data contained in the event
     */
    private void tryFireVolumeChangeEvent(TrackingUrl trackingUrl, VolumeStateChange volumeStateChange) {
        int triggerValue = trackingUrl.triggerValue.intValue();

        // Volume states other than MUTE and UNMUTE fire nothing.
        switch (volumeStateChange.getVolumeState()) {
            case MUTE:
                if (triggerValue == 0) {
                    fireEvent(trackingUrl);
                }
                break;
            case UNMUTE:
                if (triggerValue == 8) {
                    fireEvent(trackingUrl);
                }
                break;
        }
    }

    /**
     * Fires the tracker when a clip starts playing.
     *
     * @param trackingUrl tracking url instance
     * @param stateChange the state change information
     */
    private void tryFireClipPlayingEvent(TrackingUrl trackingUrl, CustomerEventBusStateChange stateChange) {
        int triggerVal = trackingUrl.triggerValue.intValue();
        switch (stateChange.getState()) {
            // This is the only case, so it needs no break. A case added below it would need one,
            // or this case would fall through into it.
            case PLAYING_CLIP:
                if(triggerVal == 5) {
                    fireEvent(trackingUrl);
                }
        }
    }

    /**
     * Determine if a pause/unpause state change occurred and fires the appropriate tracker when such an event occurs.
     *
     * @param trackingUrl tracking url instance
     * @param stateChange the state change information
     */
    private void tryFirePauseStateChange(TrackingUrl trackingUrl, PauseStateChange stateChange) {
        int triggerVal = trackingUrl.triggerValue.intValue();
        switch (stateChange.getState()) {
            case PAUSE:
                if(triggerVal == 1) {
                    fireEvent(trackingUrl);
                }
                break;
            case UNPAUSE:
                if(triggerVal == 6) {
                    fireEvent(trackingUrl);
                }
                break;
        }
    }

}
