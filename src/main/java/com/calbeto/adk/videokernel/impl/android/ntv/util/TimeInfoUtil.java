/*
 * Builds a TimeInfo snapshot of playback timing for either an ad or a content clip. Aggregate time
 * and duration come from the player state. Clip-relative time comes from the player state position
 * for ads and from the video kernel position for content. For ads, the playing clip is found by
 * matching that position against the ad playlist. Live playback blanks the absolute times, and
 * percentages are derived last from whatever times were set.
 */
package com.calbeto.adk.videokernel.impl.android.ntv.util;

import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.TimeInfo;

public class TimeInfoUtil {
    private final int currentContextDuration;
    private final int kernelPosition;
    private final Clip currentContentClip;
    private final Playlist adPlaylist;
    private final int playerStatePosition;
    private boolean live;

    /**
     * Takes the duration from the player state metrics, but the position and live flag from the
     * video kernel metrics.
     */
    public TimeInfoUtil(HasPlaybackMetrics playerStatePlaybackMetrics,
                        HasPlaybackMetrics videoKernelPlaybackMetrics,
                        Clip currentContentClip,
                        Playlist currentAdPlaylist,
                        int playerStateCurrentPosition) {
        this(playerStatePlaybackMetrics.getPlaybackMetrics().getDuration(),
             videoKernelPlaybackMetrics.getPlaybackMetrics().getCurrentPosition(),
             currentContentClip,
             currentAdPlaylist,
             playerStateCurrentPosition,
             videoKernelPlaybackMetrics.getPlaybackMetrics().isLive()
            );
    }

    public TimeInfoUtil(int playerStateDuration,
                        int videoKernelPosition,
                        Clip currentContentClip,
                        Playlist playlist,
                        int playerStatePosition,
                        boolean live
            ) {
        currentContextDuration = playerStateDuration;
        kernelPosition = videoKernelPosition;
        this.currentContentClip = currentContentClip;
        this.adPlaylist = playlist;
        this.playerStatePosition = playerStatePosition;
        this.live = live;
    }

    public TimeInfo getTimeInfo(){
        TimeInfo timeInfo = new TimeInfo();
        timeInfo.setCurrentTimeAggregate(playerStatePosition);
        timeInfo.setDurationAggregate(currentContextDuration);
        if (currentContentClip.isAd()){
            timeInfo.setSourceFileTime(playerStatePosition);
            Clip currentAdClip = getCurrentAdClip(playerStatePosition);
            if (currentAdClip != null) {
                timeInfo.setDuration(currentAdClip.getLength());
                // Example: an ad clip starting at 10000 with length 5000 and a position of 12000
                // gives duration 5000 and current time 2000. If no ad clip covers the position,
                // duration and current time are left unset.
                timeInfo.setCurrentTime(timeInfo.getSourceFileTime() - currentAdClip.getStartTime());
            }
        } else {
            timeInfo.setSourceFileTime(kernelPosition);
            timeInfo.setDuration(currentContentClip.getLength());
            timeInfo.setCurrentTime(timeInfo.getSourceFileTime() - currentContentClip.getStartTime());
        }
        timeInfo.setLive(live);
        // live streams have no absolute times; mark them with Integer.MIN_VALUE
        if (live){
            timeInfo.setStartTimeAbsolute(Integer.MIN_VALUE);
            timeInfo.setCurrentTimeAbsolute(Integer.MIN_VALUE);
            timeInfo.setEndTimeAbsolute(Integer.MIN_VALUE);
            // This runs after current time was computed, so current time still reflects the real
            // source position even though the source file time is blanked here.
            timeInfo.setSourceFileTime(Integer.MIN_VALUE);
        }
        // Example: current time 2000 over duration 5000 gives 0.4, which is stored as 40. A zero
        // duration does not throw here, because float division yields infinity or NaN instead.
        float percentComplete = (float)timeInfo.getCurrentTime() / (float)timeInfo.getDuration();
        float percentCompleteAggregate = (float)timeInfo.getCurrentTimeAggregate() / (float)timeInfo.getDurationAggregate();

        timeInfo.setPercentComplete(Math.round(percentComplete * 100));
        timeInfo.setPercentCompleteAggregate(Math.round(percentCompleteAggregate * 100));
        return timeInfo;
    }

    /**
     * Returns the first ad clip whose half-open range [start, end) contains the position. It
     * returns null when there is no ad playlist or when no clip matches.
     */
    private Clip getCurrentAdClip(int playerStateCurrentPosition) {
        if (adPlaylist != null){
            for(Clip c : adPlaylist.getClips()){
                if(playerStateCurrentPosition >= c.getStartTime() && playerStateCurrentPosition <c.getEndTime()) {
                    return c;
                }
            }
        }
        return null;
    }
}
