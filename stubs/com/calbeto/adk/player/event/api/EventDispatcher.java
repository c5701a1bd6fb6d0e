// Player library (missing part, rewritten): where the app adds listeners for the player's events.
package com.calbeto.adk.player.event.api;

import com.calbeto.adk.player.event.api.data.PlayerEvent;

public interface EventDispatcher {
    <H> ListenerRegistration addEventListener(PlayerEvent.Type<H> type, H handler);
}
