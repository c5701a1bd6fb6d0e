/*
 * Works out the media position at which play loads the first content. When a preload seek is
 * cached and the playlist has no prerolls, it uses the seek's change position. For an SSA playlist
 * whose seek lands just after an ad, it instead starts at the end of the content before the seek
 * and stores the seek as delayed for ContentManager to apply later. Without a usable cache, it
 * seeks the chapter monitor to the first content's start and uses that content's absolute start,
 * or 0 for SSA. The cache is cleared after every call that returns.
 */
package com.calbeto.pdk.state.impl.shared.player.content;

import com.calbeto.pdk.chapters.api.ContentMonitor;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.HasPlaylistInfo;
import com.calbeto.pdk.state.impl.android.mediaplayerControl.seekCache.PreloadSeekCache;

import java.util.Set;

public class StartOffsetCalculator
{
    private PreloadSeekCache seekCache;
    private final ContentMonitor chapterMonitor;
    private final HasPlaylistInfo hasPlaylistInfo;
    private ContentSequencer contentSequencer;

    public StartOffsetCalculator(PreloadSeekCache seekCache, ContentMonitor chapterMonitor,
                                 HasPlaylistInfo hasPlaylistInfo, ContentSequencer contentSequencer)
    {
        this.seekCache = seekCache;
        this.chapterMonitor = chapterMonitor;
        this.hasPlaylistInfo = hasPlaylistInfo;
        this.contentSequencer = contentSequencer;
    }

    /**
     * Given the content change and the playlist model, calculates and returns
     * the media start offset, using the preseek cache when it has a value.
     * The preseek cache is cleared afterwards.
     * @param playlist
     * @param contentChange
     * @return int time offset for the given playlist
     */
    public int findStartOffset(Playlist playlist, ContentChange contentChange)
    {
        int offset;
        // This matches the condition ContentManager.play uses to pick the chapter offset, so both
        // sides agree on whether the preload seek applies.
        if(seekCache.hasCacheValue() && !hasPlaylistInfo.getPlaylistInfo().isHasPrerolls())
        {
            offset = findPreseekOffset(playlist,contentChange);
        }
        else
        {
            offset = findOffset(contentChange.getContents().iterator().next());
        }
        // Clearing on both paths means a cached seek is used by one play only.
        seekCache.clear();
        return offset;

    }

    private int findPreseekOffset(Playlist playlist, ContentChange contentChange)
    {
        int offset;
        int seekLocation = seekCache.getSeekLocation();
        // The delayed path needs both an SSA playlist and a seek target that directly follows an
        // ad clip.
        if(hasPlaylistInfo.getPlaylistInfo().isSSA() && seekPlaysMidroll(seekLocation,playlist))
        {
            // save off the seek position so it can be applied after the midroll
            hasPlaylistInfo.updateDelayedSeek(contentChange.getChangedAtPosition());
            hasPlaylistInfo.getPlaylistInfo().setIsFirstAdSSA(true);
            // Playback starts where the nearest content before the seek ends, so the ad between is
            // played before the delayed seek.
            Content contentBeforeSeek = contentSequencer.findNearestContentBeforePosition(seekLocation);
            // A value outside int range throws IllegalArgumentException, which play catches and
            // reports.
            offset = safeLongToInt(contentBeforeSeek.getAbsoluteEndTime());
        }
        else
        {
            offset = safeLongToInt(contentChange.getChangedAtPosition());
        }
        return offset;
    }

    private int findOffset(Content content)
    {
        int offset;
        // The chapter monitor is seeked even for SSA playlists, although the media offset is then
        // forced to 0.
        chapterMonitor.seek(content.getStartTime());
        offset = safeLongToInt(content.getAbsoluteStartTime());
        if(hasPlaylistInfo.getPlaylistInfo().isSSA())
        {
            offset = 0;
        }
        return offset;
    }

    /**
     * Takes the smil index of the last content in set iteration order at the seek location (0 when
     * none). It is a midroll when the base clip just before it is an ad; for example, content at
     * index 3 with an ad at index 2 gives true. Index 0 never counts.
     */
    private boolean seekPlaysMidroll(int seekLocation, Playlist playlist)
    {
        boolean isMidroll = false;
        Set<Content> contentAtSeekLocation = this.contentSequencer.findContentAtPosition(seekLocation,false);
        int smilIndex = 0;
        for(Content content : contentAtSeekLocation)
        {
            smilIndex = content.getSmilIndex();
        }
        if(smilIndex > 0)
        {
            BaseClip baseClipAtPreviousIndex = playlist.getBaseClips().get(smilIndex - 1);
            isMidroll = baseClipAtPreviousIndex.isAd();
        }
        return isMidroll;
    }

    /**
     * Narrows exactly or throws; for example, 5000L returns 5000, while 3000000000L wraps under
     * the cast, fails the comparison and throws.
     */
    public static int safeLongToInt(long l) {
        int i = (int)l;
        if ((long)i != l) {
            throw new IllegalArgumentException(l + " cannot be cast to int without changing its value.");
        }
        return i;
    }
}
