// Player library (missing part, rewritten).
package com.calbeto.adk.player.di;

import com.calbeto.adk.videokernel.api.HasVideoImplementationView;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import javax.inject.Inject;
import javax.inject.Provider;

public class HasVideoImplementationViewProvider implements Provider<HasVideoImplementationView> {
    private final VideoImplementation videoImplementation;

    @Inject
    public HasVideoImplementationViewProvider(VideoImplementation videoImplementation) {
        this.videoImplementation = videoImplementation;
    }

    @Override
    public HasVideoImplementationView get() {
        return videoImplementation;
    }
}
