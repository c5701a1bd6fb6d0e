/*
 * Builds the Guice bindings for the player presenter. It installs sub-modules for the warming
 * overlay, the video implementation, the advertiser implementations and the event bus. It then
 * maps each player, playback, chapter, text-track, volume, token and entitlement interface to one
 * implementation or provider. The player view and the entitlements container are bound here as
 * instances, and the other two containers are handed to sub-modules. Most bindings are singletons,
 * and several interfaces link to the same singleton class, so they all resolve to one shared
 * object.
 */
package com.calbeto.adk.player.di;

import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;
import com.calbeto.adk.drm.Entitlements;
import com.calbeto.adk.drm.MpxDomain;
import com.calbeto.adk.drm.impl.MpxDomainDefaultImpl;
import com.calbeto.adk.player.di.domain.impl.PlaylistHolder;
import com.calbeto.adk.player.di.domain.impl.PlaylistHolderDefaultImpl;
import com.calbeto.adk.player.event.dispatcher.api.VolumeChangeHandler;
import com.calbeto.adk.player.settings.PlayerSettings;
import com.calbeto.adk.player.settings.PlayerSettingsImpl;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.adk.texttracks.api.HasTextTracks;
import com.calbeto.adk.texttracks.api.TextTracksClient;
import com.calbeto.adk.texttracks.impl.TextTracksClientAndroidImpl;
import com.calbeto.adk.token.api.EndUserToken;
import com.calbeto.adk.token.impl.EndUserTokenDefaultImpl;
import com.calbeto.adk.volumecontrol.api.VolumeControlClient;
import com.calbeto.adk.volumecontrol.impl.VolumeControlDefaultImpl;
import com.calbeto.pdk.chapters.api.AdMonitor;
import com.calbeto.pdk.chapters.api.ChapterContentBuilder;
import com.calbeto.pdk.chapters.api.ContentMonitor;
import com.calbeto.pdk.chapters.impl.core.AdMonitorImpl;
import com.calbeto.pdk.chapters.impl.core.ChapterContentBuilderDefaultImpl;
import com.calbeto.pdk.chapters.impl.core.ChapterMonitorDefaultImpl;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.impl.core.ContentSequencerDefaultImpl;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.impl.HasPlayerExceptionListenerTrait;
import com.calbeto.pdk.log.view.api.shared.LogView;
import com.calbeto.pdk.log.view.impl.android.LogViewDefaultImpl;
import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.shared.PlaybackManager;
import com.calbeto.pdk.player.api.shared.PlayerPresenter;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.player.impl.android.MediaPlayingTimerAndroidImpl;
import com.calbeto.pdk.player.impl.shared.PlaybackManagerDefaultImpl;
import com.calbeto.pdk.player.impl.shared.PlayerPresenterDefaultImpl;
import com.calbeto.pdk.release.api.ReleaseWarmer;
import com.calbeto.pdk.release.impl.shared.DeviceStats;
import com.calbeto.pdk.release.impl.shared.ReleaseWarmerDefaultImpl;
import com.calbeto.pdk.state.api.CanShowPlayer;
import com.calbeto.pdk.state.api.HasPlaylistInfo;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;
import com.calbeto.pdk.state.api.OverlayHider;
import com.calbeto.pdk.state.api.PlaybackPlayer;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.ReleaseState;
import com.calbeto.pdk.state.impl.android.PlayerStateAndroidImpl;
import com.calbeto.pdk.state.impl.android.PlayerStateStatusDispatch;
import com.calbeto.pdk.state.impl.android.mediaplayerControl.MediaPlayerControlProxyAndroidImpl;
import com.calbeto.pdk.state.impl.android.mediaplayerControl.StandbyMediaPlayerControl;
import com.calbeto.pdk.state.impl.android.mediaplayerControl.chapteredMediaControl.ChapteredMediaPlayerControl;
import com.calbeto.pdk.state.impl.android.mediaplayerControl.seekCache.PreloadSeekCache;
import com.calbeto.pdk.state.impl.android.mediaplayerControl.seekCache.PreloadSeekCacheImpl;
import com.calbeto.pdk.state.impl.shared.HasPlaylistInfoDefaultImpl;
import com.calbeto.pdk.state.impl.shared.OverlayHiderDefaultImpl;
import com.calbeto.pdk.state.impl.shared.ReleaseStateDefaultImpl;
import com.calbeto.pdk.state.impl.shared.player.PlaybackPlayerImpl;
import com.calbeto.pdk.state.impl.shared.player.content.ContentManager;
import com.calbeto.playback.api.ControlPlayback;
import com.calbeto.playback.impl.core.ControlPlaybackDefaultImpl;
import com.calbeto.service.json.api.JSONService;
import com.calbeto.service.json.impl.JSONServiceAsyncImpl;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * One module instance carries the objects for one player, and Guice singletons are per injector,
 * so each injector built from this module gets its own set of shared objects.
 */
