// Player library (missing part, rewritten): the media control the app sees while a stitched ad
// plays; times are relative to the ad, and seeking is not allowed.
package com.calbeto.adk.plugins.ads.ssa;

import android.widget.MediaController;
import com.calbeto.adk.plugins.ads.ssa.shared.Controls;
import com.calbeto.pdk.ads.api.AdMediaPlayerControl;

public class SSAAdMediaPlayerControl implements AdMediaPlayerControl, MediaController.MediaPlayerControl {
    public interface HasControls extends Controls {
    }

    private final HasControls hasControls;

    public SSAAdMediaPlayerControl(HasControls hasControls) {
        this.hasControls = hasControls;
    }

    @Override
    public String getId() {
        return ServerSideAdvertiserImplementation.class.getName();
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        return this;
    }

    @Override
    public void start() { hasControls.start(); }

    @Override
    public void pause() { hasControls.pause(); }

    @Override
    public int getDuration() { return hasControls.getDuration(); }

    @Override
    public int getCurrentPosition() { return hasControls.getCurrentPosition(); }

    @Override
    public void seekTo(int pos) {
    }

    @Override
    public boolean isPlaying() { return hasControls.isPlaying(); }

    @Override
    public int getBufferPercentage() { return 0; }

    @Override
    public boolean canPause() { return true; }

    @Override
    public boolean canSeekBackward() { return false; }

    @Override
    public boolean canSeekForward() { return false; }

    @Override
    public int getAudioSessionId() { return 0; }
}
