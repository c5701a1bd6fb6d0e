/*
 * Turns customer event bus state changes into release events for the customer. LOADING_RELEASE
 * fires a ReleaseStartEvent and ENDING_RELEASE fires a ReleaseEndEvent, each carrying the playlist
 * from the change. The loadedRelease flag pairs them: an end fires only after a start and then
 * clears the flag, so a second ENDING_RELEASE without a new LOADING_RELEASE fires nothing. The
 * single listener is registered in the constructor and removed by destroy.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.data.ReleaseEndEvent;
import com.calbeto.adk.player.event.api.data.ReleaseStartEvent;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.ReleaseEventDispatcher;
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

/** Fires the ReleaseStartEvent and ReleaseEndEvent for the customer
 */
public class ReleaseEventDispatcherDefaultImpl implements ReleaseEventDispatcher, Lifecycle {

    // register handlers to be removed
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    private final CanFireEvents canFireCustomerEvents;

    // ensures that release end never fires without a release start
    private volatile boolean loadedRelease = false;

    @Inject
    public ReleaseEventDispatcherDefaultImpl(final CustomerEventBusState customerEventBusState,
                                             @Named("CanFireCustomerEvents") final CanFireEvents canFireCustomerEvents) {
        this.canFireCustomerEvents = canFireCustomerEvents;

        handlerRegistrations.add(customerEventBusState.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<CustomerEventBusStateChange>() {
            @Override
            public void onValueChange(final ValueChangeEvent<CustomerEventBusStateChange> event) {
                customerEventBusStateChangeHandler(event.getValue());
            }
        }));
    }

    private synchronized void customerEventBusStateChangeHandler(final CustomerEventBusStateChange customerEventBusStateChange) {
        // The clip may be null for release-level changes, and -1 then stands in for its index in
        // the log line only.
        int clipIndex = customerEventBusStateChange.getClip() == null ? -1 : customerEventBusStateChange.getClip().getClipIndex();
        Debug.get().log("ReleaseEventDispatcherDefaultImpl, customer event bus state change: " + customerEventBusStateChange.getState() + ", clip index: " + clipIndex);
        switch (customerEventBusStateChange.getState()) {
            case LOADING_RELEASE:
                Debug.get().log("ReleaseEventDispatcherDefaultImpl, firing ReleaseStartEvent");
                // The flag is set before firing, and a repeated LOADING_RELEASE with no end in
                // between sets it again and fires another start.
                loadedRelease = true;
                canFireCustomerEvents.fireEvent(new ReleaseStartEvent(customerEventBusStateChange.getPlaylist()));
                break;
            case ENDING_RELEASE:
                Debug.get().log("ReleaseEventDispatcherDefaultImpl, firing ReleaseEndEvent");
                // Without a preceding start the ENDING_RELEASE change is logged but no event
                // fires.
                if (loadedRelease) {
                    Debug.get().log("ReleaseEventDispatcherDefaultImpl, firing ReleaseEndEvent");
                    canFireCustomerEvents.fireEvent(new ReleaseEndEvent(customerEventBusStateChange.getPlaylist()));
                    // Clearing the flag after firing lets only one end pair with each start.
                    loadedRelease = false;
                }
                break;
        }
    }

    /**
     * This method shares the object's monitor with the state change handler, so removal waits
     * until any handler call already running on another thread has finished.
     */
    private synchronized void removeHandlerRegistrations() {
		while (!handlerRegistrations.isEmpty()) {
            handlerRegistrations.remove(0).removeHandler();
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    @Override
    public void destroy() {
        // Destroy only delegates to the synchronized removal, which empties the list, so calling
        // it again does nothing.
        removeHandlerRegistrations();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
