// Player library (missing part, rewritten).
package com.calbeto.pdk.release.api;

import java.net.URL;

public interface ReleaseWarmer {
    void warm(URL releaseURI);

    URL getReleaseURI();

    URL getOriginalReleaseURI();
}
