// Player library (missing part, rewritten): switches the app's controls to an ad implementation's
// control and starts it.
package com.calbeto.pdk.state.impl.android.ads;

import com.calbeto.pdk.ads.api.HasAdMediaPlayerControl;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControls;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;
import com.calbeto.pdk.state.impl.shared.ads.AdPlaybackControl;
import javax.inject.Inject;

public class ControlAdPlaybackAndroidImpl implements AdPlaybackControl {
    private final MediaPlayerControlProxy mediaPlayerControlProxy;
    private final HasAdMediaPlayerControls hasAdMediaPlayerControls;

    @Inject
    public ControlAdPlaybackAndroidImpl(MediaPlayerControlProxy mediaPlayerControlProxy, HasAdMediaPlayerControls hasAdMediaPlayerControls) {
        this.mediaPlayerControlProxy = mediaPlayerControlProxy;
        this.hasAdMediaPlayerControls = hasAdMediaPlayerControls;
    }

    @Override
    public void play(String adImplementationId) {
        mediaPlayerControlProxy.setAdMediaControllerId(adImplementationId);
        mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.AD);
        for (HasAdMediaPlayerControl control : hasAdMediaPlayerControls.getMediaPlayerControls()) {
            if (control.getId().equals(adImplementationId)) {
                control.asMediaPlayerControl().start();
            }
        }
    }
}
