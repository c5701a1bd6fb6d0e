/*
 * Combines media loading, playback status handling, on-demand and live player control, view
 * access, lifecycle, show/hide, timer updates, raw metrics, text tracks, DRM service injection and
 * volume control into one contract that a video backend implements.
 */
package com.calbeto.adk.videokernel.api;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.texttracks.api.HasTextTracks;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.RequiresDrmService;
import com.calbeto.adk.volumecontrol.api.HasVolumeControl;
import com.calbeto.pdk.playback.api.CanLoadMedia;
import com.calbeto.pdk.playback.api.IsPlaybackStatusHandler;
import com.calbeto.pdk.player.control.api.HasLiveMediaPlayerControl;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

public interface VideoImplementation extends CanLoadMedia, IsPlaybackStatusHandler, HasMediaPlayerControl, HasLiveMediaPlayerControl, HasVideoImplementationView,
	HasLifecycle, HasCanShowVideo, HasTimerUpdater, HasRawMetrics, HasTextTracks, RequiresDrmService, HasVolumeControl {
}
