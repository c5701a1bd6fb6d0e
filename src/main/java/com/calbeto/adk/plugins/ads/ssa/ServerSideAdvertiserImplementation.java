/*
 * Exposes server-side ads to the player through an SSAAdMediaPlayerControl, whose start, pause and
 * position queries are routed back into this class. Pausing and starting act on both the main
 * player's control and the base class's controls. Starting is gated on the inherited initLatch: if
 * the latch has not reached zero, the start is handed to a background thread that waits up to ten
 * seconds for it.
 */
package com.calbeto.adk.plugins.ads.ssa;

import android.widget.FrameLayout;
import android.widget.MediaController;

import com.calbeto.adk.plugins.ads.ssa.shared.ServerSideAdvertiserImplementationShared;
import com.calbeto.pdk.ads.api.AdMediaPlayerControl;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.util.log.debug.Debug;

import java.util.concurrent.TimeUnit;

public class ServerSideAdvertiserImplementation extends ServerSideAdvertiserImplementationShared implements AdvertiserImplementation {


    private final SSAAdMediaPlayerControl ssaAdMediaPlayerControl;
    private final HasMediaPlayerControl playerMediaPlayerControl;

    public ServerSideAdvertiserImplementation(HasMediaPlayerControl playerMediaPlayerControl, MediaPlayingTimer mediaPlayingTimer, HasPlaybackStatusHandler hasPlaybackStatusHandler) {
            // The base class gets its own adapter over the same player control. The player
            // reference is also kept here so that pause and start can use it.
            super(mediaPlayingTimer, new SSAImplHasControls(playerMediaPlayerControl), hasPlaybackStatusHandler);
        this.playerMediaPlayerControl = playerMediaPlayerControl;
        this.ssaAdMediaPlayerControl = new SSAAdMediaPlayerControl(new HasControlsDefaultImpl());
    }

    @Override
    public void setParentView(FrameLayout frameLayout) {
        // This ad implementation doesn't really use the frame layout.
    }

    @Override
    public AdMediaPlayerControl asAdMediaPlayerControl() {
        return ssaAdMediaPlayerControl;
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        return ssaAdMediaPlayerControl;
    }


    private void pause() {
        playerMediaPlayerControl.asMediaPlayerControl().pause();
        asControls().pause();
    }

    private void start() {
        playerMediaPlayerControl.asMediaPlayerControl().start();
        asControls().start();
    }

    /**
     * This callback is handed to the ad control. Duration, position and isPlaying come from the
     * base class's controls, not from the main player's control.
     */
    private class HasControlsDefaultImpl implements SSAAdMediaPlayerControl.HasControls {

        @Override
        public void start() {
            // A count of zero means initialization has finished, so start runs at once. Otherwise
            // the start is deferred with a 10000 ms limit.
            if(initLatch.getCount() == 0){
                ServerSideAdvertiserImplementation.this.start();
            } else {
                delayedStart(10000);
            }
        }

        @Override
        public void pause() {
            ServerSideAdvertiserImplementation.this.pause();
        }

        @Override
        public int getDuration() {
            return ServerSideAdvertiserImplementation.this.asControls().getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return ServerSideAdvertiserImplementation.this.asControls().getCurrentPosition();
        }

        @Override
        public boolean isPlaying() {
            return ServerSideAdvertiserImplementation.this.asControls().isPlaying();
        }
    }

    /**
     * Each call starts its own thread, so the caller never blocks. If initLatch reaches zero
     * within timeout milliseconds, the enclosing start() runs on that thread. Otherwise a warning
     * is logged and playback is not started.
     */
    private void delayedStart(final int timeout) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (initLatch.await(timeout, TimeUnit.MILLISECONDS)) {
                        // Runnable has no start method, so this call resolves to the enclosing
                        // class's private start, which starts both controls.
                        start();
                    } else {
                        Debug.get().warn(String.format("ServerSideAdvertiserImplementation Timed out after %s ms, waiting for main video to load", timeout));
                    }
                } catch (InterruptedException e) {
                    Debug.get().warn("ServerSideAdvertiserImplementation Thread got interrupted while waiting for player init complete");
                }
            }
        }).start();
    }
}
