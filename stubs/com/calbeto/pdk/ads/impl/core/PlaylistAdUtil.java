// Player library (missing part, rewritten): where an ad clip stands against the playlist's content
// clips: before the first (preroll), after the last (postroll) or between them (midroll).
package com.calbeto.pdk.ads.impl.core;

import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import java.util.List;

public class PlaylistAdUtil {
    private final List<Clip> clips;
    private int firstContentIndex = Integer.MAX_VALUE;
    private int lastContentIndex = -1;

    public PlaylistAdUtil(Playlist playlist) {
        clips = playlist.getClips();
        for (Clip clip : clips) {
            if (!clip.isAd()) {
                firstContentIndex = Math.min(firstContentIndex, clip.getClipIndex());
                lastContentIndex = Math.max(lastContentIndex, clip.getClipIndex());
            }
        }
    }

    public AdType getAdType(int clipIndex) {
        if (clipIndex < firstContentIndex) {
            return AdType.PREROLL;
        }
        return clipIndex > lastContentIndex ? AdType.POSTROLL : AdType.MIDROLL;
    }

    /** True when the clip after this one is not an ad, or there is none. */
    public boolean isLastAdInGroup(Clip clip) {
        int next = clip.getClipIndex() + 1;
        return next >= clips.size() || !clips.get(next).isAd();
    }
}
