// Player library (missing part, rewritten).
package com.calbeto.adk.player.di;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.EventDispatcher;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

public class CustomerEventBusProvider implements Provider<CustomerEventBusContainer> {
    private final EventDispatcher eventDispatcher;
    private final Lifecycle lifecycle;

    @Inject
    public CustomerEventBusProvider(@Named("CustomerEventDispatcher") EventDispatcher eventDispatcher,
                                    @Named("CustomerEventBusLifecycle") Lifecycle lifecycle) {
        this.eventDispatcher = eventDispatcher;
        this.lifecycle = lifecycle;
    }

    @Override
    public CustomerEventBusContainer get() {
        return new CustomerEventBusContainer() {
            @Override
            public EventDispatcher getEventDispatcher() {
                return eventDispatcher;
            }

            @Override
            public Lifecycle getLifecycle() {
                return lifecycle;
            }
        };
    }
}
