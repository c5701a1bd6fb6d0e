package com.altetra.insight;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Sends the stored events through an EventReporter pass. The pass is started from the SDK's
 * executor, so it comes after the events already queued there for storing.
 */
class Dispatcher {

    private final TrackingDatabase database;
    private final ScheduledExecutorService executor;
    private final String userAgent;

    Dispatcher(TrackingDatabase database, ScheduledExecutorService executor, String userAgent) {
        this.database = database;
        this.executor = executor;
        this.userAgent = userAgent;
    }

    void report() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                new EventReporter(database, userAgent).report();
            }
        });
    }
}
