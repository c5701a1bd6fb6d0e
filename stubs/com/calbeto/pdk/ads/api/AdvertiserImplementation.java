// Player library (missing part, rewritten).
package com.calbeto.pdk.ads.api;

import android.widget.FrameLayout;
import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

public interface AdvertiserImplementation extends AdvertiserImplementationShared, HasAdTextTracks, HasLifecycle, HasMediaPlayerControl {
    void setParentView(FrameLayout frameLayout);

    AdMediaPlayerControl asAdMediaPlayerControl();
}
