// Stand-in for ExoPlayer v1: the player as a MediaPlayerControl.
package com.google.android.exoplayer.util;

import android.widget.MediaController;
import com.google.android.exoplayer.ExoPlayer;

/**
 * Maps MediaPlayerControl calls onto the player; getAudioSessionId gives 0, where ExoPlayer v1's
 * PlayerControl throws UnsupportedOperationException.
 */
public class PlayerControl implements MediaController.MediaPlayerControl {
    private final ExoPlayer exoPlayer;

    public PlayerControl(ExoPlayer exoPlayer) {
        this.exoPlayer = exoPlayer;
    }

    @Override public void start() { exoPlayer.setPlayWhenReady(true); }
    @Override public void pause() { exoPlayer.setPlayWhenReady(false); }
    @Override public int getDuration() {
        long duration = exoPlayer.getDuration();
        return duration == ExoPlayer.UNKNOWN_TIME ? 0 : (int) duration;
    }
    @Override public int getCurrentPosition() {
        return exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0 : (int) exoPlayer.getCurrentPosition();
    }
    @Override public void seekTo(int timeMillis) { exoPlayer.seekTo(timeMillis); }
    @Override public boolean isPlaying() { return exoPlayer.getPlayWhenReady(); }
    @Override public int getBufferPercentage() { return exoPlayer.getBufferedPercentage(); }
    @Override public boolean canPause() { return true; }
    @Override public boolean canSeekBackward() { return true; }
    @Override public boolean canSeekForward() { return true; }
    @Override public int getAudioSessionId() { return 0; }
}
