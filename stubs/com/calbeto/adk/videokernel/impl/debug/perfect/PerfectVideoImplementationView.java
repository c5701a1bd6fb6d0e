// Player library (missing part, rewritten): the debug kernel's video view: black, it remembers
// the simulated state and position.
package com.calbeto.adk.videokernel.impl.debug.perfect;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class PerfectVideoImplementationView extends View {
    public enum State {PLAYING, PAUSING, SEEKING}

    private volatile State state = State.PAUSING;
    private volatile String position = "";

    public PerfectVideoImplementationView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setState(State state) {
        this.state = state;
        postInvalidate();
    }

    public void update(int currentPosition, int duration) {
        position = currentPosition + " / " + duration;
        postInvalidate();
    }

    @Override
    public String toString() {
        return state + " " + position;
    }
}
