package com.calbeto.adk.videokernel.impl.android.exoplayer.player;

import android.widget.MediaController;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackSeekComplete;
import com.calbeto.util.log.debug.Debug;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Tracks seeking on top of a media player control.
 * <p>
 * While a seek is in progress, getCurrentPosition returns the seek location. A monitor polls the control
 * every 100ms; once the position comes within 800ms of the seek location a seek complete event (true) is fired
 * and the state becomes POST_SEEK. Once the position moves past the seek location a seek complete event (false)
 * is fired and the state returns to NOT_SEEKING, after which the monitor stops itself.
 */
public class SeekProxyMonitor implements Lifecycle {

    private MediaController.MediaPlayerControl control;
    private enum SeekState {NOT_SEEKING, SEEKING, POST_SEEK}
    private int seekPosition = -1;
    private ScheduledFuture<?> monitorHandle;
    private Runnable monitorTask;
    /**
     * A single thread means polls never overlap. The pool belongs to this instance and is shut
     * down only in destroy().
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * State is volatile because the caller's thread writes it while the scheduler thread reads it.
     */
    private volatile SeekState state = SeekState.NOT_SEEKING;

    public SeekProxyMonitor(final HasPlaybackStatusHandler hasPlaybackStatusHandler) {

        monitorTask = new Runnable() {
            @Override
            public void run() {
                synchronized (SeekProxyMonitor.this) {

                // setControl must be called before any seek, because the poll dereferences control
                // without a check.
                final int position = control.getCurrentPosition();
                if (state == SeekState.SEEKING) {

                    // Example with a seek to 30000: a reported 29300 differs by 700, so the seek
                    // completes. A reported 30900 differs by 900, so the state stays SEEKING.
                    if (Math.abs(position - seekPosition) < 800) {
                        // an 800 ms grace is used since an exact match with the seek location is rare

                        // we have left seeking!
                        log(String.format("Switching to post seek, position %s is close to seek location %s", position, seekPosition)
                                , state, LogLevel.DEBUG);
                        hasPlaybackStatusHandler.getOnSeekCompleteHandler().fireEvent(new ValueChangeEvent<PlaybackSeekComplete>(new PlaybackSeekComplete(true)));
                        state = SeekState.POST_SEEK;
                    }
                } else if (state == SeekState.POST_SEEK) {
                    // Leaving POST_SEEK needs a position strictly past the target, e.g. 30001 for
                    // a seek to 30000. While playback sits at or before it, getCurrentPosition
                    // keeps returning the target.
                    if (position > seekPosition) {
                        // we have entered not seeking
                        log(String.format("Switching to not seeking, position %s is greater than seek location %s", position, seekPosition)
                                , state, LogLevel.DEBUG);
                        hasPlaybackStatusHandler.getOnSeekCompleteHandler().fireEvent(new ValueChangeEvent<PlaybackSeekComplete>(new PlaybackSeekComplete(false)));
                        state = SeekState.NOT_SEEKING;
                        seekPosition = -1;
                    }
                } else {
                    log("Nice stopping monitor", state, LogLevel.INFO);
                    // The task cancels its own future without interrupting, so the current run
                    // finishes normally.
                    monitorHandle.cancel(false);
                }
                }
            }
        };
    }

    public void setControl(MediaController.MediaPlayerControl control) {
        this.control = control;
    }

    /**
     * Seeks the control to the given position and starts tracking the seek.
     *
     * @param position the seek location
     */
    public void seekTo(int position) {

        log("SeekTo", state, LogLevel.INFO);
        // seekTo moves the control and then tracks the seek. initSeek only tracks and never moves
        // the control.
        control.seekTo(position);

        initSeek(position);
    }

    public synchronized void initSeek(int position) {
        log("initSeek", state, LogLevel.INFO);
        seekPosition = position;
        state = SeekState.SEEKING;
        startMonitor();
    }

    /**
     * Returns the seek location while a seek is being tracked, otherwise the control's current position,
     * or -1 if there is no control.
     */
    public int getCurrentPosition() {

        // While SEEKING or POST_SEEK, callers see the target rather than whatever the control
        // reports mid-seek.
        int retVal = -1;
        if (state != SeekState.NOT_SEEKING) {
            retVal = seekPosition;
        } else if (control == null) {
            return retVal;
        } else {
            retVal = control.getCurrentPosition();
        }

        log("getCurrentPosition returning " + retVal, state, LogLevel.DEBUG);

        return retVal;
    }

    /**
     * Tracking stops without firing any seek-complete event.
     */
    public synchronized void reset() {
        log("reset", state, LogLevel.INFO);
        seekPosition = -1;
        state = SeekState.NOT_SEEKING;
        stopMonitor();
    }

    /**
     * The previous monitor is cancelled first so a new seek replaces it. Polling starts
     * immediately and repeats every 100 ms.
     */
    private void startMonitor() {
        log("startMonitor", state, LogLevel.INFO);
        // ensure we can only ever have one monitor
        stopMonitor();

        // kick off the monitor for transitioning out of seeking
        monitorHandle = scheduler.scheduleAtFixedRate(monitorTask, 0, 100, TimeUnit.MILLISECONDS);

    }

    private void stopMonitor() {
        if (monitorHandle != null) {
            log("Force stopping monitor", state, LogLevel.INFO);
            // Unlike the task's own cancel(false), this one may interrupt a poll in progress.
            monitorHandle.cancel(true);
        } else {
            log("Skipping stop monitor", state, LogLevel.INFO);
        }
    }

    @Override
    public void destroy() {

        // This blocks the caller for up to 60 seconds while the scheduler drains, then forces
        // shutdown. After this, startMonitor is rejected by the shut-down executor.
        stopMonitor();
        scheduler.shutdown();
        try {
            if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                scheduler.shutdownNow();
            }
        } catch (InterruptedException e) {
            scheduler.shutdownNow();
        }

        monitorTask = null;
    }

    @Override
    public void onPause() {
        // do nothing
    }

    @Override
    public void onResume() {
        // do nothing
    }

    private enum LogLevel {INFO, DEBUG}

    /**
     * The state is passed in explicitly, so the logged value is the one at the call site.
     */
    private void log(String msg, SeekState state, LogLevel level) {
        msg += " with state " + state;

        String tag = this.getClass().getSimpleName();
        switch (level) {
            case INFO:
                Debug.get().info(msg, tag);
                break;
            case DEBUG:
                Debug.get().debug(msg, tag);
                break;
            default:
                break;
        }
    }
}
