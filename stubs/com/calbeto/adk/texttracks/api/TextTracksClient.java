// Player library (missing part, rewritten).
package com.calbeto.adk.texttracks.api;

import com.calbeto.adk.lifecycle.HasLifecycle;

public interface TextTracksClient extends HasLifecycle {
    void setTextTrackByIndex(int index);

    void setTextTrackByLanguage(String language);

    void setTextTrackByLanguage(String language, boolean closedCaptions);
}
