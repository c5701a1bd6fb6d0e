/*
 * Holds one handler collection per playback status event for the simulated player. It is the hub
 * that MediaPlayerControlPerfectImpl and PerfectVideoImplementation fire into and that listeners
 * subscribe to. Each getter returns the same final instance every time, so a handler added through
 * a getter receives events later fired through that getter.
 */
package com.calbeto.adk.videokernel.impl.debug.perfect;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackBufferingUpdate;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.playback.api.data.PlaybackInfo;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.playback.api.data.PlaybackSeekComplete;

public class HasPlaybackStatusHandlerPerfectImpl implements HasPlaybackStatusHandler {
    /**
     * PerfectVideoImplementation.loadMedia fires the prepared event through the second of these
     * after each load.
     */
    private final HasValueChangeHandlers<PlaybackError> playbackErrorHasValueChangeHandlersTrait = new HasValueChangeHandlersTrait<PlaybackError>();
    private final HasValueChangeHandlers<PlaybackPrepared> playbackPreparedHasValueChangeHandlersTrait = new HasValueChangeHandlersTrait<PlaybackPrepared>();
    /**
     * The simulated control fires completion here when playback reaches the set duration.
     */
    private final HasValueChangeHandlers<PlaybackCompletion> playbackCompletionHasValueChangeHandlers = new HasValueChangeHandlersTrait<PlaybackCompletion>();
    private final HasValueChangeHandlers<PlaybackBufferingUpdate> playbackBufferingUpdateHasValueChangeHandlers = new HasValueChangeHandlersTrait<PlaybackBufferingUpdate>();
    /**
     * Seek completion carries true for a seek made while paused, which completes at once, and
     * false for one made while playing, which completes after the seek delay.
     */
    private final HasValueChangeHandlers<PlaybackSeekComplete> playbackSeekCompleteHasValueChangeHandlers = new HasValueChangeHandlersTrait<PlaybackSeekComplete>();
    /**
     * Info events report the duration and a PLAYING or PAUSING state on each start() and pause().
     */
    private final HasValueChangeHandlers<PlaybackInfo> playbackInfoHasValueChangeHandlers = new HasValueChangeHandlersTrait<PlaybackInfo>();
    private final HasValueChangeHandlers<Runnable> postedRunnableHandler = new HasValueChangeHandlersTrait<Runnable>();

    @Override
    public HasValueChangeHandlers<PlaybackError> getOnErrorHandler() {
        return playbackErrorHasValueChangeHandlersTrait;
    }

    @Override
    public HasValueChangeHandlers<PlaybackPrepared> getOnPreparedHandler() {
        return playbackPreparedHasValueChangeHandlersTrait;
    }

    @Override
    public HasValueChangeHandlers<PlaybackCompletion> getOnCompletionHandler() {
        return playbackCompletionHasValueChangeHandlers;
    }

    @Override
    public HasValueChangeHandlers<PlaybackBufferingUpdate> getOnBufferingUpdateHandler() {
        return playbackBufferingUpdateHasValueChangeHandlers;
    }

    @Override
    public HasValueChangeHandlers<PlaybackSeekComplete> getOnSeekCompleteHandler() {
        return playbackSeekCompleteHasValueChangeHandlers;
    }

    @Override
    public HasValueChangeHandlers<PlaybackInfo> getOnInfoHandler() {
        return playbackInfoHasValueChangeHandlers;
    }

    @Override
    public HasValueChangeHandlers<Runnable> getPostedRunnableHandler() {
        return postedRunnableHandler;
    }
}
