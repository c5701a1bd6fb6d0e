// Player library (missing part, rewritten): playback times handed to the app's events (ms).
package com.calbeto.pdk.smil.api.shared.data;

public class TimeInfo {
    private long currentTime;
    private long currentTimeAggregate;
    private long currentTimeAbsolute;
    private long duration;
    private long durationAggregate;
    private long startTimeAbsolute;
    private long endTimeAbsolute;
    private double percentComplete;
    private double percentCompleteAggregate;
    private long sourceFileTime;
    private boolean live;

    public long getCurrentTime() { return currentTime; }
    public void setCurrentTime(long currentTime) { this.currentTime = currentTime; }
    public long getCurrentTimeAggregate() { return currentTimeAggregate; }
    public void setCurrentTimeAggregate(long value) { this.currentTimeAggregate = value; }
    public void setCurrentTimeAbsolute(long value) { this.currentTimeAbsolute = value; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getDurationAggregate() { return durationAggregate; }
    public void setDurationAggregate(long value) { this.durationAggregate = value; }
    public void setStartTimeAbsolute(long value) { this.startTimeAbsolute = value; }
    public void setEndTimeAbsolute(long value) { this.endTimeAbsolute = value; }
    public void setPercentComplete(double value) { this.percentComplete = value; }
    public void setPercentCompleteAggregate(double value) { this.percentCompleteAggregate = value; }
    public long getSourceFileTime() { return sourceFileTime; }
    public void setSourceFileTime(long value) { this.sourceFileTime = value; }
    public boolean isLive() { return live; }
    public void setLive(boolean live) { this.live = live; }
}
