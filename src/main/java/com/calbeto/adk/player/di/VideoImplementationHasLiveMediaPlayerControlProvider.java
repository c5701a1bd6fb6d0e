/*
 * Exposes the injected VideoImplementation as a HasLiveMediaPlayerControl, so the named
 * live-control key resolves to the player object itself.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.pdk.player.control.api.HasLiveMediaPlayerControl;

import javax.inject.Inject;
import javax.inject.Provider;

public class VideoImplementationHasLiveMediaPlayerControlProvider implements Provider<HasLiveMediaPlayerControl> {

	private final VideoImplementation videoImplementation;

	@Inject
	public VideoImplementationHasLiveMediaPlayerControlProvider(VideoImplementation videoImplementation) {
		this.videoImplementation = videoImplementation;
	}

	@Override
	public HasLiveMediaPlayerControl get() {
		// No wrapper or copy is made. Calls through the returned interface act directly on the
		// VideoImplementation instance.
		return videoImplementation;
	}
}
