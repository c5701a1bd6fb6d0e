// Player library (missing part, rewritten): the clip of a playlist at a SMIL index (a blank clip
// with that index when the playlist has none).
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class BaseClipToClipCopier {
    public Clip asClip(Playlist playlist, int smilIndex) {
        if (playlist != null) {
            for (Clip clip : playlist.getClips()) {
                if (clip.getClipIndex() == smilIndex) {
                    return clip;
                }
            }
        }
        Clip clip = new Clip();
        clip.setBaseClip(new BaseClip());
        clip.setClipIndex(smilIndex);
        return clip;
    }
}
