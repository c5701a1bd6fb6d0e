/*
 * Turns player, release and ad-pod state notifications into an ordered stream of customer clip and
 * release events. The constructor subscribes playerStateHandler, releaseStateHandler and
 * advertiserStateHandler to their sources and starts a 50 ms timer whose monitorPlaying task
 * promotes a starting clip to playing once its position advances. All four paths are synchronized
 * on this object and share one CustomerEventBusStateState machine plus position baselines, so each
 * transition reads the state the previous one left. Starting and playing events are queued to the
 * player thread, while ending-clip, loading-release and end-release events fire at once on the
 * calling thread. destroy stops the timer and unregisters the handlers.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.data.CustomerEventBusStateChange;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateStatus;
import com.calbeto.pdk.state.api.ReleaseState;
import com.calbeto.pdk.state.api.ReleaseStateStatus;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Monitors the playerstate, advertiser impl, and release state
 * and generates the appropriate customer events.
 * <p>
 * Starting and playing clip events are fired on the player thread.
 * </p>
 */
public class CustomerEventBusStateDefaultImpl implements CustomerEventBusState, Lifecycle {
    /**
     * Holds every subscription made in the constructor so destroy can remove them.
     */
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    private final HasValueChangeHandlers<CustomerEventBusStateChange> stateChangeHandler = new HasValueChangeHandlersTrait<CustomerEventBusStateChange>();
    private final BaseClipToClipCopier baseClipToClipCopier = new BaseClipToClipCopier();
    /**
     * java.util.Timer runs monitorPlaying on its own background thread until destroy cancels it.
     */
    private final Timer timer = new Timer();
    /**
     * Last content position seen by monitorPlaying, or the baseline taken when content starts; -1
     * until the first baseline is recorded.
     */
    private long lastContentCurrentPosition = -1;
    /**
     * Same role for ad positions, which are read from playerStatePlaybackMetrics.
     */
    private long lastAdCurrentPosition = -1;
    /**
     * Set when the release reaches PLAYING and cleared on the next load or set, so an end-release
     * event is only sent for a release that actually played.
     */
    private boolean hasPlayed = false;
    /**
     * Playlist of the current release, taken from the PLAYING release status; it is still the
     * previous release's playlist when the next load or set arrives.
     */
    private Playlist fullPlaylist;
    /**
     * Shared state machine, which starts in RESTING.
     */
    CustomerEventBusStateState state = new CustomerEventBusStateState();
    /**
     * Playlist recorded at the most recent ad pod end; RELEASE_PLAYBACK_COMPLETE ends a pending ad
     * clip against it.
     */
    private Playlist lastAdPlaylist;

    // pre starting content information
    private Playlist preStartingContentPlaylist;
    /**
     * Content start recorded while an ad was playing; handleStartingContent replays it when the ad
     * pod ends.
     */
    private int preStartingContentClipIndex;

    // support monitoring playing for ad and content clips
    private final HasPlaybackMetrics playerStatePlaybackMetrics;
    /**
     * Content positions come from this source, ad positions from playerStatePlaybackMetrics.
     */
    private final HasPlaybackMetrics videoKernelPlaybackMetrics;
    /**
     * Supplies the executor on which starting and playing events are fired.
     */
    private final HasPlayerThread hasPlayerThread;

