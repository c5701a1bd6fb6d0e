// Stand-in for ExoPlayer v1: a playback failure, its cause the underlying error.
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
