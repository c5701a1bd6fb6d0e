package com.calbeto.pdk.state.impl.android.mediaplayerControl;

import android.annotation.TargetApi;
import android.widget.MediaController;

import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.warming.view.api.shared.HasOverlayButtonValueChangeHandler;
import com.calbeto.pdk.warming.view.api.shared.OverlayButtonValue;
import com.calbeto.util.log.debug.Debug;

import javax.inject.Inject;

public class StandbyMediaPlayerControl implements MediaController.MediaPlayerControl, HasMediaPlayerControl {

    private final HasPlayerExceptionListener hasPlayerExceptionListener;
    private final HasOverlayButtonValueChangeHandler changeHandler;

    @Inject
    public StandbyMediaPlayerControl(HasPlayerExceptionListener hasPlayerExceptionListener,
                                     HasOverlayButtonValueChangeHandler changeHandler) {
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        this.changeHandler = changeHandler;
    }


    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        return this;
    }

    @Override
    public void start() {
        // start is not treated as an error. It notifies overlay-button listeners with a new
        // default OverlayButtonValue.
        changeHandler.getOverlayButtonValueChangeHandler().fireEvent(new ValueChangeEvent<OverlayButtonValue>(new OverlayButtonValue()));
    }

    @Override
    public void pause() {
        // With no media to pause, the call is reported as a PlayerException whose two numeric
        // arguments are both zero.
        hasPlayerExceptionListener.fireEvent(
                new ValueChangeEvent<PlayerException>(
                        new PlayerException("pause() called in Standby Mode",
                                0,0)));
    }

    @Override
    public int getDuration() {
        // -1 signals that no duration is known. The chaptered control uses the same value for an
        // unknown position.
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        Debug.get().log("StandbyMediaPlayerControl, getCurrentPosition: -1");
        // Logged on every call, then -1 is returned as the unknown position.
        return -1;
    }

    @Override
    public void seekTo(int pos) {
        // Seeking is rejected the same way as pause, and the requested position is not used.
        hasPlayerExceptionListener.fireEvent(
                new ValueChangeEvent<PlayerException>(
                        new PlayerException("seekTo() called in Standby Mode",
                                0,0)));
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public int getBufferPercentage() {
        // -1 rather than 0, so callers can tell an unknown buffer level from an empty buffer.
        return -1;
    }

    @Override
    public boolean canPause() {
        // Pause and both seek directions all report unavailable, which matches pause and seekTo
        // raising errors.
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @TargetApi(18)
    @Override
    public int getAudioSessionId() {
        // Fixed session id of 0, since there is no player behind this control.
        return 0;
    }
}
