// Player library (missing part, rewritten): the player's DRM service as ExoPlayer's DRM callback.
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm;

import android.media.MediaDrm;
import com.google.android.exoplayer.drm.MediaDrmCallback;
import java.util.UUID;

public class ExoDrmServiceWrapper implements MediaDrmCallback {
    private final HasDrmService hasDrmService;

    public ExoDrmServiceWrapper(HasDrmService hasDrmService) {
        this.hasDrmService = hasDrmService;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws Exception {
        return hasDrmService.getDrmService().callLicenseServer(request.getData());
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws Exception {
        return hasDrmService.getDrmService().callLicenseServer(request.getData());
    }
}
