// Player library (missing part, rewritten): the parts of an M3U8 tag line "#TAG:KEY=VALUE,...".
package com.calbeto.pdk.renderer.parsers.m3u8;

import java.util.LinkedHashMap;
import java.util.Map;

public class M3U8ParseUtils {
    /** The tag without '#' and without its parameters. */
    public String findLineIdentifier(String line) {
        String tag = line.startsWith("#") ? line.substring(1) : line;
        int colon = tag.indexOf(':');
        return colon < 0 ? tag.trim() : tag.substring(0, colon).trim();
    }

    /** What follows the first ':' ("" when there is none). */
    public String findLineParams(String line) {
        int colon = line.indexOf(':');
        return colon < 0 ? "" : line.substring(colon + 1);
    }

    public Map<String, String> makeKeyValueMap(String params) {
        return makeKeyValueMap(params, Integer.MAX_VALUE);
    }

    /**
     * KEY=VALUE pairs split on ','; after splits pairs the rest of the line is the last pair, so its
     * value may hold commas (a URL). Quotes around a value are removed.
     */
    public Map<String, String> makeKeyValueMap(String params, int splits) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (params == null || params.isEmpty()) {
            return map;
        }
        String[] pairs = params.split(",", splits == Integer.MAX_VALUE ? -1 : splits + 1);
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1).trim();
                if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                map.put(pair.substring(0, eq).trim(), value);
            }
        }
        return map;
    }
}
