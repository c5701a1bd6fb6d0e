/*
 * Wires one shared TriggerProcessor to four sources of player events and owns their teardown. The
 * constructor builds the processor, hands it to the pause and volume tracking handlers, and
 * registers an event-bus state handler and a media-timer status handler, keeping those two
 * registrations in handlerRegistrations. Event-bus state changes set the playlist and current clip
 * on the processor, while timer ticks and pause and mute events ask it to fire tracking URLs.
 * destroy() unregisters the handlers before shutting down the processor and the two child
 * handlers, and onPause and onResume reach only the processor.
 */
package com.calbeto.adk.player.event.impl.core.tracking;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.PauseDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.PauseHandler;
import com.calbeto.adk.player.event.dispatcher.api.VolumeChangeHandler;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.EventbusChangeHandler;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.MediaPlayTimerStatusHandler;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.PauseDispatcherTrackingHandler;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.VolumeChangeDispatcherTrackingHandler;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.TriggerProcessor;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.player.api.MediaPlayingTimer;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The Class TrackingDispatcherDefaultImpl.
 */

public class TrackingDispatcherDefaultImpl implements TrackingDispatcher, Lifecycle
{

    /**
     * The handler registrations.
     */
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();

    /**
     * The trigger processor.
     */
    TriggerProcessor triggerProcessor;

    /**
     * The pause dispatcher tracking.
     */
    private PauseDispatcher pauseDispatcherTracking;

    /**
     * The volume change dispatcher tracking handler.
     */
    private VolumeChangeDispatcherTrackingHandler volumeChangeDispatcherTrackingHandler;

    /**
     * Instantiates a new tracking dispatcher default impl.
     * 
     * @param canFireCustomerEvents
     *            the can fire customer events
     * @param playerStatePlaybackMetrics
     *            the player state playback metrics
     * @param mediaPlayingTimer
     *            the media playing timer
     * @param customerEventBusState
     *            the customer event bus state
     * @param pauseHandler
     *            the pause handler
     * @param volumeChangeHandler
     *            the volume change handler
     * @param contentSequencer
     *            contentSequencer
     */
    @Inject
    public TrackingDispatcherDefaultImpl(
        @Named("CanFireCustomerEvents") CanFireEvents canFireCustomerEvents,
        @Named("playerStatePlaybackMetrics") HasPlaybackMetrics playerStatePlaybackMetrics,
        MediaPlayingTimer mediaPlayingTimer, CustomerEventBusState customerEventBusState, PauseHandler pauseHandler,
        VolumeChangeHandler volumeChangeHandler, ContentSequencer contentSequencer) {
        // The processor must exist before any handler is built, because each handler below keeps a
        // reference to this same instance and shares its playlist and current-clip state.
        triggerProcessor = new TriggerProcessor(canFireCustomerEvents, contentSequencer);
        pauseDispatcherTracking = new PauseDispatcherTrackingHandler(pauseHandler, triggerProcessor);
        volumeChangeDispatcherTrackingHandler = new VolumeChangeDispatcherTrackingHandler(volumeChangeHandler,
            triggerProcessor);
        // The registration is stored so destroy() can remove it. This handler is what sets the
        // playlist and current clip, and while the current clip is the processor's EMPTY_CLIP,
        // every tick and event is ignored.
        handlerRegistrations.add(customerEventBusState.getStateChangeHandlers().addValueChangeHandler(
            new EventbusChangeHandler(triggerProcessor)));
        // On each timer status change this handler reads the current position from the playback
        // metrics and passes it to the processor as a position tick.
        MediaPlayTimerStatusHandler playTimerStatusHandler = new MediaPlayTimerStatusHandler(playerStatePlaybackMetrics,
            triggerProcessor);
        HandlerRegistration playTimerRegistration = mediaPlayingTimer.getStatusChangeHandler().addValueChangeHandler(
            playTimerStatusHandler);
        handlerRegistrations.add(playTimerRegistration);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calbeto.adk.lifecycle.HasLifecycle#getLifecycle()
     */
    @Override
    public Lifecycle getLifecycle() {
        // This object serves as its own Lifecycle.
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calbeto.adk.lifecycle.Lifecycle#destroy()
     */
    @Override
    public synchronized void destroy() {
        // Removing from the head until the list is empty calls removeHandler once per registration
        // and leaves the list empty. A second destroy() finds nothing here to remove.
        while (!handlerRegistrations.isEmpty()) {
            handlerRegistrations.remove(0).removeHandler();
        }
        // The event-bus and timer handlers are already unregistered at this point. The pause and
        // volume listeners are removed only by the next two calls, so they can still reach the
        // processor until then.
        triggerProcessor.destroy();
        pauseDispatcherTracking.getLifecycle().destroy();
        volumeChangeDispatcherTrackingHandler.getLifecycle().destroy();
    }

    @Override
    public void onPause() {
        // Only the processor's executor is paused, and every handler stays registered, so events
        // keep arriving at the processor.
        triggerProcessor.onPause();
    }

    @Override
    public void onResume() {
        triggerProcessor.onResume();
    }

}
