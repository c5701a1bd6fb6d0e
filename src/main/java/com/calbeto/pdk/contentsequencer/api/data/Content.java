/*
 * Holds one clip of a sequence: its relative start and end times, its absolute start and end
 * times, an index, a media URL, a MIME type and a flag for an end time that must be shifted once
 * the real duration is known. Values are set only in the constructors and read through getters.
 * Since equals and hashCode are not overridden, sets of Content match instances by identity, not
 * by field values.
 */
package com.calbeto.pdk.contentsequencer.api.data;

import java.net.URL;

public class Content {

  private final long startTime;
  private final long endTime;
  private final long absoluteStartTime;
  private final long absoluteEndTime;
  private final int smilIndex;
  private final URL mediaURI;
  /**
   * Only the constructors set this flag; adjustDuration builds a replacement Content with the flag
   * false instead of changing an existing one.
   */
  private boolean endTimeNeedsDurationAdjust;
  private final String mimeType;

  public Content(long startTime, long endTime, long absoluteStartTime, long absoluteEndTime, int smilIndex, URL mediaURI, boolean endTimeNeedsDurationAdjust, String mimeType) {
    this.startTime = startTime;
    this.endTime = endTime;
    this.absoluteStartTime = absoluteStartTime;
    this.absoluteEndTime = absoluteEndTime;
    this.smilIndex = smilIndex;
    this.mediaURI = mediaURI;
    this.endTimeNeedsDurationAdjust = endTimeNeedsDurationAdjust;
    this.mimeType = mimeType;
  }

  /**
   * Copies every field, sharing the same URL reference; the copy is a distinct instance, so a set
   * holding the source does not treat the copy as already present.
   */
  public Content(Content content) {
    this.startTime = content.startTime;
    this.endTime = content.endTime;
    this.absoluteStartTime = content.absoluteStartTime;
    this.absoluteEndTime = content.absoluteEndTime;
    this.smilIndex = content.smilIndex;
    this.mediaURI = content.mediaURI;
    this.endTimeNeedsDurationAdjust = content.endTimeNeedsDurationAdjust;
    this.mimeType = content.mimeType;
  }

  public long getStartTime() {
    return startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public int getSmilIndex() {
    return smilIndex;
  }

  public long getAbsoluteStartTime() {
    return absoluteStartTime;
  }

  public long getAbsoluteEndTime() {
    return absoluteEndTime;
  }

  public URL getMediaURI() {
    return mediaURI;
  }

  public boolean isEndTimeNeedsDurationAdjust() {
    return endTimeNeedsDurationAdjust;
  }

  public String getMimeType() {
    return mimeType;
  }

}
