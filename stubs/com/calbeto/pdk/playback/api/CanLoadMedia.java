// Player library (missing part, rewritten).
package com.calbeto.pdk.playback.api;

import java.net.URL;

public interface CanLoadMedia {
    void loadMedia(URL mediaURI, String mimeType);

    void loadMedia(URL mediaURI, int offset, String mimeType);

    void unload();
}
