/*
 * Passes mute and unmute changes from a VolumeChangeHandler to the shared TriggerProcessor as
 * event-based tracking triggers. One listener is registered in the constructor, and destroy()
 * removes it. Lifecycle pause and resume do nothing here.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.VolumeChangeHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.VolumeStateChange;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.TriggerProcessor;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class VolumeChangeDispatcherTrackingHandler.
 */
public class VolumeChangeDispatcherTrackingHandler implements Lifecycle, HasLifecycle
{

    /**
     * The handler registrations.
     */
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();

    /**
     * Instantiates a new volume change dispatcher tracking handler.
     *
     * @param handler the volume change handler
     * @param triggerProcessor the trigger processor
     */
    public VolumeChangeDispatcherTrackingHandler(VolumeChangeHandler handler, final TriggerProcessor triggerProcessor) {
        // The registration is kept so destroy() can unregister the listener. The anonymous
        // listener captures the final processor parameter.
        handlerRegistrations.add(handler.getStateChangeHandlers().addValueChangeHandler(
            new ValueChangeHandler<VolumeStateChange>() {
                @Override
                public void onValueChange(ValueChangeEvent<VolumeStateChange> event) {
                    switch (event.getValue().getVolumeState()) {
                    // MUTE and UNMUTE share one branch that forwards the whole event. Every other
                    // volume state reaches default and is ignored.
                    case MUTE:
                    case UNMUTE:
                        triggerProcessor.onEventTrackingUrl(event);
                        break;
                    default:
                        break;
                    }
                }
            }));
    }

    /* (non-Javadoc)
     * @see com.calbeto.adk.lifecycle.Lifecycle#destroy()
     */
    @Override
    public void destroy() {
        // Draining from the head calls removeHandler once per registration and leaves the list
        // empty, so a second call does nothing.
        while (!handlerRegistrations.isEmpty()) {
            handlerRegistrations.remove(0).removeHandler();
        }

    }

    /* (non-Javadoc)
     * @see com.calbeto.adk.lifecycle.Lifecycle#onPause()
     */
    @Override
    public void onPause() {
        //no-op
    }

    /* (non-Javadoc)
     * @see com.calbeto.adk.lifecycle.Lifecycle#onResume()
     */
    @Override
    public void onResume() {
        //no-op
    }

    @Override
    public Lifecycle getLifecycle()
    {
        // This object serves as its own Lifecycle, which lets the dispatcher call
        // getLifecycle().destroy() on it.
        return this;
    }
}
