// Player library (missing part, rewritten): the media controls of the ad implementations, by id.
package com.calbeto.adk.player.di;

import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControl;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControls;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.inject.Inject;
import javax.inject.Provider;

public class HasAdMediaPlayerControlsProvider implements Provider<HasAdMediaPlayerControls> {
    private final AdvertiserImplementationsContainer advertiserImplementationsContainer;

    @Inject
    public HasAdMediaPlayerControlsProvider(AdvertiserImplementationsContainer advertiserImplementationsContainer) {
        this.advertiserImplementationsContainer = advertiserImplementationsContainer;
    }

    @Override
    public HasAdMediaPlayerControls get() {
        final List<HasAdMediaPlayerControl> controls = new ArrayList<HasAdMediaPlayerControl>();
        for (AdvertiserImplementation advertiserImplementation : advertiserImplementationsContainer.getAdvertiserImplementations()) {
            controls.add(advertiserImplementation.asAdMediaPlayerControl());
        }
        return new HasAdMediaPlayerControls() {
            @Override
            public Collection<HasAdMediaPlayerControl> getMediaPlayerControls() {
                return controls;
            }
        };
    }
}
