/*
 * Works out when a pause or unpause has actually taken effect and publishes a PauseStateChange to
 * its own handlers. A customer PAUSE or START request only moves the state to a pending value and
 * records the current playback position. Each media playing timer tick then samples the playback
 * metrics. Only when the position stops moving (pause) or moves again (unpause), or, for live
 * streams, the playing flag agrees, does the state settle and an event fire. Player state and
 * customer event bus changes move the state between RESTING and PLAYING and track the clip sent
 * with each event. Every listener is registered in the constructor and detached by destroy.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.PauseHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.CustomerEventBusStateChange;
import com.calbeto.adk.player.event.dispatcher.api.data.PauseStateChange;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.CustomerMediaControllerRequest;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateStatus;
import com.calbeto.pdk.state.api.ReleaseState;
import com.calbeto.pdk.state.api.ReleaseStateStatus;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Tracks pause and unpause transitions and notifies its state change handlers.
 */
public class PauseHandlerDefaultImpl implements PauseHandler, Lifecycle {

    // register handlers to be removed
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();

    /**
     * The handler set exposed by getStateChangeHandlers; the timer tick logic fires PAUSE and
     * UNPAUSE changes through it.
     */
    private final HasValueChangeHandlers<PauseStateChange> stateChangeHandrels = new HasValueChangeHandlersTrait<PauseStateChange>();
    private final HasPlaybackMetrics playerStatePlaybackMetrics;
    /**
     * Starts at RESTING, where customer requests are ignored until STARTING_CLIP or
     * CONTENT_PLAYBACK_START moves it to PLAYING.
     */
    private State state = State.RESTING;
    /**
     * The clip attached to every fired PauseStateChange; it stays null until the first
     * STARTING_CLIP or PLAYING_CLIP arrives.
     */
    private Clip currentContentClip = null;
    private Playlist currentPlaylist;
    /**
     * Recorded when a pause is requested and re-sampled on each tick while the pause is pending;
     * it is -1 before any pause request.
     */
    private int pauseStartCurrentPosition = -1;
    /**
     * Recorded when play is requested and only compared on later ticks, never re-sampled, so
     * unpause is measured against the request-time position.
     */
    private int playStartCurrentPosition = -1;

