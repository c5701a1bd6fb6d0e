// Player library (missing part, rewritten): the customer event bus as the app sees it.
package com.calbeto.adk.player.di;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.player.event.api.EventDispatcher;

public interface CustomerEventBusContainer extends HasLifecycle {
    EventDispatcher getEventDispatcher();
}
