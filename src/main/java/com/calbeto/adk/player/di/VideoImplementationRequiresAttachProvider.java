/*
 * Produces the wrapper that holds the player. If the container already holds a player, that player
 * is wrapped and marked as not requiring attach. Otherwise an ExoPlayerImplementation is created
 * on the main thread. On the main thread this happens immediately. From any other thread, the
 * creation is posted to the player view and the caller blocks on this provider's monitor until the
 * player is set.
 */
package com.calbeto.adk.player.di;

import android.os.Looper;
import android.view.ViewGroup;

import com.calbeto.adk.player.controls.VideoImplementationRequiresAttach;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.videokernel.impl.android.exoplayer.ExoPlayerImplementation;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

public class VideoImplementationRequiresAttachProvider implements Provider<VideoImplementationRequiresAttach> {
	private final VideoImplementationContainer videoImplementationContainer;
    private final ViewGroup playerView;
    private final HasMediaPlayerControl playerStateMediaPlayerControl;

    @Inject
	public VideoImplementationRequiresAttachProvider(VideoImplementationContainer videoImplementationContainer,
													 @Named("playerView") ViewGroup playerView,
                                                     @Named("playerStateMediaPlayerControl") HasMediaPlayerControl playerStateMediaPlayerControl) {
		this.videoImplementationContainer = videoImplementationContainer;
		this.playerView = playerView;
		this.playerStateMediaPlayerControl = playerStateMediaPlayerControl;
	}

	@Override
	public VideoImplementationRequiresAttach get() {
		final VideoImplementationRequiresAttachDefaultImpl videoImplementationRequiresAttach;
		// A player supplied through the container always takes precedence, and no new player is
		// created in that case.
		if (videoImplementationContainer.getVideoImplementation() != null) {
			videoImplementationRequiresAttach = new VideoImplementationRequiresAttachDefaultImpl(videoImplementationContainer.getVideoImplementation(), false);
		} else {
			// This wrapper starts with a null player, and that null is the condition the waiting
			// loop below tests.
			videoImplementationRequiresAttach = new VideoImplementationRequiresAttachDefaultImpl();

			// myLooper equals the main looper only on the main thread. Creating the player
			// directly there is required, because posting and then waiting would block the very
			// thread that has to run the task.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				createVideoImplementationRequiresAttachDefaultImpl(playerView, playerStateMediaPlayerControl, videoImplementationRequiresAttach);
			} else {
				// The player must be created on the main thread; block until it has been
				final VideoImplementationRequiresAttachProvider provider = this;
				// View.postDelayed runs the task on the view's UI thread after at least 100 ms.
				playerView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Holding the provider's monitor makes notifyAll legal and ensures the
						// player written by the task is visible to the waiting thread when it
						// re-checks.
						synchronized (provider) {
							createVideoImplementationRequiresAttachDefaultImpl(
									playerView,
									playerStateMediaPlayerControl,
									videoImplementationRequiresAttach);
							provider.notifyAll();
						}
					}
				}, 100);

				// The calling thread blocks on this provider's monitor until the main-thread task
				// notifies and the player is set. On interrupt the stack trace is printed, the wait
				// goes on, and the interrupt status is restored once the player is set.
				synchronized (this) {
					boolean interrupted = false;
					// The loop re-checks the player after every wake-up, which covers spurious
					// wake-ups. If the task finished before this block was entered, the condition
					// is already false and no wait happens.
					while (videoImplementationRequiresAttach.asVideoImplementation() == null) {
						try {
							wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
							interrupted = true;
						}
					}
					if (interrupted) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}

		return videoImplementationRequiresAttach;
	}

	/**
	 * Builds the ExoPlayer-backed player from the player view and its context, stores it in the
	 * wrapper and clears the attach flag. It must run on the main thread, which both call sites
	 * ensure.
	 */
	private static ExoPlayerImplementation createVideoImplementationRequiresAttachDefaultImpl(
			ViewGroup playerView, HasMediaPlayerControl playerStateMediaPlayerControl,
			VideoImplementationRequiresAttachDefaultImpl videoImplementationRequiresAttachDefaultImpl) {
		ExoPlayerImplementation videoKernelDefault = new ExoPlayerImplementation(playerView, playerView.getContext(), true);
		videoImplementationRequiresAttachDefaultImpl.setVideoImplementation(videoKernelDefault);
		videoImplementationRequiresAttachDefaultImpl.setRequiresAttach(false);
		return videoKernelDefault;
	}


	/**
	 * A mutable holder whose player and attach flag are written only by the enclosing provider.
	 * The no-argument constructor leaves the player null and the flag false until they are set.
	 */
	private static class VideoImplementationRequiresAttachDefaultImpl implements VideoImplementationRequiresAttach {

		private VideoImplementation videoImplementation;
		private boolean requiresAttach;

		private VideoImplementationRequiresAttachDefaultImpl(){}

		private VideoImplementationRequiresAttachDefaultImpl(VideoImplementation videoImplementation, boolean requiresAttach) {
			this.videoImplementation = videoImplementation;
			this.requiresAttach = requiresAttach;
		}

		@Override
		public VideoImplementation asVideoImplementation() {
			return videoImplementation;
		}

		public void setVideoImplementation(VideoImplementation videoImplementation) {
			this.videoImplementation = videoImplementation;
		}

		@Override
		public boolean requiresAttach() {
			return requiresAttach;
		}

		public void setRequiresAttach(boolean requiresAttach) {
			this.requiresAttach = requiresAttach;
		}
	}
}
