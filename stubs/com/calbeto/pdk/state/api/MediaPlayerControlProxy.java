// Player library (missing part, rewritten).
package com.calbeto.pdk.state.api;

import com.calbeto.event.HasValueChangeHandlers;

public interface MediaPlayerControlProxy {
    enum PlayerType {STANDBY, CONTENT, AD}

    void switchPlayerType(PlayerType playerType);

    void setAdMediaControllerId(String adMediaControllerId);

    HasValueChangeHandlers<CustomerMediaControllerRequest> getCustomerMediaControllerRequestHandler();
}
