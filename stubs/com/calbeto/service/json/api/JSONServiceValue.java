// Player library (missing part, rewritten): a release read as JSON (only its thumbnail is used).
package com.calbeto.service.json.api;

import java.net.URL;

public class JSONServiceValue {
    /** The release object of the JSON answer. */
    public static class Release {
        private String defaultThumbnailUrl;

        public String getDefaultThumbnailUrl() {
            return defaultThumbnailUrl;
        }
    }

    private Release release;
    private transient URL convertedReleaseURI;
    private transient URL originalReleaseURI;

    public JSONServiceValue(Release release, URL convertedReleaseURI, URL originalReleaseURI) {
        this.release = release;
        this.convertedReleaseURI = convertedReleaseURI;
        this.originalReleaseURI = originalReleaseURI;
    }

    public Release getRelease() { return release; }
    public URL getConvertedReleaseURI() { return convertedReleaseURI; }
    public URL getOriginalReleaseURI() { return originalReleaseURI; }
}
