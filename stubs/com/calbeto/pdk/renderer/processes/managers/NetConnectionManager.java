// Player library (missing part, rewritten): clips are fetched over plain HTTP; nothing to set up.
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;

public class NetConnectionManager {
    public BaseClip processBaseClip(BaseClip baseClip) {
        return baseClip;
    }
}
