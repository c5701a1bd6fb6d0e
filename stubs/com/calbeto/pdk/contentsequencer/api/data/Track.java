// Player library (missing part, rewritten): contents laid out on one timeline.
package com.calbeto.pdk.contentsequencer.api.data;

import java.util.ArrayList;
import java.util.List;

public class Track {
    private final List<Content> contents = new ArrayList<Content>();

    public void addContent(Content content) {
        contents.add(content);
    }

    public void addContent(List<Content> contents) {
        this.contents.addAll(contents);
    }

    public Content[] getContents() {
        return contents.toArray(new Content[0]);
    }
}
