// Player library (missing part, rewritten).
package com.calbeto.pdk.state.api;

import java.net.URL;

public interface OverlayHider {
    void showWarming(URL thumbnailURI);

    void hideWarming();

    void showOverlay();

    void hideOverlay();

    void cancel();
}
