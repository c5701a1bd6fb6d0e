// Stand-in for ExoPlayer v1: the view that shows caption cues (draws nothing, so keeps none).
package com.google.android.exoplayer.text;

import android.content.Context;
import android.view.View;
import java.util.List;

public class SubtitleLayout extends View {
    public SubtitleLayout(Context context) {
        super(context);
    }

    public void setCues(List<Cue> cues) {
    }
}
