/*
 * Shared base for the FreeWheel advertiser. It keeps a PlaylistAdUtil for the current playlist and
 * decides whether a clip is an ad from the host in the clip's URL. The other overrides return
 * fixed answers or do nothing.
 */
package com.calbeto.adk.plugins.ads.freewheel.shared;

import com.calbeto.pdk.ads.impl.core.AdvertiserImplementationAbstract;
import com.calbeto.pdk.ads.impl.core.PlaylistAdUtil;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.net.MalformedURLException;
import java.net.URL;

public class FreewheelAdvertiserImplementationShared extends AdvertiserImplementationAbstract {
    protected PlaylistAdUtil adUtil;

    @Override
    public boolean preloadPod(Clip clip) {
        return true;
    }

    @Override
    public void prepareAds(Playlist playlist) {
        this.adUtil = new PlaylistAdUtil(playlist);
    }

    @Override
    public boolean isAdClip(Clip clip) {
        boolean isAd = false;
        try {
            URL clipURL = new URL(clip.getURL());
            String host = clipURL.getHost();
            // A clip counts as an ad when its host ends with freewheel.tv in any letter case. For
            // example, a host of Ads.FreeWheel.TV gives true, while a URL that fails to parse
            // gives false.
            if (host != null) {
                isAd = host.toLowerCase().endsWith("freewheel.tv");
            }
        } catch (MalformedURLException e) {
            // not a valid URL, so not treated as an ad clip
        }
        return isAd;
    }

    @Override
    public boolean hasPlaybackView() {
        return true;
    }

    @Override
    public void finish() {
    }

    @Override
    public String getId() {
        return getClass().getName();
    }

    @Override
    public void setVolume(float volume) {

    }
}
