// Player library (missing part, rewritten): delivers one event on the bus thread.
package com.calbeto.adk.player.event.impl.android;

import com.calbeto.adk.player.event.impl.core.AdkEventBus;
import com.calbeto.pdk.eventbus.api.data.Event;

import java.util.concurrent.Callable;

public class FireEventCallable implements Callable<Object> {
    private final AdkEventBus adkEventBus;
    private final Event<?> event;

    public FireEventCallable(AdkEventBus adkEventBus, Event<?> event) {
        this.adkEventBus = adkEventBus;
        this.event = event;
    }

    @Override
    public Object call() {
        adkEventBus.fireEvent(event);
        return null;
    }
}
