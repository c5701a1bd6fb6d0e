package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger;

import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.HttpExecutor;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;

/**
 * Fires a url once the position in the current clip is within 250 ms of triggerValue, read as
 * milliseconds.
 */
public class MillisecondTrigger extends BaseTrigger {


    public MillisecondTrigger(CanFireEvents canFireCustomerEvents, HttpExecutor executor, ContentSequencer contentSequencer) {
        super(canFireCustomerEvents, executor, contentSequencer);
    }

    /**
     * Tracking handler for millisecond trigger types.
     *
     * @return 1 as the constant identifying millisecond trigger types
     */
    @Override
    protected int getTriggerTypeHandled() {
        return 1;
    }

    /**
     * Check to see if we can fire the tracking url and fires it if the playhead is within the trigger window.
     *
     * @param currentPosition position where the stream is at
     * @param trackingUrl     tracking url to fire
     */
    @Override
    public void tryFireTracker(int currentPosition, TrackingUrl trackingUrl) {
        // Values at or below zero fire anywhere in the first two seconds of the clip.
        tryFireTriggerMillis(currentPosition, trackingUrl, trackingUrl.triggerValue.intValue());
    }

    @Override
    public void tryFireTracker(ValueChangeEvent<?> event, TrackingUrl trackingUrl) {
        // Not implemented because millisecond tracker does not depend on the presence of event data.
    }
}
