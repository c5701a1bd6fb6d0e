// Player library (missing part, rewritten).
package com.calbeto.pdk.player.api.shared;

import java.net.URL;

public interface PlayerPresenter {
    void setReleaseUrl(URL releaseUrl);

    void loadReleaseUrl(URL releaseUrl);
}