public class PlayerPresenterModule extends AbstractModule {
	private final ViewGroup playerView;
	private final VideoImplementationContainer videoImplementationContainer;
	private final CustomerAdvertiserImplementationsContainer customerAdvertiserImplementationsContainer;
    private final EntitlementsContainer entitlementsContainer;

	/**
	 * The arguments are not checked here. They are only read when Guice calls configure, and a
	 * null player view or entitlements container makes injector creation fail because Guice
	 * rejects binding a key to a null instance.
	 */
	public PlayerPresenterModule(ViewGroup playerView,
								 VideoImplementationContainer videoImplementationContainer,
								 CustomerAdvertiserImplementationsContainer customerAdvertiserImplementationsContainer,
                                 EntitlementsContainer entitlementsContainer) {
		this.playerView = playerView;
		this.videoImplementationContainer = videoImplementationContainer;
		this.customerAdvertiserImplementationsContainer = customerAdvertiserImplementationsContainer;
        this.entitlementsContainer = entitlementsContainer;
	}

	@Override
	protected void configure() {
		// Installed modules add to the same injector, so a key bound there must not be bound
		// differently below, or injector creation fails. The order of install and bind calls does
		// not change which object a key resolves to.
		install(new WarmingOverlayModule());
		install(new VideoImplementationModule(videoImplementationContainer));
		install(new AdvertiserImplementationModule(customerAdvertiserImplementationsContainer));
		install(new CustomerEventBusModule());

		// A singleton provider binding means Guice calls the provider's get once per injector and
		// reuses the result.
		bind(HasPlayerThread.class).toProvider(HasPlayerThreadProvider.class).in(Singleton.class);
		bind(DeviceStats.class).toProvider(DeviceStatsProvider.class).in(Singleton.class);
		// The view is bound under the name "playerView", so injection points need
		// @Named("playerView"). A plain ViewGroup parameter does not match this key.
		bind(ViewGroup.class).annotatedWith(Names.named("playerView")).toInstance(playerView);
		bind(ViewFlipper.class).annotatedWith(Names.named("playerViewFlipper")).toProvider(PlayerViewFlipperProvider.class).in(Singleton.class);
		bind(ChapteredMediaPlayerControl.class).in(Singleton.class);
		bind(PreloadSeekCache.class).to(PreloadSeekCacheImpl.class).in(Singleton.class);
		// The named HasMediaPlayerControl, HasTextTracks and HasPlaybackMetrics keys and
		// MediaPlayerControlProxy below all link to this class. Because the class itself is a
		// singleton, they all receive this one instance.
		bind(MediaPlayerControlProxyAndroidImpl.class).in(Singleton.class);
		// The same interface is bound under several names as separate keys. Each injection point
		// picks its implementation by name, and no unnamed HasMediaPlayerControl key is bound
		// here.
		bind(HasMediaPlayerControl.class).annotatedWith(Names.named("standbyMediaPlayerControl")).to(StandbyMediaPlayerControl.class).in(Singleton.class);
		bind(HasMediaPlayerControl.class).annotatedWith(Names.named("playerStateMediaPlayerControl")).to(MediaPlayerControlProxyAndroidImpl.class).in(Singleton.class);
		bind(HasTextTracks.class).annotatedWith(Names.named("playerStateHasTextTracks")).to(MediaPlayerControlProxyAndroidImpl.class).in(Singleton.class);
		bind(HasMediaPlayerControl.class).annotatedWith(Names.named("chapteredMediaPlayerControl")).to(ChapteredMediaPlayerControl.class).in(Singleton.class);
		bind(MediaPlayerControlProxy.class).to(MediaPlayerControlProxyAndroidImpl.class).in(Singleton.class);
		bind(HasPlaybackMetrics.class).annotatedWith(Names.named("playerStatePlaybackMetrics")).to(MediaPlayerControlProxyAndroidImpl.class).in(Singleton.class);
		// These video kernel metrics come from a provider and are a different key from the
		// "playerStatePlaybackMetrics" metrics served by the control proxy.
		bind(HasPlaybackMetrics.class).annotatedWith(Names.named("videoKernelPlaybackMetrics")).toProvider(VideoKernelPlaybackMetricsProvider.class).in(Singleton.class);

		// The concrete class is a singleton too, so injecting PlayerStateAndroidImpl directly or
		// through PlayerState yields the same object.
		bind(PlayerStateAndroidImpl.class).in(Singleton.class);
		bind(PlayerState.class).to(PlayerStateAndroidImpl.class).in(Singleton.class);
		bind(ChapterContentBuilder.class).to(ChapterContentBuilderDefaultImpl.class).in(Singleton.class);

		bind(HasPlayerExceptionListener.class).to(HasPlayerExceptionListenerTrait.class).in(Singleton.class);
		bind(PlayerPresenter.class).to(PlayerPresenterDefaultImpl.class).in(Singleton.class);
		bind(PlaybackManager.class).to(PlaybackManagerDefaultImpl.class).in(Singleton.class);
		bind(PlaybackPlayer.class).to(PlaybackPlayerImpl.class).in(Singleton.class);

		bind(JSONServiceAsyncImpl.class).in(Singleton.class);
		// JSONService has no scope of its own, but it links to the singleton JSONServiceAsyncImpl,
		// so every injection still gets that one instance.
		bind(JSONService.class).to(JSONServiceAsyncImpl.class);
		install(new SMILServiceModule());

		// No scope is given here, so Guice builds a new LogViewDefaultImpl for each injection
		// unless the class declares a scope itself.
		bind(LogView.class).to(LogViewDefaultImpl.class);
		bind(ReleaseState.class).to(ReleaseStateDefaultImpl.class).in(Singleton.class);
		bind(OverlayHider.class).to(OverlayHiderDefaultImpl.class).in(Singleton.class);
		bind(ControlPlayback.class).to(ControlPlaybackDefaultImpl.class).in(Singleton.class);
		bind(ReleaseWarmer.class).to(ReleaseWarmerDefaultImpl.class).in(Singleton.class);
		bind(ContentSequencer.class).to(ContentSequencerDefaultImpl.class).in(Singleton.class);
		bind(MediaPlayingTimerAndroidImpl.class).in(Singleton.class);
		// MediaPlayingTimer is served by a provider rather than linked to the concrete singleton
		// above. The provider's result is cached once per injector.
		bind(MediaPlayingTimer.class).toProvider(MediaPlayingTimerProvider.class).in(Singleton.class);
		// Binding both monitor classes as singletons makes ContentMonitor and AdMonitor resolve to
		// the same objects as direct injections of the classes.
		bind(ChapterMonitorDefaultImpl.class).in(Singleton.class);
		bind(AdMonitorImpl.class).in(Singleton.class);
		bind(ContentMonitor.class).to(ChapterMonitorDefaultImpl.class).in(Singleton.class);
		bind(AdMonitor.class).to(AdMonitorImpl.class).in(Singleton.class);
		bind(ContentManager.class).in(Singleton.class);
		bind(CanShowPlayer.class).to(CanShowPlayerNoop.class).in(Singleton.class);
		bind(HasPlaylistInfo.class).to(HasPlaylistInfoDefaultImpl.class).in(Singleton.class);

		bind(TextTracksClient.class).to(TextTracksClientAndroidImpl.class).in(Singleton.class);
		bind(PlayerSettings.class).to(PlayerSettingsImpl.class).in(Singleton.class);
		// VolumeControlClient and VolumeChangeHandler are unscoped links to this singleton class.
		// Callers of the client and callers of the handler therefore reach the same
		// VolumeControlDefaultImpl.
		bind(VolumeControlDefaultImpl.class).in(Singleton.class);
		bind(VolumeControlClient.class).to(VolumeControlDefaultImpl.class);
        bind(VolumeChangeHandler.class).to(VolumeControlDefaultImpl.class);

        bind(EndUserToken.class).to(EndUserTokenDefaultImpl.class).in(Singleton.class);
        bind(MpxDomain.class).to(MpxDomainDefaultImpl.class).in(Singleton.class);

        bind(EntitlementsContainer.class).toInstance(entitlementsContainer);
        // Entitlements is built once by its provider. The container it may draw on is bound just
        // above as an instance.
        bind(Entitlements.class).toProvider(EntitlementsProvider.class).in(Singleton.class);

        bind(PlaylistHolder.class).to(PlaylistHolderDefaultImpl.class).in(Singleton.class);
        // PlaylistHolder is a singleton, so the dispatch built by its provider shares the holder
        // with every other class that injects PlaylistHolder.
        bind(PlayerStateStatusDispatch.class).toProvider(PlayerStateStatusDispatchProvider.class).in(Singleton.class);
    }

    /**
     * Does not change the view's visibility. show and hide only store a string tag on the player
     * view under the key "ALPHA".hashCode(), with "1.0" for show and "0.0" for hide.
     */
    private static class CanShowPlayerNoop implements CanShowPlayer {

		private final ViewGroup playerView;

		@Inject
		private CanShowPlayerNoop(@Named("playerView") ViewGroup playerView) {
			this.playerView = playerView;
		}

		@Override
		public void show() {
			// Each call overwrites the same tag key, so the tag only reflects the most recent show
			// or hide.
			playerView.setTag("ALPHA".hashCode(), "1.0");
		}

		@Override
		public void hide() {
			playerView.setTag("ALPHA".hashCode(), "0.0");
		}
	}
}
