/*
 * Immutable record of one seek step: which phase of the seek it is, the seek details and the clip
 * that was current when it happened.
 */
package com.calbeto.adk.player.event.dispatcher.api.data;

import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.SeekInfo;

public class SeekStateChange {
    public enum State {START_SEEK, POST_START_SEEK, PRE_FINISH_SEEK, FINISH_SEEK, POST_FINISH_SEEK}
    private final SeekInfo seekInfo;
    private final State state;
    private final Clip currentClip;

    /**
     * Takes the state first, although the fields list seekInfo first; callers must follow this
     * argument order.
     */
    public SeekStateChange(State state, SeekInfo seekInfo, Clip currentClip) {
        this.seekInfo = seekInfo;
        this.state = state;
        this.currentClip = currentClip;
    }

    public SeekInfo getSeekInfo() {
        return seekInfo;
    }

    public State getState() {
        return state;
    }

    public Clip getCurrentClip() {
        return currentClip;
    }
}
