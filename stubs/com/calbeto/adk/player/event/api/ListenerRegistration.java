// Player library (missing part, rewritten): the handle that removes a customer event listener.
package com.calbeto.adk.player.event.api;

public interface ListenerRegistration {
    void remove();
}
