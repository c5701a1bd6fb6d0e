// Player library (missing part, rewritten).
package com.calbeto.pdk.ads.api;

import com.calbeto.adk.texttracks.api.HasTextTracks;

public interface HasAdTextTracks extends HasTextTracks {
    String getId();
}
