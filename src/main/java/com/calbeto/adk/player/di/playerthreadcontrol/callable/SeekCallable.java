/*
 * Runs on the player thread and seeks the delegate only when the direction of the target is
 * permitted, reading the current position and both seek permissions first. A seek that is not
 * permitted is logged as a warning and dropped.
 */
package com.calbeto.adk.player.di.playerthreadcontrol.callable;

import android.widget.MediaController;

import com.calbeto.util.log.debug.Debug;

import java.util.concurrent.Callable;

/**
 * Seek to a given spot on the player thread for use with the media controller.
 */
public class SeekCallable  implements Callable<CallablePayload> {
    private MediaController.MediaPlayerControl mediaPlayerControl;
    private int position;

    public SeekCallable(MediaController.MediaPlayerControl mediaPlayerControl, int position) {
        this.mediaPlayerControl = mediaPlayerControl;
        this.position = position;
    }

    @Override
    public CallablePayload call() throws Exception {
        int currentPosition = mediaPlayerControl.getCurrentPosition();
        boolean seekBackwardAllowed = mediaPlayerControl.canSeekBackward();
        boolean seekForwardAllowed = mediaPlayerControl.canSeekForward();

        // Example: at position 10000, seeking to 5000 needs canSeekBackward; seeking to 10000
        // passes if either direction is allowed.
        if (((position <= currentPosition) && seekBackwardAllowed) ||
                ((position >= currentPosition) && seekForwardAllowed)) {
            mediaPlayerControl.seekTo(this.position);
        } else {
            Debug.get().warn(String.format("Ignoring seek to %s from position %s, seek backward allowed: %s, seek forward allowed: %s",
                    position, currentPosition, seekBackwardAllowed, seekForwardAllowed));
        }
        // Always returns null; the seek path submits asynchronously and never reads the payload.
        return null;
    }
}
