// Stand-in for ExoPlayer v1: the device cannot play the protected media.
package com.google.android.exoplayer.drm;

public class UnsupportedDrmException extends Exception {
    public UnsupportedDrmException(String message) {
        super(message);
    }
}
