// Player library (missing part, rewritten).
package com.calbeto.adk.player.di;

import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.impl.android.MediaPlayingTimerAndroidImpl;
import javax.inject.Inject;
import javax.inject.Provider;

public class MediaPlayingTimerProvider implements Provider<MediaPlayingTimer> {
    private final MediaPlayingTimerAndroidImpl mediaPlayingTimer;

    @Inject
    public MediaPlayingTimerProvider(MediaPlayingTimerAndroidImpl mediaPlayingTimer) {
        this.mediaPlayingTimer = mediaPlayingTimer;
    }

    @Override
    public MediaPlayingTimer get() {
        return mediaPlayingTimer;
    }
}
