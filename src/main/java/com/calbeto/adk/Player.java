package com.calbeto.adk;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.calbeto.adk.drm.Entitlements;
import com.calbeto.adk.drm.MpxDomain;
import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.di.CanAttachVideoImplementation;
import com.calbeto.adk.player.di.CustomerAdvertiserImplementationsContainer;
import com.calbeto.adk.player.di.CustomerEventBusContainer;
import com.calbeto.adk.player.di.EntitlementsContainer;
import com.calbeto.adk.player.di.PlayerHasLiveMediaPlayerControlProvider;
import com.calbeto.adk.player.di.PlayerHasMediaPlayerControlProvider;
import com.calbeto.adk.player.di.PlayerPresenterModule;
import com.calbeto.adk.player.di.VideoImplementationContainer;
import com.calbeto.adk.player.event.api.EventDispatcher;
import com.calbeto.adk.player.event.api.HasEventDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.MediaEndEventDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.MediaPlayingDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.MediaStartEventDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.PauseDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.PauseHandler;
import com.calbeto.adk.player.event.dispatcher.api.ReleaseEventDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.SeekCompletedDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.SeekHandler;
import com.calbeto.adk.player.event.impl.core.tracking.TrackingDispatcher;
import com.calbeto.adk.player.settings.HasPlayerSettings;
import com.calbeto.adk.player.settings.PlayerSettings;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.adk.texttracks.api.HasTextTracksClient;
import com.calbeto.adk.texttracks.api.TextTracksClient;
import com.calbeto.adk.token.api.EndUserToken;
import com.calbeto.adk.token.api.EndUserTokenProvider;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.videokernel.impl.core.VideoImplementationTimer;
import com.calbeto.adk.volumecontrol.api.HasVolumeControlClient;
import com.calbeto.adk.volumecontrol.api.VolumeControlClient;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.shared.PlayerPresenter;
import com.calbeto.pdk.player.control.api.HasLiveMediaPlayerControl;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.player.control.api.LiveMediaPlayerControl;
import com.calbeto.pdk.smil.service.api.shared.SMILService;
import com.calbeto.pdk.state.api.PlaybackPlayer;
import com.calbeto.pdk.util.M3U8QueuedDownloader;
import com.calbeto.util.log.debug.Debug;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Player exposes the top level API of the Player. It encapsulates the details of the Player implementation.
 * The assembly and configuration of the pdk and concrete implementations are achieved via dependency injection
 * provided by Guice.
 */
