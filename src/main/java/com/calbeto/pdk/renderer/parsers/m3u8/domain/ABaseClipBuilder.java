/*
 * Collects the values read for one clip of an M3U8 playlist and turns them into a BaseClip.
 * Callers feed data through the public setters and the add and start methods, which append to
 * per-clip lists. Each subclass implements fillExportClip, sets its own fields and then calls
 * fillClipCommon, which copies the shared fields, images and tracking string onto the clip.
 * makeTrackingEventStr lets each subclass choose which lists become tracking entries, and
 * addTrackingEvents encodes attribute-style event lists for them. Companion and overlay ads are
 * opened by a start call and then filled through getLatestCompanionAd or getLatestOverlayAd.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.domain;

import com.calbeto.pdk.renderer.parsers.m3u8.ErrorUtil;
import com.calbeto.pdk.renderer.parsers.m3u8.M3U8ParseUtils;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.formatter.IFormatter;
import com.calbeto.pdk.renderer.parsers.m3u8.enums.TrackingEvent;
import com.calbeto.pdk.renderer.util.StringUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public abstract class ABaseClipBuilder {
    /**
     * Both helpers are static, so every builder instance shares them; they split attribute strings
     * into keys and copy error fields onto clips.
     */
    protected static ErrorUtil errorUtil = new ErrorUtil();
    protected static M3U8ParseUtils parseUtil = new M3U8ParseUtils();
    public StringUtil stringUtil = new StringUtil();

    private int begin;
    private int end;

    private String title;
    private String id;
    private String description;

    private boolean isAd;
    private int duration;
    private String clickThrough;
    private String clickTracking;
    private List<String> clickCustoms;
    private List<String> trackingEvents;
    private List<String> impressionURLs;
    private List<String> adBreakEvents;
    private List<CompanionAdBuilder> companionAds;
    private List<OverlayAdBuilder> overlayAds;

    /**
     * When set, fillClipCommon writes the four exception fields onto the clip instead of the title
     * and description.
     */
    private boolean error;
    private String exceptionName;
    private String exceptionTitle;
    private String exceptionDescription;
    private String exceptionCode;

    /**
     * setVastMedia sets the URL and type together; vastType also serves as its already-set marker.
     */
    private String vastUrl;
    private String vastType;
    private String vastParams;
    protected boolean isVastVideoMediaFile;

    /**
     * Passed to each OverlayAdBuilder this class creates and used to decode XML-encoded VAST
     * parameters.
     */
    @Inject private IFormatter formatter;

    /**
     * Description, the error fields and the VAST fields stay null, while every list starts empty,
     * so the add methods and export loops never meet a null list.
     */
    public ABaseClipBuilder(){
        begin = 0;
        end = 0;
        title = "";
        id = "";
        isAd = false;
        duration = 0;
        clickThrough = "";
        clickTracking = "";
        clickCustoms = new ArrayList<String>();
        trackingEvents = new ArrayList<String>();
        impressionURLs = new ArrayList<String>();
        adBreakEvents = new ArrayList<String>();
        companionAds = new ArrayList<CompanionAdBuilder>();
        overlayAds = new ArrayList<OverlayAdBuilder>();
        isVastVideoMediaFile = false;
    }

    /**
     * Subclasses call this last, after setting their own fields, because fillTracking appends to
     * whatever trackingURLs the clip already holds. Id, begin and end are always copied; title and
     * description only when no error is flagged, otherwise errorUtil fills the exception fields
     * instead.
     */
    protected BaseClip fillClipCommon(BaseClip clip) {
        clip.setId(getId());
        clip.setClipBegin(getBegin());
        clip.setClipEnd(getEnd());
        fillImages(clip);
        fillTracking(clip);

        if(!isError()){
            clip.setTitle(getTitle());
            clip.setDescription(getDescription());
        } else {
            errorUtil.fillExceptionFields(clip, getExceptionTitle(), getExceptionDescription(),
                    getExceptionCode(), getExceptionName());
        }

        return clip;
    }


    private void fillImages(BaseClip clip) {
        // A fresh list is set on each call, so images already on the raw data are replaced;
        // companion images come first, then overlay images, each in the order the ads were
        // started.
        clip.getRawData().setImages(new ArrayList<>());

        for(CompanionAdBuilder companionAdBuilder : getCompanionAdBuilders()) {
            clip.getRawData().getImages().add(companionAdBuilder.fillExportImage());
        }
        // The loop variable is typed CompanionAdBuilder, which compiles only because
        // OverlayAdBuilder is a subtype of it.
        for(CompanionAdBuilder overlayAdBuilder : getOverlayAdBuilders()) {
            clip.getRawData().getImages().add(overlayAdBuilder.fillExportImage());
        }
    }

    private void fillTracking(BaseClip clip) {
        String str = makeTrackingEventStr();
        // An empty string adds nothing; otherwise it is concatenated onto existing entries, e.g.
        // existing "click;u1," plus "start;u2," gives "click;u1,start;u2,".
        if(str != null && !str.equals("")) {
            if(clip.getRawData().trackingURLs != null) {
                clip.getRawData().trackingURLs += str;
            } else {
                clip.getRawData().trackingURLs = str;
            }
        }
    }

    /**
     * Each entry is an attribute string parsed into keys; EVENT is lowercased and mapped to a PDK
     * event name, and URL is escaped, so each known event appends "pdkValue;escapedUrl," in list
     * order. Events with no mapping are logged and skipped without affecting the other entries.
     */
    protected void addTrackingEvents(StringBuilder trackingString, List<String> trackingEvents) {
        for(String trackingEvent : trackingEvents) {
            Map<String, String> vals = parseUtil.makeKeyValueMap(trackingEvent);
            TrackingEvent trackingEventDest = TrackingEvent.getForVastType(vals.get("EVENT").toLowerCase());
            if(trackingEventDest != null) {
                trackingString.append(trackingEventDest.getPdkValue())
                        .append(";")
                        .append(stringUtil.escapeUrl(vals.get("URL")))
                        .append(",");
            } else {
                Debug.get().log("M3U8 clip parser does not recognize tracking event " + vals.get("EVENT"));
            }
        }
    }

    protected abstract String makeTrackingEventStr();
    public abstract BaseClip fillExportClip();

    protected int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    protected int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    protected String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    protected String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean isAd) {
        this.isAd = isAd;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Adds seconds, with an optional trailing comma, to the running total in milliseconds. For
     * example, "6.006," gives 6006, and the value is rounded to the nearest ms. Non-numeric input
     * throws NumberFormatException.
     */
    public void addDuration(String durationString) {
        // Strips one trailing comma only, since Double.valueOf would reject it.
        if (durationString.endsWith(",")) {
            durationString = durationString.substring(0, durationString.length() - 1);
        }
        Double d = Double.valueOf(durationString);
        d *= 1000;
        // Rounding happens per call, so the total can differ from rounding the sum: two calls of
        // "0.0005" add 1 each, giving 2 rather than 1.
        this.duration += (int) Math.round(d);
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    protected String getClickThrough() {
        return clickThrough;
    }

    public void setClickTracking(String clickTracking) {
        this.clickTracking = clickTracking;
    }

    protected String getClickTracking() {
        return clickTracking;
    }

    public void addClickCustom(String clickCustom) {
        clickCustoms.add(clickCustom);
    }

    protected List<String> getClickCustoms() {
        return clickCustoms;
    }

    public void addTrackingEvent(String event) {
        trackingEvents.add(event);
    }

    protected List<String> getTrackingEvents() {
        return trackingEvents;
    }

    public void addTrackingAdBreak(String event) {
        adBreakEvents.add(event);
    }

    public List<String> getTrackingAdBreaks() {
        return adBreakEvents;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    protected boolean isError() {
        return error;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    protected String getExceptionName() {
        return exceptionName;
    }

    public void setExceptionTitle(String exceptionTitle) {
        this.exceptionTitle = exceptionTitle;
    }

    protected String getExceptionTitle() {
        return exceptionTitle;
    }

    public void setExceptionDescription(String exceptionDescription) {
        this.exceptionDescription = exceptionDescription;
    }

    protected String getExceptionDescription() {
        return exceptionDescription;
    }

    public void setExceptionCode(String exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    protected String getExceptionCode() {
        return exceptionCode;
    }

    public void addImpressionUrl(String url) {
        impressionURLs.add(url);
    }

    public List<String> getImpressionURLs() {
        return impressionURLs;
    }

    /**
     * Each call appends a new builder, so later getLatestCompanionAd calls fill this one; a
     * missing key passes null to its setter.
     */
    public void startNewCompanionAd(String companionData) {
        Map<String, String> vals = parseUtil.makeKeyValueMap(companionData);
        CompanionAdBuilder companionAd = new CompanionAdBuilder();
        companionAd.setId(vals.get("ID"));
        companionAd.setWidth(vals.get("WIDTH"));
        companionAd.setHeight(vals.get("HEIGHT"));
        companionAds.add(companionAd);
    }

    protected List<CompanionAdBuilder> getCompanionAdBuilders() {
        return companionAds;
    }

    public CompanionAdBuilder getLatestCompanionAd() {
        // With no started ad, an empty builder is added so callers always get an instance to fill;
        // otherwise the most recently started one is returned.
        if(companionAds.size() == 0) {
            companionAds.add(new CompanionAdBuilder());
        }
        return companionAds.get(companionAds.size() - 1);
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public String getDescription() {
        return description;
    }


    /**
     * MINSUGGESTEDDURATION becomes the overlay's duration; as with companions, the new builder
     * becomes the target of getLatestOverlayAd.
     */
    public void startNewOverlayAd(String overlayData) {
        Map<String, String> vals = parseUtil.makeKeyValueMap(overlayData);
        OverlayAdBuilder overlayAd = new OverlayAdBuilder(formatter);
        overlayAd.setId(vals.get("ID"));
        overlayAd.setWidth(vals.get("WIDTH"));
        overlayAd.setHeight(vals.get("HEIGHT"));
        overlayAd.setDuration(vals.get("MINSUGGESTEDDURATION"));
        overlayAd.setScalable(vals.get("SCALABLE"));

        overlayAds.add(overlayAd);
    }


    public OverlayAdBuilder getLatestOverlayAd() {
        if(overlayAds.size() == 0) {
            overlayAds.add(new OverlayAdBuilder(formatter));
        }
        return overlayAds.get(overlayAds.size() - 1);
    }

    public List<OverlayAdBuilder> getOverlayAdBuilders() {
        return overlayAds;
    }

    public void setVastMedia(String vastMedia) {
        // Once a TYPE has been stored, later calls are ignored, so the first media entry with a
        // type wins; the video-media flag is set whenever the body runs.
        if(this.vastType == null) {
            this.isVastVideoMediaFile = true;
            Map<String, String> vals = parseUtil.makeKeyValueMap(vastMedia, 1);
            this.vastType = vals.get("TYPE");
            this.vastUrl = vals.get("URL");
        }
    }

    public String getVastType() {
        return vastType;
    }

    public String getVastUrl() {
        return vastUrl;
    }

    public void setVastParams(String vastParams) {
        Map<String, String> vals = parseUtil.makeKeyValueMap(vastParams, 1);
        String paramsEnc = vals.get("PARAMETERS");
        String isXmlEncoded = vals.get("XMLENCODED");
        // Boolean.valueOf is true only for the text "true" in any letter case, and a missing
        // XMLENCODED gives null and so false, leaving the parameters as given.
        if(Boolean.valueOf(isXmlEncoded)) {
            paramsEnc = formatter.decodeXml(paramsEnc);
        }

        this.vastParams = paramsEnc;
    }

    public String getVastParams() {
        return vastParams;
    }
}
