// Player library (missing part, rewritten): the kernel's status channels.
package com.calbeto.adk.videokernel.impl.core;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackBufferingUpdate;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.playback.api.data.PlaybackInfo;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.playback.api.data.PlaybackSeekComplete;

public class HasPlaybackStatusHandlerDefaultImpl implements HasPlaybackStatusHandler {
    private final HasValueChangeHandlers<PlaybackError> onError = new HasValueChangeHandlersTrait<PlaybackError>();
    private final HasValueChangeHandlers<PlaybackPrepared> onPrepared = new HasValueChangeHandlersTrait<PlaybackPrepared>();
    private final HasValueChangeHandlers<PlaybackCompletion> onCompletion = new HasValueChangeHandlersTrait<PlaybackCompletion>();
    private final HasValueChangeHandlers<PlaybackBufferingUpdate> onBufferingUpdate = new HasValueChangeHandlersTrait<PlaybackBufferingUpdate>();
    private final HasValueChangeHandlers<PlaybackSeekComplete> onSeekComplete = new HasValueChangeHandlersTrait<PlaybackSeekComplete>();
    private final HasValueChangeHandlers<PlaybackInfo> onInfo = new HasValueChangeHandlersTrait<PlaybackInfo>();
    private final HasValueChangeHandlers<Runnable> postedRunnable = new HasValueChangeHandlersTrait<Runnable>();

    @Override public HasValueChangeHandlers<PlaybackError> getOnErrorHandler() { return onError; }
    @Override public HasValueChangeHandlers<PlaybackPrepared> getOnPreparedHandler() { return onPrepared; }
    @Override public HasValueChangeHandlers<PlaybackCompletion> getOnCompletionHandler() { return onCompletion; }
    @Override public HasValueChangeHandlers<PlaybackBufferingUpdate> getOnBufferingUpdateHandler() { return onBufferingUpdate; }
    @Override public HasValueChangeHandlers<PlaybackSeekComplete> getOnSeekCompleteHandler() { return onSeekComplete; }
    @Override public HasValueChangeHandlers<PlaybackInfo> getOnInfoHandler() { return onInfo; }
    @Override public HasValueChangeHandlers<Runnable> getPostedRunnableHandler() { return postedRunnable; }
}
