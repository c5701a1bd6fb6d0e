// Player library (missing part, rewritten).
package com.calbeto.adk.player.event.dispatcher.api.data;

import com.calbeto.pdk.smil.api.shared.data.Clip;

public class PauseStateChange {
    public enum State {PAUSE, UNPAUSE}

    private final State state;
    private final Clip clip;

    public PauseStateChange(State state, Clip clip) {
        this.state = state;
        this.clip = clip;
    }

    public State getState() {
        return state;
    }

    public Clip getClip() {
        return clip;
    }
}
