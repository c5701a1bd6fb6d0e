// Player library (missing part, rewritten): a chapter of a clip (times in ms on the media).
package com.calbeto.pdk.smil.api.shared.data;

public class Chapter {
    private int startTime;
    private int endTime;
    private String title;
    private int mediaIndex;

    public int getStartTime() { return startTime; }
    public void setStartTime(int startTime) { this.startTime = startTime; }
    public int getEndTime() { return endTime; }
    public void setEndTime(int endTime) { this.endTime = endTime; }
    public int getLength() { return endTime - startTime; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setMediaIndex(int mediaIndex) { this.mediaIndex = mediaIndex; }
}
