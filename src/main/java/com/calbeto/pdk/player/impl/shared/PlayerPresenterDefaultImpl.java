/*
 * Turns release URLs from the host into requests on the release state machine, and reports URL
 * failures as player exception events. setReleaseUrl adds format, tracking and device query
 * parameters built from DeviceStats, while loadReleaseUrl uses the load variant of the decorator.
 * Both store the undecorated URL in ReleaseStateData as the original URI. The constructor also
 * hooks overlay button changes to a request for the warmed release, so that handler is in place as
 * soon as the presenter is injected.
 */
package com.calbeto.pdk.player.impl.shared;

import com.calbeto.event.PLEvent;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.api.shared.PlayerPresenter;
import com.calbeto.pdk.release.impl.shared.ApplyLoadReleaseQueryParamsToURI;
import com.calbeto.pdk.release.impl.shared.ApplySetReleaseQueryParamsToURI;
import com.calbeto.pdk.release.impl.shared.DeviceStats;
import com.calbeto.pdk.state.api.ReleaseState;
import com.calbeto.pdk.state.api.ReleaseStateData;
import com.calbeto.pdk.state.impl.android.mediaplayerControl.seekCache.PreloadSeekCache;
import com.calbeto.pdk.warming.view.api.shared.HasOverlayButtonValueChangeHandler;
import com.calbeto.pdk.warming.view.api.shared.OverlayButtonValue;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.inject.Inject;

public class PlayerPresenterDefaultImpl implements PlayerPresenter {

    private final ReleaseState                      releaseState;
    private final HasOverlayButtonValueChangeHandler hasOverlayButtonValueChangeHandler;
    private HasPlayerExceptionListener               hasPlayerExceptionListener;

    private ApplySetReleaseQueryParamsToURI          applySetReleaseQueryParamsToURI        = null;
    private final ApplyLoadReleaseQueryParamsToURI   applyLoadReleaseQueryParamsToURI = new ApplyLoadReleaseQueryParamsToURI();
    
    private PreloadSeekCache seekCache;


    @Inject
    public PlayerPresenterDefaultImpl(DeviceStats stats, ReleaseState releaseState,
                                      HasOverlayButtonValueChangeHandler hasOverlayButtonValueChangeHandler,
                                      HasPlayerExceptionListener hasPlayerExceptionListener,
                                      PreloadSeekCache seekCache) {
        this.releaseState = releaseState;
        this.hasOverlayButtonValueChangeHandler = hasOverlayButtonValueChangeHandler;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        this.seekCache = seekCache;
        applySetReleaseQueryParamsToURI = new ApplySetReleaseQueryParamsToURI(stats);

        // Runs during construction, so overlay button changes are observed from the moment the
        // presenter exists.
        setHandlers();
    }

    private void fireEvent(PLEvent<?> plEvent) {
        hasPlayerExceptionListener.fireEvent(plEvent);
    }

    private void setHandlers() {
        hasOverlayButtonValueChangeHandler.getOverlayButtonValueChangeHandler().addValueChangeHandler(new ValueChangeHandler<OverlayButtonValue>() {
            @Override
            public void onValueChange(ValueChangeEvent<OverlayButtonValue> event) {
                // The event's value is ignored: any overlay button change asks the release state
                // to set the warmed release, with no data attached.
                releaseState.input(ReleaseState.Action.REQUEST_SET_WARMED_RELEASE, null);
            }
        });
    }

    @Override
    public void setReleaseUrl(URL releaseUrl) {
        ReleaseStateData data = new ReleaseStateData();
        data.setOriginalReleaseURI(releaseUrl);
        try {
            // The seek cache is enabled before the decorated URL is built, so it stays enabled
            // even when building the URL fails and no release request is sent.
            seekCache.setEnabled(true);
            data.setReleaseURI(applySetReleaseQueryParamsToURI.apply(releaseUrl));
            releaseState.input(ReleaseState.Action.REQUEST_SET_RELEASE, data);

        } catch (MalformedURLException failure) {
            // Both failure kinds are reported the same way, wrapped in a PlayerException with both
            // numeric arguments zero, and the release state receives no input.
            fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(failure, 0, 0)));
        } catch (UnsupportedEncodingException failure) {
            fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(failure, 0, 0)));
        }
    }

    @Override
    public void loadReleaseUrl(URL releaseUrl) {
        ReleaseStateData data = new ReleaseStateData();
        data.setOriginalReleaseURI(releaseUrl);
        try {
            // Unlike setReleaseUrl, this path leaves the seek cache untouched, and the load
            // decorator can only throw MalformedURLException among checked exceptions.
            data.setReleaseURI(applyLoadReleaseQueryParamsToURI.apply(releaseUrl));
            releaseState.input(ReleaseState.Action.REQUEST_LOAD_RELEASE, data);

        } catch (MalformedURLException failure) {
            fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(failure, 0, 0)));
        } 
    }
}
