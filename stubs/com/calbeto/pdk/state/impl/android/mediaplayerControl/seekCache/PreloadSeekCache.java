// Player library (missing part, rewritten).
package com.calbeto.pdk.state.impl.android.mediaplayerControl.seekCache;

public interface PreloadSeekCache {
    void setSeekLocation(int customerSeekLocation);

    int getSeekLocation();

    void clear();

    boolean hasCacheValue();

    void setEnabled(boolean enabled);
}
