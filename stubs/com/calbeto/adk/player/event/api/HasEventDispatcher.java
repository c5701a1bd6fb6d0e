// Player library (missing part, rewritten).
package com.calbeto.adk.player.event.api;

public interface HasEventDispatcher {
    EventDispatcher asEventDispatcher();
}
