/*
 * Summarizes a playlist into a PlaylistInfo. It first finds the first non-ad clip, then scans
 * every clip for ads whose URL equals that clip's URL. It records whether any such ad exists and
 * whether one sits first or last in the list. It adds the non-ad clip's index and a preroll flag,
 * which is taken from the base clips rather than the clip list.
 */
package com.calbeto.pdk.state.impl.shared.player.contentutil;

import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.data.PlaylistInfo;

public class PlaylistInfoBuilder {

    public PlaylistInfo makeInfo(Playlist playlist){
        boolean ssa = false;
        boolean firstAdSSA = false;
        boolean lastAdSSA = false;

        Clip chapterClip = findChapterClip(playlist);
        // -1 marks a playlist that is empty or has no non-ad clip; otherwise the value comes from
        // the clip itself, not from its list position.
        int firstChapterIdx = chapterClip == null ? -1 : chapterClip.getClipIndex();

        int playlistClipsSize = playlist.getClips().size();
        for (int i = 0; i < playlistClipsSize; i++) {
            Clip clip = playlist.getClips().get(i);
            // Only ads sharing the chapter clip's URL count. For example, clips [ad A, content A,
            // ad A] set all three flags, since the matches are at i=0 and at i=2, the last index.
            if(clip.isAd() && chapterClip != null && clip.getURL().equals(chapterClip.getURL())){
                ssa = true;

                if(i == 0) {
                    firstAdSSA = true;
                }
                if(i == playlistClipsSize - 1){
                    lastAdSSA = true;
                }
            }
        }

        // we assume the playlist has prerolls until shown otherwise
        boolean hasPrerolls = hasPrerolls(playlist);

        return new PlaylistInfo(ssa, firstAdSSA, lastAdSSA, firstChapterIdx, hasPrerolls);
    }

    private Clip findChapterClip(Playlist playlist) {
        Clip chapterClip = null;

        for (Clip clip : playlist.getClips()) {
            if(!clip.isAd()) {
                chapterClip = clip;
                break;
            }
        }

        return chapterClip;
    }

    public boolean hasPrerolls(Playlist playlist){
        // True unless a first base clip exists and is not an ad, so a null playlist, a null base
        // list and an empty base list all count as having prerolls.
        return playlist == null || playlist.getBaseClips() == null || playlist.getBaseClips().size() <= 0 || playlist.getBaseClips().get(0).isAd();
    }
}
