/*
 * Indexes the ad entries of a playlist by position and answers which ads run before a given
 * chapter or after the last one. saveAdIndexToClipMap must be called first: it rebuilds the ad map
 * and records the first and last non-ad positions. The find methods then walk outward from a
 * chapter position through consecutive map keys.
 */
package com.calbeto.pdk.state.impl.shared.ads.impl;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AdClipCache {

  /**
   * Keys are positions in the list last passed to saveAdIndexToClipMap, and only ad entries get
   * keys, so a missing key marks a chapter or a position past the list's end.
   */
  private Map<Integer, Clip> adIndexToClipMap = new TreeMap<Integer, Clip>();

  private int lastChapterIndex = 0;
  private int firstChapterIndex = 0;

  public void saveAdIndexToClipMap(List<BaseClip> baseClips) {
    saveLastFirstChapters(baseClips);
    Map<Integer, Clip> clipList = new TreeMap<Integer, Clip>();
    for(int i = 0; i < baseClips.size(); i++) {
      BaseClip baseClip = baseClips.get(i);
      if (baseClip.isAd()) {
        Clip clip = new Clip();
        clip.setBaseClip(baseClip);
        clip.setURL(baseClip.getURL());
        clip.setStartTime(baseClip.getClipBegin());
        clip.setEndTime(baseClip.getClipEnd());
        clip.setLength(clip.getEndTime() - clip.getStartTime());
        clip.setClipIndex(i);
        clipList.put(i, clip);
      }
    }
    adIndexToClipMap = clipList;
  }

  private void saveLastFirstChapters(List<BaseClip> baseClips) {
    int i;
    firstChapterIndex = 0;
    lastChapterIndex = 0;
    for (i = 0; i < baseClips.size(); i++) {
      if (!baseClips.get(i).isAd()) {
        firstChapterIndex = i;
        break;
      }
    }
    for (i = baseClips.size() - 1; i > 0; i--) {
      if (!baseClips.get(i).isAd()) {
        lastChapterIndex = i;
        break;
      }
    }
  }

  public boolean isFirstChapter(int smilIndex) {
    return smilIndex == firstChapterIndex;
  }

  public List<Clip> findPreChAdClips(int chapterSmilIndex) {
    List<Clip> adClips = findAdClips(chapterSmilIndex, true);
    Collections.reverse(adClips); //reverse the list because we want them in the order in which they will be played.
    return adClips;
  }

  public List<Clip> findPostChAdClips() {
    return findAdClips(lastChapterIndex, false);
  }

  /**
   * Steps one position at a time away from the chapter, down for pre and up for post, until a
   * position has no ad. For example, ads at 0 and 1 before a chapter at 2 give [1, 0] for pre.
   */
  private List<Clip> findAdClips(int chapterSmilIndex, boolean preDirection) {
    int directionMult = (preDirection) ? 1 : -1;
    int curIndex = chapterSmilIndex - (directionMult * 1);
    List<Clip> foundAdClips = new LinkedList<Clip>();
    Clip curClip = adIndexToClipMap.get(curIndex);
    while(curClip != null) {
      foundAdClips.add(curClip);
      curIndex -= (directionMult * 1);
      curClip = adIndexToClipMap.get(curIndex);
    }
    return foundAdClips;
  }
}
