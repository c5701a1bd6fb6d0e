// Player library (missing part, rewritten): the ad implementations of one player, in chain order.
package com.calbeto.adk.player.di;

import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import java.util.Collection;

public class AdvertiserImplementationsContainer {
    private final Collection<AdvertiserImplementation> advertiserImplementations;

    public AdvertiserImplementationsContainer(Collection<AdvertiserImplementation> advertiserImplementations) {
        this.advertiserImplementations = advertiserImplementations;
    }

    public Collection<AdvertiserImplementation> getAdvertiserImplementations() {
        return advertiserImplementations;
    }
}
