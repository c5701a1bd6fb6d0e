// Player library (missing part, rewritten): a media item of the release as written in the SMIL
// (strings and maps, typed later by the clip manager).
package com.calbeto.pdk.smil.api.shared.data;

import java.util.List;
import java.util.Map;

public class BaseClipRaw {
    public String dur;
    public String clipBegin;
    public String clipEnd;
    public List<Map<String, String>> chapters;
    public String categories;
    public Map<String, String> contentCustomData;
    public Map<String, String> ownerCustomData;
    public Map<String, String> outletCustomData;
    public String copyright;
    public String width;
    public String height;
    public Map<String, String> moreInfo;
    public String noSkip;
    public String ratings;
    public String tags;
    public String trackingData;
    public String trackingURLs;
    private List<Map<String, String>> images;

    public void setClipBegin(String clipBegin) { this.clipBegin = clipBegin; }
    public void setClipEnd(String clipEnd) { this.clipEnd = clipEnd; }
    public List<Map<String, String>> getChapters() { return chapters; }
    public List<Map<String, String>> getImages() { return images; }
    public void setImages(List<Map<String, String>> images) { this.images = images; }
}
