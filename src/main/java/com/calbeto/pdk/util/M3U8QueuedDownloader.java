/*
 * Queues string downloads onto one background thread so they run in submission order. Injection
 * supplies a view, whose context is used for the connectivity check, and a player-thread holder
 * that is handed to each DownloadTask; both must be set before load is called. load fails through
 * the callback when the network is down or when either this pool or the player thread's executor
 * is shut down. The lifecycle's destroy stops the pool, and any later load fails.
 */
package com.calbeto.pdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.pdk.util.download.DownloadTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * A downloader that works in a single thread.
 * This is an attempt to make sure that resources that have to be loaded in a sequence will be loaded in a sequence.
 */
public class M3U8QueuedDownloader implements ILoader<String>, HasLifecycle {
    /**
     * A single worker, so tasks run one at a time in the order they were submitted.
     */
    ExecutorService pool = Executors.newSingleThreadExecutor();
    private Context context;
    private HasPlayerThread hasPlayerThread;

    @Inject
    public void setPlayerView(@Named("playerView") ViewGroup viewGroup) {
        this.context = viewGroup.getContext();
    }

    @Inject
    public void setHasPlayerThread(HasPlayerThread hasPlayerThread) {
        this.hasPlayerThread = hasPlayerThread;
    }

    @Override
    public void load(String url, ILoaderCallback<String> callback) {
        // Each shutdown state is read once, so the check and the error message report the same
        // values.
        boolean downloadThreadPoolShutdown = pool.isShutdown();
        boolean playerThreadPoolShutdown = hasPlayerThread.getPlayerThread().asExecutorService().isShutdown();
        if (checkConnected()) {
            if (!downloadThreadPoolShutdown && !playerThreadPoolShutdown) {
                pool.submit(new DownloadTask(url, callback, hasPlayerThread));
            } else {
                String errStr = String.format("Error, thread pools should be running: %s thread pool shutdown %s, PlayerThreadPool shutdown %s",
                        getClass().getSimpleName(),
                        downloadThreadPoolShutdown,
                        playerThreadPoolShutdown);
                callback.onFailure(new Error(errStr));
            }
        } else {
            // With no network the failure is reported at once and nothing is queued.
            callback.onFailure(new Error(String.format("%s system reported no network connectivity", getClass().getSimpleName())));
        }

    }

    private boolean checkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network.
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public Lifecycle getLifecycle() {
        // A new Lifecycle is built on each call, but every one of them acts on this instance's
        // pool.
        return new Lifecycle() {
            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void destroy() {
                // Stops new submissions, then blocks the calling thread for up to 60 seconds while
                // queued and running downloads finish.
                pool.shutdown();
                try {
                    if (!pool.awaitTermination(60, TimeUnit.SECONDS)) {
                        pool.shutdownNow(); // Cancel currently executing tasks
                    }
                } catch (InterruptedException ie) {
                    // (Re-)Cancel if current thread also interrupted
                    pool.shutdownNow();
                }
            }
        };
    }
}
