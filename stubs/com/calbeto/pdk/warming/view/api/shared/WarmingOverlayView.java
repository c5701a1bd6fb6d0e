// Player library (missing part, rewritten).
package com.calbeto.pdk.warming.view.api.shared;

import java.net.URL;

public interface WarmingOverlayView {
    /** Handed to addOnPressHandler, never called back: presses reach the player as OverlayButtonValue. */
    interface Callback {
    }

    void showWarming(URL thumbnailUrl);

    void hideWarming();

    void showPlayOverlay();

    void hidePlayOverlay();

    void showImage(URL thumbnailURI);

    void hideImage();

    void addOnPressHandler(Callback callback);

    void setMediaArea(int mediaAreaTop, int mediaAreaLeft, int mediaAreaHeight, int mediaAreaWidth);

    void cancel();
}
