/*
 * Supplies the object that puts the video implementation's view into the player view. Each get
 * call first hands the DRM service to the video implementation. When the implementation requires
 * attaching, the returned object inserts its view into the player view, filling it and centred.
 * Otherwise attach does nothing. Attaching from a thread other than the main thread posts the work
 * to the view's thread and blocks the caller until it has run.
 */
package com.calbeto.adk.player.di;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calbeto.adk.player.controls.VideoImplementationRequiresAttach;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.HasDrmService;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

public class CanAttachVideoImplementationProvider implements Provider<CanAttachVideoImplementation> {
    private final VideoImplementationRequiresAttach videoImplementationRequiresAttach;
    private final ViewGroup playerView;
    private final HasDrmService hasDrmService;

    @Inject
    public CanAttachVideoImplementationProvider(VideoImplementationRequiresAttach videoImplementationRequiresAttach,
                                                @Named("playerView")ViewGroup playerView,
                                                HasDrmService hasDrmService) {
        this.videoImplementationRequiresAttach = videoImplementationRequiresAttach;
        this.playerView = playerView;
        this.hasDrmService = hasDrmService;
    }

    @Override
    public CanAttachVideoImplementation get() {
        // Runs before requiresAttach is checked, so the DRM service is set whichever object is
        // returned.
        videoImplementationRequiresAttach.asVideoImplementation().setDrmService(hasDrmService);
        return videoImplementationRequiresAttach.requiresAttach() ?
                new CanAttachVideoImplementationDefaultImpl(videoImplementationRequiresAttach.asVideoImplementation().getView(), playerView) :
                new CanAttachVideoImplementationNoOp();
    }

    private static void attachView(ViewGroup playerView, View videoImplementationView) {
        RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // Index 0 places the video view first among the player view's children, so it is drawn
        // beneath any children already there.
        playerView.addView(videoImplementationView, 0, lp);
    }

    private static class CanAttachVideoImplementationNoOp implements CanAttachVideoImplementation {
        @Override
        public void attach() {
            // NO-OP
        }
    }

    private static class CanAttachVideoImplementationDefaultImpl implements CanAttachVideoImplementation {
        private final View videoImplementationView;
        private final ViewGroup playerView;

        private CanAttachVideoImplementationDefaultImpl(View videoImplementationView, ViewGroup playerView) {
            this.videoImplementationView = videoImplementationView;
            this.playerView = playerView;
        }

        @Override
        public void attach() {
            // On the main thread the view is added directly, because waiting for a posted task
            // there would never end: that task needs this same thread.
            if(Looper.myLooper() == Looper.getMainLooper()) {
                attachView(playerView, videoImplementationView);
            } else {
                // attach on the UI thread and block until it is done
                final CanAttachVideoImplementationDefaultImpl impl = this;
                // A one-element array lets the anonymous Runnable set a flag this method can read;
                // it is written and read only while holding this object's monitor.
                final boolean[] attached = new boolean[1];
                // Runs on the view's thread after a 100 ms delay, while this thread waits below.
                playerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        attachView(playerView, videoImplementationView);
                        synchronized (impl) {
                            attached[0] = true;
                            impl.notify();
                        }
                    }
                }, 100);
                synchronized (this) {
                    try {
                        // The loop covers spurious wakeups, and also the case where the Runnable
                        // finished before wait was first reached: the flag is then already true
                        // and no wait happens.
                        while (!attached[0]) {
                            wait();
                        }
                    } catch (InterruptedException e) {
                        // On interrupt the wait ends and attach returns, possibly before the view
                        // has been added.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
