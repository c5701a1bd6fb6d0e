/*
 * Builds an ad BaseClip from the collected VAST data: media type and URL, adParameters custom
 * data, click-through and click tracking, and the tracking, impression and custom-click entries.
 * fillExportClip sets the ad-specific fields and a fresh raw data object, then hands the clip to
 * fillClipCommon, which appends the string from makeTrackingEventStr to the tracking set here.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.domain;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.CustomData;

import java.util.HashMap;

public class AdClipBuilder extends ABaseClipBuilder {

    public AdClipBuilder() {
        setAd(true);
    }

    @Override
    public BaseClip fillExportClip() {
        // A new clip is built on each call, so repeated calls return separate clips.
        BaseClip adClip = new BaseClip();
        adClip.setAd(true);
        adClip.setType(getVastType());
        adClip.setURL(getVastUrl());
        if(isVastVideoMediaFile) {
            adClip.getMetadata().put("vastVideo", "STANDARD");
        }

        setVastParams(adClip);

        BaseClipRaw clipRaw = new BaseClipRaw();
        clipRaw.noSkip = "true";
        adClip.setRawData(clipRaw);

        // Begin and end are milliseconds written with a unit suffix, e.g. 1500 gives "1500ms".
        clipRaw.setClipBegin(getBegin() + "ms");
        clipRaw.setClipEnd(getEnd() + "ms");

        clipRaw.moreInfo = new HashMap<String, String>();
        clipRaw.moreInfo.put("href", stringUtil.escapeUrl(getClickThrough()));
        clipRaw.trackingURLs = "";

        // make click tracking handled as custom event
        String trackingUrlEnc = stringUtil.escapeUrl(getClickTracking());
        // Without a click-through, the click tracking URL becomes a click entry in trackingURLs;
        // otherwise it sits beside the href in moreInfo. clickThrough starts as "", so an unset
        // value takes the first branch.
        if(getClickThrough().isEmpty()) {
            clipRaw.trackingURLs = "click;" + trackingUrlEnc + ",";
        } else {
            clipRaw.moreInfo.put("tracking", trackingUrlEnc);
        }

        return super.fillClipCommon(adClip);
    }

    private void setVastParams(BaseClip adClip) {
        CustomData contentCustomData = new CustomData();
        contentCustomData.getMap().put("adParameters", getVastParams());

        adClip.setContentCustomData(contentCustomData);
    }

    @Override
    protected String makeTrackingEventStr() {
        // Entries come in this order: tracking events, ad break events, impressions as start
        // entries, then custom clicks as click entries; e.g. one impression u1 and one custom
        // click u2 give "start;u1,click;u2," with each URL escaped.
        StringBuilder sb = new StringBuilder();

        addTrackingEvents(sb, getTrackingEvents());
        addTrackingEvents(sb, getTrackingAdBreaks());

        // impressions
        for(String trackingUrl : getImpressionURLs()) {
            sb.append("start;")
                    .append(stringUtil.escapeUrl(trackingUrl))
                    .append(",");
        }

        // customs
        for(String trackingUrl : getClickCustoms()) {
            sb.append("click;")
                    .append(stringUtil.escapeUrl(trackingUrl))
                    .append(",");
        }

        return sb.toString();
    }

}
