/*
 * Plays FreeWheel ad slots one at a time. playAd looks up the slot by ad type and slot index,
 * reports it to the handler as a playlist, posts slot.play() to the activity's main thread, and
 * then blocks the calling thread on the listener registered for the slot-ended event. stop() and
 * destroy() work on the slot and listener that this blocked call shares, so they are meant to be
 * called from another thread. After destroy() the context is disposed, and later playAd calls do
 * nothing.
 */
package com.calbeto.adk.plugins.ads.freewheel.adplayer.request;

import android.os.Handler;

import com.calbeto.adk.plugins.ads.freewheel.adplayer.FreewheelAdPlayer;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.request.handlers.OnAdEndListener;
import com.calbeto.adk.plugins.ads.freewheel.controls.FreewheelAdMediaPlayerControl;
import com.calbeto.pdk.ads.impl.core.AdInfoBean;
import com.calbeto.pdk.ads.impl.core.AdType;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.freewheel.ad.AdInstance;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.ISlot;

public class FreewheelSlotPlayer {

    private final FreewheelAdMediaPlayerControl freewheelAdMediaPlayerControl;

    private volatile IAdContext fwContext = null;
    private volatile ISlot curPlayingSlot = null;
    OnAdEndListener onAdEndListener;

    /**
     * This map is static, so every instance shares it, and each constructor refills it from its
     * own context's constants. getAdSlot uses it to turn an AdType into a FreeWheel time-position
     * class.
     */
    private static Map<AdType, Integer> adTypeToFWTypeClassMap = new HashMap<AdType, Integer>();
    private volatile boolean destroyed = false;
    private final FreewheelAdPlayer.FWAdHandler handler;

    public FreewheelSlotPlayer(IAdContext fwContext, FreewheelAdPlayer.FWAdHandler handler, FreewheelAdMediaPlayerControl freewheelAdMediaPlayerControl) {
        this.fwContext = fwContext;
        this.handler = handler;
        this.freewheelAdMediaPlayerControl = freewheelAdMediaPlayerControl;

        IConstants fwConstants = fwContext.getConstants();

        adTypeToFWTypeClassMap.put(AdType.PREROLL, fwConstants.TIME_POSITION_CLASS_PREROLL());
        adTypeToFWTypeClassMap.put(AdType.MIDROLL, fwConstants.TIME_POSITION_CLASS_MIDROLL());
        adTypeToFWTypeClassMap.put(AdType.POSTROLL, fwConstants.TIME_POSITION_CLASS_POSTROLL());

        onAdEndListener = new OnAdEndListener(fwConstants, fwContext);
        // One listener is registered here and reused for every slot. playAd re-arms it with
        // setupLatch before each slot plays.
        fwContext.addEventListener(fwConstants.EVENT_SLOT_ENDED(), onAdEndListener);
    }

    public void playAd(AdInfoBean adInfo) throws InterruptedException {
        if (!destroyed) {

            ISlot curSlot = getAdSlot(adInfo);
            log("Playing ad slot index " + adInfo.getSlotIndex() + " for type " + adInfo.getType());
            freewheelAdMediaPlayerControl.setCurrentSlot(curSlot);

            // onAdStart is called even when no slot was found, and then it gets an empty playlist.
            // That way the handler still sees onAdStart followed by onAdEnd, unless the player is
            // destroyed in between.
            handler.onAdStart(makePlaylistForSlot(curSlot));

            if (curSlot != null) {
                log("Playing ad slot with custom id: " + curSlot.getCustomId());

                // The latch is armed before play is posted to the main thread, because the slot
                // could end before this thread reaches waitForCompletion. curPlayingSlot lets
                // stop() reach the slot while this thread is blocked.
                onAdEndListener.setupLatch();
                curPlayingSlot = curSlot;
                playOnMainThread(curSlot);
                // Blocks this thread on the end listener. While it waits, stop() and destroy()
                // call setupLatch on the same listener.
                onAdEndListener.waitForCompletion();
                curPlayingSlot = null;

                freewheelAdMediaPlayerControl.setCurrentSlot(null);
                log("Finished playing ad.");
            } else {
                log("Didn't find an Ad slot " + adInfo.getSlotIndex() + " for ad type " + adInfo.getType() + " skipping ad playback");
            }
            if (!destroyed) {
                handler.onAdEnd();
            }
        }
    }

    public boolean hasSlotForAd(AdInfoBean adInfo) {
        return getAdSlot(adInfo) != null;
    }

    private ISlot getAdSlot(AdInfoBean adInfo) {
        ArrayList<ISlot> slotList = fwContext.getSlotsByTimePositionClass(adTypeToFWTypeClassMap.get(adInfo.getType()));
        // The index must fall inside the list. With two slots, index 1 gives the second slot and
        // index 2 gives null, and a null list also gives null.
        return slotList != null && slotList.size() - 1 >= adInfo.getSlotIndex() ? slotList.get(adInfo.getSlotIndex()) : null;
    }

    /**
     * Slots are played on the main looper of the context's activity. An exception from play() is
     * sent to handler.onError, because the thread that posted it is blocked in playAd and would
     * never see it.
     */
    private void playOnMainThread(final ISlot nextSlot) {
        Handler handler = new Handler(fwContext.getActivity().getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    nextSlot.play();
                } catch (Exception e) {
                    FreewheelSlotPlayer.this.handler.onError(e);
                }
            }
        });
    }

    public void stop() {
        if (curPlayingSlot != null) {
            curPlayingSlot.stop();
            onAdEndListener.setupLatch();
        }
    }

    // One clip per ad instance of the slot; an empty playlist when there is no slot.
    private Playlist makePlaylistForSlot(ISlot curSlot){
        Playlist playlist = new Playlist();

        if(curSlot != null){
            int rollingDur = 0;

            for (IAdInstance iAdInstance : curSlot.getAdInstances()) {
                Clip clip = new Clip();
                playlist.addClip(clip);

                clip.setStartTime(rollingDur);

                // The duration is multiplied by 1000 and truncated to int. For example, durations
                // of 15.0 and 30.5 give clips from 0 to 15000 and from 15000 to 45500, and each
                // clip starts where the previous one ended.
                int length = new Double(((AdInstance)iAdInstance).getDuration() * 1000).intValue();
                clip.setLength(length);
                rollingDur += length;
                clip.setEndTime(rollingDur);
            }
        }

        return playlist;
    }

    private void log(String msg) {
        Debug.get().info(msg, getClass().getSimpleName());
    }

    /**
     * The destroyed flag is set first so that a playAd still waiting skips onAdEnd when it
     * returns. The FreeWheel context is then disposed. After this call fwContext is null, so
     * getAdSlot and hasSlotForAd must not be called.
     */
    public void destroy() {
        destroyed = true;
        if (onAdEndListener != null) {
            onAdEndListener.setupLatch();
        }

        if (fwContext != null) {
            fwContext.dispose();
        }

        onAdEndListener = null;
        fwContext = null;
    }
}
