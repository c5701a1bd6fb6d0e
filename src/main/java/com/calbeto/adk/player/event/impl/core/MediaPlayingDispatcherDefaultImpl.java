package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.data.MediaPlayingEvent;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.MediaPlayingDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.SeekHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.CustomerEventBusStateChange;
import com.calbeto.adk.player.event.dispatcher.api.data.SeekStateChange;
import com.calbeto.adk.videokernel.impl.android.ntv.util.TimeInfoUtil;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.TimeInfo;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Dispatches a MediaPlayingEvent for the customer.
 */
public class MediaPlayingDispatcherDefaultImpl implements MediaPlayingDispatcher, Lifecycle {

    // register handlers to be removed
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();

    /**
     * The player-state metrics supply the reported position and drive change detection. The
     * video-kernel metrics decide whether non-ad playback is actually playing. Both are handed to
     * TimeInfoUtil.
     */
    private final HasPlaybackMetrics videoKernelPlaybackMetrics;
    private final HasPlaybackMetrics playerStatePlaybackMetrics;
    private State state = State.RESTING;
    /**
     * -1 means no tick has been seen since the last clip or release ended. The first valid
     * position of a new clip therefore always counts as changed.
     */
    private int lastPlayerStateCurrentPosition = -1;
    /**
     * Volatile because the seek callback writes it outside any synchronized method, while the
     * synchronized handlers read it.
     */
    private volatile boolean seeking = false;
    private final CanFireEvents canFireCustomerEvents;
    private Playlist currentPlaylist;
    private Clip currentClip;

