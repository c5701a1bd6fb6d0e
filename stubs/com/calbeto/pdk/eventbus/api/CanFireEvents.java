// Player library (missing part, rewritten).
package com.calbeto.pdk.eventbus.api;

import com.calbeto.pdk.eventbus.api.data.Event;

public interface CanFireEvents {
    void fireEvent(Event<?> event);
}
