package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger;

import com.calbeto.adk.player.event.api.data.TrackingUrlFiredEvent;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.HttpExecutor;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;
import com.calbeto.util.log.debug.Debug;

import java.util.Iterator;
import java.util.Set;

/**
 * Shared firing logic for tracking-url triggers; subclasses choose the trigger type and decide
 * when a url fires. setCurrentClip must be called before any position check, because the clip is
 * read without a null check.
 */
public abstract class BaseTrigger {

    /**
     * Half-width in milliseconds of the window around a trigger time. A trigger at 10000 fires for
     * clip positions 9750 through 10250.
     */
    protected final int TRIGGER_WINDOW = 250; // threshold of time to fire
    protected Clip currentClip;
    private CanFireEvents canFireCustomerEvents;


    private HttpExecutor executor;

    private ContentSequencer contentSequencer;


    public BaseTrigger(CanFireEvents canFireCustomerEvents, HttpExecutor executor, ContentSequencer contentSequencer) {

        this.canFireCustomerEvents = canFireCustomerEvents;
        this.executor = executor;
        this.contentSequencer = contentSequencer;
    }


    /**
     * Checks to see if a tracking url can be processed by a handler.
     *
     * @param trackingUrl a tracking url instance
     * @return true if it can, otherwise false
     */
    public boolean canProcessTrackingUrl(TrackingUrl trackingUrl) {
        // A fired url is never accepted again by this check, because fireEvent marks it.
        return !trackingUrl.hasFired && trackingUrl.triggerType == getTriggerTypeHandled();
    }

    /**
     * Keeps a record of the clip currently being played.
     *
     * @param currentClip the currently playing clip
     */
    public void setCurrentClip(Clip currentClip) {
        this.currentClip = currentClip;
    }

    /**
     * Common code to determine if a millisecond trigger should fire.
     *
     * @param currentPosition current position in the stream
     * @param trackingUrl     tracking url object we are working on
     * @param triggerMillis   trigger time from the tracking url
     */
    protected void tryFireTriggerMillis(int currentPosition, TrackingUrl trackingUrl, int triggerMillis) {

        int threshold = TRIGGER_WINDOW;
        int triggerTop = triggerMillis + threshold; // upper bound
        int triggerBot = triggerMillis - threshold; // lower bound

        // A trigger at or below zero would put the window partly below zero, so the first two
        // seconds of the clip are used instead.
        if (triggerMillis <= 0) {
            triggerTop = 2000; // set the bounds to be the first two seconds of the file
            triggerBot = 0;
        }

        // The window is compared against the position inside the clip, not the raw playhead.
        currentPosition = findCurrentClipBeginning(currentPosition);

        // fire when the position in the clip lies within the window around the trigger time
        if (triggerBot <= currentPosition && currentPosition <= triggerTop) {
            fireEvent(trackingUrl);
        }
    }


    /**
     * Finds the position within the current clip based on the playhead position.
     *
     * @param currentPosition playhead position
     * @return position within the current clip, or the playhead position if the current clip is an ad
     *         or no content is found at that position
     */
    private int findCurrentClipBeginning(int currentPosition) {
        // Ad positions and positions with no content come back unchanged. For content, a playhead
        // of 65000 with content starting at 60000 gives 5000.
        if(!currentClip.isAd()) {
            // Assumes the start time of the first content is the start time of the clip.
            Set<Content> contentSet = contentSequencer.findContentAtAbsolutePosition(currentPosition);
            if (contentSet != null) {
                // Only the first element is used, so with several contents at one position the
                // result depends on the set's iteration order.
                for (Content c : contentSet) {
                    currentPosition -= (int) c.getStartTime();
                    break;
                } // we only need the first one.
            }
        }
        return currentPosition;
    }

    /**
     * Execute the actual firing of the tracking url (http call out) and then
     * fires an event (TrackingUrlFired).  Also sets the tracking hasFired attribute
     * to true
     *
     * @param trackingUrl tracking url that has fired
     */
    protected void fireEvent(TrackingUrl trackingUrl) {
        // Marked before the remote call, so the url stays marked even if the call throws and no
        // event is fired.
        trackingUrl.hasFired = true;
        executor.callRemote(trackingUrl);
        Debug.get().info("TrackingUrlFiredEvent fired for " + trackingUrl.URL);
        canFireCustomerEvents.fireEvent(new TrackingUrlFiredEvent(trackingUrl));
    }

    /**
     * The trigger type this handler processes.
     *
     * @return int representing the handled trigger type
     */
    protected abstract int getTriggerTypeHandled();

    /**
     * @param currentPosition where the playhead is at in milliseconds
     * @param trackingUrl     tracking url instance to try to fire
     */
    public abstract void tryFireTracker(int currentPosition, TrackingUrl trackingUrl);

    /**
     * @param event       value change event carrying the state change
     * @param trackingUrl tracking url instance to try to fire
     */
    public abstract void tryFireTracker(ValueChangeEvent<?> event, TrackingUrl trackingUrl);
}
