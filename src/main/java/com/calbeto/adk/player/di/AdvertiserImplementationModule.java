/*
 * Guice module that registers the caller-supplied customer advertiser container and wires the ad
 * interfaces. Every binding after the instance binding is singleton-scoped, so one advertiser
 * container, one set of ad controls and one ad controller serve the whole injector. Four of these
 * types come from provider classes; the advertiser container provider reads the customer container
 * bound here.
 */
package com.calbeto.adk.player.di;

import com.google.inject.AbstractModule;
import com.calbeto.pdk.ads.api.HasAdHasTextTracks;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControls;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.state.impl.android.ads.AsyncRunnerAndroidImpl;
import com.calbeto.pdk.state.impl.android.ads.ControlAdPlaybackAndroidImpl;
import com.calbeto.pdk.state.impl.shared.ads.AdController;
import com.calbeto.pdk.state.impl.shared.ads.AdPlaybackControl;
import com.calbeto.pdk.state.impl.shared.ads.impl.AdControllerImpl;

import javax.inject.Singleton;

/**
 * The guice dependency injection module.  Allows the player to bind to advertiser implementations.
 */
public class AdvertiserImplementationModule extends AbstractModule {
    /**
     * Supplied at construction and bound as an instance, so injection returns this exact object.
     */
    private final CustomerAdvertiserImplementationsContainer customerAdvertiserImplementationsContainer;

    public AdvertiserImplementationModule(CustomerAdvertiserImplementationsContainer customerAdvertiserImplementationsContainer) {
        this.customerAdvertiserImplementationsContainer = customerAdvertiserImplementationsContainer;
    }

    /**
     * Perform the binding.
     */
    @Override
    protected void configure() {
        bind(CustomerAdvertiserImplementationsContainer.class).toInstance(customerAdvertiserImplementationsContainer);

        bind(AdvertiserImplementationsContainer.class).toProvider(AdvertiserImplementationsContainerProvider.class).in(Singleton.class);
        bind(HasAdvertiserImplementations.class).toProvider(HasAdvertiserImplementationsProvider.class).in(Singleton.class);
        bind(HasAdMediaPlayerControls.class).toProvider(HasAdMediaPlayerControlsProvider.class).in(Singleton.class);
        bind(HasAdHasTextTracks.class).toProvider(HasAdHasTextTracksProvider.class).in(Singleton.class);

        bind(AdController.class).to(AdControllerImpl.class).in(Singleton.class);
        // AdControllerImpl's nested AsyncRunner type gets its own binding, to an Android
        // implementation.
        bind(AdControllerImpl.AsyncRunner.class).to(AsyncRunnerAndroidImpl.class).in(Singleton.class);
        bind(AdPlaybackControl.class).to(ControlAdPlaybackAndroidImpl.class).in(Singleton.class);
    }
}
