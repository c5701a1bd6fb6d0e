// Player library (missing part, rewritten): one media-control call, run on the player thread.
package com.calbeto.adk.player.di.playerthreadcontrol.callable;

import android.widget.MediaController;
import java.util.concurrent.Callable;

public class MediaControlCallable implements Callable<CallablePayload> {
    private final MediaController.MediaPlayerControl mediaPlayerControl;
    private final CallType callType;

    public MediaControlCallable(MediaController.MediaPlayerControl mediaPlayerControl, CallType callType) {
        this.mediaPlayerControl = mediaPlayerControl;
        this.callType = callType;
    }

    @Override
    public CallablePayload call() {
        CallablePayload payload = new CallablePayload();
        switch (callType) {
            case START: mediaPlayerControl.start(); break;
            case PAUSE: mediaPlayerControl.pause(); break;
            case CAN_PAUSE: payload.setBooleanValue(mediaPlayerControl.canPause()); break;
            case DURATION: payload.setIntValue(mediaPlayerControl.getDuration()); break;
            case POSITION: payload.setIntValue(mediaPlayerControl.getCurrentPosition()); break;
            case IS_PLAYING: payload.setBooleanValue(mediaPlayerControl.isPlaying()); break;
            case BUFFER_PERCENTAGE: payload.setIntValue(mediaPlayerControl.getBufferPercentage()); break;
            case CAN_SEEK_BACKWARD: payload.setBooleanValue(mediaPlayerControl.canSeekBackward()); break;
            case CAN_SEEK_FORWARD: payload.setBooleanValue(mediaPlayerControl.canSeekForward()); break;
        }
        return payload;
    }
}
