// Player library (missing part, rewritten).
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote;

public interface TrackingCallerFactory {
    TrackingCaller newTrackingCaller(String url);
}
