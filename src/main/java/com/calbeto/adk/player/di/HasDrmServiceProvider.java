/*
 * Adapts the injected DrmService to the HasDrmService interface; each get() returns a new
 * anonymous holder, but all of them return the same DrmService given to the constructor.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.DrmService;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.HasDrmService;

import javax.inject.Inject;
import javax.inject.Provider;

public class HasDrmServiceProvider implements Provider<HasDrmService> {
    private final DrmService drmService;

    @Inject
    public HasDrmServiceProvider(DrmService drmService) {
        this.drmService = drmService;
    }

    @Override
    public HasDrmService get() {
        return new HasDrmService() {
            @Override
            public DrmService getDrmService() {
                return drmService;
            }
        };
    }
}
