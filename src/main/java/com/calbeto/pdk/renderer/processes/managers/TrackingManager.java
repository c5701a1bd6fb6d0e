/*
 * Builds a clip's tracking URL list from its raw trackingURLs string. The string is a
 * comma-separated list of "trigger;url" entries. A trigger ending in "%" is a progress trigger, a
 * known name is an event trigger with a fixed code, and a number is a time trigger. Entries that
 * cannot be read are dropped.
 */
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.renderer.util.StringUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

public class TrackingManager {

  private final StringUtil stringUtil;

  public TrackingManager() {
    super();
    this.stringUtil = new StringUtil();
  }

  /**
   * Leaves the clip's tracking URLs untouched when the raw string is null.
   */
  public Clip processBaseClip(Clip clip) {

    //*** Tracking URLs ***//
    BaseClipRaw raw = clip.getBaseClip().getRawData();
    String urls = raw.trackingURLs;

    if (urls != null) {
      clip.setTrackingURLs(doProcessTracking(urls));
    }

    return clip;
  }

  private List<TrackingUrl> doProcessTracking(String urls) {
    List<TrackingUrl> trackingUrls = new ArrayList<TrackingUrl>();
    TrackingUrl trackingUrl;
    String[] trackingPairs = urls.split(",");
    for (String trackingPair : trackingPairs) {
      trackingUrl = getTrackingUrl(trackingPair);
      if (trackingUrl != null) {
        trackingUrls.add(trackingUrl);
      }
    }

    return trackingUrls;
  }

  /**
   * Returns null, so that doProcessTracking drops the entry, when there is no ";" or the trigger
   * cannot be parsed. Parts after the second ";" are ignored.
   */
  private TrackingUrl getTrackingUrl(String trackingPair) {
    TrackingUrl trackingUrl = new TrackingUrl();
    String trigger;
    String url;
    boolean isPercentage;
    String[] triggerAndUrl = trackingPair.split(";");
    if (triggerAndUrl.length < 2) {
      return null;
    }
    trigger = triggerAndUrl[0];
    url = triggerAndUrl[1];
    url = stringUtil.unescapeUrl(url);
    // A "%" anywhere marks a progress trigger, and its last character is cut off before parsing.
    // "25%" gives 25.0; "%25" leaves "%2", which fails to parse.
    if (trigger.indexOf("%") >= 0) {
      isPercentage = true;
    } else {
      isPercentage = false;
    }
    if (isPercentage) {
      // progress trigger
      trackingUrl.triggerType = 0;
      try {
        trackingUrl.triggerValue = Double.parseDouble(trigger.substring(0, trigger.length() - 1));
      } catch(NumberFormatException nfe) {
        return null;
      }
      // "NaN%" parses without error but is still rejected.
      if (Double.isNaN(trackingUrl.triggerValue.doubleValue())) {
        return null;
      }
    } else {
      // event trigger
      trackingUrl.triggerType = 2;
      if ("start".equals(trigger)) {
        trackingUrl.triggerValue = 5;
      } else if ("stop".equals(trigger)) {
        trackingUrl.triggerValue = 4;
      } else if ("mute".equals(trigger)) {
        trackingUrl.triggerValue = 0;
      } else if ("pause".equals(trigger)) {
        trackingUrl.triggerValue = 1;
      } else if ("fullscreen".equals(trigger)) {
        trackingUrl.triggerValue = 3;
      } else if ("unpause".equals(trigger)) {
        trackingUrl.triggerValue = 6;
      } else if ("unmute".equals(trigger)) {
        trackingUrl.triggerValue = 8;
      } else if ("close".equals(trigger)) {
        trackingUrl.triggerValue = 7;
      } else if ("acceptInvitation".equals(trigger)) {
        trackingUrl.triggerValue = 9;
      } else if ("click".equals(trigger)) {
        trackingUrl.triggerValue = 10;
      } else if ("complete".equals(trigger)){
        trackingUrl.triggerValue = 11;
      } else {
        // Any other trigger must be numeric and becomes a time trigger; "5000" gives 5000.0.
        try {
          Double millis = Double.parseDouble(trigger);
          // time trigger
          trackingUrl.triggerType = 1;
          trackingUrl.triggerValue = millis;
        } catch (NumberFormatException e) {
          Debug.get().error("unable to parse trigger type: " + trigger, getClass().getSimpleName());
          return null;
        }
      }
    }
    // Commas and semicolons reach here encoded because raw ones would have split the list or the
    // pair. Both letter cases are restored after unescapeUrl.
    url = stringUtil.replaceStr(url, "%2c", ",");
    url = stringUtil.replaceStr(url, "%2C", ",");
    url = stringUtil.replaceStr(url, "%3b", ";");
    url = stringUtil.replaceStr(url, "%3B", ";");
    trackingUrl.URL = url;
    return trackingUrl;
  }
}
