/*
 * Creates TrackingCaller tasks sharing one HttpTool, either injected or a new HttpToolDefaultImpl.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote;

import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.util.HttpTool;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.util.HttpToolDefaultImpl;

public class TrackingCallerFactoryImpl implements TrackingCallerFactory {

    private HttpTool httpTool;

    public TrackingCallerFactoryImpl() {
        this(new HttpToolDefaultImpl());
    }

    public TrackingCallerFactoryImpl(HttpTool httpTool) {
        this.httpTool = httpTool;
    }

    @Override
    public TrackingCaller newTrackingCaller(String url) {
        // The string is only stored here; a malformed URL surfaces later as a logged warning when
        // the caller runs.
        return new TrackingCaller(url, httpTool);
    }
}
