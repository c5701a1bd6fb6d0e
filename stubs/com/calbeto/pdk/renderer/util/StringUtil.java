// Player library (missing part, rewritten): string helpers of the release renderer.
package com.calbeto.pdk.renderer.util;

import com.calbeto.pdk.renderer.processes.managers.decoder.UrlDecoderJava;
import com.calbeto.pdk.smil.api.shared.data.SmilStringUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtil {
    private final SmilStringUtil smilStringUtil = new SmilStringUtil();

    /**
     * A SMIL time in ms: "1500ms", "90s", "2.5min", "1h", a clock value "hh:mm:ss(.fff)" or
     * "mm:ss", or a plain number of seconds. Null or empty gives -1.
     */
    public int timeToMillis(String time) {
        if (time == null || time.trim().isEmpty()) {
            return -1;
        }
        String trimmed = time.trim();
        if (trimmed.endsWith("ms")) {
            return (int) Double.parseDouble(trimmed.substring(0, trimmed.length() - 2));
        }
        if (trimmed.endsWith("min")) {
            return (int) (Double.parseDouble(trimmed.substring(0, trimmed.length() - 3)) * 60000);
        }
        if (trimmed.endsWith("h")) {
            return (int) (Double.parseDouble(trimmed.substring(0, trimmed.length() - 1)) * 3600000);
        }
        if (trimmed.endsWith("s")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        double seconds = 0;
        for (String part : trimmed.split(":")) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return (int) Math.round(seconds * 1000);
    }

    public String escapeUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    public String unescapeUrl(String url) {
        return new UrlDecoderJava().decodeQueryString(url);
    }

    public boolean isRTMP(String url) {
        return url != null && url.toLowerCase().startsWith("rtmp");
    }

    public boolean isRelative(String url) {
        return url != null && !url.contains("://");
    }

    /** Replaces every occurrence (literally). */
    public String replaceStr(String str, String search, String replacement) {
        return str == null ? null : str.replace(search, replacement);
    }

    public boolean contains(String str, String[] containStrings, int firstIndex) {
        return smilStringUtil.contains(str, containStrings, firstIndex);
    }
}
