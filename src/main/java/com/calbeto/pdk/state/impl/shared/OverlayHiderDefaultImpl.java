/*
 * Forwards every OverlayHider call to the injected WarmingOverlayView without adding state or
 * logic; showOverlay and hideOverlay map to the view's play-overlay methods.
 */
package com.calbeto.pdk.state.impl.shared;

import com.calbeto.pdk.state.api.OverlayHider;
import com.calbeto.pdk.warming.view.api.shared.WarmingOverlayView;

import java.net.URL;

import javax.inject.Inject;

/**
 * Overlay hide default implementation
 */
public class OverlayHiderDefaultImpl implements OverlayHider {

    /**
     * The single view that all five methods delegate to, assigned only by the constructor.
     */
    private WarmingOverlayView overlayView;

    @Inject
    public OverlayHiderDefaultImpl(WarmingOverlayView overlayView) {
        this.overlayView = overlayView;
    }
    
    @Override
    public void hideWarming() {
        overlayView.hideWarming();
    }

    @Override
    public void cancel() {
        overlayView.cancel();
    }

    @Override
    public void showWarming(URL thumbnailURI) {
        // The thumbnail URL is passed through unchanged, with no check here.
        overlayView.showWarming(thumbnailURI);
    }

    @Override
    public void showOverlay() {
        overlayView.showPlayOverlay();
    }

    @Override
    public void hideOverlay() {
        overlayView.hidePlayOverlay();
    }
}
