/*
 * Turns customer event-bus state changes into updates of the shared TriggerProcessor. Loading a
 * release installs the playlist's tracking URLs, the pre-play state sets the current clip, and
 * ending a clip or a release resets to the processor's empty clip and playlist. Event-type
 * tracking URLs are offered at release load, clip play and clip end.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers;

import com.calbeto.adk.player.event.dispatcher.api.data.CustomerEventBusStateChange;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.TriggerProcessor;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;

/**
 * The Class EventbusChangeHandler.
 */
public class EventbusChangeHandler implements ValueChangeHandler<CustomerEventBusStateChange>
{

    /**
     * The trigger processor.
     */
    private TriggerProcessor triggerProcessor;

    /**
     * Constructs a new EventbusChangeHandler
     *
     * @param triggerProcessor the trigger processor
     */
    public EventbusChangeHandler(TriggerProcessor triggerProcessor) {
        super();
        this.triggerProcessor = triggerProcessor;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calbeto.event.ValueChangeHandler#onValueChange(com.calbeto.event.ValueChangeEvent)
     */
    public void onValueChange(ValueChangeEvent<CustomerEventBusStateChange> event) {
        CustomerEventBusStateChange customerEventBusStateChange = event.getValue();
        // The lock is on this handler, so it orders only calls made through this instance and not
        // other callers of the same processor.
        synchronized (this) {
            switch (customerEventBusStateChange.getState()) {
                case LOADING_RELEASE:
                    // The playlist is installed before the event is offered. If no clip is current
                    // yet, as right after ENDING_RELEASE, the processor drops this event.
                    triggerProcessor.setReleasePlaylist(customerEventBusStateChange.getPlaylist());
                    triggerProcessor.onEventTrackingUrl(event);
                    break;
                case PLAYING_CLIP:
                    triggerProcessor.onEventTrackingUrl(event);
                    break;
                case PRE_PLAYING_CLIP:
                    // Only this state sets a real clip. Until it arrives, the processor ignores
                    // position ticks and events.
                    triggerProcessor.setCurrentClip(customerEventBusStateChange.getClip());
                    break;
                case ENDING_CLIP:
                    // The event is offered before the clip is cleared, so the ending clip's
                    // tracking URLs can still fire. Swapping these two lines would drop it,
                    // because the processor ignores events once the current clip is EMPTY_CLIP.
                    triggerProcessor.onEventTrackingUrl(event);
                    triggerProcessor.setCurrentClip(triggerProcessor.EMPTY_CLIP);
                    break;
                case ENDING_RELEASE:
                    triggerProcessor.setCurrentClip(triggerProcessor.EMPTY_CLIP);
                    // Passing the processor's own EMPTY_PLAYLIST instance matches its identity
                    // check, so setReleasePlaylist only clears the clip-index map.
                    triggerProcessor.setReleasePlaylist(triggerProcessor.EMPTY_PLAYLIST);
                    break;
                default:
                    break;
            }
        }
    }
}
