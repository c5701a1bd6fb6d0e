/*
 * Turns customer event bus state changes into media-end events. The constructor subscribes one
 * handler to the injected bus state's change handlers. Each ENDING_CLIP change fires a
 * MediaEndEvent for that change's clip through the customer event firer, and other states are
 * ignored. The subscription stays in the registration list until the lifecycle's destroy call
 * removes it.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.data.MediaEndEvent;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.MediaEndEventDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.data.CustomerEventBusStateChange;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class MediaEndEventDispatcherDefaultImpl implements MediaEndEventDispatcher {

    private final CanFireEvents canFireCustomerEvents;

    private final Lifecycle lifecycle = new MediaEndEventLifecycle();

    /**
     * Holds the registration made by the constructor; destroy calls removeHandler on each entry so
     * the bus state stops calling this dispatcher.
     */
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();

    @Inject
    public MediaEndEventDispatcherDefaultImpl(@Named("CanFireCustomerEvents") CanFireEvents canFireCustomerEvents,
        CustomerEventBusState customerEventBusState) {
        this.canFireCustomerEvents = canFireCustomerEvents;

        handlerRegistrations.add(customerEventBusState.getStateChangeHandlers().addValueChangeHandler(
            new ValueChangeHandler<CustomerEventBusStateChange>() {

                @Override
                public void onValueChange(ValueChangeEvent<CustomerEventBusStateChange> event) {
                    customerEventBusStateChangeHandler(event.getValue());
                }
            }));
    }

    /**
     * Synchronized on the dispatcher, so state changes are handled one at a time and never
     * interleave with removal of registrations. Any state other than ENDING_CLIP falls through the
     * switch and fires nothing.
     */
    private synchronized void customerEventBusStateChangeHandler(
        CustomerEventBusStateChange customerEventBusStateEvent) {
        switch (customerEventBusStateEvent.getState()) {
        case ENDING_CLIP:
            Debug.get().log("MediaEndEventDispatcherDefaultImpl, firing mediaend");
            MediaEndEvent mediaEndEvent = new MediaEndEvent(customerEventBusStateEvent.getClip());
            canFireCustomerEvents.fireEvent(mediaEndEvent);
            break;
        }

    }

    private class MediaEndEventLifecycle implements Lifecycle {

        @Override
        public void destroy() {
            // Repeats the drain until the list reads empty; each removeHandlerRegistrations call
            // takes the dispatcher's lock itself.
            while (!handlerRegistrations.isEmpty()) {
                removeHandlerRegistrations();
            }
        }

        @Override
        public void onPause() {}

        @Override
        public void onResume() {}
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    private synchronized void removeHandlerRegistrations() {
        while (!handlerRegistrations.isEmpty()) {
            // Removing from index 0 until the list is empty detaches each registration once, in
            // the order it was added. A second destroy then finds nothing to remove.
            handlerRegistrations.remove(0).removeHandler();
        }

    }
}
