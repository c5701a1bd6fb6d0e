/*
 * Passes pause and unpause state changes from a PauseHandler to the shared TriggerProcessor as
 * event-based tracking triggers. One listener is registered in the constructor, and destroy()
 * removes it. Lifecycle pause and resume do nothing here.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.PauseDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.PauseHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.PauseStateChange;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.TriggerProcessor;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class PauseDispatcherTrackingHandler.
 */
public class PauseDispatcherTrackingHandler implements PauseDispatcher, Lifecycle
{

    /**
     * The handler registrations.
     */
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();

    /**
     * Instantiates a new pause dispatcher tracking handler.
     *
     * @param pauseHandler the pause handler
     * @param triggerProcessor the trigger processor
     */
    public PauseDispatcherTrackingHandler(PauseHandler pauseHandler, final TriggerProcessor triggerProcessor) {
        // The registration is kept so destroy() can unregister the listener. The anonymous
        // listener captures the final processor parameter and calls it on every matching event.
        handlerRegistrations.add(pauseHandler.getStateChangeHandlers().addValueChangeHandler(
            new ValueChangeHandler<PauseStateChange>() {
                @Override
                public void onValueChange(ValueChangeEvent<PauseStateChange> event) {
                    switch (event.getValue().getState()) {
                    // PAUSE and UNPAUSE share one branch and pass the whole event on. Any other
                    // state reaches default and is ignored.
                    case PAUSE:
                    case UNPAUSE:
                        triggerProcessor.onEventTrackingUrl(event);
                        break;
                    default:
                        break;
                    }
                }
            }));
    }

    /* (non-Javadoc)
     * @see com.calbeto.adk.player.event.dispatcher.api.PauseDispatcher#getLifecycle()
     */
    @Override
    public Lifecycle getLifecycle() {
        // This object serves as its own Lifecycle, so callers reach destroy() through it.
        return this;
    }

    /* (non-Javadoc)
     * @see com.calbeto.adk.lifecycle.Lifecycle#destroy()
     */
    @Override
    public void destroy() {
        // Draining from the head calls removeHandler once per registration. A repeated destroy()
        // finds the list empty and does nothing.
        while (!handlerRegistrations.isEmpty()) {
            handlerRegistrations.remove(0).removeHandler();
        }

    }

    /* (non-Javadoc)
     * @see com.calbeto.adk.lifecycle.Lifecycle#onPause()
     */
    @Override
    public void onPause() {
        // no-op
    }

    /* (non-Javadoc)
     * @see com.calbeto.adk.lifecycle.Lifecycle#onResume()
     */
    @Override
    public void onResume() {
        // no-op
    }
}
