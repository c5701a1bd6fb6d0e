// Player library (missing part, rewritten).
package com.calbeto.pdk.contentsequencer.api;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.contentsequencer.api.data.Sequence;
import java.util.Set;

public interface ContentSequencer {
    void setSequence(Sequence sequence) throws NullPointerException, IllegalArgumentException;

    Sequence getSequence();

    void adjustDuration(long duration);

    long getPosition();

    long getDuration();

    ContentChange seek(long position) throws IllegalArgumentException;

    ContentChange update(long progress) throws IllegalArgumentException;

    void adjust(long progress);

    Set<Content> getCurrentContent();

    Set<Content> findContentAtPosition(long position, boolean onlyFindNew);

    Set<Content> findContentAtAbsolutePosition(long position);

    Content findNearestContentAfterAbsolutePosition(long position);

    Content findNearestContentBeforeAbsolutePosition(long position);

    Content findNearestContentBeforePosition(int seekLocation);

    HasValueChangeHandlers<ContentChange> getContentChangeHandler();
}