    @Inject
    public MediaPlayingDispatcherDefaultImpl(@Named("CanFireCustomerEvents") final CanFireEvents canFireCustomerEvents,
            final MediaPlayingTimer mediaPlayingTimer,
            @Named("playerStatePlaybackMetrics") final HasPlaybackMetrics playerStatePlaybackMetrics,
            @Named("videoKernelPlaybackMetrics") final HasPlaybackMetrics videoKernelPlaybackMetrics,
            final CustomerEventBusState customerEventBusState,
            final SeekHandler seekHandler) {
        this.canFireCustomerEvents = canFireCustomerEvents;
        this.playerStatePlaybackMetrics = playerStatePlaybackMetrics;
        this.videoKernelPlaybackMetrics = videoKernelPlaybackMetrics;
        // Each anonymous handler holds a reference to this dispatcher, so it stays attached until
        // destroy() removes these registrations.
        handlerRegistrations.add(customerEventBusState.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<CustomerEventBusStateChange>() {

            @Override
            public void onValueChange(final ValueChangeEvent<CustomerEventBusStateChange> event) {
                customerEventBusStateChangeHandler(event.getValue());
            }
        }));
        handlerRegistrations.add(mediaPlayingTimer.getStatusChangeHandler().addValueChangeHandler(new ValueChangeHandler<MediaPlayingTimerStatus>() {

            @Override
            public void onValueChange(final ValueChangeEvent<MediaPlayingTimerStatus> event) {
                timerStatusChangeHandler();
            }
        }));
        handlerRegistrations.add(seekHandler.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<SeekStateChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<SeekStateChange> event) {
                // Seek states other than START_SEEK and POST_FINISH_SEEK leave the flag unchanged.
                switch (event.getValue().getState()) {
                    case START_SEEK: {
                        seeking = true;
                        break;
                    }
                    case POST_FINISH_SEEK: {
                        // Must be cleared before firing, because fireMediaPlayingEvent drops
                        // non-ad times while seeking is true.
                        seeking = false;
                        // When a seek finishes, fire the event right away so that the customer API reflects
                        // the time the seek ended at.
                        long currentTime = event.getValue().getSeekInfo().getEnd().getCurrentTimeAggregate();
                        // The int cast keeps only the low 32 bits, so the aggregate end time has to
                        // fit in an int to be reported correctly.
                        synchronized (MediaPlayingDispatcherDefaultImpl.this) {
                            if (currentClip != null) {
                                fireMediaPlayingEvent((int) currentTime);
                            }
                        }
                        break;
                    }
                }
            }
        }));
    }

    /**
     * Listens for when playout starts to start dispatching the event.
     */
    private synchronized void customerEventBusStateChangeHandler(final CustomerEventBusStateChange customerEventBusStateChange) {
        switch (customerEventBusStateChange.getState()) {
            case LOADING_RELEASE:
                // A new release clears any seek still marked as in progress, so its first times
                // are not dropped.
                seeking = false;
                break;
            case POST_PLAYING_CLIP:
                // The clip and playlist must be set before firing, because fireMediaPlayingEvent
                // reads currentClip and passes both to TimeInfoUtil.
                state = State.PLAYING_CLIP;
                currentClip = customerEventBusStateChange.getClip();
                currentPlaylist = customerEventBusStateChange.getPlaylist();
                // Fires at clip start without waiting for the first timer tick.
                fireMediaPlayingEvent(playerStatePlaybackMetrics.getPlaybackMetrics().getCurrentPosition());
                break;
            case ENDING_CLIP:
            case ENDING_RELEASE:
                state = State.RESTING;
                // Reset so the next clip's first valid position is treated as a change.
                lastPlayerStateCurrentPosition = -1;
                break;
            default:
                break;
        }
    }

    /**
     * Timer ticks while RESTING produce no events.
     */
    private synchronized void timerStatusChangeHandler() {
        switch (state) {
            case PLAYING_CLIP:
                // Fire only when the reported position is valid and has changed since the last tick,
                // or when a live stream is playing.
                int playerStateCurrentPosition = playerStatePlaybackMetrics.getPlaybackMetrics().getCurrentPosition();
                // Example: ticks at 3000, 3000, -1, 3000 fire at the first 3000 and the last 3000
                // only. A live stream that is playing fires on every tick, even with a repeated or
                // -1 position.
                if ((playerStateCurrentPosition != -1 && playerStateCurrentPosition != lastPlayerStateCurrentPosition) ||
                        (playerStatePlaybackMetrics.getPlaybackMetrics().isLive() && playerStatePlaybackMetrics.getPlaybackMetrics().isPlaying())) {
                    fireMediaPlayingEvent(playerStateCurrentPosition);
                }
                // Updated on every tick, including -1 and ticks that fired nothing, so each tick
                // compares against the one just before it.
                lastPlayerStateCurrentPosition = playerStateCurrentPosition;
                break;
            default:
                break;
        }
    }

    /**
     * Fires the customer api media playing event, mostly as long as the player is NOT reporting back that playback has stopped.
     */
    private void fireMediaPlayingEvent(final int playerStateCurrentPosition) {
        // ignore times during seeks, unless it's an Ad
        if ((!seeking || currentClip.isAd()) &&
            // do not fire an event when the player has stopped, unless it's an Ad
            (currentClip.isAd() || videoKernelPlaybackMetrics.getPlaybackMetrics().isPlaying())) {

            // TimeInfo is built from both metric sources plus the current clip and playlist.
            final TimeInfoUtil timeInfoUtil = new TimeInfoUtil(playerStatePlaybackMetrics, videoKernelPlaybackMetrics, currentClip, currentPlaylist,
                    playerStateCurrentPosition);
            final TimeInfo timeInfo = timeInfoUtil.getTimeInfo();

            Debug.get().debug("MediaPlayingDispatcherDefaultImpl, firing MediaPlayingEvent in state " + state + ", current position: " + playerStateCurrentPosition + " " +
                    timeInfo.getCurrentTime() + " " + timeInfo.getDuration() + " " + timeInfo.getDurationAggregate());
            canFireCustomerEvents.fireEvent(new MediaPlayingEvent(timeInfo));
        }
    }

    /**
     * Used to unregister from objects which have this object registered
     */
    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Removes all registered handlers from any objects they were registered with
     */
    @Override
    public synchronized void destroy() {
        // Each registration leaves the list before it is removed, so a second destroy() finds
        // nothing to do.
        while (!handlerRegistrations.isEmpty()) {
            handlerRegistrations.remove(0).removeHandler();
        }
    }

    /**
     * PLAYING_CLIP lasts from POST_PLAYING_CLIP until ENDING_CLIP or ENDING_RELEASE.
     */
    public enum State {RESTING, PLAYING_CLIP}
}
