// Stand-in for ExoPlayer v1: a caption cue (nothing draws its text).
package com.google.android.exoplayer.text;

public class Cue {
    public Cue(CharSequence text) {
    }
}
