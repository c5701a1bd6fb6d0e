/*
 * Proxies Android MediaController.MediaPlayerControl calls onto the player thread's executor.
 * Commands (start, pause, seekTo) are submitted and return at once. Queries are submitted, and the
 * caller blocks on the Future until the player thread has run the matching callable against the
 * wrapped delegate, then reads the CallablePayload. Both paths first check whether the executor is
 * shut down or terminated; if it is, they report a PlayerException to the exception listener
 * instead of submitting. When no payload comes back, queries return fallbacks: -1 for numbers and
 * false for flags.
 */
package com.calbeto.adk.player.di.playerthreadcontrol;

import android.widget.MediaController;

import com.calbeto.adk.player.di.playerthreadcontrol.callable.CallType;
import com.calbeto.adk.player.di.playerthreadcontrol.callable.CallablePayload;
import com.calbeto.adk.player.di.playerthreadcontrol.callable.MediaControlCallable;
import com.calbeto.adk.player.di.playerthreadcontrol.callable.SeekCallable;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Intended to throw media method calls onto the player thread for processing and deliver the result.
 */
public class HasMediaPlayerControlOnPlayerThread implements HasMediaPlayerControl, MediaController.MediaPlayerControl {
    /**
     * The real control; this class never calls it directly and only passes it into callables that
     * run on the player thread.
     */
    private final MediaController.MediaPlayerControl mediaPlayerControl;
    private final HasPlayerThread hasPlayerThread;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    /**
     * Instantiate proxy for media player control apis
     *
     * @param mediaPlayerControl         delegate
     * @param hasPlayerThread            player thread for marshalling api calls onto
     * @param hasPlayerExceptionListener handler for operational exceptions
     */
    public HasMediaPlayerControlOnPlayerThread(MediaController.MediaPlayerControl mediaPlayerControl, HasPlayerThread hasPlayerThread, HasPlayerExceptionListener hasPlayerExceptionListener) {
        this.mediaPlayerControl = mediaPlayerControl;
        this.hasPlayerThread = hasPlayerThread;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
    }


    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        // Returns the proxy itself, so callers going through asMediaPlayerControl() also get the
        // thread marshalling.
        return this;
    }

    @Override
    public void start() {
        submitAsynchronous(makeControlCallable(CallType.START));
    }

    @Override
    public void pause() {
        submitAsynchronous(makeControlCallable(CallType.PAUSE));
    }

    @Override
    public int getDuration() {
        CallablePayload callablePayload = submitSynchronous(makeControlCallable(CallType.DURATION));
        // A null payload means the thread was shut down, the wait was interrupted or the callable
        // threw; -1 is returned then, matching CallablePayload's default int value.
        return callablePayload == null ? -1 : callablePayload.getIntValue();
    }

    @Override
    public int getCurrentPosition() {
        CallablePayload callablePayload = submitSynchronous(makeControlCallable(CallType.POSITION));
        return callablePayload == null ? -1 : callablePayload.getIntValue();
    }

    @Override
    public void seekTo(int pos) {
        // Seeks use SeekCallable instead of a MediaControlCallable, because it checks the
        // direction against canSeekBackward/canSeekForward on the player thread before seeking;
        // the caller gets no result from that check.
        submitAsynchronous(new SeekCallable(mediaPlayerControl, pos));
    }

    @Override
    public boolean isPlaying() {
        CallablePayload callablePayload = submitSynchronous(makeControlCallable(CallType.IS_PLAYING));
        // false covers both a player that is not playing and a failed query, so callers cannot
        // tell the two apart.
        return callablePayload == null ? false : callablePayload.getBooleanValue();
    }

    @Override
    public int getBufferPercentage() {
        CallablePayload callablePayload = submitSynchronous(makeControlCallable(CallType.BUFFER_PERCENTAGE));
        return callablePayload == null ? -1 : callablePayload.getIntValue();
    }

    @Override
    public boolean canPause() {
        CallablePayload callablePayload = submitSynchronous(makeControlCallable(CallType.CAN_PAUSE));
        return callablePayload == null ? false : callablePayload.getBooleanValue();
    }

    @Override
    public boolean canSeekBackward() {
        CallablePayload callablePayload = submitSynchronous(makeControlCallable(CallType.CAN_SEEK_BACKWARD));
        return callablePayload == null ? false : callablePayload.getBooleanValue();
    }

    @Override
    public boolean canSeekForward() {
        CallablePayload callablePayload = submitSynchronous(makeControlCallable(CallType.CAN_SEEK_FORWARD));
        return callablePayload == null ? false : callablePayload.getBooleanValue();
    }

    @Override
    public int getAudioSessionId() {
        // Answered on the calling thread with a constant 0; the delegate is not consulted.
        return 0;
    }

    /**
     * The returned Future is discarded, so an exception thrown inside the callable is not passed
     * to the listener, unlike in submitSynchronous.
     */
    private void submitAsynchronous(Callable<CallablePayload> callable) {
        // getPlayerThread() is called again for each check and for the submit.
        if (hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() || hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException("failed access media controller because player thread is shutdown", 0, 0)));
        } else {
            hasPlayerThread.getPlayerThread().asExecutorService().submit(callable);
        }
    }

    private MediaControlCallable makeControlCallable(CallType callType) {
        return new MediaControlCallable(mediaPlayerControl, callType);
    }

    /**
     * Blocks the calling thread on future.get(), with no timeout, until the player thread has run
     * the callable.
     */
    private CallablePayload submitSynchronous(Callable<CallablePayload> callable) {
        CallablePayload callablePayload = null;
        if (hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() || hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException("failed access media controller because player thread is shutdown", 0, 0)));
        } else {
            Future<CallablePayload> future = hasPlayerThread.getPlayerThread().asExecutorService().submit(callable);
            try {
                // Can still be null after a successful run if the callable itself returns null.
                callablePayload = future.get();
            } catch (InterruptedException e) {
                hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException(e, 0, 0)));
            } catch (ExecutionException e) {
                // ExecutionException wraps whatever the callable threw on the player thread; it is
                // reported and the method returns null.
                hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException(e, 0, 0)));
            }
        }
        return callablePayload;
    }
}
