/*
 * Connects the ad plugin contract to a FreewheelAdPlayer. prepareAds resets per-playlist state and
 * submits an ad request. preloadPod decides whether a clip should play as an ad and remembers it
 * as currentClip. The media player control's start then asks the player to play that clip, but
 * only when isPlaying() was already true before super.start(). The player reports back through the
 * handler from getHandler, which turns ad start, ad end and errors into value-change events.
 * currentClip links preloadPod, start and those callbacks, so a clip must be accepted by
 * preloadPod before start or onAdStart read it.
 */
package com.calbeto.adk.plugins.ads.freewheel;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.FreewheelAdPlayer;
import com.calbeto.adk.plugins.ads.freewheel.configuration.FreeWheelConfiguration;
import com.calbeto.adk.plugins.ads.freewheel.configuration.proxy.FreewheelConfigurationProxy;
import com.calbeto.adk.plugins.ads.freewheel.configuration.proxy.FreewheelConfigurationProxyDefaultImpl;
import com.calbeto.adk.plugins.ads.freewheel.controls.FreewheelAdMediaPlayerControl;
import com.calbeto.adk.plugins.ads.freewheel.shared.FreewheelAdvertiserImplementationShared;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdMediaPlayerControl;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.ads.impl.core.AdInfoBean;
import com.calbeto.pdk.ads.impl.core.AdType;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

/**
 * FreeWheel Android SDK Media Player for AD playback.
 *
 */
public class FreeWheelAdvertiserImplementation extends FreewheelAdvertiserImplementationShared implements AdvertiserImplementation {
    /**
     * Created in either constructor and set to null by onDestroy.
     */
    private FreewheelAdPlayer adPlayer;
    /**
     * Set once the last preroll of the group reaches preloadPod, so later preroll clips are
     * rejected; cleared by each prepareAds.
     */
    private boolean playedPrerolls = false;
    /**
     * The ad clip last accepted by preloadPod; read by start and onAdStart, cleared by onAdEnd and
     * prepareAds.
     */
    private Clip currentClip = null;
    /**
     * Volatile so a destroy made on one thread is seen by prepareAds and preloadPod called on
     * another.
     */
    private volatile boolean destroyed = false;

    /**
     * The same instance is returned by both asAdMediaPlayerControl and asMediaPlayerControl, and
     * it is also passed to the ad player.
     */
    private final FreewheelAdMediaPlayerControl freewheelAdMediaPlayerControl = new FreewheelAdMediaPlayerControl() {
        @Override
        public void start() {
            // Read before super.start() so the check reflects the playing state prior to that
            // call.
            boolean alreadyPlaying = isPlaying();
            super.start();
            if (alreadyPlaying) {
                try {
                    AdInfoBean adInfo = adUtil.createAdInfo(currentClip);
                    log(String.format("Converting clipIndex %s to slot index %s for AdType %s", adInfo.getSmilIndex(), adInfo.getSlotIndex(), adInfo.getType()));
                    // Returns at once; the player waits for the pending ad request on its own
                    // thread before playing.
                    adPlayer.playAsyncWhenReady(adInfo);
                } catch (InterruptedException e) {
                    // The interruption is not rethrown; it reaches listeners as an
                    // AdErrorException event.
                    throwError(e);
                }
            }
        }
    };
    /**
     * Read lazily through HasParentView on each request, so setParentView may be called after
     * construction and the player still gets the latest view.
     */
    private FrameLayout parentView;

    /**
     * Uses the default configuration proxy; the other constructor accepts a caller-supplied one.
     */
    public FreeWheelAdvertiserImplementation(Activity activity, FreeWheelConfiguration freeWheelConfiguration) {
        this.adPlayer = new FreewheelAdPlayer(activity, new FreewheelAdPlayer.HasParentView() {
            @Override
            public FrameLayout getParentView() {
                return parentView;
            }
        }, freeWheelConfiguration, getHandler(), new FreewheelConfigurationProxyDefaultImpl(), freewheelAdMediaPlayerControl);
    }

    public FreeWheelAdvertiserImplementation(Activity activity, FreeWheelConfiguration freeWheelConfiguration, FreewheelConfigurationProxy configurationProxy) {
        this.adPlayer = new FreewheelAdPlayer(activity, new FreewheelAdPlayer.HasParentView() {
            @Override
            public FrameLayout getParentView() {
                return parentView;
            }
        }, freeWheelConfiguration, getHandler(), configurationProxy, freewheelAdMediaPlayerControl);
    }

