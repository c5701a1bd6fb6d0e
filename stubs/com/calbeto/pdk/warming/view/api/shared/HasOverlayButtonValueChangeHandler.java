// Player library (missing part, rewritten).
package com.calbeto.pdk.warming.view.api.shared;

import com.calbeto.event.HasValueChangeHandlers;

public interface HasOverlayButtonValueChangeHandler {
    HasValueChangeHandlers<OverlayButtonValue> getOverlayButtonValueChangeHandler();
}
