// Player library (missing part, rewritten).
package com.calbeto.adk.player.event.dispatcher.api;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.player.event.dispatcher.api.data.CustomerEventBusStateChange;
import com.calbeto.event.HasValueChangeHandlers;

public interface CustomerEventBusState extends HasLifecycle {
    HasValueChangeHandlers<CustomerEventBusStateChange> getStateChangeHandlers();
}
