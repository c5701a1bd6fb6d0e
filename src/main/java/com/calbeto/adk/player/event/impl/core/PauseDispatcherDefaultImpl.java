/*
 * Forwards pause and unpause changes from the pause handler to the customer event bus. A PAUSE
 * change becomes a MediaPauseEvent and an UNPAUSE change becomes a MediaUnPauseEvent, each
 * carrying the clip taken from the change. The only listener is registered in the constructor, and
 * its registration is kept so destroy can detach it later; onPause and onResume do nothing.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.data.MediaPauseEvent;
import com.calbeto.adk.player.event.api.data.MediaUnPauseEvent;
import com.calbeto.adk.player.event.dispatcher.api.PauseDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.PauseHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.PauseStateChange;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Dispatches a {@link com.calbeto.adk.player.event.api.data.MediaPauseEvent} and a {@link com.calbeto.adk.player.event.api.data.MediaUnPauseEvent} for the customer.
 */
public class PauseDispatcherDefaultImpl implements PauseDispatcher, Lifecycle {

    // register handlers to be removed
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();

    @Inject
    public PauseDispatcherDefaultImpl(
            @Named("CanFireCustomerEvents") final CanFireEvents canFireCustomerEvents,
            final PauseHandler pauseHandler
    ) {
        // The registration is stored so destroy can remove this listener; without it the pause
        // handler would keep calling into a destroyed dispatcher.
        handlerRegistrations.add(pauseHandler.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<PauseStateChange>() {

            @Override
            public void onValueChange(ValueChangeEvent<PauseStateChange> event) {
                // Any state other than PAUSE or UNPAUSE falls to the default branch and fires
                // nothing.
                switch (event.getValue().getState()) {
                    case PAUSE:
                        Debug.get().log("PauseDispatcherDefaultImpl firing MediaPauseEvent");
                        canFireCustomerEvents.fireEvent(new MediaPauseEvent(event.getValue().getClip()));
                        break;
                    case UNPAUSE:
                        Debug.get().log("PauseDispatcherDefaultImpl firing MediaUnPauseEvent");
                        canFireCustomerEvents.fireEvent(new MediaUnPauseEvent(event.getValue().getClip()));
                        break;
                    default:
                        break;
                }
            }
        }));
    }

    /**
     * Used to unregister from objects which have this object registered
     */
    @Override
    public Lifecycle getLifecycle() {
        // Returning this object lets whoever manages lifecycles call destroy on it directly.
        return this;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Removes all registered handlers from any objects they were registered with
     */
    @Override
    public void destroy() {
        // Each registration is taken out of the list before removeHandler runs, so a second
        // destroy finds an empty list and does nothing.
        while (!handlerRegistrations.isEmpty()) {
            handlerRegistrations.remove(0).removeHandler();
        }
    }
}
