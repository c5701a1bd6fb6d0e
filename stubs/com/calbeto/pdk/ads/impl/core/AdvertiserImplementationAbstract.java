// Player library (missing part, rewritten): the listener plumbing every ad implementation shares.
package com.calbeto.pdk.ads.impl.core;

import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;
import com.calbeto.pdk.smil.api.shared.data.TextTrack;

public abstract class AdvertiserImplementationAbstract implements AdvertiserImplementationShared {
    protected final HasValueChangeHandlers<AdPlaybackState> adPlaybackStateHasValueChangeHandlers = new HasValueChangeHandlersTrait<AdPlaybackState>();
    protected final HasValueChangeHandlers<AdErrorException> adErrorHasValueChangeHandlers = new HasValueChangeHandlersTrait<AdErrorException>();

    @Override
    public HandlerRegistration addErrorListener(ValueChangeHandler<AdErrorException> errorListener) {
        return adErrorHasValueChangeHandlers.addValueChangeHandler(errorListener);
    }

    @Override
    public HandlerRegistration addEventListener(ValueChangeHandler<AdPlaybackState> eventListener) {
        return adPlaybackStateHasValueChangeHandlers.addValueChangeHandler(eventListener);
    }

    @Override
    public TextTrack[] getTextTracks() {
        return new TextTrack[0];
    }

    @Override
    public void setTextTrackByIndex(int index) {
    }
}
