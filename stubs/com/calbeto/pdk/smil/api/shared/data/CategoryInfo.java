// Player library (missing part, rewritten).
package com.calbeto.pdk.smil.api.shared.data;

public class CategoryInfo {
    private String name;
    private String label;
    private String scheme;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setLabel(String label) { this.label = label; }
    public String getScheme() { return scheme; }
    public void setScheme(String scheme) { this.scheme = scheme; }
}
