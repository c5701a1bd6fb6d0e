// Player library (missing part, rewritten): collects a companion ad of an M3U8 manifest and
// exports it as an image entry of its clip (the keys named like the manifest's fields).
package com.calbeto.pdk.renderer.parsers.m3u8.domain;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CompanionAdBuilder {
    private String id;
    private String width;
    private String height;
    private String creativeType;
    private String url;
    private String iFrameResource;
    private String htmlResource;
    private String altText;
    private String clickThrough;
    private final List<String> clickTracking = new ArrayList<String>();
    private final List<String> trackingUrls = new ArrayList<String>();

    public void setId(String id) { this.id = id; }
    public void setWidth(String width) { this.width = width; }
    public void setHeight(String height) { this.height = height; }
    public void setCreativeType(String creativeType, String url) {
        this.creativeType = creativeType;
        this.url = url;
    }
    public void setIFrameResource(String iFrameResource) { this.iFrameResource = iFrameResource; }
    public void setHtmlResource(String htmlResource) { this.htmlResource = htmlResource; }
    public void setAltText(String altText) { this.altText = altText; }
    public void setClickThrough(String clickThrough) { this.clickThrough = clickThrough; }
    public void addClickTracking(String url) { clickTracking.add(url); }
    public void addTrackingUrl(String url) { trackingUrls.add(url); }

    public Map<String, String> fillExportImage() {
        Map<String, String> image = new LinkedHashMap<String, String>();
        put(image, "id", id);
        put(image, "width", width);
        put(image, "height", height);
        put(image, "creativeType", creativeType);
        put(image, "url", url);
        put(image, "iFrameResource", iFrameResource);
        put(image, "htmlResource", htmlResource);
        put(image, "alt", altText);
        put(image, "href", clickThrough);
        if (!clickTracking.isEmpty()) {
            image.put("clickTracking", join(clickTracking));
        }
        if (!trackingUrls.isEmpty()) {
            image.put("tracking", join(trackingUrls));
        }
        return image;
    }

    private static void put(Map<String, String> image, String key, String value) {
        if (value != null) {
            image.put(key, value);
        }
    }

    private static String join(List<String> values) {
        StringBuilder joined = new StringBuilder();
        for (String value : values) {
            joined.append(joined.length() == 0 ? "" : ",").append(value);
        }
        return joined.toString();
    }
}
