// Part of the ExoPlayer v1 stand-in: the player. PREPARING loads the source on a thread, then
// BUFFERING and READY; while READY and playWhenReady the position runs with the clock until the
// length is reached (ENDED). A failed load reports onPlayerError and goes IDLE.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps all state in this object under its lock and moves the position by SystemClock, with no
 * internal playback thread as ExoPlayer v1 has; only the source's load runs on a separate daemon
 * thread. Its result is posted back to the handler and dropped if a later prepare or release has
 * bumped the generation.
 */
final class StandInExoPlayer implements ExoPlayer {
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private final Runnable ending = new Runnable() {
        @Override
        public void run() {
            synchronized (StandInExoPlayer.this) {
                if (state != STATE_READY || getCurrentPosition() < durationMs) {
                    return;
                }
                positionMs = durationMs;
                state = STATE_ENDED;
            }
            notifyState();
        }
    };
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = UNKNOWN_TIME;
    private long positionMs;
    private long anchorMs;
    private int generation;

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(final SampleSource source) {
        final int preparation;
        synchronized (this) {
            preparation = ++generation;
            state = STATE_PREPARING;
        }
        notifyState();
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final long length = source.prepare();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPrepared(preparation, length);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFailed(preparation, e);
                        }
                    });
                }
            }
        }, "StandInExoPlayer:Loader");
        loader.setDaemon(true);
        loader.start();
    }

    private void onPrepared(int preparation, long length) {
        synchronized (this) {
            if (preparation != generation) {
                return;
            }
            durationMs = length;
            state = STATE_BUFFERING;
        }
        notifyState();
        synchronized (this) {
            state = STATE_READY;
            anchorMs = SystemClock.elapsedRealtime();
            scheduleEnding();
        }
        notifyState();
    }

    private void onFailed(int preparation, IOException e) {
        synchronized (this) {
            if (preparation != generation) {
                return;
            }
            state = STATE_IDLE;
        }
        ExoPlaybackException error = new ExoPlaybackException(e);
        for (Listener listener : listeners) {
            listener.onPlayerError(error);
        }
        notifyState();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        synchronized (this) {
            if (this.playWhenReady == playWhenReady) {
                return;
            }
            positionMs = getCurrentPosition();
            anchorMs = SystemClock.elapsedRealtime();
            this.playWhenReady = playWhenReady;
            scheduleEnding();
        }
        notifyState();
    }

    @Override
    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        boolean resumed;
        synchronized (this) {
            this.positionMs = durationMs == UNKNOWN_TIME ? Math.max(0, positionMs) : Math.max(0, Math.min(positionMs, durationMs));
            anchorMs = SystemClock.elapsedRealtime();
            resumed = state == STATE_ENDED && this.positionMs < durationMs;
            if (resumed) {
                state = STATE_READY;
            }
            scheduleEnding();
        }
        if (resumed) {
            notifyState();
        }
    }

    @Override
    public synchronized long getCurrentPosition() {
        if (state != STATE_READY || !playWhenReady) {
            return positionMs;
        }
        long position = positionMs + SystemClock.elapsedRealtime() - anchorMs;
        return durationMs == UNKNOWN_TIME ? position : Math.min(position, durationMs);
    }

    @Override
    public synchronized long getDuration() {
        return durationMs;
    }

    @Override
    public synchronized int getBufferedPercentage() {
        // This is fixed at 100 once ready or ended and 0 otherwise, where ExoPlayer v1 works it
        // out from the buffered position against the length.
        return state == STATE_READY || state == STATE_ENDED ? 100 : 0;
    }

    @Override
    public synchronized int getPlaybackState() {
        return state;
    }

    @Override
    public synchronized void release() {
        generation++;
        state = STATE_IDLE;
        handler.removeCallbacks(ending);
        listeners.clear();
    }

    private void scheduleEnding() {
        handler.removeCallbacks(ending);
        if (state == STATE_READY && playWhenReady && durationMs != UNKNOWN_TIME) {
            handler.postDelayed(ending, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void notifyState() {
        final boolean playWhenReady;
        final int state;
        synchronized (this) {
            playWhenReady = this.playWhenReady;
            state = this.state;
        }
        Runnable notification = new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        };
        if (Looper.myLooper() == handler.getLooper()) {
            notification.run();
        } else {
            handler.post(notification);
        }
    }
}