    /**
     * Each call builds a new handler bound to this instance; the ad player invokes it for ad
     * start, ad end and errors.
     */
    private FreewheelAdPlayer.FWAdHandler getHandler() {
        return new FreewheelAdPlayer.FWAdHandler() {
            @Override
            public void onError(Throwable throwable) {
                log("onError: " + throwable.toString());
                throwError(throwable);
            }

            @Override
            public void onAdStart(Playlist freewheelAdPlaylist) {
                log("onAdStart");
                //Length is not available until this moment
                currentClip.setLength(freewheelAdMediaPlayerControl.getDuration());

                // The start event carries the accepted clip, now with its length filled in,
                // together with the ad playlist from FreeWheel.
                adPlaybackStateHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdPlaybackState>(
                        new AdPlaybackState(currentClip, freewheelAdPlaylist, AdPlaybackState.State.ON_AD_POD_START)));
            }

            @Override
            public void onAdEnd() {
                log("onAdEnd");
                // The clip is saved before the field is cleared, so the end event still names the
                // finished clip while currentClip is already empty for the next preloadPod.
                Clip endedClip = currentClip;
                currentClip = null;
                adPlaybackStateHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdPlaybackState>(
                        new AdPlaybackState(endedClip, new Playlist(), AdPlaybackState.State.ON_AD_POD_END)));
            }
        };
    }

    /**
     * Does not throw: it wraps the throwable in an AdErrorException and fires it to the error
     * listeners.
     */
    private void throwError(Throwable throwable) {
        adErrorExceptionHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdErrorException>(new AdErrorException(throwable)));
    }

    @Override
    public void prepareAds(Playlist contentPlaylist) {
        if (!destroyed) {
            // Reset per content playlist so prerolls can be accepted again for the new content.
            playedPrerolls = false;
            currentClip = null;
            super.prepareAds(contentPlaylist);
            // The ad player destroys any previous request and slot player before creating new
            // ones.
            adPlayer.submitAdRequest(contentPlaylist);
        } else {
            log(String.format("Freewheel plugin got prepareAds but is destroyed so ignoring."));
        }
    }

    @Override
    public void finish() {
        // Only stops the slot player; playedPrerolls and currentClip are left as they are.
        adPlayer.stopPlaying();
    }

    @Override
    public boolean preloadPod(Clip clip) {
        if (!destroyed) {
            AdType adType = adUtil.getAdType(clip.getClipIndex());
            //Setup an AdInfo bean for further determining of validity
            AdInfoBean adInfo = adUtil.createAdInfo(clip);

            // Example with a group of two prerolls: the first clip is not last, so the flag stays
            // false and it is accepted if canPlayAd allows; the second clip is last, so the flag
            // becomes true; any further preroll is rejected until prepareAds. The flag is set even
            // when canPlayAd then returns false.
            if (adType == AdType.PREROLL && !playedPrerolls) {
                if (adUtil.isLastAdInGroup(clip)) {
                    playedPrerolls = true;
                }

                // canPlayAd returns true while the request is still pending, so acceptance here
                // can come before the slots are known.
                if (adPlayer.canPlayAd(adInfo)) {
                    this.currentClip = clip;
                    return true;
                }

            } else if (adType == AdType.MIDROLL || adType == AdType.POSTROLL) {
                // Midrolls and postrolls have no played flag and are checked each time they are
                // offered.
                if (adPlayer.canPlayAd(adInfo)) {
                    this.currentClip = clip;
                    return true;
                }
            }
        } else {
            log(String.format("Freewheel plugin got preloadPod for clip index %s, but was destroyed so returning false and rejecting ad playback.", clip.getClipIndex()));
        }

        // Reached for other ad types, for prerolls after the group is done, for clips canPlayAd
        // refuses, and after destroy.
        return false;
    }

    @Override
    public AdMediaPlayerControl asAdMediaPlayerControl() {
        return freewheelAdMediaPlayerControl;
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        return freewheelAdMediaPlayerControl;
    }

    private void log(String msg) {
        Debug.get().info(msg, this.getClass().getSimpleName());
    }

    /**
     * The flag is set before the player is torn down, so later prepareAds and preloadPod calls are
     * ignored.
     */
    private void onDestroy() {
        destroyed = true;
        adPlayer.destroy();
        adPlayer = null;
    }

    /**
     * Each call returns a new Lifecycle; pause and resume do nothing, and destroy runs onDestroy.
     */
    @Override
    public Lifecycle getLifecycle() {
        return new Lifecycle() {
            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void destroy() {
                onDestroy();
            }
        };
    }

    /**
     * Takes effect on the next lookup through HasParentView, since the view is not copied into the
     * player.
     */
    @Override
    public void setParentView(FrameLayout parent) {
        parentView = parent;
    }
}
