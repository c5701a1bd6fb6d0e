// Stand-in for ExoPlayer v1: a caption cue.
package com.google.android.exoplayer.text;

public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
