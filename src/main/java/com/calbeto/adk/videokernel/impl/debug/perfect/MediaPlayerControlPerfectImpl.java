/*
 * Simulates a media player whose position advances with wall-clock time.
 * PerfectVideoImplementation's timer calls update() repeatedly. While playing, each call adds the
 * time elapsed since the previous call to the position; it holds the position during a pending
 * seek and stops it at the duration with a completion event. Control calls change the state,
 * mirror it onto the view and fire info or seek events through the shared status handler. Stateful
 * methods are synchronized so that update() on the timer thread and control calls do not
 * interleave.
 */
package com.calbeto.adk.videokernel.impl.debug.perfect;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.MediaController;

import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackInfo;
import com.calbeto.pdk.playback.api.data.PlaybackSeekComplete;
import com.calbeto.pdk.player.control.api.LiveMediaPlayerControl;
import com.calbeto.util.log.debug.Debug;

public class MediaPlayerControlPerfectImpl implements MediaController.MediaPlayerControl, LiveMediaPlayerControl {
    private enum State {
        PLAYING,
        PAUSING
    }

    /**
     * Position and duration use -1 for nothing loaded or not yet known.
     */
    private int position = -1;
    private int duration = -1;
    private long lastUpdateTime = -1;
    private State state = State.PAUSING;
    private final long seekTime;
    private final long loadTime;
    /**
     * A value of -1 means no seek is pending; otherwise it holds the time the last seek was
     * requested.
     */
    private long seekRequestTime = -1;
    private long startTime = -1;
    /**
     * Once set, this is never reset: queries return fixed defaults and control calls do nothing.
     */
    private boolean destroyed = false;
    private final PerfectVideoImplementationView view;
    private final HasPlaybackStatusHandlerPerfectImpl playbackStatusHandler;

    public MediaPlayerControlPerfectImpl(PerfectVideoImplementationView view, HasPlaybackStatusHandlerPerfectImpl playbackStatusHandler, long seekTime, long loadTime) {
        this.view = view;
        this.playbackStatusHandler = playbackStatusHandler;
        this.seekTime = seekTime;
        this.loadTime = loadTime;
    }

    public synchronized void destroy() {
        destroyed = true;
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public synchronized void start() {
        Debug.get().log("MediaPlayerControlPerfectImpl, start");
        if (!destroyed) {
            // Recorded so that, when update() has no previous update time to measure from, elapsed
            // time is taken from this call.
            startTime = System.currentTimeMillis();
            setState(State.PLAYING);
            playbackStatusHandler.getOnInfoHandler().fireEvent(new ValueChangeEvent<PlaybackInfo>(new PlaybackInfo(getDuration(), PlaybackInfo.PlaybackState.PLAYING)));
        }
    }

    @Override
    public synchronized void pause() {
        if (!destroyed) {
            Debug.get().log("MediaPlayerControlPerfectImpl, pause");
            setState(State.PAUSING);
            playbackStatusHandler.getOnInfoHandler().fireEvent(new ValueChangeEvent<PlaybackInfo>(new PlaybackInfo(getDuration(), PlaybackInfo.PlaybackState.PAUSING)));
        }
    }


    @Override
    public synchronized int getDuration() {
        return destroyed ? -1 : duration;
    }

    @Override
    public synchronized int getCurrentPosition() {
        // Caps the position at the duration, so while the duration is still -1 this returns -1
        // even if a load set a positive offset.
        return destroyed ? -1 : position < duration ? position : duration;
    }

    @Override
    public synchronized void seekTo(int pos) {
        if (!destroyed) {
            Debug.get().log("MediaPlayerControlPerfectImpl, seekTo: " + pos);
            position = pos;
            seekRequestTime = System.currentTimeMillis();
            // A seek while paused completes at once, and setState(state) re-applies PAUSING to the
            // view. While playing, the view shows SEEKING until update() finishes the seek.
            if (state == State.PAUSING) {
                playbackStatusHandler.getOnSeekCompleteHandler().fireEvent(new ValueChangeEvent<PlaybackSeekComplete>(new PlaybackSeekComplete(true)));
                setState(state);
            } else {
                view.setState(PerfectVideoImplementationView.State.SEEKING);
            }
        }
    }

    @Override
    public synchronized boolean isPlaying() {
        return !destroyed && state == State.PLAYING;
    }

    @Override
    public synchronized int getBufferPercentage() {
        return destroyed ? 0 : 100;
    }

    @Override
    public synchronized boolean canPause() {
        return !destroyed;
    }

    @Override
    public synchronized boolean canSeekBackward() {
        return !destroyed;
    }

    @Override
    public synchronized boolean canSeekForward() {
        return !destroyed;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    public synchronized void load(int offset) {
        Debug.get().log("MediaPlayerControlPerfectImpl, load, offset: " + offset);
        if (!destroyed) {
            duration = -1;
            position = offset;
            lastUpdateTime = -1;
            setState(State.PAUSING);
        }
    }

    public synchronized void unload() {
        if (!destroyed) {
            position = -1;
            duration = -1;
            setState(State.PAUSING);
        }
    }

    public synchronized void setDuration(long expectedMediaDuration) {
        // A long outside int range does not fit and is truncated by the int cast.
        duration = (int) expectedMediaDuration;
    }

    public synchronized void update() {
        if (!destroyed) {
            long now = System.currentTimeMillis();
            // Falls back to the time since start() only when no previous update is recorded or two
            // updates land in the same millisecond. Example: lastUpdateTime -1 and start() at 1000
            // give delta 40 for an update at 1040, and the next update at 1082 gives 42.
            long delta = (lastUpdateTime < 0) ? 0 : now - lastUpdateTime;
            if (delta < 1) {
                delta = (startTime < 0) ? 0 : now - startTime;
                startTime = -1;
            }
            lastUpdateTime = now;
            // Position only advances while playing, with no seek pending and a positive duration,
            // so it stands still until setDuration supplies one.
            if (state == State.PLAYING && seekRequestTime == -1 && duration > 0) {
                // Example: duration 10000, position 9980 and delta 42 pass the end, so position is
                // set to 10000, completion fires and playback pauses.
                if ((position + delta) > duration) {
                    Debug.get().log("MediaPlayerControlPerfectImpl, update, position " + position + " reached end of media at: " + duration);
                    position = duration;
                    playbackStatusHandler.getOnCompletionHandler().fireEvent(new ValueChangeEvent<PlaybackCompletion>(new PlaybackCompletion()));
                    setState(State.PAUSING);
                } else {
                    position += delta;
                }
            }
            // A seek ends only while playing. While paused, an elapsed seek just re-applies the
            // paused view state on each update.
            if (seekRequestTime > -1 && (now - seekRequestTime >= seekTime)) {
                if (state == State.PLAYING) {
                    playbackStatusHandler.getOnSeekCompleteHandler().fireEvent(new ValueChangeEvent<PlaybackSeekComplete>(new PlaybackSeekComplete(false)));
                    seekRequestTime = -1;
                }
                setState(state);
            }
            Debug.get().log("MediaPlayerControlPerfectImpl, update, currentPosition: " + position + ", duration: " + duration);
            view.update(getCurrentPosition(), duration);
        }
    }

    private void setState(State state) {
        this.state = state;
        switch (state) {
            case PLAYING:
                view.setState(PerfectVideoImplementationView.State.PLAYING);
                break;
            case PAUSING:
                view.setState(PerfectVideoImplementationView.State.PAUSING);
                break;
        }
    }
}
