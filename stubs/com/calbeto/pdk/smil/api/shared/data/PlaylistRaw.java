// Player library (missing part, rewritten): release parts kept as parsed.
package com.calbeto.pdk.smil.api.shared.data;

import java.util.List;

public class PlaylistRaw {
    public List<BaseClip> unscheduledBaseClips;
}
