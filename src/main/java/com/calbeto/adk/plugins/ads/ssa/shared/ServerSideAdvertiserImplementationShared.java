/*
 * Plays ad pods that sit inside the same media stream the player is already playing, and reports
 * their start and end as ad playback events. Player timer ticks, playback completion, start
 * requests and playlist preparation all become inputs to one state machine. The callbacks
 * registered in the constructor react to its transitions: STARTING seeks to the ad's start,
 * PLAYING fires ON_AD_POD_START, and FINISHING fires ON_AD_POD_END. Guards check the player
 * position against the current clip before these transitions. prepareAds must run before
 * preloadPod and before the player reports prepared, because it creates the ad util and the latch
 * those paths use.
 */
package com.calbeto.adk.plugins.ads.ssa.shared;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.plugins.ads.ssa.shared.ServerSideAdvertiserStateMachine.Data;
import com.calbeto.adk.plugins.ads.ssa.shared.ServerSideAdvertiserStateMachine.Input;
import com.calbeto.adk.plugins.ads.ssa.shared.ServerSideAdvertiserStateMachine.State;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.impl.core.AdType;
import com.calbeto.pdk.ads.impl.core.AdvertiserImplementationAbstract;
import com.calbeto.pdk.ads.impl.core.PlaylistAdUtil;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.state.dsl.Function;
import com.calbeto.state.dsl.OnInput;
import com.calbeto.state.dsl.StateExit;
import com.calbeto.util.log.debug.Debug;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class ServerSideAdvertiserImplementationShared extends AdvertiserImplementationAbstract implements HasLifecycle, HasControls {
    /**
     * Receives every input this class produces; the callbacks wired in the constructor are its
     * only link back to this class.
     */
    protected final ServerSideAdvertiserStateMachine stateMachine = new ServerSideAdvertiserStateMachine();
    /**
     * Set only by an accepted preloadPod. The guards and onStateChange dereference it without a
     * null check, so a clip must be preloaded before any transition happens.
     */
    protected Clip currentClip;
    /**
     * Replaced on every prepareAds and counted down by the prepared handler, which has no null
     * check, so prepareAds must run first.
     */
    protected volatile CountDownLatch initLatch;
    /**
     * URLs of the non-ad clips in the current playlist, rebuilt by prepareAds and read by
     * isAdClip.
     */
    private final Set<String> contentMedia = new HashSet<>();
    private volatile boolean destroyed = false;
    /**
     * Becomes true once the last preroll of its group is accepted, after which further prerolls
     * are rejected until the next prepareAds.
     */
    private boolean playedPrerolls = false;
    private PlaylistAdUtil adUtil;
    private final HasPlayerControls hasPlayerControls;
    private Playlist currentPlaylist;
    private final Controls controls;
    private final Lifecycle lifecycle;
    /**
     * Mirrors the machine's state, updated in onStateChange; prepareAds reads it to decide whether
     * to send PREPARE_ADS.
     */
    private State currentState;
    private final HandlerRegistration mediaPlayingTimerHandlerRegistration;
    private final HandlerRegistration playbackStatusHandlerRegistration;
    private final HandlerRegistration completionHandlerRegistration;

    public ServerSideAdvertiserImplementationShared(final MediaPlayingTimer mediaPlayingTimer, final HasPlayerControls hasPlayerControls, final HasPlaybackStatusHandler hasPlaybackStatusHandler) {
        this.hasPlayerControls = hasPlayerControls;
        this.controls = new ControlsDefaultImpl();
        this.lifecycle = new LifecycleDefaultImpl();
        this.currentState = State.RESTING;

        // Each timer status change becomes a PLAYBACK_UPDATE input, which onStateInput logs
        // whenever the machine is not RESTING.
        this.mediaPlayingTimerHandlerRegistration = mediaPlayingTimer.getStatusChangeHandler().addValueChangeHandler(new ValueChangeHandler<MediaPlayingTimerStatus>() {
            @Override
            public void onValueChange(ValueChangeEvent<MediaPlayingTimerStatus> event) {
                stateMachine.input(Input.PLAYBACK_UPDATE, new Data(Input.PLAYBACK_UPDATE));
            }
        });

        // Wires three callbacks: one after each transition, one on each input, and a guard whose
        // boolean decides whether a transition may leave its state.
        stateMachine
                .call(new Function<State, Data>() {
                    @Override
                    public void when(State oldState, State newState, Data data) {
                        onStateChange(oldState, newState, data);
                    }
                })
                .call(new OnInput<State, Data>() {
                    @Override
                    public void when(State currentState, Data data) {
                        onStateInput(currentState, data);
                    }
                })
                .allow(new StateExit<State, Data>() {
                    @Override
                    public boolean when(State oldState, State newState, Data data) {
                        return onStateExit(oldState, newState, data);
                    }
                })
                .end()

        ;

        // Releases whatever is waiting on the latch created by the latest prepareAds.
        this.playbackStatusHandlerRegistration = hasPlaybackStatusHandler.getOnPreparedHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackPrepared>() {

            @Override
            public void onValueChange(ValueChangeEvent<PlaybackPrepared> event) {
                initLatch.countDown();
            }
        });

        // PLAYBACK_COMPLETE is exempt from the end-time guard in onStateExit, so the ad can finish
        // when the stream ends before the clip's end time.
        this.completionHandlerRegistration = hasPlaybackStatusHandler.getOnCompletionHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackCompletion>() {

            @Override
            public void onValueChange(ValueChangeEvent<PlaybackCompletion> event) {
                Debug.get().log("ServerSideAdvertiserImplementationShared, complete");
                stateMachine.input(Input.PLAYBACK_COMPLETE, new Data(Input.PLAYBACK_COMPLETE));
            }
        });
    }

    @Override
    public Controls asControls() {
        return this.controls;
    }

    // Holds state transitions back until the player position has reached the ad clip's start or end.
    private boolean onStateExit(State oldState, State newState, Data data) {
        boolean allowed = true;
        // Position and clip times are compared in the player's milliseconds; for example, start
        // 30000 and position 29500 keep the machine in STARTING.
        if (oldState == State.STARTING && newState == State.PLAYING)
        {
            if (hasPlayerControls.getCurrentPosition() < currentClip.getStartTime())
                allowed = false;
        } else if (data.getInput() != Input.PLAYBACK_COMPLETE && oldState == State.PLAYING && newState == State.FINISHING)
        {
            // Not checked for PLAYBACK_COMPLETE; otherwise end 60000 and position 59000 keep the
            // machine in PLAYING.
            if (hasPlayerControls.getCurrentPosition() < currentClip.getEndTime())
                allowed = false;
        }
        return allowed;
    }

    private void onStateInput(State state, Data data) {
        // Only PLAYBACK_UPDATE has an action here; every other input passes through without
        // effect.
        switch (data.getInput())
        {
            case PLAYBACK_UPDATE:
                if (state != State.RESTING) {
                    Debug.get().log("ServerSideAdvertiserImplementationShared, current position: " + hasPlayerControls.getCurrentPosition() + " / " + hasPlayerControls.getDuration());
                }
                break;
        }
    }

    private void onStateChange(State oldState, State newState, Data data) {
        Debug.get().log("ServerSideAdvertiserImplementationShared, state change: " + oldState + " --> " + newState);
        // Built on every transition, even when the new state does not use it, so a null
        // currentClip fails here first.
        Clip clip = adjustClipLength(currentClip);
        this.currentState = newState;
        switch (newState)
        {
            case STARTING:
                // Seeks only when the gap exceeds one second: position 29400 against start 30000
                // (gap 600) plays on, while position 0 (gap 30000) seeks.
                if (Math.abs(hasPlayerControls.getCurrentPosition() - currentClip.getStartTime()) > 1000)
                {
                    hasPlayerControls.seekTo(currentClip.getStartTime());
                }
                break;
            case PLAYING:
                // Listeners receive the clip rebased to zero and an empty playlist, not the real
                // playlist.
                adPlaybackStateHasValueChangeHandlers.fireEvent(new ValueChangeEvent<>(new AdPlaybackState(clip, new Playlist(), AdPlaybackState.State.ON_AD_POD_START)));
                break;
            case FINISHING:
                // PLAYBACK_FINISHED is sent from inside the change callback, before ON_AD_POD_END
                // is fired.
                stateMachine.input(Input.PLAYBACK_FINISHED, new Data(Input.PLAYBACK_FINISHED));
                adPlaybackStateHasValueChangeHandlers.fireEvent(new ValueChangeEvent<>(new AdPlaybackState(clip, new Playlist(), AdPlaybackState.State.ON_AD_POD_END)));
                break;
        }
    }

    /**
     * Rebases the ad to its own timeline using the base clip's begin and end: begin 30000 and end
     * 45000 give length 15000, start 0 and end 15000. The clip index is kept and the clip is
     * marked as an ad.
     */
    private Clip adjustClipLength(Clip clip) {
        Clip adjustedClip = new Clip();
        adjustedClip.setBaseClip(new BaseClip());
        int length = clip.getBaseClip().getClipEnd() - clip.getBaseClip().getClipBegin();
        adjustedClip.setStartTime(0);
        adjustedClip.setEndTime(length);
        adjustedClip.getBaseClip().setClipBegin(0);
        adjustedClip.getBaseClip().setClipEnd(length);
        adjustedClip.setLength(length);
        adjustedClip.getBaseClip().setTrueLength(length);
        adjustedClip.setClipIndex(clip.getClipIndex());
        adjustedClip.getBaseClip().setAd(true);
        return adjustedClip;
    }

    //interface implementation
    @Override
    public boolean preloadPod(Clip clip) {
        // After destroy every clip is rejected, so no ad plays.
        if (!destroyed) {
            // adUtil exists only after prepareAds.
            AdType adType = adUtil.getAdType(clip.getClipIndex());
            // Prerolls are accepted until the last one in their group has been taken; midrolls and
            // postrolls are always accepted, and any other type returns false.
            if (adType == AdType.PREROLL && !playedPrerolls) {
                if (adUtil.isLastAdInGroup(clip)) {
                    playedPrerolls = true;
                }
                currentClip = clip;
                return true;
            } else if (adType == AdType.MIDROLL || adType == AdType.POSTROLL) {
                currentClip = clip;
                return true;
            }
        } else {
            log(String.format("Freewheel plugin got preloadPod for clip index %s, but was destroyed so returning false and rejecting ad playback.", clip.getClipIndex()));
        }
        return false;
    }

    @Override
    public void prepareAds(Playlist playlist) {
        // A machine that is not RESTING gets PREPARE_ADS before the per-playlist fields are reset.
        if (currentState != State.RESTING)
        {
            stateMachine.input(Input.PREPARE_ADS, new Data(Input.PREPARE_ADS));
        }
        playedPrerolls = false;
        adUtil = new PlaylistAdUtil(playlist);
        // Releases any thread still waiting on the previous playlist's latch.
        setupLatch();
        contentMedia.clear();
        currentPlaylist = playlist;
        for (Clip clip : playlist.getClips()) {
            if (!clip.isAd()) {
                contentMedia.add(clip.getURL());
            }
        }
    }

    @Override
    public void setVolume(float volume) {

    }

    @Override
    public boolean isAdClip(Clip clip) {
        // True only for an ad clip whose URL also belongs to a content clip of the current
        // playlist.
        return clip.isAd() && contentMedia.contains(clip.getURL());
    }

    @Override
    public boolean hasPlaybackView() {
        return false;
    }

    @Override
    public void finish() {

    }

    @Override
    public String getId() {
        // Uses the runtime class name, so each subclass reports its own id.
        return this.getClass().getName();
    }

    @Override
    public Lifecycle getLifecycle() {
        return this.lifecycle;
    }

    /**
     * Counting down the old latch releases its waiters before the reference is replaced; the new
     * latch opens on the next prepared event.
     */
    private void setupLatch() {
        if (initLatch != null) {
            this.initLatch.countDown();
        }
        initLatch = new CountDownLatch(1);
    }

    private void log(String msg) {
        Debug.get().info(msg, getClass().getSimpleName());
    }

    /**
     * Maps player time onto the current ad clip. Start goes through the state machine, while pause
     * and isPlaying go straight to the player.
     */
    private class ControlsDefaultImpl implements Controls {
        @Override
        public void start() {
            stateMachine.input(Input.START_REQUEST, new Data(Input.START_REQUEST));
        }

        @Override
        public boolean isPlaying() {
            return hasPlayerControls.isPlaying();
        }

        @Override
        public void pause() {
            hasPlayerControls.pause();
        }

        @Override
        public int getDuration() {
            // -1 means no clip has been preloaded. For the playlist's last clip, the length is
            // what remains of the player's duration, for example 120000 − 90000 = 30000.
            int duration;
            if (currentClip == null)
            {
                duration = -1;
            } else if (currentPlaylist != null && currentClip.getBaseClip().getSmilIndex() == currentPlaylist.getClips().size() - 1)
            {
                duration = hasPlayerControls.getDuration() - currentClip.getStartTime();
                Debug.get().log("ServerSideAdvertiserImplementationShared, get duration of last clip: " + duration);
            } else
            {
                duration = currentClip.getLength();
            }
            return duration;
        }

        @Override
        public int getCurrentPosition() {
            // Relative to the clip's start time, so it is negative while the player is still
            // before the ad.
            return currentClip == null ? -1 : hasPlayerControls.getCurrentPosition() - currentClip.getStartTime();
        }
    }

    private class LifecycleDefaultImpl implements Lifecycle {
        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void destroy() {
            // Makes preloadPod reject clips and stops all three player callbacks, so no further
            // inputs reach the machine.
            destroyed = true;
            mediaPlayingTimerHandlerRegistration.removeHandler();
            playbackStatusHandlerRegistration.removeHandler();
            completionHandlerRegistration.removeHandler();
        }
    }

    /**
     * Player operations used by this class; positions, durations and seek targets are in
     * milliseconds, the same unit as the clip start and end times.
     */
    public interface HasPlayerControls {
        void start();
        boolean isPlaying();
        void pause();
        int getDuration();
        int getCurrentPosition();
        void seekTo(int timeMsec);
    }
}
