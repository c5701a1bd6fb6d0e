// Player library (missing part, rewritten).
package com.calbeto.pdk.playback.api;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.playback.api.data.PlaybackBufferingUpdate;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.playback.api.data.PlaybackInfo;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.playback.api.data.PlaybackSeekComplete;

public interface HasPlaybackStatusHandler {
    HasValueChangeHandlers<PlaybackError> getOnErrorHandler();

    HasValueChangeHandlers<PlaybackPrepared> getOnPreparedHandler();

    HasValueChangeHandlers<PlaybackCompletion> getOnCompletionHandler();

    HasValueChangeHandlers<PlaybackBufferingUpdate> getOnBufferingUpdateHandler();

    HasValueChangeHandlers<PlaybackSeekComplete> getOnSeekCompleteHandler();

    HasValueChangeHandlers<PlaybackInfo> getOnInfoHandler();

    HasValueChangeHandlers<Runnable> getPostedRunnableHandler();
}
