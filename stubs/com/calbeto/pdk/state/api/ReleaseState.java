// Player library (missing part, rewritten).
package com.calbeto.pdk.state.api;

import com.calbeto.event.HasValueChangeHandlers;

public interface ReleaseState {
    enum Action {REQUEST_SET_RELEASE, REQUEST_SET_WARMED_RELEASE, REQUEST_LOAD_RELEASE, REQUEST_SHOW_MENU_CARD, REQUEST_HIDE_MENU_CARD, CLEAR_RELEASE}

    void input(Action action, ReleaseStateData releaseStateData);

    HasValueChangeHandlers<ReleaseStateStatus> getReleaseStateStatusHandler();
}
