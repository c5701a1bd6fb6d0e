// Player library (missing part, rewritten): removes a listener on the bus thread.
package com.calbeto.adk.player.event.impl.android;

import com.calbeto.adk.player.event.api.ListenerRegistration;

import java.util.concurrent.Callable;

public class CancelListenerCallable implements Callable<Object> {
    private final ListenerRegistration listenerRegistration;

    public CancelListenerCallable(ListenerRegistration listenerRegistration) {
        this.listenerRegistration = listenerRegistration;
    }

    @Override
    public Object call() {
        listenerRegistration.remove();
        return null;
    }
}
