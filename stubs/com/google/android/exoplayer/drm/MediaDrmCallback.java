// Stand-in for ExoPlayer v1: asks a server for DRM provisioning and keys.
package com.google.android.exoplayer.drm;

import android.media.MediaDrm;
import java.util.UUID;

public interface MediaDrmCallback {
    byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws Exception;

    byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws Exception;
}
