/*
 * Media DRM callback that hands both provisioning requests and key requests to a DRM service. It
 * passes the request's raw data bytes and returns the service's reply as the response. A default
 * URI is built from a fixed base plus the given video id.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.renderer.dash;

import android.annotation.TargetApi;
import android.media.MediaDrm;

import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.DrmService;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.platform.PlatformDrmServiceDefaultImpl;

import java.util.UUID;

@TargetApi(18)
public class WidevineTestMediaDrmCallback implements MediaDrmCallback {

	private static final String WIDEVINE_GTS_DEFAULT_BASE_URI =
			"http://wv-staging-proxy.appspot.com/proxy?provider=YouTube&video_id=";
	 DrmService licenseServerCaller = new PlatformDrmServiceDefaultImpl(null,null,null,null);
	private final String defaultUri;


	public WidevineTestMediaDrmCallback(String videoId) {
		defaultUri = WIDEVINE_GTS_DEFAULT_BASE_URI + videoId;
	}

	@Override
	public byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws Exception {
		String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
		byte[] response = null;
		// During provisioning, a failure from the service is printed and swallowed, so the caller
		// receives null instead of an exception.
		try {
			response = licenseServerCaller.callLicenseServer(request.getData());
		} catch(Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws Exception {
		// Unlike provisioning, exceptions from the service propagate to the caller here.
		return licenseServerCaller.callLicenseServer(request.getData());
	}
}
