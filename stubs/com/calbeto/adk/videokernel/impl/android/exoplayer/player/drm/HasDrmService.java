// Player library (missing part, rewritten).
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm;

public interface HasDrmService {
    DrmService getDrmService();
}
