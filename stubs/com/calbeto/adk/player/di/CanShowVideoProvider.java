// Player library (missing part, rewritten).
package com.calbeto.adk.player.di;

import com.calbeto.adk.videokernel.api.CanShowVideo;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import javax.inject.Inject;
import javax.inject.Provider;

public class CanShowVideoProvider implements Provider<CanShowVideo> {
    private final VideoImplementation videoImplementation;

    @Inject
    public CanShowVideoProvider(VideoImplementation videoImplementation) {
        this.videoImplementation = videoImplementation;
    }

    @Override
    public CanShowVideo get() {
        return videoImplementation.asCanShowVideo();
    }
}
