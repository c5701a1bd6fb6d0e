// Player library (missing part, rewritten).
package com.calbeto.pdk.ads.api;

import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.TextTrack;

public interface AdvertiserImplementationShared {
    HandlerRegistration addErrorListener(ValueChangeHandler<AdErrorException> errorListener);

    HandlerRegistration addEventListener(ValueChangeHandler<AdPlaybackState> eventListener);

    void prepareAds(Playlist playlist);

    boolean preloadPod(Clip clip);

    boolean isAdClip(Clip clip);

    boolean hasPlaybackView();

    void finish();

    String getId();

    TextTrack[] getTextTracks();

    void setTextTrackByIndex(int index);

    void setVolume(float volume);
}
