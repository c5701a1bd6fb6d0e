// Player library (missing part, rewritten): a clip as played: a base clip's span on its media (ms).
package com.calbeto.pdk.smil.api.shared.data;

import java.util.List;

public class Clip {
    private BaseClip baseClip;
    private int clipIndex = -1;
    private int startTime;
    private int endTime = -1;
    private int length;
    private int mediaLength = -1;
    private String URL;
    private String title;
    private String streamType;
    private String expression;
    private String adPattern;
    private Chapter chapter;
    private boolean external;
    private boolean switchingStream;
    private List<TrackingUrl> trackingURLs;
    private TextTrack[] availableTextTracks = new TextTrack[0];

    public BaseClip getBaseClip() { return baseClip; }
    public void setBaseClip(BaseClip baseClip) { this.baseClip = baseClip; }
    public int getClipIndex() { return clipIndex; }
    public void setClipIndex(int clipIndex) { this.clipIndex = clipIndex; }
    public int getStartTime() { return startTime; }
    public void setStartTime(int startTime) { this.startTime = startTime; }
    public int getEndTime() { return endTime; }
    public void setEndTime(int endTime) { this.endTime = endTime; }
    public int getLength() { return length; }
    public void setLength(int length) { this.length = length; }
    public int getMediaLength() { return mediaLength; }
    public void setMediaLength(int mediaLength) { this.mediaLength = mediaLength; }
    public String getURL() { return URL; }
    public void setURL(String URL) { this.URL = URL; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getStreamType() { return streamType; }
    public void setStreamType(String streamType) { this.streamType = streamType; }
    public String getExpression() { return expression; }
    public void setExpression(String expression) { this.expression = expression; }
    public String getAdPattern() { return adPattern; }
    public void setAdPattern(String adPattern) { this.adPattern = adPattern; }
    public void setChapter(Chapter chapter) { this.chapter = chapter; }
    public void setExternal(boolean external) { this.external = external; }
    public boolean isSwitchingStream() { return switchingStream; }
    public List<TrackingUrl> getTrackingURLs() { return trackingURLs; }
    public void setTrackingURLs(List<TrackingUrl> trackingURLs) { this.trackingURLs = trackingURLs; }
    public TextTrack[] getAvailableTextTracks() { return availableTextTracks; }
    public void setAvailableTextTracks(TextTrack[] availableTextTracks) { this.availableTextTracks = availableTextTracks; }
    /** An ad when its base clip is one. */
    public boolean isAd() { return baseClip != null && baseClip.isAd(); }
}
