// Player library (missing part, rewritten).
package com.calbeto.adk.texttracks.api;

import com.calbeto.pdk.smil.api.shared.data.TextTrack;

public interface HasTextTracks {
    TextTrack[] getTextTracks();

    void setTextTrackByIndex(int index);
}
