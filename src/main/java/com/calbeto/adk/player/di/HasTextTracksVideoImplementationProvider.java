/*
 * Binds HasTextTracks to the injected VideoImplementation itself, which must therefore implement
 * HasTextTracks; every get() returns that same instance without wrapping.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.texttracks.api.HasTextTracks;
import com.calbeto.adk.videokernel.api.VideoImplementation;

import javax.inject.Inject;
import javax.inject.Provider;

public class HasTextTracksVideoImplementationProvider implements Provider<HasTextTracks> {

    private final VideoImplementation videoImplementation;

    @Inject
    public HasTextTracksVideoImplementationProvider(VideoImplementation videoImplementation) {
        this.videoImplementation = videoImplementation;
    }

    @Override
    public HasTextTracks get() {
        return videoImplementation;
    }
}
