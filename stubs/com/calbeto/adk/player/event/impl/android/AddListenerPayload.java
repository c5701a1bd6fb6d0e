// Player library (missing part, rewritten): the result of a listener registration on the bus thread.
package com.calbeto.adk.player.event.impl.android;

import com.calbeto.adk.player.event.api.ListenerRegistration;

public class AddListenerPayload {
    private final ListenerRegistration listenerRegistration;

    public AddListenerPayload(ListenerRegistration listenerRegistration) {
        this.listenerRegistration = listenerRegistration;
    }

    public ListenerRegistration getListenerRegistration() {
        return listenerRegistration;
    }
}
