// Player library (missing part, rewritten).
package com.calbeto.adk.player.di;

import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import javax.inject.Inject;
import javax.inject.Provider;

public class HasPlaybackStatusHandlerProvider implements Provider<HasPlaybackStatusHandler> {
    private final VideoImplementation videoImplementation;

    @Inject
    public HasPlaybackStatusHandlerProvider(VideoImplementation videoImplementation) {
        this.videoImplementation = videoImplementation;
    }

    @Override
    public HasPlaybackStatusHandler get() {
        return videoImplementation.asPlaybackStatusHandler();
    }
}
