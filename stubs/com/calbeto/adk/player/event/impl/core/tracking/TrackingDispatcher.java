// Player library (missing part, rewritten).
package com.calbeto.adk.player.event.impl.core.tracking;

import com.calbeto.adk.lifecycle.HasLifecycle;

public interface TrackingDispatcher extends HasLifecycle {
}
