// Player library (missing part, rewritten).
package com.calbeto.adk.player.event.dispatcher.api;

import com.calbeto.adk.lifecycle.HasLifecycle;

public interface MediaPlayingDispatcher extends HasLifecycle {
}
