// Player library (missing part, rewritten): plays the ads that stand next to a chapter. The ad
// clips before a chapter (or after the last one) are offered, in playing order, to the ad
// implementations; the one that claims a clip (isAdClip and preloadPod) gets the player's controls
// until it reports the pod's end. When no clip is left the ad group is finished. Pods are run on
// the player thread.
package com.calbeto.pdk.state.impl.shared.ads.impl;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.event.AdGroupFinish;
import com.calbeto.pdk.state.impl.shared.ads.AdController;
import com.calbeto.pdk.state.impl.shared.ads.AdPlaybackControl;
import com.calbeto.util.log.debug.Debug;
import java.util.ArrayList;
import java.util.List;
import javax.inject.Inject;

public class AdControllerImpl implements AdController {
    public interface AsyncRunner {
        void run(Runnable runnable);
    }

    private final HasValueChangeHandlers<AdGroupFinish> adGroupFinishHandler = new HasValueChangeHandlersTrait<AdGroupFinish>();
    private final AdClipCache adClipCache = new AdClipCache();
    private final List<Clip> pod = new ArrayList<Clip>();
    private final HasAdvertiserImplementations hasAdvertiserImplementations;
    private final AdPlaybackControl adPlaybackControl;
    private final AsyncRunner asyncRunner;

    @Inject
    public AdControllerImpl(HasAdvertiserImplementations hasAdvertiserImplementations, AdPlaybackControl adPlaybackControl, AsyncRunner asyncRunner) {
        this.hasAdvertiserImplementations = hasAdvertiserImplementations;
        this.adPlaybackControl = adPlaybackControl;
        this.asyncRunner = asyncRunner;
        for (AdvertiserImplementationShared advertiser : hasAdvertiserImplementations.getAdvertiserImplementations()) {
            advertiser.addEventListener(new ValueChangeHandler<AdPlaybackState>() {
                @Override
                public void onValueChange(ValueChangeEvent<AdPlaybackState> event) {
                    if (event.getValue().getState() == AdPlaybackState.State.ON_AD_POD_END) {
                        playNext();
                    }
                }
            });
        }
    }

    @Override
    public void onPlay(Playlist playlist) {
        adClipCache.saveAdIndexToClipMap(playlist.getBaseClips());
        for (AdvertiserImplementationShared advertiser : hasAdvertiserImplementations.getAdvertiserImplementations()) {
            advertiser.prepareAds(playlist);
        }
    }

    @Override
    public boolean hasAds(int smilIndex) {
        return !adClipCache.findPreChAdClips(smilIndex).isEmpty();
    }

    @Override
    public void onChapterChange(int smilIndex) {
        playPod(adClipCache.findPreChAdClips(smilIndex));
    }

    @Override
    public void onFinish() {
        playPod(adClipCache.findPostChAdClips());
    }

    @Override
    public HasValueChangeHandlers<AdGroupFinish> getAdGroupFinishHandler() {
        return adGroupFinishHandler;
    }

    private void playPod(final List<Clip> clips) {
        asyncRunner.run(new Runnable() {
            @Override
            public void run() {
                synchronized (pod) {
                    pod.clear();
                    pod.addAll(clips);
                }
                playNext();
            }
        });
    }

    private void playNext() {
        synchronized (pod) {
            while (!pod.isEmpty()) {
                Clip clip = pod.remove(0);
                for (AdvertiserImplementationShared advertiser : hasAdvertiserImplementations.getAdvertiserImplementations()) {
                    if (advertiser.isAdClip(clip) && advertiser.preloadPod(clip)) {
                        adPlaybackControl.play(advertiser.getId());
                        return;
                    }
                }
                Debug.get().warn("AdControllerImpl, no ad implementation plays clip " + clip.getClipIndex());
            }
        }
        adGroupFinishHandler.fireEvent(new ValueChangeEvent<AdGroupFinish>(new AdGroupFinish()));
    }
}
