/*
 * Unwraps the singleton VideoImplementationRequiresAttach into the VideoImplementation it holds.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.player.controls.VideoImplementationRequiresAttach;
import com.calbeto.adk.videokernel.api.VideoImplementation;

import javax.inject.Inject;
import javax.inject.Provider;

public class VideoImplementationProvider implements Provider<VideoImplementation> {
	private final VideoImplementationRequiresAttach videoImplementationRequiresAttach;

	@Inject
	public VideoImplementationProvider(VideoImplementationRequiresAttach videoImplementationRequiresAttach) {
		this.videoImplementationRequiresAttach = videoImplementationRequiresAttach;
	}

	@Override
	public VideoImplementation get() {
		// The wrapper's provider only returns after a player is set, so every injection of
		// VideoImplementation gets that single player.
		return videoImplementationRequiresAttach.asVideoImplementation();
	}
}
