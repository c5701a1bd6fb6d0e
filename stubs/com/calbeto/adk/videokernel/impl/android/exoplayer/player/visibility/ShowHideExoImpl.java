// Player library (missing part, rewritten): shows and hides the video surface.
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.visibility;

import android.content.Context;
import android.view.View;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;

public class ShowHideExoImpl {
    private final View videoPlayerContainer;
    private DemoPlayer player;

    public ShowHideExoImpl(Context context, View videoPlayerContainer) {
        this.videoPlayerContainer = videoPlayerContainer;
    }

    public void setPlayer(DemoPlayer player) {
        this.player = player;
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
