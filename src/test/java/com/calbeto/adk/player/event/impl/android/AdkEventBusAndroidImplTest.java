/*
 * Checks that the event bus delivers each fired event only to listeners of that event's type, in
 * registration order, and stops delivering to a listener once its registration is removed.
 * Delivery runs on the bus thread, so drain follows each fire before anything is checked.
 */
package com.calbeto.adk.player.event.impl.android;

import com.calbeto.adk.player.event.api.ListenerRegistration;
import com.calbeto.adk.player.event.api.data.ReleaseEndEvent;
import com.calbeto.adk.player.event.api.data.ReleaseStartEvent;
import com.calbeto.pdk.error.impl.HasPlayerExceptionListenerTrait;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

public class AdkEventBusAndroidImplTest {
    private final AdkEventBusAndroidImpl bus = new AdkEventBusAndroidImpl(new HasPlayerExceptionListenerTrait());
    private final List<String> seen = new CopyOnWriteArrayList<>();

    /** Adding a listener waits for the bus thread, so everything fired before it has been delivered. */
    private void drain() {
        // The empty ReleaseEnd listener adds nothing to seen; it only serves as the waiting point.
        bus.addEventListener(ReleaseEndEvent.getType(), event -> { });
    }

    @Test
    public void listenersGetTheirTypeUntilRemoved() {
        ListenerRegistration first = bus.addEventListener(ReleaseStartEvent.getType(), event -> seen.add("first"));
        bus.addEventListener(ReleaseStartEvent.getType(), event -> seen.add("second"));
        bus.addEventListener(ReleaseEndEvent.getType(), event -> seen.add("end"));
        bus.fireEvent(new ReleaseStartEvent(null));
        drain();
        first.remove();
        bus.fireEvent(new ReleaseStartEvent(null));
        drain();
        bus.destroy();
        // "first" hears only the first fire, "second" hears both, and "end" hears none because no
        // ReleaseEndEvent is fired.
        assertEquals("[first, second, second]", seen.toString());
    }
}
