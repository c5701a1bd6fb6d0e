/*
 * Combines a play overlay and a warming image into one warming overlay by delegating to both.
 * showWarming shows the image and then the overlay, and hideWarming hides them in the reverse
 * order. Each part can also be shown or hidden on its own. cancel reaches only the image, and
 * press handlers and media-area sizing are ignored.
 */
package com.calbeto.pdk.warming.view.impl.shared;

import com.calbeto.pdk.warming.view.api.shared.PlayOverlayView;
import com.calbeto.pdk.warming.view.api.shared.WarmingImageView;
import com.calbeto.pdk.warming.view.api.shared.WarmingOverlayView;
import com.calbeto.util.log.debug.Debug;

import java.net.URL;

import javax.inject.Inject;

public class WarmingOverlayViewDefaultImpl implements WarmingOverlayView {

    private final PlayOverlayView playOverlay;
    private final WarmingImageView warmingImage;

    @Inject
    public WarmingOverlayViewDefaultImpl(final PlayOverlayView playOverlay, final WarmingImageView warmingImage) {
        this.playOverlay = playOverlay;
        this.warmingImage = warmingImage;
    }

    @Override
    public void showWarming(final URL thumbnailUrl) {
        Debug.get().log("showWarming called", "WarmingOverlayViewDefaultImpl");
        // The image is given the URL first, so any load it starts is already under way when the
        // play overlay appears.
        warmingImage.show(thumbnailUrl);
        playOverlay.show();
    }

    @Override
    public void hideWarming() {
        Debug.get().log("hideWarming called", "WarmingOverlayViewDefaultImpl");
        // The reverse of showWarming: the overlay is hidden first, then the image.
        playOverlay.hide();
        warmingImage.hide();
    }

    @Override
    public void showPlayOverlay() {
        Debug.get().log("showPlayOverlay called", "WarmingOverlayViewDefaultImpl");
        playOverlay.show();
    }

    @Override
    public void hidePlayOverlay() {
        Debug.get().log("hidePlayOverlay called", "WarmingOverlayViewDefaultImpl");
        playOverlay.hide();
    }

    @Override
    public void showImage(URL thumbnailURI) {
        // Unlike showWarming, this leaves the play overlay as it is.
        warmingImage.show(thumbnailURI);
    }

    @Override
    public void hideImage() {
        warmingImage.hide();
    }

    @Override
    public void addOnPressHandler(Callback callback) {
        // No-op in this implementation
    }

    @Override
    public void setMediaArea(int mediaAreaTop, int mediaAreaLeft, int mediaAreaHeight, int mediaAreaWidth) {
        // No-op in this implementation
    }

    @Override
    public void cancel() {
        // Only the image is told to cancel; the play overlay is left untouched.
        warmingImage.cancel();
    }
}
