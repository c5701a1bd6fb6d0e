// Player library (missing part, rewritten).
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm;

public interface DrmService {
    byte[] callLicenseServer(byte[] keyRequest) throws Exception;
}
