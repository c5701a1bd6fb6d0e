// Player library (missing part, rewritten): reads a release as JSON ({"release": {...}}) on its own
// thread and answers on the player thread. A cancelled request answers onCancelled at once and
// never anything else.
package com.calbeto.service.json.impl;

import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.pdk.smil.service.impl.server.Downloader;
import com.calbeto.service.json.api.JSONService;
import com.calbeto.service.json.api.JSONServiceValue;
import com.google.gson.Gson;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.inject.Inject;

public class JSONServiceAsyncImpl implements JSONService {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "JSONServiceAsyncImpl");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final HasPlayerThread hasPlayerThread;

    @Inject
    public JSONServiceAsyncImpl(HasPlayerThread hasPlayerThread) {
        this.hasPlayerThread = hasPlayerThread;
    }

    @Override
    public CallbackRegistration get(final URL convertedReleaseURI, final URL originalReleaseURI, final Callback callback) {
        final AtomicBoolean cancelled = new AtomicBoolean();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Runnable answer;
                try {
                    String json = new Downloader().get(convertedReleaseURI, null);
                    JSONServiceValue.Release release = new Gson().fromJson(json, JSONServiceValue.class).getRelease();
                    final JSONServiceValue value = new JSONServiceValue(release == null ? new JSONServiceValue.Release() : release, convertedReleaseURI, originalReleaseURI);
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(value);
                        }
                    };
                } catch (final Exception e) {
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    };
                }
                final Runnable delivery = answer;
                hasPlayerThread.getPlayerThread().asExecutorService().submit(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled.get()) {
                            delivery.run();
                        }
                    }
                });
            }
        });
        return new CallbackRegistration() {
            @Override
            public void cancel() {
                if (!cancelled.getAndSet(true)) {
                    callback.onCancelled(new JSONServiceValue(null, convertedReleaseURI, originalReleaseURI));
                }
            }
        };
    }
}
