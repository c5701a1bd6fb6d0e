// Player library (missing part, rewritten): sets query parameters on a URL; a parameter already
// in the query is replaced in place, a new one is appended. Values are used as given (encoded).
package com.calbeto.pdk.release.impl.shared;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApplyQueryParamsToURI {
    private final URL url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public ApplyQueryParamsToURI(URL url) {
        this.url = url;
        String query = url.getQuery();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? null : pair.substring(eq + 1));
            }
        }
    }

    public ApplyQueryParamsToURI apply(String name, String value) {
        params.put(name, value);
        return this;
    }

    public URL asURI() throws MalformedURLException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(param.getKey());
            if (param.getValue() != null) {
                query.append('=').append(param.getValue());
            }
        }
        String base = url.toString();
        int cut = base.indexOf('?');
        if (cut < 0) {
            cut = base.indexOf('#');
        }
        String ref = url.getRef() == null ? "" : "#" + url.getRef();
        return new URL((cut < 0 ? base : base.substring(0, cut)) + (query.length() == 0 ? "" : "?" + query) + ref);
    }
}
