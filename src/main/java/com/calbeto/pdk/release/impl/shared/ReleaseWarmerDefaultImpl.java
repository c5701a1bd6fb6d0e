/*
 * Remembers a release URL to warm and moves the player state into standby for it. warm stores the
 * URL, then sends PRE_STANDBY followed by STANDBY, both with the same data object. getReleaseURI
 * decorates the stored URL with the set-release query parameters on every call, while
 * getOriginalReleaseURI returns it untouched.
 */
package com.calbeto.pdk.release.impl.shared;

import com.calbeto.pdk.release.api.ReleaseWarmer;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateData;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.inject.Inject;

public class ReleaseWarmerDefaultImpl implements ReleaseWarmer {
    private URL releaseURI;
    private PlayerState playerState;
    private ApplySetReleaseQueryParamsToURI applySetReleaseQueryParamsToURI;
    
    @Inject
    public ReleaseWarmerDefaultImpl(DeviceStats stats, PlayerState state) {
        playerState = state;
        applySetReleaseQueryParamsToURI = new ApplySetReleaseQueryParamsToURI(stats);
    }

    @Override
    public void warm(URL releaseURI) {
        this.releaseURI = releaseURI;
        PlayerStateData data = new PlayerStateData();
        playerState.input(PlayerState.Action.PRE_STANDBY, data);
        playerState.input(PlayerState.Action.STANDBY, data);
    }
    
    @Override
    public URL getReleaseURI() {
        URL url;
        try {
            url = applySetReleaseQueryParamsToURI.apply(releaseURI);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // If decoration fails, the stack trace is printed and the undecorated stored URL is
            // returned instead of failing the call.
            url = releaseURI;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            url = releaseURI;
        }
        return url;
    }

    @Override
    public URL getOriginalReleaseURI() {
        return releaseURI;
    }
}