public class Player implements HasMediaPlayerControl, HasLiveMediaPlayerControl, HasLifecycle, HasEventDispatcher,
        HasTextTracksClient, HasVolumeControlClient, EndUserToken, HasPlayerSettings {
    /**
     * Registration order matters: ad lifecycles first, then handlers, dispatchers, text tracks,
     * timers, playback, the video implementation, the customer event bus and the downloaders.
     * destroy and onPause walk the list front to back, and onResume walks it back to front. After
     * construction the list is read or changed only inside tasks run on the player thread.
     */
    private final List<Lifecycle> lifecycles = new ArrayList<Lifecycle>();
    private final PlayerPresenter playerPresenter;
    private final HasMediaPlayerControl mediaPlayerControl;
    private final HasLiveMediaPlayerControl liveMediaPlayerControl;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;
    private final EventDispatcher eventDispatcher;
    private final TextTracksClient textTracks;
    private final VolumeControlClient volumeControl;
    private final EndUserToken endUserToken;
    private final MpxDomain domain;
    private final PlayerSettings playerSettings;
    private final HasPlayerThread hasPlayerThread;
    private final Lifecycle lifecycle;

    /**
     * Creates a player with a video implementation, a collection of ad implementations, entitlements and a player view.
     * The player adds a full-size child view to the player view which is used as the parent view of the ads.
     *
     * @param playerView the parent view of the player.
     * @param videoKernel the video implementation. If NULL will use PDK default.
     * @param advertiserImplementations advertising implementations
     * @param entitlements the entitlements for the player
     */
    public Player(ViewGroup playerView, final VideoImplementation videoKernel, Collection<AdvertiserImplementation> advertiserImplementations,
                  final Entitlements entitlements) {
        // The full-size FrameLayout is added to playerView before the injector is built. Only ads
        // are placed in it, while the module receives playerView itself.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        FrameLayout frameLayout = new FrameLayout(playerView.getContext());
        playerView.addView(frameLayout, lp);

        // Each argument, null included, is wrapped in its container and handed to
        // PlayerPresenterModule; nothing is checked here.
        final Injector injector = Guice.createInjector(new PlayerPresenterModule(playerView,
                new VideoImplementationContainer(videoKernel),
                new CustomerAdvertiserImplementationsContainer(advertiserImplementations),
                new EntitlementsContainer(entitlements)));

        playerPresenter = injector.getInstance(PlayerPresenter.class);

        final PlayerHasMediaPlayerControlProvider playerHasMediaPlayerControlProvider =
                injector.getInstance(PlayerHasMediaPlayerControlProvider.class);
        mediaPlayerControl = playerHasMediaPlayerControlProvider.get();
        final PlayerHasLiveMediaPlayerControlProvider playerHasLiveMediaPlayerControlProvider =
                injector.getInstance(PlayerHasLiveMediaPlayerControlProvider.class);
        liveMediaPlayerControl = playerHasLiveMediaPlayerControlProvider.get();
        hasPlayerExceptionListener = injector.getInstance(HasPlayerExceptionListener.class);
        CustomerEventBusContainer customerEventBusContainer = injector.getInstance(CustomerEventBusContainer.class);
        eventDispatcher = customerEventBusContainer.getEventDispatcher();

        // A null collection skips ad setup entirely, and an empty one registers nothing.
        if (advertiserImplementations != null) {
            for (AdvertiserImplementation advertiserImplementation : advertiserImplementations) {
                // The ads are placed inside the full-size child view.
                advertiserImplementation.setParentView(frameLayout);
                advertiserImplementation.addErrorListener(new ValueChangeHandler<AdErrorException>() {
                    @Override
                    public void onValueChange(ValueChangeEvent<AdErrorException> adErrorExceptionValueChangeEvent) {
                        // Ad errors are rewrapped as PlayerException with both codes 0, so they
                        // reach the same error listeners as player errors. A null event is
                        // dropped.
                        if (hasPlayerExceptionListener != null && adErrorExceptionValueChangeEvent != null) {
                            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(
                                    new PlayerException("AdvertiserImplementation exception",
                                            adErrorExceptionValueChangeEvent.getValue(), 0, 0)));
                        }
                    }
                });
                // Ad lifecycles enter the list before any other, so destroy and pause reach them
                // first and resume reaches them last.
                lifecycles.add(advertiserImplementation.getLifecycle());
            }
        }

        lifecycles.add(injector.getInstance(CustomerEventBusState.class).getLifecycle());
        lifecycles.add(injector.getInstance(PauseHandler.class).getLifecycle());
        lifecycles.add(injector.getInstance(SeekHandler.class).getLifecycle());

        lifecycles.add(injector.getInstance(ReleaseEventDispatcher.class).getLifecycle());
        lifecycles.add(injector.getInstance(MediaStartEventDispatcher.class).getLifecycle());
        lifecycles.add(injector.getInstance(MediaEndEventDispatcher.class).getLifecycle());
        lifecycles.add(injector.getInstance(PauseDispatcher.class).getLifecycle());
        lifecycles.add(injector.getInstance(MediaPlayingDispatcher.class).getLifecycle());
        lifecycles.add(injector.getInstance(TrackingDispatcher.class).getLifecycle());
        lifecycles.add(injector.getInstance(SeekCompletedDispatcher.class).getLifecycle());

        // get implementations and lifecycles for supporting technology
        textTracks = injector.getInstance(TextTracksClient.class);
        volumeControl = injector.getInstance(VolumeControlClient.class);
        endUserToken = injector.getInstance(EndUserToken.class);
        domain = injector.getInstance(MpxDomain.class);
        playerSettings = injector.getInstance(PlayerSettings.class);

        // Of the clients fetched just above, only text tracks registers a lifecycle. Volume
        // control, token, domain and settings add none here.
        lifecycles.add(textTracks.getLifecycle());

        lifecycles.add(injector.getInstance(VideoImplementationTimer.class).getLifecycle());
        lifecycles.add(injector.getInstance(PlaybackPlayer.class).getLifecycle());
        lifecycles.add(injector.getInstance(MediaPlayingTimer.class).getLifecycle());
        lifecycles.add(injector.getInstance(VideoImplementation.class).getLifecycle());

        lifecycles.add(customerEventBusContainer.getLifecycle());

        lifecycles.add(injector.getInstance(SMILService.class).getLifecycle());
        lifecycles.add(injector.getInstance(M3U8QueuedDownloader.class).getLifecycle());

        // Every lifecycle call and every release URL request is routed through this thread.
        hasPlayerThread = injector.getInstance(HasPlayerThread.class);
        lifecycle = new LifecycleDefaultImpl();

        // Attach the video implementation once everything else is set up.
        CanAttachVideoImplementation canAttachVideoImplementation = injector.getInstance(CanAttachVideoImplementation.class);
        canAttachVideoImplementation.attach();
    }

    /**
     * The same object is returned on every call. It drives all registered lifecycles and the
     * player thread, not the player view.
     */
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /**
     * Runs every list operation as a task on the player thread and waits for it. A caller on
     * another thread therefore sees the work finished on return, unless a failure was reported
     * through the exception listener.
     */
    private class LifecycleDefaultImpl implements Lifecycle {
        @Override
        public void destroy() {
            // The state check and the submit are separate calls, so the thread can still shut down
            // between them; the catch below then handles the rejection. When the thread is already
            // down, nothing is destroyed, not even the player thread's own lifecycle.
            if ( hasPlayerThread.getPlayerThread().asExecutorService().isShutdown()
                    || hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
                hasPlayerExceptionListener.fireEvent(
                        new ValueChangeEvent<PlayerException>(
                                new PlayerException("failed to shutdown Player because player thread is unavailable.", 0, 0)));
            } else {
                try {
                    // get() blocks the caller until every lifecycle has been destroyed. A
                    // lifecycle that throws (wrapped in ExecutionException), an interrupt and a
                    // rejected submit all land in the catch. All of them are reported with the
                    // same thread-unavailable message.
                    hasPlayerThread.getPlayerThread().asExecutorService().submit(createLifecycleDestroy()).get();
                } catch (Exception e) {
                    hasPlayerExceptionListener.fireEvent(
                            new ValueChangeEvent<PlayerException>(
                                    new PlayerException("failed to shutdown Player because player thread is unavailable.", e, 0, 0)));
                }
                // The player thread's own lifecycle goes last, after the list, and runs even when
                // the submitted task failed.
                hasPlayerThread.getPlayerThread().getLifecycle().destroy();
            }
        }

        /**
         * @return a callable to run on the player thread that removes and destroys every registered lifecycle in order.
         */
        private Callable<Object> createLifecycleDestroy(){
            return new Callable<Object>(){
                @Override
                public Object call() throws Exception {
                    // Each lifecycle is removed before it is destroyed, so a second destroy finds
                    // an empty list and does nothing. If one destroy throws, the loop stops and
                    // the lifecycles after it stay registered.
                    while( !lifecycles.isEmpty()) {
                        Lifecycle lifecycle = lifecycles.remove(0);
                        Debug.get().info("Destroying " + lifecycle.getClass().getName());
                        lifecycle.destroy();
                    }
                    return null;
                }
            };
        }

        @Override
        public void onPause() {
            if ( hasPlayerThread.getPlayerThread().asExecutorService().isShutdown()
                    || hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
                hasPlayerExceptionListener.fireEvent(
                        new ValueChangeEvent<PlayerException>(
                                new PlayerException("failed to pause Player because player thread is unavailable.", 0, 0)));
            } else {
                try {
                    // Blocks like destroy. A lifecycle whose onPause throws ends the loop, so the
                    // lifecycles after it are not paused.
                    hasPlayerThread.getPlayerThread().asExecutorService().submit(new Callable<Object>(){
                        @Override
                        public Object call() throws Exception {
                            for (Lifecycle lifecycle : lifecycles) {
                                lifecycle.onPause();
                            }
                            return null;
                        }
                    }).get();
                } catch (Exception e) {
                    hasPlayerExceptionListener.fireEvent(
                            new ValueChangeEvent<PlayerException>(
                                    new PlayerException("failed to pause Player because player thread is unavailable.", e, 0, 0)));
                }
                // The player thread is paused only after every registered lifecycle has had its
                // onPause.
                hasPlayerThread.getPlayerThread().getLifecycle().onPause();
            }
        }

        @Override
        public void onResume() {
            if ( hasPlayerThread.getPlayerThread().asExecutorService().isShutdown()
                    || hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
                hasPlayerExceptionListener.fireEvent(
                        new ValueChangeEvent<PlayerException>(
                                new PlayerException("failed to resume Player because player thread is unavailable.", 0, 0)));
            } else {
                try {
                    hasPlayerThread.getPlayerThread().asExecutorService().submit(new Callable<Object>(){
                        @Override
                        public Object call() throws Exception {
                            // Reverse order: the downloaders and event bus, registered last,
                            // resume first, and the ad lifecycles resume last. This mirrors the
                            // front-to-back order of pause and destroy.
                            for (int i=lifecycles.size()-1; i>=0; i--) {
                                Lifecycle lifecycle = lifecycles.get(i);
                                lifecycle.onResume();
                            }
                            return null;
                        }
                    }).get();
                } catch (Exception e) {
                    hasPlayerExceptionListener.fireEvent(
                            new ValueChangeEvent<PlayerException>(
                                    new PlayerException("failed to resume Player because player thread is unavailable.", e, 0, 0)));
                }
                // As in onPause, the player thread's own lifecycle follows the list.
                hasPlayerThread.getPlayerThread().getLifecycle().onResume();
            }
        }
    }

    @Override
    public EventDispatcher asEventDispatcher() {
        return eventDispatcher;
    }

    @Override
    public TextTracksClient getTextTracksClient() {
        return textTracks;
    }

    @Override
    public VolumeControlClient getVolumeControlClient() {
        return volumeControl;
    }

    @Override
    public PlayerSettings getPlayerSettings() {
        return playerSettings;
    }

    /**
     * Creates a player with the default video implementation and no ad implementations.
     * @param playerView will be the parent view of the created player.
     */
    public Player(ViewGroup playerView) {
        // Each omitted argument is passed as null to the main constructor.
        this(playerView, null, null, null);
    }

    /**
     * Creates a player with a collection of ad implementations.
     * @param playerView will be the parent view of the created player.
     * @param advertiserImplementations advertising implementations
     */
    public Player(ViewGroup playerView, Collection<AdvertiserImplementation> advertiserImplementations) {
        this(playerView, null, advertiserImplementations, null);
    }

    /**
     * Creates a player with a concrete video implementation.
     * @param playerView will be the parent view of the created player.
     * @param videoKernel the video implementation. If NULL will use PDK default.
     */
    public Player(ViewGroup playerView, VideoImplementation videoKernel) {
        this(playerView, videoKernel, null, null);
    }

    /**
     * Creates a player with a concrete video implementation and collection of ad implementations
     * @param playerView will be the parent view of the created player.
     * @param videoKernel the video implementation. If NULL will use PDK default.
     * @param advertiserImplementations advertising implementations
     */
    public Player(ViewGroup playerView, VideoImplementation videoKernel, Collection<AdvertiserImplementation> advertiserImplementations) {
        this(playerView, videoKernel, advertiserImplementations, null);
    }

    /**
     * Creates a player with entitlements.
     * @param playerView will be the parent view of the created player.
     * @param entitlements the entitlements for the player
     */
    public Player(ViewGroup playerView, Entitlements entitlements) {
        this(playerView, null, null, entitlements);
    }

    /**
     * Creates a player with a collection of ad implementations and entitlements.
     * @param playerView will be the parent view of the created player.
     * @param advertiserImplementations advertising implementations
     * @param entitlements the entitlements for the player
     */
    public Player(ViewGroup playerView, Collection<AdvertiserImplementation> advertiserImplementations, Entitlements entitlements) {
        this(playerView, null, advertiserImplementations, entitlements);
    }

    /**
     * Creates a player with a concrete video implementation and entitlements.
     * @param playerView will be the parent view of the created player.
     * @param videoKernel the video implementation. If NULL will use PDK default.
     * @param entitlements the entitlements for the player
     */
    public Player(ViewGroup playerView, VideoImplementation videoKernel, Entitlements entitlements) {
        this(playerView, videoKernel, null, entitlements);
    }

    /**
     * Plays the url passed in.
     * @param releaseUrl the url for the release.
     */
    @Deprecated
    public void playReleaseUrl(URI releaseUrl) {
        try {
            // The converted URL goes through the URL overload. A relative URI, an unknown scheme
            // or a null URI ends in the catch. Anything thrown by the URL overload is also
            // reported with the conversion message.
            playReleaseUrl(releaseUrl.toURL());
        } catch (Exception e) {
            hasPlayerExceptionListener.fireEvent(
                    new ValueChangeEvent<PlayerException>(
                            new PlayerException("failed to play release because URI cannot be converted to URL", 0, 0)));
        }
    }

    /**
     * Plays the url passed in.
     * @param releaseUrl the url for the release.
     */
    public void playReleaseUrl(final URL releaseUrl) {
        if ( hasPlayerThread.getPlayerThread().asExecutorService().isShutdown()
                || hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
            hasPlayerExceptionListener.fireEvent(
                    new ValueChangeEvent<PlayerException>(
                            new PlayerException("failed to play release " + releaseUrl.toString() + " because player thread is shut down", 0, 0)));
        } else {
            // The task is queued and not awaited, so this returns before the presenter sees the
            // URL. An exception thrown inside the task is reported through the exception listener.
            hasPlayerThread.getPlayerThread().asExecutorService().submit(new Callable<Object>(){
                @Override
                public Object call() throws Exception {
                    try {
                        playerPresenter.setReleaseUrl(releaseUrl);
                    } catch (Exception e) {
                        hasPlayerExceptionListener.fireEvent(
                                new ValueChangeEvent<PlayerException>(
                                        new PlayerException("failed to play release " + releaseUrl.toString(), e, 0, 0)));
                    }
                    return null;
                }
            });
        }
        // Runs whether or not the task was queued, so the domain holds the latest URL passed in
        // even when the player thread is shut down.
        domain.setUrl(releaseUrl);
    }

    /**
     * Loads the url passed in.
     * @param releaseUrl the url for the release.
     */
    @Deprecated
    public void loadReleaseUrl(URI releaseUrl) {
        try {
            // Same conversion and reporting as the URI form of playReleaseUrl.
            loadReleaseUrl(releaseUrl.toURL());
        } catch (Exception e) {
            hasPlayerExceptionListener.fireEvent(
                    new ValueChangeEvent<PlayerException>(
                            new PlayerException("failed to load release because URI cannot be converted to URL", 0, 0)));
        }
    }

    /**
     * Loads the url passed in.
     * @param releaseUrl the url for the release.
     */
    public void loadReleaseUrl(final URL releaseUrl) {
        if ( hasPlayerThread.getPlayerThread().asExecutorService().isShutdown()
                || hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
            hasPlayerExceptionListener.fireEvent(
                    new ValueChangeEvent<PlayerException>(
                            new PlayerException("failed to load release " + releaseUrl.toString() + " because player thread is shut down", 0, 0)));
        } else {
            // Same queuing as playReleaseUrl, but the presenter is asked to load the release
            // rather than set it.
            hasPlayerThread.getPlayerThread().asExecutorService().submit(new Callable<Object>(){
                @Override
                public Object call() throws Exception {
                    try {
                        playerPresenter.loadReleaseUrl(releaseUrl);
                    } catch (Exception e) {
                        hasPlayerExceptionListener.fireEvent(
                                new ValueChangeEvent<PlayerException>(
                                        new PlayerException("failed to load release " + releaseUrl.toString(), e, 0, 0)));
                    }
                    return null;
                }
            });
        }
        // Set even when the player thread is shut down, as in playReleaseUrl.
        domain.setUrl(releaseUrl);
    }

    @Override
    public EndUserTokenProvider getEndUserTokenProvider() {
        return endUserToken.getEndUserTokenProvider();
    }

    @Override
    public void setEndUserTokenProvider(EndUserTokenProvider token) {
        endUserToken.setEndUserTokenProvider(token);
    }

    public String getMpxDomain() {
        return domain.getDomain();
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        return mediaPlayerControl.asMediaPlayerControl();
    }

    @Override
    public LiveMediaPlayerControl asLiveMediaPlayerControl() {
        return liveMediaPlayerControl.asLiveMediaPlayerControl();
    }

    public interface ErrorListener {
        public void onError(PlayerError error);
    }

    public interface ListenerRegistration extends com.calbeto.adk.player.event.api.ListenerRegistration {
    }

    /**
     * Each call adds a separate handler, and remove() on the returned registration detaches only
     * that one. The listener gets a PlayerError built from the exception and this player.
     */
    public ListenerRegistration addErrorListener(final ErrorListener listener) {
        final Player player = this;
        final HandlerRegistration handlerRegistration = hasPlayerExceptionListener.addValueChangeHandler(new ValueChangeHandler<PlayerException>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerException> playerExceptionValueChangeEvent) {
                listener.onError(new PlayerError(playerExceptionValueChangeEvent.getValue(), player));
            }
        });

        return new ListenerRegistration(){

            @Override
            public void remove() {
                handlerRegistration.removeHandler();
            }
        };
    }
}
