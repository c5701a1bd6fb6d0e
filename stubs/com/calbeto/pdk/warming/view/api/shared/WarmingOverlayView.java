// Player library (missing part, rewritten).
package com.calbeto.pdk.warming.view.api.shared;

import java.net.URL;

public interface WarmingOverlayView {
    interface Callback {
        void onPress();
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
