// Player library (missing part, rewritten): URL decoding with java.net.URLDecoder (UTF-8); a
// component keeps its '+' signs, a query-string value turns them into spaces.
package com.calbeto.pdk.renderer.processes.managers.decoder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlDecoderJava implements IUrlDecoder {
    @Override
    public String decodeComponent(String value) {
        return value == null ? null : decodeQueryString(value.replace("+", "%2B"));
    }

    @Override
    public String decodeQueryString(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
