/*
 * Builds the ordered list of advertiser implementations the player uses. The server-side
 * implementation, built from the injected video-kernel media control, playing timer and playback
 * status handler, always comes first. The customer container's implementations follow in their own
 * order. Each get call creates a new list and container, but the module binds this provider in
 * singleton scope, so within one injector only a single container is handed out.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.plugins.ads.ssa.ServerSideAdvertiserImplementation;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

/*
 * Injectable provider for the AdvertiserImplementationsContainer.
 */
public class AdvertiserImplementationsContainerProvider implements Provider<AdvertiserImplementationsContainer> {
    private final CustomerAdvertiserImplementationsContainer customerAdvertiserImplementationsContainer;
    private final MediaPlayingTimer mediaPlayingTimer;
    /**
     * Injected under the name "videoKernelMediaPlayerControl", so a binding with that name must
     * exist in the injector.
     */
    private final HasMediaPlayerControl videoKernelMediaPlayerControl;
    private final HasPlaybackStatusHandler hasPlaybackStatusHandler;

    /*
     * Standard constructor.
     */
    @Inject
    public AdvertiserImplementationsContainerProvider(CustomerAdvertiserImplementationsContainer customerAdvertiserImplementationsContainer, MediaPlayingTimer mediaPlayingTimer, @Named("videoKernelMediaPlayerControl") HasMediaPlayerControl videoKernelMediaPlayerControl, HasPlaybackStatusHandler hasPlaybackStatusHandler) {
        this.customerAdvertiserImplementationsContainer = customerAdvertiserImplementationsContainer;
        this.mediaPlayingTimer = mediaPlayingTimer;
        this.videoKernelMediaPlayerControl = videoKernelMediaPlayerControl;
        this.hasPlaybackStatusHandler = hasPlaybackStatusHandler;
    }

    /*
     * Get an AdvertiserImplementationsContainer instance.
     */
    @Override
    public AdvertiserImplementationsContainer get() {
        // A fresh list on each call: the customer's implementations are copied into it, and the
        // customer container's own list is not changed.
        List<AdvertiserImplementation> advertiserImplementations = new ArrayList<>();

        // adds default Server Side Advert Implementation to all player instances
        advertiserImplementations.add(
        		new ServerSideAdvertiserImplementation(
        				videoKernelMediaPlayerControl,
                        mediaPlayingTimer,
                        hasPlaybackStatusHandler));

        // adds all customers Advert implementations to the chain of implementations
        if (customerAdvertiserImplementationsContainer.getAdvertiserImplementations()!=null) {
            // A null customer list is skipped, which leaves only the server-side implementation;
            // an empty list adds nothing.
            advertiserImplementations.addAll(customerAdvertiserImplementationsContainer.getAdvertiserImplementations());
        }

        return new AdvertiserImplementationsContainer(advertiserImplementations);
    }
}
