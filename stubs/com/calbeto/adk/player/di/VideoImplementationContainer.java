// Player library (missing part, rewritten): the app's video implementation (null: the default kernel).
package com.calbeto.adk.player.di;

import com.calbeto.adk.videokernel.api.VideoImplementation;

public class VideoImplementationContainer {
    private final VideoImplementation videoImplementation;

    public VideoImplementationContainer(VideoImplementation videoImplementation) {
        this.videoImplementation = videoImplementation;
    }

    public VideoImplementation getVideoImplementation() {
        return videoImplementation;
    }
}
