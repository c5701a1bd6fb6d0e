// Stand-in for ExoPlayer v1: the view that shows caption cues (keeps them; draws nothing).
package com.google.android.exoplayer.text;

import android.content.Context;
import android.view.View;
import java.util.Collections;
import java.util.List;

public class SubtitleLayout extends View {
    private List<Cue> cues = Collections.emptyList();

    public SubtitleLayout(Context context) {
        super(context);
    }

    public void setCues(List<Cue> cues) {
        this.cues = cues;
    }

    public List<Cue> getCues() {
        return cues;
    }
}
