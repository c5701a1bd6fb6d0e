// Player library (missing part, rewritten): a media item of the release, typed (times in ms; -1
// where the release gives none).
package com.calbeto.pdk.smil.api.shared.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseClip {
    public String copyright;
    private BaseClipRaw rawData = new BaseClipRaw();
    private String URL;
    private String baseURL;
    private String type;
    private String title;
    private String description;
    private String guid;
    private String id;
    private String expression = "";
    private String adPattern;
    private String releaseID;
    private String contentID;
    private String trackingData;
    private int releaseLength = -1;
    private int trueLength = -1;
    private int clipBegin = -1;
    private int clipEnd = -1;
    private int smilIndex = -1;
    private int width;
    private int height;
    private long bitrate;
    private boolean ad;
    private boolean overlay;
    private Map<String, String> metadata = new HashMap<String, String>();
    private CustomData contentCustomData;
    private CustomData ownerCustomData;
    private CustomData outletCustomData;
    private List<BaseClip> failOverClips;
    private List<CategoryInfo> categories;
    private List<Rating> ratings;
    private HyperLink moreInfo;

    public BaseClipRaw getRawData() { return rawData; }
    public void setRawData(BaseClipRaw rawData) { this.rawData = rawData; }
    public String getURL() { return URL; }
    public void setURL(String URL) { this.URL = URL; }
    public String getBaseURL() { return baseURL; }
    public void setBaseURL(String baseURL) { this.baseURL = baseURL; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    /** Never null ("" when the release gives none). */
    public String getExpression() { return expression; }
    public void setExpression(String expression) { this.expression = expression == null ? "" : expression; }
    public String getAdPattern() { return adPattern; }
    public void setAdPattern(String adPattern) { this.adPattern = adPattern; }
    public void setReleaseID(String releaseID) { this.releaseID = releaseID; }
    public void setContentID(String contentID) { this.contentID = contentID; }
    public void setTrackingData(String trackingData) { this.trackingData = trackingData; }
    public void setCopyright(String copyright) { this.copyright = copyright; }
    public int getReleaseLength() { return releaseLength; }
    public void setReleaseLength(int releaseLength) { this.releaseLength = releaseLength; }
    public void setTrueLength(int trueLength) { this.trueLength = trueLength; }
    public int getClipBegin() { return clipBegin; }
    public void setClipBegin(int clipBegin) { this.clipBegin = clipBegin; }
    public int getClipEnd() { return clipEnd; }
    public void setClipEnd(int clipEnd) { this.clipEnd = clipEnd; }
    public int getSmilIndex() { return smilIndex; }
    public void setSmilIndex(int smilIndex) { this.smilIndex = smilIndex; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public void setBitrate(long bitrate) { this.bitrate = bitrate; }
    public boolean isAd() { return ad; }
    public void setAd(boolean ad) { this.ad = ad; }
    public void setOverlay(boolean overlay) { this.overlay = overlay; }
    public Map<String, String> getMetadata() { return metadata; }
    public CustomData getContentCustomData() { return contentCustomData; }
    public void setContentCustomData(CustomData contentCustomData) { this.contentCustomData = contentCustomData; }
    public void setOwnerCustomData(CustomData ownerCustomData) { this.ownerCustomData = ownerCustomData; }
    public void setOutletCustomData(CustomData outletCustomData) { this.outletCustomData = outletCustomData; }
    public List<BaseClip> getFailOverClips() { return failOverClips; }
    public void setCategories(List<CategoryInfo> categories) { this.categories = categories; }
    public void setRatings(List<Rating> ratings) { this.ratings = ratings; }
    public void setMoreInfo(HyperLink moreInfo) { this.moreInfo = moreInfo; }
}
