// Player library (missing part, rewritten): registers a listener on the bus thread.
package com.calbeto.adk.player.event.impl.android;

import com.calbeto.adk.player.event.api.data.PlayerEvent;
import com.calbeto.adk.player.event.impl.core.AdkEventBus;

import java.util.concurrent.Callable;

public class AddListenerCallable<H> implements Callable<AddListenerPayload> {
    private final AdkEventBus adkEventBus;
    private final PlayerEvent.Type<H> type;
    private final H handler;

    public AddListenerCallable(AdkEventBus adkEventBus, PlayerEvent.Type<H> type, H handler) {
        this.adkEventBus = adkEventBus;
        this.type = type;
        this.handler = handler;
    }

    @Override
    public AddListenerPayload call() {
        return new AddListenerPayload(adkEventBus.addHandler(type, handler));
    }
}
