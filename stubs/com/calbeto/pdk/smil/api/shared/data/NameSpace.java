// Player library (missing part, rewritten): the namespace of custom data (prefix and URI).
package com.calbeto.pdk.smil.api.shared.data;

public class NameSpace {
    private final String prefix;
    private final String uri;

    public NameSpace(String prefix, String uri) {
        this.prefix = prefix;
        this.uri = uri;
    }
}
