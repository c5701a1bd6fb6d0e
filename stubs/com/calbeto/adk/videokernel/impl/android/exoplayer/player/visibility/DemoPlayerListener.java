// Player library (missing part, rewritten): lifts the shutter over the video once the player is
// ready, and remembers the last video size.
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.visibility;

import android.view.View;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;
import com.google.android.exoplayer.ExoPlayer;

public class DemoPlayerListener implements DemoPlayer.Listener {
    private final View playerContainer;
    private final View shutter;
    private volatile int lastWidth = -1;
    private volatile int lastHeight = -1;

    public DemoPlayerListener(View playerContainer, View shutter) {
        this.playerContainer = playerContainer;
        this.shutter = shutter;
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == ExoPlayer.STATE_READY) {
            shutter.post(new Runnable() {
                @Override
                public void run() {
                    shutter.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        lastWidth = width;
        lastHeight = height;
        playerContainer.post(new Runnable() {
            @Override
            public void run() {
                playerContainer.requestLayout();
            }
        });
    }

    public int getLastWidth() {
        return lastWidth;
    }

    public int getLastHeight() {
        return lastHeight;
    }
}
