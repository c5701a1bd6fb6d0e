// Player library (missing part, rewritten).
package com.calbeto.pdk.warming.view.api.shared;

public interface PlayOverlayView {
    void show();

    void hide();
}
