// Player library (missing part, rewritten): a view flipper in the player view's context (bound, used by nothing).
package com.calbeto.adk.player.di;

import android.view.ViewGroup;
import android.widget.ViewFlipper;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

public class PlayerViewFlipperProvider implements Provider<ViewFlipper> {
    private final ViewGroup playerView;

    @Inject
    public PlayerViewFlipperProvider(@Named("playerView") ViewGroup playerView) {
        this.playerView = playerView;
    }

    @Override
    public ViewFlipper get() {
        return new ViewFlipper(playerView.getContext());
    }
}
