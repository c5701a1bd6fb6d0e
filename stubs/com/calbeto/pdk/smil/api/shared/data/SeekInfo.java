// Player library (missing part, rewritten): where a seek starts and ends, and the clip it lands in.
package com.calbeto.pdk.smil.api.shared.data;

public class SeekInfo {
    private final TimeInfo start;
    private final TimeInfo end;
    private final Clip clip;

    public SeekInfo(TimeInfo start, TimeInfo end, Clip clip) {
        this.start = start;
        this.end = end;
        this.clip = clip;
    }

    public TimeInfo getEnd() { return end; }
    public Clip getClip() { return clip; }
}
