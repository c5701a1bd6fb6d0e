/*
 * Supplies the ad text-track view: each get() reads the advertiser implementations from the shared
 * container and wraps them in a holder that exposes them as HasAdTextTracks.
 */
package com.calbeto.adk.player.di;

import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.ads.api.HasAdHasTextTracks;
import com.calbeto.pdk.ads.api.HasAdTextTracks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Provider;

public class HasAdHasTextTracksProvider implements Provider<HasAdHasTextTracks> {

    private final AdvertiserImplementationsContainer advertiserImplementationsContainer;

    @Inject
    public HasAdHasTextTracksProvider(AdvertiserImplementationsContainer advertiserImplementationsContainer) {
        this.advertiserImplementationsContainer = advertiserImplementationsContainer;
    }

    @Override
    public HasAdHasTextTracks get() {
        return new HasAdHasTextTracksDefaultImpl(advertiserImplementationsContainer.getAdvertiserImplementations());
    }

    private final class HasAdHasTextTracksDefaultImpl implements HasAdHasTextTracks {
        private final Collection<HasAdTextTracks> hasTextTracks;

        public HasAdHasTextTracksDefaultImpl(Collection<AdvertiserImplementation> advertiserImplementations) {
            // Copying into an ArrayList takes a snapshot when get() runs, so implementations added
            // to the container later are not seen; the copy compiles only because
            // AdvertiserImplementation is a subtype of HasAdTextTracks. A null collection becomes
            // an immutable empty list, never a null.
            this.hasTextTracks =  advertiserImplementations == null ?  Collections.<HasAdTextTracks>emptyList() : new ArrayList<HasAdTextTracks>(advertiserImplementations);
        }

        @Override
        public Collection<HasAdTextTracks> getTextTracks() {
            return hasTextTracks;
        }
    }
}
