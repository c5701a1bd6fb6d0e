// Player library (missing part, rewritten): a name/content pair of the release's head.
package com.calbeto.pdk.smil.api.shared.data;

public class Meta {
    private final String name;
    private final String content;

    public Meta(String name, String content) {
        this.name = name;
        this.content = content;
    }

    public String getName() { return name; }
    public String getContent() { return content; }
}
