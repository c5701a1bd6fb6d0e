// Player library (missing part, rewritten): shows and hides the video surface.
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.visibility;

import android.content.Context;
import android.view.View;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;

public class ShowHideExoImpl {
    private final View videoPlayerContainer;

    public ShowHideExoImpl(Context context, View videoPlayerContainer) {
        this.videoPlayerContainer = videoPlayerContainer;
    }

    /** Showing and hiding act on the view alone; the player is not needed. */
    public void setPlayer(DemoPlayer player) {
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    public View getVideoPlayerContainer() {
        return videoPlayerContainer;
    }

    private void setVisibility(final int visibility) {
        videoPlayerContainer.post(new Runnable() {
            @Override
            public void run() {
                videoPlayerContainer.setVisibility(visibility);
            }
        });
    }
}