    @Inject
    public PauseHandlerDefaultImpl(
            final MediaPlayingTimer mediaPlayingTimer,
            @Named("playerStatePlaybackMetrics") final HasPlaybackMetrics playerStatePlaybackMetrics,
            final ReleaseState releaseState,
            final PlayerState playerState,
            final MediaPlayerControlProxy mediaPlayerControlProxy,
            final CustomerEventBusState customerEventBusState
    ) {
        this.playerStatePlaybackMetrics = playerStatePlaybackMetrics;

        // Customer requests are the only way into PAUSE_STARTING or PLAY_STARTING.
        handlerRegistrations.add(mediaPlayerControlProxy.getCustomerMediaControllerRequestHandler().addValueChangeHandler(new ValueChangeHandler<CustomerMediaControllerRequest>() {

            @Override
            public void onValueChange(ValueChangeEvent<CustomerMediaControllerRequest> event) {
                customerMediaControllerRequestChangeHandler(event.getValue());
            }
        }));
        handlerRegistrations.add(releaseState.getReleaseStateStatusHandler().addValueChangeHandler(new ValueChangeHandler<ReleaseStateStatus>() {

            @Override
            public void onValueChange(final ValueChangeEvent<ReleaseStateStatus> event) {
                currentPlaylist = event.getValue().getPlaylist();
            }
        }));
        // Timer ticks are what confirm a pending pause or unpause.
        handlerRegistrations.add(mediaPlayingTimer.getStatusChangeHandler().addValueChangeHandler(new ValueChangeHandler<MediaPlayingTimerStatus>() {

            @Override
            public void onValueChange(final ValueChangeEvent<MediaPlayingTimerStatus> event) {
                timerStatusChangeHandler();
            }
        }));
        handlerRegistrations.add(customerEventBusState.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<CustomerEventBusStateChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<CustomerEventBusStateChange> event) {
                customerEventBusStateChangeHandler(event.getValue());
            }
        }));
        handlerRegistrations.add(playerState.getPlayerStateStatusHandler().addValueChangeHandler(new ValueChangeHandler<PlayerStateStatus>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerStateStatus> event) {
                playerStateStatusHandler(event.getValue());
            }
        }));

    }

    /**
     * STARTING_CLIP records the clip and can lift RESTING to PLAYING, while PLAYING_CLIP only
     * swaps the clip; every other state has no case and changes nothing.
     */
    private synchronized void customerEventBusStateChangeHandler(final CustomerEventBusStateChange customerEventBusStateChange) {

        final Clip clip = customerEventBusStateChange.getClip();
        switch (customerEventBusStateChange.getState()) {
            case STARTING_CLIP:
                currentContentClip = clip;
                // Only RESTING is promoted, so a new clip starting while a pause is pending or
                // confirmed leaves that pause in place.
                if (state == State.RESTING) {
                    state = State.PLAYING;
                }
                break;
            case PLAYING_CLIP:
                currentContentClip = clip;
        }
    }

    private void playerStateStatusHandler(final PlayerStateStatus playerStateStatus) {
        Debug.get().log("PauseDispatcherDefaultImpl, received play state change: " + playerStateStatus.getState());
        switch (playerStateStatus.getState()) {
            case CONTENT_PLAYBACK_START:
                if (state == State.RESTING) {
                    state = State.PLAYING;
                }
                break;
            // This resets from any state, so a pending pause or unpause is dropped without firing
            // an event.
            case RELEASE_PLAYBACK_COMPLETE:
                state = State.RESTING;
                break;
        }
    }

    private void customerMediaControllerRequestChangeHandler(final CustomerMediaControllerRequest customerMediaControllerRequest) {
        Debug.get().log("PauseDispatcherDefaultImpl, received customer api request: " + customerMediaControllerRequest.getType());
        switch (state) {
            // A START request in either the pending or the confirmed pause state moves to
            // PLAY_STARTING, while a repeated PAUSE request here is ignored and does not restart
            // the wait.
            case PAUSE_STARTING:
            case PAUSING:
                if (customerMediaControllerRequest.getType() == CustomerMediaControllerRequest.Type.START) {
                    state = State.PLAY_STARTING;
                    playStartCurrentPosition = playerStatePlaybackMetrics.getPlaybackMetrics().getCurrentPosition();
                    Debug.get().log("PauseDispatcherDefaultImpl, changing state to: " + state);
                }
                break;
            // PAUSE is accepted only from PLAYING; requests in RESTING or PLAY_STARTING fall
            // through with no case.
            case PLAYING:
                if (customerMediaControllerRequest.getType() == CustomerMediaControllerRequest.Type.PAUSE) {
                    state = State.PAUSE_STARTING;
                    pauseStartCurrentPosition = playerStatePlaybackMetrics.getPlaybackMetrics().getCurrentPosition();
                    Debug.get().log("PauseDispatcherDefaultImpl, changing state to: " + state);
                }
                break;
        }
    }

    /**
     * The live and playing flags are read once per tick and shared by both pending branches.
     */
    private void timerStatusChangeHandler() {
        final boolean isLive = playerStatePlaybackMetrics.getPlaybackMetrics().isLive();
        final boolean isPlaying = playerStatePlaybackMetrics.getPlaybackMetrics().isPlaying();
        switch (state) {
            case PAUSE_STARTING: {
                int currentPosition = playerStatePlaybackMetrics.getPlaybackMetrics().getCurrentPosition();
                // The pause is confirmed once the position stops advancing, or a live stream stops playing.
                if ((!isLive && currentPosition != -1 && pauseStartCurrentPosition == currentPosition) || (isLive && !isPlaying)) {
                    Debug.get().log("PauseHandlerDefaultImpl, firing MediaPauseEvent");
                    state = State.PAUSING;
                    stateChangeHandrels.fireEvent(new ValueChangeEvent<PauseStateChange>(new PauseStateChange(PauseStateChange.State.PAUSE, currentContentClip)));
                } else {
                    // Because the reference is re-sampled here, a non-live pause is confirmed only
                    // when two consecutive ticks report the same position. For example, pause
                    // requested at 5000, next tick 5250, so store 5250; the tick after reads 5250
                    // and fires PAUSE. A position of -1 never confirms.
                    pauseStartCurrentPosition = currentPosition;
                }
                break;
            }
            case PLAY_STARTING: {
                int currentPosition = playerStatePlaybackMetrics.getPlaybackMetrics().getCurrentPosition();
                // A non-live unpause needs any position other than -1 that differs from the one
                // stored at the START request. For example, START at 5250, a tick at 5250 waits,
                // and a tick at 5500 fires UNPAUSE. A live stream needs isPlaying to be true.
                if ((!isLive && currentPosition != -1 && playStartCurrentPosition != currentPosition) || (isLive && isPlaying)) {
                    Debug.get().log("PauseDispatcherDefaultImpl, firing MediaUnPauseEvent");
                    // Returning to PLAYING lets the next PAUSE request be accepted.
                    state = State.PLAYING;
                    stateChangeHandrels.fireEvent(new ValueChangeEvent<PauseStateChange>(new PauseStateChange(PauseStateChange.State.UNPAUSE, currentContentClip)));
                }
                break;
            }
        }
    }

    @Override
    public HasValueChangeHandlers<PauseStateChange> getStateChangeHandlers() {
        return stateChangeHandrels;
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
    public void destroy() {
        // Each registration is removed from the list before being detached, so a second destroy
        // call finds nothing to do.
        while (!handlerRegistrations.isEmpty()) {
            handlerRegistrations.remove(0).removeHandler();
        }
    }

    /**
     * The normal cycle is RESTING, PLAYING, PAUSE_STARTING, PAUSING, PLAY_STARTING, then back to
     * PLAYING; RELEASE_PLAYBACK_COMPLETE returns to RESTING from any of them.
     */
    private enum State {RESTING, PAUSE_STARTING, PAUSING, PLAY_STARTING, PLAYING}
}
