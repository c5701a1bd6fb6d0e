// Player library (missing part, rewritten): text tracks come from the media itself; clips pass unchanged.
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;

public class SubtitlesBaseClipParser {
    public BaseClip processBaseClip(BaseClip baseClip) {
        return baseClip;
    }
}
