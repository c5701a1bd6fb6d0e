package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger;

import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.HttpExecutor;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;

/**
 * Fires a url when the clip position reaches triggerValue percent of the current clip's length.
 */
public class PercentageTrigger extends BaseTrigger {


    public PercentageTrigger(CanFireEvents canFireCustomerEvents, HttpExecutor executor, ContentSequencer contentSequencer) {
        super(canFireCustomerEvents, executor, contentSequencer);
    }

    /**
     * Tracking handler for percentage trigger types.
     *
     * @return 0 as the constant identifying percentage trigger types
     */
    @Override
    protected int getTriggerTypeHandled() {
        return 0;
    }

    /**
     * Check to see if we can fire the tracking url and fires it if the playhead is within the trigger window.
     *
     * @param currentPosition position where the stream is at
     * @param trackingUrl     tracking url to fire
     */
    @Override
    public void tryFireTracker(int currentPosition, TrackingUrl trackingUrl) {
        int triggerPercent = trackingUrl.triggerValue.intValue();
        int lengthMillis = currentClip.getLength(); // length is already in milliseconds
        // Multiplying before dividing keeps integer precision. A 30000 ms clip at 25% gives 7500,
        // fired between 7250 and 7750. A 0% trigger uses the first two seconds.
        int triggerMillis = (lengthMillis * triggerPercent) / 100;

        tryFireTriggerMillis(currentPosition, trackingUrl, triggerMillis);
    }

    @Override
    public void tryFireTracker(ValueChangeEvent<?> event, TrackingUrl trackingUrl) {
        // Not implemented because percentage tracker does not depend on the presence of event data.
    }
}
