/*
 * Wraps the FreeWheel SDK AdManager. The constructor sets the manager's server and network from
 * the configuration and prepares a context builder. submitAdRequest builds a fresh ad context for
 * each content playlist and pairs a new request with a new slot player on that context.
 * playAsyncWhenReady starts a thread that waits for that request to finish and then plays the
 * matching slot. request, slotPlayer and destroyed are shared between the caller and the ad
 * threads, so each thread takes a snapshot of request and slotPlayer and checks again after
 * waiting. destroy interrupts the last ad thread and tears down both the request and the slot
 * player.
 */
package com.calbeto.adk.plugins.ads.freewheel.adplayer;

import android.app.Activity;
import android.widget.FrameLayout;

import com.calbeto.adk.plugins.ads.freewheel.adplayer.request.FreewheelAdRequest;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.request.FreewheelSlotPlayer;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.util.FWContextBuilder;
import com.calbeto.adk.plugins.ads.freewheel.configuration.FreeWheelConfiguration;
import com.calbeto.adk.plugins.ads.freewheel.configuration.proxy.FreewheelConfigurationProxy;
import com.calbeto.adk.plugins.ads.freewheel.controls.FreewheelAdMediaPlayerControl;
import com.calbeto.pdk.ads.impl.core.AdInfoBean;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;

/**
 * Wrapper for submitting Freewheel Ad Requests and playing the result.
 *
 */
public class FreewheelAdPlayer {

    /**
     * Replaced together with slotPlayer on each submitAdRequest; both are built on the same
     * context.
     */
    private FreewheelAdRequest request;
    private FreewheelSlotPlayer slotPlayer;
    /**
     * Volatile so ad threads see a destroy made on the caller's thread.
     */
    private volatile boolean destroyed = false;
    private FreewheelAdMediaPlayerControl freewheelAdMediaPlayerControl;
    private final FWAdHandler handler;

    private FWContextBuilder contextBuilder;
    /**
     * Only the most recently started thread is kept, and destroy interrupts only that one.
     */
    Thread adThread;

    public FreewheelAdPlayer(Activity activity, final HasParentView parentView, FreeWheelConfiguration freeWheelConfiguration,
                             FWAdHandler handler, FreewheelConfigurationProxy freewheelConfigurationProxy, FreewheelAdMediaPlayerControl freewheelAdMediaPlayerControl) {

        this.freewheelAdMediaPlayerControl = freewheelAdMediaPlayerControl;
        this.handler = handler;

        log("Loading AdManager");
        // The SDK manager is obtained with the application context, not the activity.
        IAdManager fwAdm = AdManager.getInstance(activity.getApplicationContext());
        fwAdm.setServer(freeWheelConfiguration.getAdsURL());
        fwAdm.setNetwork(freeWheelConfiguration.getNetworkId());

        contextBuilder = new FWContextBuilder(fwAdm,
                activity,
                handler,
                freeWheelConfiguration,
                freewheelConfigurationProxy,
                new FWContextBuilder.HasParentView() {
                    @Override
                    public FrameLayout getParentView() {
                        // Delegates on each call, so the view is resolved when the context builder
                        // asks for it rather than fixed here.
                        return parentView.getParentView();
                    }
                }
        );
    }

    public void submitAdRequest(Playlist contentPlaylist) {
        if (!destroyed) {
            // The old request is destroyed before the new context is built; the old slot player is
            // destroyed only after the new request has been submitted.
            if (request != null) {
                request.destroy();
            }
            IAdContext fwContext = contextBuilder.buildFreewheelContext(contentPlaylist);
            request = new FreewheelAdRequest(fwContext, handler);
            request.submitRequest();
            if (slotPlayer != null) {
                slotPlayer.destroy();
            }
            slotPlayer = new FreewheelSlotPlayer(fwContext, handler, freewheelAdMediaPlayerControl);
        }
    }

    /**
     * Synchronized calls start their threads one at a time, but each thread reads request and
     * slotPlayer without that lock.
     */
    public synchronized void playAsyncWhenReady(final AdInfoBean adInfo) throws InterruptedException {
        if (!destroyed) {
            // Only checked while not destroyed; once destroyed, the call does nothing.
            if (request == null) {
                throw new IllegalStateException("Cannot play ad before submitting a FreeWheel request first");
            }
            adThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Snapshots keep this thread on one request and slot player even if
                        // submitAdRequest replaces the fields meanwhile.
                        final FreewheelAdRequest currentRequest = request;
                        final FreewheelSlotPlayer currentSlotPlayer = slotPlayer;
                        if (currentRequest != null && currentSlotPlayer != null && !(Thread.currentThread().isInterrupted())) {
                            currentRequest.waitForRequestComplete();
                            // If a newer submitAdRequest swapped the slot player, or destroy ran
                            // while waiting, the ad is dropped instead of played on a stale
                            // context.
                            if (!destroyed && currentSlotPlayer == slotPlayer) {
                                currentSlotPlayer.playAd(adInfo);
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt, such as the one from destroy, is reported to the handler
                        // as an error.
                        handler.onError(e);
                        log("Thread was interrupt when trying to play ad, aborted.");
                    }
                }
            });
            adThread.start();
        }
    }

    /**
     * Three cases: with no request it returns false; with a finished request it asks the slot
     * player for a matching slot; with a pending request it returns true, leaving the wait to
     * playAsyncWhenReady.
     */
    public boolean canPlayAd(AdInfoBean adInfo) {
        if (request == null) {
            return false;
        } else if (request.isRequestComplete()) {
            return slotPlayer.hasSlotForAd(adInfo);
        } else {
            //We will check if the request is complete before playing when asynchronously looking for ad spots.
            return true;
        }
    }

    /**
     * Does nothing before the first submitAdRequest or after destroy.
     */
    public void stopPlaying() {
        if (slotPlayer != null) {
            slotPlayer.stop();
        }
    }

    private void log(String msg) {
        Debug.get().info(msg, this.getClass().getSimpleName());
    }

    public void destroy() {
        // Set first so ad threads that finish waiting skip playAd; the request field is destroyed
        // but not set to null.
        destroyed = true;
        if (adThread != null) {
            adThread.interrupt();
        }
        if (slotPlayer != null) {
            slotPlayer.destroy();
        }
        if (request != null) {
            request.destroy();
        }
        slotPlayer = null;
        contextBuilder = null;
    }

    public interface HasParentView {
        FrameLayout getParentView();
    }

    /**
     * Callbacks fired by the request and slot player for ad pod start and end and for failures.
     */
    public interface FWAdHandler {
        void onAdStart(Playlist freewheelAdPlaylist);

        void onAdEnd();

        void onError(Throwable e);
    }
}
