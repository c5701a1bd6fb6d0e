// Player library (missing part, rewritten).
package com.calbeto.pdk.contentsequencer.impl.core;

public class SequenceInspectorReport {
    private final long sequenceDuration;
    private final boolean endTimeNeedsDurationAdjust;

    public SequenceInspectorReport(long sequenceDuration, boolean endTimeNeedsDurationAdjust) {
        this.sequenceDuration = sequenceDuration;
        this.endTimeNeedsDurationAdjust = endTimeNeedsDurationAdjust;
    }

    public long getSequenceDuration() { return sequenceDuration; }
    public boolean endTimeNeedsDurationAdjust() { return endTimeNeedsDurationAdjust; }
}
