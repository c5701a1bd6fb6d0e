// Player library (missing part, rewritten): the customer event bus itself. Handlers are kept per
// event type in the order they were added; an event reaches the handlers of its associated type.
// Only the bus thread of AdkEventBusAndroidImpl touches it.
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.player.event.api.ListenerRegistration;
import com.calbeto.pdk.eventbus.api.data.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdkEventBus {
    private final Map<Event.Type<?>, List<Object>> handlers = new HashMap<Event.Type<?>, List<Object>>();

    public <H> ListenerRegistration addHandler(final Event.Type<H> type, final H handler) {
        List<Object> list = handlers.get(type);
        if (list == null) {
            list = new ArrayList<Object>();
            handlers.put(type, list);
        }
        list.add(handler);
        final List<Object> typeHandlers = list;
        return new ListenerRegistration() {
            @Override
            public void remove() {
                typeHandlers.remove(handler);
            }
        };
    }

    @SuppressWarnings("unchecked")
    public <H> void fireEvent(Event<H> event) {
        List<Object> list = handlers.get(event.getAssociatedType());
        if (list != null) {
            for (Object handler : new ArrayList<Object>(list)) {
                event.dispatch((H) handler);
            }
        }
    }
}
