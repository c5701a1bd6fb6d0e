/*
 * Decides when to fire MediaLoadStartEvent and MediaStartEvent for clips, holding back content
 * events while a seek is in progress. startSeek sets the seeking flag; a content clip reported by
 * playClip during the seek is held instead of fired, and startingClip skips load start for content
 * while seeking. finishSeek then fires load start and start for the held clip before it clears the
 * flag, and loadRelease drops any held clip. Ads fire at once regardless of seeking. The class has
 * no locking of its own; the shown owner calls it under its own monitor.
 */
package com.calbeto.adk.player.event.impl.core.mediastart;

import com.calbeto.adk.player.event.api.data.MediaLoadStartEvent;
import com.calbeto.adk.player.event.api.data.MediaStartEvent;
import com.calbeto.adk.texttracks.api.HasTextTracks;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.util.log.debug.Debug;

/**
 * Handles triggering mediaStart and mediaLoadStart events.
 * <p/>mediaLoadStart maybe decoupled cross-release.
 *
 */
public class MediaLoadStartSeekCacheDispatcher {

    private CanFireEvents canFireCustomerEvents;
    /**
     * Only the last content clip played during a seek is kept: if two arrive, only the second gets
     * events when the seek finishes.
     */
    private Clip postponeMediaStartUntilSeekFinishClip;
    private volatile boolean seeking = false;
    private HasTextTracks playerStateHasTextTracks;


    public MediaLoadStartSeekCacheDispatcher(CanFireEvents canFireCustomerEvents, HasTextTracks playerStateHasTextTracks) {
        this.canFireCustomerEvents = canFireCustomerEvents;
        this.playerStateHasTextTracks = playerStateHasTextTracks;
    }

    public void startSeek() {
        Debug.get().info(getClass().getSimpleName() + " starting seek");
        seeking = true;
    }

    public void finishSeek() {
        Debug.get().info(getClass().getSimpleName() + " finish seek");
        if (postponeMediaStartUntilSeekFinishClip != null) {
            Debug.get().info(getClass().getSimpleName() + " firing delayed mediaStart");
            // seeking is still true here, so it is onFinishSeek=true that lets the held content
            // clip pass; load start is fired before media start.
            tryFireMediaLoadStart(postponeMediaStartUntilSeekFinishClip, true);
            fireMediaStartEvent(postponeMediaStartUntilSeekFinishClip);
            // Cleared after firing so that a repeated finishSeek does not fire the same clip
            // again.
            postponeMediaStartUntilSeekFinishClip = null;
        }
       seeking = false;
    }

    public void playClip(Clip clip) {
        // Ads are never held back; only content clips wait for the seek to finish.
        if (seeking && !clip.isAd()) {
            Debug.get().debug(getClass().getSimpleName() + " got playing content clip while seeking, differing mediaStart");
            postponeMediaStartUntilSeekFinishClip = clip;
        } else {
            Debug.get().debug(getClass().getSimpleName() + " got playing clip while not seeking");
            fireMediaStartEvent(clip);
        }
    }

    public void loadRelease() {
        // Stops a clip held during the previous release from firing after the new one loads.
        seeking = false;
        postponeMediaStartUntilSeekFinishClip = null;
    }

    private void fireMediaStartEvent(Clip clip) {
        Debug.get().log(getClass().getSimpleName() + " firing MediaStartEvent for clip index " + clip.getClipIndex());
        MediaStartEvent mediaStartEvent = new MediaStartEvent(clip, playerStateHasTextTracks.getTextTracks());
        canFireCustomerEvents.fireEvent(mediaStartEvent);
    }

    public void startingClip(Clip clip) {
        // Media load start is decoupled from media start:
        // on "startingClip", if not seeking, fire mediaLoadStart event always
        tryFireMediaLoadStart(clip, false);
    }


    /**
     * Ads always fire. Content fires when not seeking, and while seeking only from finishSeek. For
     * example, startingClip on a content clip mid-seek fires nothing, and its load start comes
     * later from finishSeek if playClip held that clip.
     */
    private void tryFireMediaLoadStart(Clip clip, boolean onFinishSeek) {
        boolean fireLoadStart = false;

        if (clip.isAd()) {
            //fire if ad
            fireLoadStart = true;
        } else if (seeking) {
            // fire if seeking and onFinishSeek
            // don't fire if seeking and !onFinishSeek
            if (onFinishSeek) {
                fireLoadStart = true;
            }
        } else {
            // fire if not seeking
            fireLoadStart = true;
        }

        if (fireLoadStart) {
            Debug.get().log(getClass().getSimpleName() + " firing MediaLoadStartEvent for clip index " + clip.getClipIndex());
            MediaLoadStartEvent mediaLoadStartEvent = new MediaLoadStartEvent(clip);
            canFireCustomerEvents.fireEvent(mediaLoadStartEvent);
        }
    }



}
