package com.calbeto.adk.player.event.impl.core.mediaend;

import com.calbeto.adk.player.event.api.data.MediaEndEvent;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.util.log.debug.Debug;

/**
 * Handles triggering media end event while outside a seek, and potentially caching while seeking.
 */
public class MediaEndSeekCacheDispatcher {

    private Clip currentClip;
    /**
     * Volatile so a change made on one calling thread is visible to the next.
     */
    private volatile boolean seeking;
    private final CanFireEvents canFireCustomerEvents;
    /**
     * True once an end event has fired during the current seek; finishSeek and loadRelease clear
     * it, so a seek yields at most one end event.
     */
    private boolean firedEndContentForSeek;

    public MediaEndSeekCacheDispatcher(CanFireEvents canFireCustomerEvents) {
        this.canFireCustomerEvents = canFireCustomerEvents;
    }

    /**
     * Handles seek. Fires mediaEndEvent for pre-seek location if it wasn't fired already.
     *
     * @param preSeekLocation location before seeking
     * @param changesChapter  true if seeking to another chapter (changes release/chapter, regardless of whether it changes clip)
     */
    public void startSeek(Clip preSeekLocation, boolean changesChapter) {
        seeking = true;
        this.currentClip = preSeekLocation;
        tryFireMediaEndEvent(changesChapter);
    }

    public void finishSeek() {
        seeking = false;
        // Cleared so the next seek can fire its own end event.
        firedEndContentForSeek = false;
    }

    public void loadRelease() {
        seeking = false;
        firedEndContentForSeek = false;
        // With no clip, endingClip and startSeek fire nothing until playingClip sets one again.
        currentClip = null;
    }

    public void playingClip(Clip clip) {
        currentClip = clip;
    }

    public void endingClip() {
        tryFireMediaEndEvent(false);
    }

    /**
     * Null clip: nothing happens. Ad: always fires. Content outside a seek: fires. Content during
     * a seek: fires only on the first chapter-changing seek.
     */
    private void tryFireMediaEndEvent(boolean onSeekToNewChapter) {
        boolean fireEndEvent = false;
        if (currentClip != null) {
            if (!currentClip.isAd()) {
                if (seeking) {
                    // If we've already fired for a seek to a chapter, no need to fire again.  Allows us to skip he firing when seeking within a release too.
                    if (!firedEndContentForSeek && onSeekToNewChapter) {
                        fireEndEvent = true;
                        firedEndContentForSeek = true;
                    }
                    // else...
                    //   skip dispatch because seeking within a release
                    //   should only change released being viewed at most once for every MediaStartEvent.
                } else {
                    fireEndEvent = true;
                }
            } else {
                fireEndEvent = true;
            }

            if (fireEndEvent) {

                Debug.get().log(String.format("MediaEndEventDispatcherDefaultImpl, firing mediaEndEvent"));
                MediaEndEvent mediaEndEvent = new MediaEndEvent(currentClip);
                canFireCustomerEvents.fireEvent(mediaEndEvent);
            } else {
                boolean isAd = false;
                if (currentClip == null) {
                    isAd = false;
                } else {
                    isAd = currentClip.isAd();
                }
                String msg = String.format("MediaEndEventDispatcherDefaultImpl, skipping media end dispatch. Clip is null: %s, isAd: %s, Seeking: %s", currentClip == null, isAd, seeking);
                Debug.get().log(msg);
            }
        }
    }

}
