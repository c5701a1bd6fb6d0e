// Player library (missing part, rewritten): the length of a sequence is the latest end time on
// its timeline; it needs adjusting once the media's real length is known if any content's end
// time was only assumed.
package com.calbeto.pdk.contentsequencer.impl.core;

import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.Sequence;
import com.calbeto.pdk.contentsequencer.api.data.Track;

public class SequenceInspector {
    public SequenceInspectorReport inspect(Sequence sequence) {
        long duration = 0;
        boolean needsAdjust = false;
        for (Track track : sequence.getTracks()) {
            for (Content content : track.getContents()) {
                duration = Math.max(duration, content.getEndTime());
                needsAdjust |= content.isEndTimeNeedsDurationAdjust();
            }
        }
        return new SequenceInspectorReport(duration, needsAdjust);
    }
}
