// Player library (missing part, rewritten).
package com.calbeto.adk.drm;

import java.net.URL;

public interface MpxDomain {
    String getDomain();

    void setUrl(URL url);
}
