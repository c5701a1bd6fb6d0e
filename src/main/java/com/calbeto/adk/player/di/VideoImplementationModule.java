/*
 * Binds the video implementation side of the graph. The given container is bound as an instance.
 * VideoImplementationRequiresAttach is produced from it by a provider, and VideoImplementation and
 * its narrower views (video display, media control, live control, status handler, view, media
 * loading, text tracks, attach and DRM service) each come from their own provider. Every binding
 * except the container is a singleton, so each provider's get runs at most once per injector.
 */
package com.calbeto.adk.player.di;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;
import com.calbeto.adk.player.controls.VideoImplementationRequiresAttach;
import com.calbeto.adk.texttracks.api.HasTextTracks;
import com.calbeto.adk.videokernel.api.CanShowVideo;
import com.calbeto.adk.videokernel.api.HasVideoImplementationView;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.DrmService;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.HasDrmService;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.platform.PlatformDrmServiceDefaultImpl;
import com.calbeto.adk.videokernel.impl.core.VideoImplementationTimer;
import com.calbeto.pdk.playback.api.CanLoadMedia;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.player.control.api.HasLiveMediaPlayerControl;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import javax.inject.Singleton;

public class VideoImplementationModule extends AbstractModule {
    private final VideoImplementationContainer videoImplementationContainer;

    public VideoImplementationModule(VideoImplementationContainer videoImplementationContainer) {
        this.videoImplementationContainer = videoImplementationContainer;
    }

    @Override
    protected void configure() {
        // The container is bound so VideoImplementationRequiresAttachProvider can check whether a
        // player was supplied from outside before creating one.
        bind(VideoImplementationContainer.class).toInstance(videoImplementationContainer);
        // The first request for anything that depends on this binding may block the calling thread
        // until the main thread has created the player.
        bind(VideoImplementationRequiresAttach.class).toProvider(VideoImplementationRequiresAttachProvider.class).in(Singleton.class);
        // VideoImplementation is derived from the VideoImplementationRequiresAttach binding above,
        // so both keys lead to the same player.
        bind(VideoImplementation.class).toProvider(VideoImplementationProvider.class).in(Singleton.class);
        bind(CanShowVideo.class).toProvider(CanShowVideoProvider.class).in(Singleton.class);
        // The distinct names keep these keys apart from the named HasMediaPlayerControl and
        // HasTextTracks bindings in PlayerPresenterModule, which resolve to the control proxy
        // instead.
        bind(HasMediaPlayerControl.class).annotatedWith(Names.named("videoKernelMediaPlayerControl")).toProvider(VideoImplementationHasMediaPlayerControlProvider.class).in(Singleton.class);
        bind(HasLiveMediaPlayerControl.class).annotatedWith(Names.named("videoKernelLiveMediaPlayerControl")).toProvider(VideoImplementationHasLiveMediaPlayerControlProvider.class).in(Singleton.class);
        bind(HasPlaybackStatusHandler.class).toProvider(HasPlaybackStatusHandlerProvider.class).in(Singleton.class);
        bind(HasVideoImplementationView.class).toProvider(HasVideoImplementationViewProvider.class).in(Singleton.class);
        bind(CanLoadMedia.class).toProvider(CanLoadMediaProvider.class).in(Singleton.class);
        bind(HasTextTracks.class).annotatedWith(Names.named("hasTextTracksVideoImplementation")).toProvider(HasTextTracksVideoImplementationProvider.class).in(Singleton.class);
        bind(VideoImplementationTimer.class).in(Singleton.class);
        bind(CanAttachVideoImplementation.class).toProvider(CanAttachVideoImplementationProvider.class).in(Singleton.class);
		// DrmService is linked to the platform implementation, while HasDrmService is built
		// separately by its own provider.
		bind(DrmService.class).to(PlatformDrmServiceDefaultImpl.class).in(Singleton.class);
		bind(HasDrmService.class).toProvider(HasDrmServiceProvider.class).in(Singleton.class);
    }
}
