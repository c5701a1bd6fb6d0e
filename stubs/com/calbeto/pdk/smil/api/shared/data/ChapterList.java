// Player library (missing part, rewritten): the chapters of a playlist.
package com.calbeto.pdk.smil.api.shared.data;

import java.util.ArrayList;
import java.util.List;

public class ChapterList {
    private final List<Chapter> chapters = new ArrayList<Chapter>();
    private boolean relative;

    public List<Chapter> getChapters() { return chapters; }

    /** The summed length of the chapters. */
    public int getAggregateLength() {
        int length = 0;
        for (Chapter chapter : chapters) {
            length += chapter.getLength();
        }
        return length;
    }

    public void setRelative(boolean relative) { this.relative = relative; }
}
