// Player library (missing part, rewritten).
package com.calbeto.pdk.state.impl.shared.ads;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.event.AdGroupFinish;

public interface AdController {
    void onPlay(Playlist playlist);

    boolean hasAds(int smilIndex);

    void onChapterChange(int smilIndex);

    void onFinish();

    HasValueChangeHandlers<AdGroupFinish> getAdGroupFinishHandler();
}
