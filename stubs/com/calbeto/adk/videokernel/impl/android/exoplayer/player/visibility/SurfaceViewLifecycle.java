// Player library (missing part, rewritten): gives the player the video surface while it exists.
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.visibility;

import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;

public class SurfaceViewLifecycle implements SurfaceHolder.Callback {
    private volatile DemoPlayer player;

    public SurfaceViewLifecycle(ViewGroup playerView, View surfaceView) {
    }

    public void setPlayer(DemoPlayer player) {
        this.player = player;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.setSurface(null);
        }
    }
}
