// Player library (missing part, rewritten): a release loaded for the warming overlay is asked for
// as JSON (its thumbnail is all that is read).
package com.calbeto.pdk.release.impl.shared;

import java.net.MalformedURLException;
import java.net.URL;

public class ApplyLoadReleaseQueryParamsToURI {
    public URL apply(URL releaseUrl) throws MalformedURLException {
        return new ApplyQueryParamsToURI(releaseUrl).apply("format", "JSON").asURI();
    }
}
