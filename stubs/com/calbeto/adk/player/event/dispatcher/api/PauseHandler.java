// Player library (missing part, rewritten).
package com.calbeto.adk.player.event.dispatcher.api;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.player.event.dispatcher.api.data.PauseStateChange;
import com.calbeto.event.HasValueChangeHandlers;

public interface PauseHandler extends HasLifecycle {
    HasValueChangeHandlers<PauseStateChange> getStateChangeHandlers();
}
