// Player library (missing part, rewritten).
package com.calbeto.pdk.ads.api;

import java.util.Collection;

public interface HasAdHasTextTracks {
    Collection<HasAdTextTracks> getTextTracks();
}
