/*
 * A full-size image view placed inside the injected player view, showing a thumbnail that a
 * BitmapLoader fetches. The first show call adds it to the parent so it fills the parent. Each
 * show with a URL cancels any earlier load and hides the view until the new bitmap arrives, and
 * then makes it visible. A null URL, hide and cancel each stop the current load; hide and a
 * null-URL show also post a hide to the view's queue. At most one loader is held at a time.
 */
package com.calbeto.pdk.warming.view.impl.android;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbeto.pdk.warming.view.api.shared.WarmingImageView;

import java.net.URL;

import javax.inject.Inject;
import javax.inject.Named;

public class WarmingImageViewAndroidImpl extends ImageView implements WarmingImageView {

    private ViewGroup parentView;
    /**
     * Set by addToParent, so the view is added to its parent at most once.
     */
    private Boolean isAddedToParent;

    BitmapLoader loader;

    @Inject
    public WarmingImageViewAndroidImpl(@Named("playerView") final ViewGroup parentView) {
        super(parentView.getContext());
        this.parentView = parentView;
        this.isAddedToParent = false;
        // Starts hidden and becomes visible only after a bitmap loads.
        this.setVisibility(INVISIBLE);
    }

    @Override
    public void show(URL thumbnailURI) {
        if (!isAddedToParent) {
            addToParent();
        }
        if (thumbnailURI != null) {
            // Cancelling first means an earlier, slower load cannot replace this image, because a
            // cancelled loader skips onSuccess.
            cancelLoading();
            this.setVisibility(INVISIBLE);
            loader = new BitmapLoader(new BitmapLoader.Callback() {
                @Override
                public void onSuccess(Bitmap value) {
                    // Runs from the loader's onPostExecute.
                    WarmingImageViewAndroidImpl.this.setImageBitmap(value);
                    WarmingImageViewAndroidImpl.this.setVisibility(VISIBLE);
                }

                @Override
                public void onFailure(Throwable error) {

                }
            });
            loader.execute(thumbnailURI);
        } else {
            cancelLoading();
            // post queues the change to run on the view's UI thread, whatever thread calls show.
            WarmingImageViewAndroidImpl.this.post(new Runnable() {
                @Override
                public void run() {
                    WarmingImageViewAndroidImpl.this.setVisibility(INVISIBLE);
                }
            });
        }
    }

    private void cancelLoading() {
        if (loader != null) {
            // cancel(true) also interrupts the worker thread if a fetch is already running.
            loader.cancel(true);
            loader = null;
        }
    }

    @Override
    public void hide() {
        cancelLoading();
        WarmingImageViewAndroidImpl.this.post(new Runnable() {
            @Override
            public void run() {
                WarmingImageViewAndroidImpl.this.setVisibility(INVISIBLE);
            }
        });
    }

    @Override
    public void refresh() {
    }

    @Override
    public void cancel() {
        cancelLoading();
    }

    private void addToParent() {
        // MATCH_PARENT in both directions makes the image cover the whole player view.
        isAddedToParent = true;
        parentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
