/*
 * Builds the URL used to set a release. It appends fixed format, embedded and tracking parameters,
 * plus os, br and sdk values taken from DeviceStats. Each device value is URL-encoded as UTF-8
 * before it reaches ApplyQueryParamsToURI; for example, an OS of 9 gives "Android 9", which encode
 * turns into "Android+9".
 */
package com.calbeto.pdk.release.impl.shared;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class ApplySetReleaseQueryParamsToURI {

    private DeviceStats stats;

    public ApplySetReleaseQueryParamsToURI(DeviceStats stats) {
        this.stats = stats;
    }
    
    public URL apply(URL releaseUrl) throws MalformedURLException, UnsupportedEncodingException {

        return new ApplyQueryParamsToURI(releaseUrl)
        .apply("format", "SMIL")
        .apply("embedded", "true")
        .apply("tracking", "true")
        .apply("os", encode("Android " + stats.getOs()))
        .apply("br", encode(stats.getManufacture() + " " + stats.getModel()))
        .apply("sdk", encode("ADK " + stats.getSdkVersion()))
        .asURI();
    }

    private String encode(String str) throws UnsupportedEncodingException {
        return URLEncoder.encode(str, "UTF-8");
    }
}
