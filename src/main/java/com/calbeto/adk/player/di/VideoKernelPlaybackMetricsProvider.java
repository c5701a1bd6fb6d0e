/*
 * Supplies playback metrics drawn from two injected player controls: get() wraps them in a fresh
 * adapter that is both the metrics holder and the metrics object itself. The adapter stores no
 * values of its own, and each getter forwards to a control at the moment it is called, so results
 * reflect the player state at that time. Duration, position, playing, buffer and pause/seek
 * capability come from the media player control, while isLive alone is read from the live control.
 * The provider keeps both controls for its lifetime and hands the same pair to every adapter it
 * builds.
 */
package com.calbeto.adk.player.di;

import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.playback.api.metrics.PlaybackMetrics;
import com.calbeto.pdk.player.control.api.HasLiveMediaPlayerControl;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

/**
 * A class that can provide instances of {@link HasPlaybackMetrics} that are backed by the data in the Video Kernel
 *
 */
public class VideoKernelPlaybackMetricsProvider implements Provider<HasPlaybackMetrics> {
    /**
     * Source for the duration, position, playing, buffer and pause/seek capability queries.
     */
    private final HasMediaPlayerControl videoKernelMediaPlayerControl;
    /**
     * Source for the isLive query only.
     */
    private final HasLiveMediaPlayerControl videoKernelLiveMediaPlayerControl;

    @Inject
    public VideoKernelPlaybackMetricsProvider(@Named("videoKernelMediaPlayerControl") HasMediaPlayerControl videoKernelMediaPlayerControl,
                                              @Named("videoKernelLiveMediaPlayerControl") HasLiveMediaPlayerControl videoKernelLiveMediaPlayerControl) {
        this.videoKernelMediaPlayerControl = videoKernelMediaPlayerControl;
        this.videoKernelLiveMediaPlayerControl = videoKernelLiveMediaPlayerControl;
    }

    @Override
    public HasPlaybackMetrics get() {
        // Builds a new adapter on each call; because the adapter only forwards, two adapters over
        // the same controls give identical answers.
        return new HasPlaybackMetricsDefaultImpl(videoKernelMediaPlayerControl, videoKernelLiveMediaPlayerControl);
    }

    private static class HasPlaybackMetricsDefaultImpl implements HasPlaybackMetrics, PlaybackMetrics {
        private final HasMediaPlayerControl videoKernelMediaPlayerControl;
        private final HasLiveMediaPlayerControl videoKernelLiveMediaPlayerControl;

        private HasPlaybackMetricsDefaultImpl(HasMediaPlayerControl videoKernelMediaPlayerControl, HasLiveMediaPlayerControl videoKernelLiveMediaPlayerControl) {
            this.videoKernelMediaPlayerControl = videoKernelMediaPlayerControl;
            this.videoKernelLiveMediaPlayerControl = videoKernelLiveMediaPlayerControl;
        }

        @Override
        public PlaybackMetrics getPlaybackMetrics() {
            // The adapter implements both interfaces, so the holder returns itself rather than a
            // separate metrics object.
            return this;
        }

        @Override
        public int getDuration() {
            // asMediaPlayerControl() is fetched again on every read rather than cached, so each
            // query goes through whatever that method returns at that moment.
            return videoKernelMediaPlayerControl.asMediaPlayerControl().getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return videoKernelMediaPlayerControl.asMediaPlayerControl().getCurrentPosition();
        }

        @Override
        public boolean isPlaying() {
            return videoKernelMediaPlayerControl.asMediaPlayerControl().isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            return videoKernelMediaPlayerControl.asMediaPlayerControl().getBufferPercentage();
        }

        @Override
        public boolean canPause() {
            return videoKernelMediaPlayerControl.asMediaPlayerControl().canPause();
        }

        @Override
        public boolean canSeekBackward() {
            return videoKernelMediaPlayerControl.asMediaPlayerControl().canSeekBackward();
        }

        @Override
        public boolean canSeekForward() {
            return videoKernelMediaPlayerControl.asMediaPlayerControl().canSeekForward();
        }

        @Override
        public boolean isLive() {
            return videoKernelLiveMediaPlayerControl.asLiveMediaPlayerControl().isLive();
        }


    }
}
