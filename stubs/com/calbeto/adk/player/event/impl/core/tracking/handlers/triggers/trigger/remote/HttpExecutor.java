// Player library (missing part, rewritten): calls tracking URLs on its own thread; while the player
// is paused the calls wait and are sent on resume.
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class HttpExecutor implements Lifecycle {
    private final ExecutorService executorService;
    private final TrackingCallerFactory trackingCallerFactory;
    private final List<TrackingUrl> held = new ArrayList<TrackingUrl>();
    private boolean paused;

    public HttpExecutor(ExecutorService executorService, TrackingCallerFactory trackingCallerFactory) {
        this.executorService = executorService;
        this.trackingCallerFactory = trackingCallerFactory;
    }

    public synchronized void callRemote(TrackingUrl trackingUrl) {
        if (paused) {
            held.add(trackingUrl);
        } else if (!executorService.isShutdown()) {
            executorService.submit(trackingCallerFactory.newTrackingCaller(trackingUrl.URL));
        }
    }

    @Override
    public synchronized void onPause() {
        paused = true;
    }

    @Override
    public synchronized void onResume() {
        paused = false;
        for (TrackingUrl trackingUrl : held) {
            callRemote(trackingUrl);
        }
        held.clear();
    }

    @Override
    public synchronized void destroy() {
        held.clear();
        executorService.shutdownNow();
    }
}
