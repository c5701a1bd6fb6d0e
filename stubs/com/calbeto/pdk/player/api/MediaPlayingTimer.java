// Player library (missing part, rewritten).
package com.calbeto.pdk.player.api;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.event.HasValueChangeHandlers;

public interface MediaPlayingTimer extends HasLifecycle {
    void play();

    void pause();

    HasValueChangeHandlers<MediaPlayingTimerStatus> getStatusChangeHandler();
}
