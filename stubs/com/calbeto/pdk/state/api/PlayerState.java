// Player library (missing part, rewritten).
package com.calbeto.pdk.state.api;

import com.calbeto.event.HasValueChangeHandlers;

public interface PlayerState {
    enum Action {PRE_PLAYBACK, PLAYBACK, PRE_STANDBY, STANDBY, PRE_ADS, ADS, PAUSE, FINISH_MAIN_VID_INIT}

    void input(Action action, PlayerStateData data);

    HasValueChangeHandlers<PlayerStateStatus> getPlayerStateStatusHandler();
}
