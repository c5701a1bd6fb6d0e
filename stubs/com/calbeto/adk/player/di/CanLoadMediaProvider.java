// Player library (missing part, rewritten).
package com.calbeto.adk.player.di;

import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.pdk.playback.api.CanLoadMedia;
import javax.inject.Inject;
import javax.inject.Provider;

public class CanLoadMediaProvider implements Provider<CanLoadMedia> {
    private final VideoImplementation videoImplementation;

    @Inject
    public CanLoadMediaProvider(VideoImplementation videoImplementation) {
        this.videoImplementation = videoImplementation;
    }

    @Override
    public CanLoadMedia get() {
        return videoImplementation;
    }
}