    /**
     * Registers the player-state and release-state handlers and one listener per advertiser
     * implementation, all routed to advertiserStateHandler, then starts the timer with no initial
     * delay and a fixed 50 ms rate.
     */
    @Inject
    public CustomerEventBusStateDefaultImpl(
            PlayerState playerState,
            ReleaseState releaseState,
            HasAdvertiserImplementations hasAdvertiserImplementations,
            @Named("playerStatePlaybackMetrics") HasPlaybackMetrics playerStatePlaybackMetrics,
            @Named("videoKernelPlaybackMetrics") HasPlaybackMetrics videoKernelPlaybackMetrics,
            HasPlayerThread hasPlayerThread
    ) {

        this.playerStatePlaybackMetrics = playerStatePlaybackMetrics;
        this.videoKernelPlaybackMetrics = videoKernelPlaybackMetrics;
        this.hasPlayerThread = hasPlayerThread;

        handlerRegistrations.add(
                playerState.getPlayerStateStatusHandler().addValueChangeHandler(new ValueChangeHandler<PlayerStateStatus>() {
                    @Override
                    public void onValueChange(ValueChangeEvent<PlayerStateStatus> event) {
                        playerStateHandler(event.getValue());
                    }
                })
        );

        handlerRegistrations.add(
                releaseState.getReleaseStateStatusHandler().addValueChangeHandler(new ValueChangeHandler<ReleaseStateStatus>() {
                    @Override
                    public void onValueChange(ValueChangeEvent<ReleaseStateStatus> event) {
                        releaseStateHandler(event.getValue());
                    }
                })
        );

        for (AdvertiserImplementationShared advertiserImplementationShared : hasAdvertiserImplementations.getAdvertiserImplementations()) {
            handlerRegistrations.add(
                    advertiserImplementationShared.addEventListener(new ValueChangeHandler<AdPlaybackState>() {
                        @Override
                        public void onValueChange(ValueChangeEvent<AdPlaybackState> adPlaybackStateValueChangeEvent) {
                            advertiserStateHandler(adPlaybackStateValueChangeEvent.getValue());
                        }
                    })
            );
        }
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                monitorPlaying();
            }
        }, 0, 50);
    }

    /**
     * Polls only in STARTING_CONTENT and STARTING_AD; in every other state a tick does nothing. A
     * clip becomes playing once its position passes the clip start time and has moved since the
     * previous tick, which shows playback advanced rather than just loaded.
     */
    private synchronized void monitorPlaying() {
        switch (state.getState()) {
        case STARTING_CONTENT:
            long contentPosition = videoKernelPlaybackMetrics.getPlaybackMetrics().getCurrentPosition();
            final Clip lastContentClip = state.getLastContentClip();
            // Content counts as playing when its position is past the clip start and either moved
            // since the last tick or the kernel reports not playing, or when the kernel is playing
            // and the release length equals Integer.MAX_VALUE, whatever the position. Example:
            // start 0, previous tick 0, now 50 gives playing events; start 1000, position 800
            // keeps waiting.
            if ((contentPosition > lastContentClip.getStartTime() &&
                    (lastContentCurrentPosition != contentPosition || !videoKernelPlaybackMetrics.getPlaybackMetrics().isPlaying())) ||
                    (videoKernelPlaybackMetrics.getPlaybackMetrics().isPlaying() && lastContentClip.getBaseClip().getReleaseLength() == Integer.MAX_VALUE)) {
                // Playing events are queued to the player thread, so listeners may receive them
                // after the state below has already changed.
                handlePlayingClip(state.getCurrentPlaylist(), lastContentClip);
                String msg = String.format("CustomerEventBusStateDefaultImpl, monitorPlaying %s:  current position: %s, clip start time: %s, lastContentCurrentPosition %s, isPlaying %s, clip index %s",
                        "setting PLAYING_CONTENT", contentPosition, lastContentClip.getStartTime(), lastContentCurrentPosition,
                        videoKernelPlaybackMetrics.getPlaybackMetrics().isPlaying(), lastContentClip.getClipIndex());
                Debug.get().info(msg);
                state.update(CustomerEventBusStateState.State.PLAYING_CONTENT);
            }
            // The baseline is refreshed on every tick, so the next comparison is against a
            // position at most one tick old.
            lastContentCurrentPosition = contentPosition;
            break;
        case STARTING_AD:
            long adPosition = playerStatePlaybackMetrics.getPlaybackMetrics().getCurrentPosition();
            // Ads need both conditions: with a baseline of 5000 taken at pod start and a start
            // time of 0, a tick still at 5000 waits and a tick at 5050 fires.
            if (adPosition > state.getLastAdClip().getStartTime() && lastAdCurrentPosition != adPosition) {
                handlePlayingClip(state.getCurrentPlaylist(), state.getLastAdClip());
                state.update(CustomerEventBusStateState.State.PLAYING_AD);
            }
            lastAdCurrentPosition = adPosition;
            break;
        default:
            break;
        }
    }

    /**
     * Ad pod start moves the machine to STARTING_AD from ENDING_AD, PLAYING_CONTENT,
     * LOADING_RELEASE or ENDING_CONTENT and is ignored in other states. Ad pod end closes the ad
     * clip from PLAYING_AD or PRE_STARTING_CONTENT.
     */
    private synchronized void advertiserStateHandler(AdPlaybackState adPlaybackState) {
        Debug.get().log("CustomerEventBusStateDefaultImpl, state: " + state + ", advertiser state change: " + adPlaybackState.getState() + ", clip index: " + adPlaybackState.getClip().getClipIndex());
        switch (adPlaybackState.getState()) {
        case ON_AD_POD_START:
            switch (state.getState()) {
            case ENDING_AD:
                // setClip must run before handleStartingClip so getLastAdClip returns the pod's
                // clip rather than the previous ad clip, provided the clip is flagged as an ad.
                state.setClip(adPlaybackState.getClip());
                handleStartingClip(adPlaybackState.getPlaylist(), state.getLastAdClip());
                state.setPlaylist(adPlaybackState.getPlaylist());
                // The pod's current position becomes the baseline, so monitorPlaying waits for it
                // to advance before firing playing events.
                lastAdCurrentPosition = playerStatePlaybackMetrics.getPlaybackMetrics().getCurrentPosition();
                state.update(CustomerEventBusStateState.State.STARTING_AD);
                break;
                case PLAYING_CONTENT:
                    // Running content is ended first, so its ENDING_CLIP fires before the ad's
                    // starting events are queued.
                    handleEndingClip(adPlaybackState.getPlaylist(), state.getLastContentClip());
                    state.setClip(adPlaybackState.getClip());
                    handleStartingClip(adPlaybackState.getPlaylist(), state.getLastAdClip());
                    state.setPlaylist(adPlaybackState.getPlaylist());
                    lastAdCurrentPosition = playerStatePlaybackMetrics.getPlaybackMetrics().getCurrentPosition();
                    state.update(CustomerEventBusStateState.State.STARTING_AD);
                    break;
            case LOADING_RELEASE:
            case ENDING_CONTENT:
                state.setClip(adPlaybackState.getClip());
                handleStartingClip(adPlaybackState.getPlaylist(), state.getLastAdClip());
                state.setPlaylist(adPlaybackState.getPlaylist());
                lastAdCurrentPosition = playerStatePlaybackMetrics.getPlaybackMetrics().getCurrentPosition();
                state.update(CustomerEventBusStateState.State.STARTING_AD);
                break;
            default:
                break;
            }
            break;
        case ON_AD_POD_END:
            // Stored before the switch, so it is kept even when the current state ignores the pod
            // end.
            lastAdPlaylist = adPlaybackState.getPlaylist();
            switch (state.getState()) {
            case PLAYING_AD:
                handleEndingClip(lastAdPlaylist, state.getLastAdClip());
                state.update(CustomerEventBusStateState.State.ENDING_AD);
                break;
            case PRE_STARTING_CONTENT:
                handleEndingClip(lastAdPlaylist, state.getLastAdClip());
                state.update(CustomerEventBusStateState.State.ENDING_AD);
                // Content that started during the ad was deferred and starts now, after the ad's
                // ENDING_CLIP.
                handleStartingContent(preStartingContentPlaylist, preStartingContentClipIndex);
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Loading or setting a new release closes the previous one. PLAYING opens a release, and
     * CLEARING_RELEASE ends whatever clip was in progress together with the release. Other release
     * states cause no action.
     */
    private synchronized void releaseStateHandler(ReleaseStateStatus releaseStateStatus) {
        Debug.get().log("CustomerEventBusStateDefaultImpl, release state change: " + releaseStateStatus.getState());
        switch (releaseStateStatus.getState()) {
            case LOADING_RELEASE:
            case SETTING_RELEASE:
                // end the clip of the previous release before the new release starts
                switch (state.getState()) {
                    case PLAYING_CONTENT:
                        // Ends the clip against fullPlaylist, which is only replaced on PLAYING.
                        handleEndingClip(fullPlaylist, state.getLastContentClip());
                        state.update(CustomerEventBusStateState.State.ENDING_CONTENT);
                        break;
                    case PLAYING_AD:
                        handleEndingClip(fullPlaylist, state.getLastAdClip());
                        state.update(CustomerEventBusStateState.State.ENDING_AD);
                        break;
                    default:
                        break;
                }

                // No end-release event if nothing started (RESTING), the release already ended
                // (ENDING_RELEASE) or the release never reached PLAYING.
                if (state.getState() != CustomerEventBusStateState.State.RESTING
                        && state.getState() != CustomerEventBusStateState.State.ENDING_RELEASE && hasPlayed) {
                    // The check above reads the state just updated, so a playing clip that was
                    // just ended (now ENDING_CONTENT or ENDING_AD) still qualifies; the event
                    // carries the latest clip, ad or content, whichever was set last.
                    handleEndRelease(fullPlaylist, state.getClip());
                }
                hasPlayed = false;
                break;
            case PLAYING:
                hasPlayed = true;
                // From LOADING_RELEASE, the first CONTENT_PLAYBACK_START or ON_AD_POD_START
                // decides whether content or an ad opens the release.
                state.update(CustomerEventBusStateState.State.LOADING_RELEASE);
                fullPlaylist = releaseStateStatus.getPlaylist();
                // The loading-release event carries the playlist and a null clip and fires on the
                // calling thread.
                stateChangeHandler.fireEvent(new ValueChangeEvent<CustomerEventBusStateChange>( new CustomerEventBusStateChange(CustomerEventBusStateChange.State.LOADING_RELEASE, fullPlaylist, null) ));
                break;
            case CLEARING_RELEASE: // need to fire an end release event
                // need to fire both ending clip and end release if clip was interrupted
                switch (state.getState()) {
                    // A clip still in a starting state never fired playing events, so only the
                    // end-release event is sent, without ENDING_CLIP.
                    case STARTING_CONTENT:
                        handleEndRelease(state.getCurrentPlaylist(), state.getLastContentClip());
                        state.update(CustomerEventBusStateState.State.ENDING_CONTENT);
                        break;
                    case STARTING_AD:
                        handleEndRelease(state.getCurrentPlaylist(), state.getLastAdClip());
                        state.update(CustomerEventBusStateState.State.ENDING_AD);
                        break;
                    case PLAYING_CONTENT:
                        // A playing clip gets ENDING_CLIP first, then ENDING_RELEASE with the same
                        // clip.
                        handleEndingClip(state.getCurrentPlaylist(), state.getLastContentClip());
                        handleEndRelease(state.getCurrentPlaylist(), state.getLastContentClip());
                        state.update(CustomerEventBusStateState.State.ENDING_CONTENT);
                        break;
                    case PLAYING_AD:
                        handleEndingClip(state.getCurrentPlaylist(), state.getLastAdClip());
                        handleEndRelease(state.getCurrentPlaylist(), state.getLastAdClip());
                        state.update(CustomerEventBusStateState.State.ENDING_AD);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Content start records the clip, opens content, switches content clips or is deferred behind
     * a playing ad, depending on state; in RESTING, ENDING_CONTENT, PRE_STARTING_CONTENT and
     * ENDING_RELEASE it is ignored. Content completion only ends playing content, and release
     * completion always fires end release.
     */
    private synchronized void playerStateHandler(PlayerStateStatus playerStateStatus) {
        Debug.get().log("CustomerEventBusStateDefaultImpl, state: " + state + ", player state change: " + playerStateStatus.getState() + ", clip index: " + playerStateStatus.getClipIndex() + ", current position: " + videoKernelPlaybackMetrics.getPlaybackMetrics().getCurrentPosition());
        final Playlist playlist = playerStateStatus.getPlaylist();
        int clipIndex = playerStateStatus.getClipIndex();
        switch (playerStateStatus.getState()) {
            case CONTENT_PLAYBACK_START:
                switch (state.getState()) {
                    case STARTING_CONTENT:
                        // While a clip is still starting, a new content start only replaces the
                        // stored clip and fires nothing; setClip files it as ad or content by its
                        // own flag.
                        state.setClip(baseClipToClipCopier.asClip(playlist, clipIndex));
                        break;
                    case STARTING_AD:
                        state.setClip(baseClipToClipCopier.asClip(playlist, clipIndex));
                        break;
                    case ENDING_AD:
                        // After an ad ends, content start goes through handleStartingContent,
                        // which skips a clip that is the same object as the last content clip.
                        handleStartingContent(playlist, clipIndex);
                        break;
                    case PLAYING_CONTENT:
                        // Switching content clips ends the old one at once, queues the new one's
                        // starting events and resets the content baseline before returning to
                        // STARTING_CONTENT.
                        handleEndingClip(playlist, state.getLastContentClip());
                        state.setClip(baseClipToClipCopier.asClip(playlist, clipIndex));
                        handleStartingClip(playlist, state.getLastContentClip());
                        lastContentCurrentPosition = videoKernelPlaybackMetrics.getPlaybackMetrics().getCurrentPosition();
                        state.setPlaylist(playlist);
                        state.update(CustomerEventBusStateState.State.STARTING_CONTENT);
                        break;
                    case LOADING_RELEASE:
                        state.setClip(baseClipToClipCopier.asClip(playlist, clipIndex));
                        // First content clip of the release.
                        handleStartingClip(playlist, state.getLastContentClip());
                        lastContentCurrentPosition = videoKernelPlaybackMetrics.getPlaybackMetrics().getCurrentPosition();
                        state.setPlaylist(playlist);
                        state.update(CustomerEventBusStateState.State.STARTING_CONTENT);
                        break;
                    case PLAYING_AD:
                        // content starts once the ad pod ends
                        preStartingContentPlaylist = playlist;
                        preStartingContentClipIndex = clipIndex;
                        // ON_AD_POD_END in this state replays the saved playlist and index through
                        // handleStartingContent.
                        state.update(CustomerEventBusStateState.State.PRE_STARTING_CONTENT);
                }

                break;
            case CONTENT_PLAYBACK_COMPLETE:
                switch (state.getState()) {
                    case PLAYING_CONTENT:
                        handleEndingClip(playlist, state.getLastContentClip());
                        state.update(CustomerEventBusStateState.State.ENDING_CONTENT);
                        break;
                    default:
                        break;
                }
                break;
            case RELEASE_PLAYBACK_COMPLETE:
                switch (state.getState()) {
                    case PRE_STARTING_CONTENT:
                        // An ad still waiting for its pod end when the release finishes is closed
                        // here against the last recorded ad pod playlist.
                        handleEndingClip(lastAdPlaylist, state.getLastAdClip());
                        break;
                    default:
                        break;
                }
                // End release fires with a null clip in every state; the ENDING_RELEASE state then
                // stops releaseStateHandler from sending a second end-release event when the next
                // release loads.
                stateChangeHandler.fireEvent(new ValueChangeEvent<CustomerEventBusStateChange>( new CustomerEventBusStateChange(CustomerEventBusStateChange.State.ENDING_RELEASE, playlist, null) ));
                state.update(CustomerEventBusStateState.State.ENDING_RELEASE);
                break;
        }
    }

    /**
     * Fires at once on the calling thread; it takes no lock itself, but every caller shown is
     * synchronized. clip must be non-null, since its index is logged.
     */
    private void handleEndRelease(final Playlist playlist, final Clip clip) {
        Debug.get().log("CustomerEventBusStateDefaultImpl, handle ending release " + clip.getClipIndex());
        stateChangeHandler.fireEvent(new ValueChangeEvent<CustomerEventBusStateChange>(
                new CustomerEventBusStateChange(CustomerEventBusStateChange.State.ENDING_RELEASE, playlist, clip)));
    }

    /**
     * Builds the clip from the playlist index and opens it as content. The != compares references,
     * so a distinct but equal Clip object still counts as new.
     */
    private synchronized void handleStartingContent(Playlist playlist, int clipIndex) {
        Clip newClip = baseClipToClipCopier.asClip(playlist, clipIndex);
        if (state.getLastContentClip() != newClip) {
            state.setClip(newClip);
            handleStartingClip(playlist, newClip);
            lastContentCurrentPosition = videoKernelPlaybackMetrics.getPlaybackMetrics().getCurrentPosition();
            state.setPlaylist(playlist);
            state.update(CustomerEventBusStateState.State.STARTING_CONTENT);
        }
    }

    /**
     * Returns right after queueing. PRE_STARTING_CLIP, STARTING_CLIP and POST_STARTING_CLIP then
     * fire in that order on the player thread, outside this object's lock, with the playlist and
     * clip captured at call time.
     */
    private synchronized void handleStartingClip(final Playlist playlist, final Clip clip) {
        // fire the events on the player thread
        hasPlayerThread.getPlayerThread().asExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                Debug.get().log("CustomerEventBusStateDefaultImpl, handle starting clip " + clip.getClipIndex());
                stateChangeHandler.fireEvent(new ValueChangeEvent<CustomerEventBusStateChange>(
                        new CustomerEventBusStateChange(CustomerEventBusStateChange.State.PRE_STARTING_CLIP, playlist, clip)));
                stateChangeHandler.fireEvent(new ValueChangeEvent<CustomerEventBusStateChange>(
                        new CustomerEventBusStateChange(CustomerEventBusStateChange.State.STARTING_CLIP, playlist, clip)));
                stateChangeHandler.fireEvent(new ValueChangeEvent<CustomerEventBusStateChange>(
                        new CustomerEventBusStateChange(CustomerEventBusStateChange.State.POST_STARTING_CLIP, playlist, clip)));
            }
        });
    }

    /**
     * Same pattern as handleStartingClip, with four events fired in order from PRE_PLAYING_CLIP to
     * POST2_PLAYING_CLIP.
     */
    private synchronized void handlePlayingClip(final Playlist playlist, final Clip clip) {
        // fire the events on the player thread
        hasPlayerThread.getPlayerThread().asExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                Debug.get().log("CustomerEventBusStateDefaultImpl, handle playing clip " + clip.getClipIndex());

                stateChangeHandler.fireEvent(new ValueChangeEvent<CustomerEventBusStateChange>(
                        new CustomerEventBusStateChange(CustomerEventBusStateChange.State.PRE_PLAYING_CLIP, playlist, clip)));
                stateChangeHandler.fireEvent(new ValueChangeEvent<CustomerEventBusStateChange>(
                        new CustomerEventBusStateChange(CustomerEventBusStateChange.State.PLAYING_CLIP, playlist, clip)));
                stateChangeHandler.fireEvent(new ValueChangeEvent<CustomerEventBusStateChange>(
                        new CustomerEventBusStateChange(CustomerEventBusStateChange.State.POST_PLAYING_CLIP, playlist, clip)));
                stateChangeHandler.fireEvent(new ValueChangeEvent<CustomerEventBusStateChange>(
                        new CustomerEventBusStateChange(CustomerEventBusStateChange.State.POST2_PLAYING_CLIP, playlist, clip)));
            }
        });
    }

    /**
     * Fires at once on the calling thread, unlike starting and playing events, which are queued.
     */
    private synchronized void handleEndingClip(Playlist playlist, Clip clip) {
        Debug.get().log("CustomerEventBusStateDefaultImpl, handle ending clip " + clip.getClipIndex());
        stateChangeHandler.fireEvent(new ValueChangeEvent<CustomerEventBusStateChange>(
                new CustomerEventBusStateChange(CustomerEventBusStateChange.State.ENDING_CLIP, playlist, clip)));
    }

    @Override
    public HasValueChangeHandlers<CustomerEventBusStateChange> getStateChangeHandlers() {
        return stateChangeHandler;
    }

    @Override
    public Lifecycle getLifecycle() {
        // Returns this object; onPause and onResume do nothing, so polling continues while paused.
        return this;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public synchronized void destroy() {
        timer.cancel();
        while (!handlerRegistrations.isEmpty()) {
            handlerRegistrations.remove(0).removeHandler();
        }
    }
}
