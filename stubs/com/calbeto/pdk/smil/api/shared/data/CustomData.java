// Player library (missing part, rewritten): custom name/value data of a clip or a playlist.
package com.calbeto.pdk.smil.api.shared.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomData {
    private final NameSpace nameSpace;
    private final Map<String, String> map = new LinkedHashMap<String, String>();

    public CustomData() {
        this(null);
    }

    public CustomData(NameSpace nameSpace) {
        this.nameSpace = nameSpace;
    }

    public void addValue(String name, String value) {
        map.put(name, value);
    }

    /** The value of a name, compared without case when ignoreCase is set. */
    public String getValue(String name, boolean ignoreCase) {
        if (!ignoreCase) {
            return map.get(name);
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
