// Stand-in for ExoPlayer v1: the format of a track.
package com.google.android.exoplayer;

public class MediaFormat {
    public final String mimeType;
    public final String language;
    public final int width;
    public final int height;

    public MediaFormat(String mimeType, String language, int width, int height) {
        this.mimeType = mimeType;
        this.language = language;
        this.width = width;
        this.height = height;
    }
}
