/*
 * Adapts the player's media control to the player-controls interface that the server-side
 * advertiser base expects. Each call fetches the control from the HasMediaPlayerControl again and
 * forwards the call unchanged. Positions and durations therefore come in that control's units, and
 * the adapter keeps no playback state of its own.
 */
package com.calbeto.adk.plugins.ads.ssa;

import com.calbeto.adk.plugins.ads.ssa.shared.ServerSideAdvertiserImplementationShared;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

public class SSAImplHasControls implements ServerSideAdvertiserImplementationShared.HasPlayerControls{

    private HasMediaPlayerControl playerMediaPlayerControl;

    public SSAImplHasControls(HasMediaPlayerControl playerMediaPlayerControl) {
        this.playerMediaPlayerControl = playerMediaPlayerControl;
    }

    @Override
    public void seekTo(int position) {
        playerMediaPlayerControl.asMediaPlayerControl().seekTo(position);
    }

    @Override
    public int getCurrentPosition() {
        return playerMediaPlayerControl.asMediaPlayerControl().getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return playerMediaPlayerControl.asMediaPlayerControl().getDuration();
    }

    @Override
    public boolean isPlaying() {
        return playerMediaPlayerControl.asMediaPlayerControl().isPlaying();
    }

    @Override
    public void start() {
        playerMediaPlayerControl.asMediaPlayerControl().start();
    }

    @Override
    public void pause() {
        playerMediaPlayerControl.asMediaPlayerControl().pause();
    }
}
