/*
 * Collects the lines of one clip into a clip builder that is later exported as a BaseClip. The
 * group starts with a ChapterClipBuilder around the given clip and switches to a fresh
 * AdClipBuilder from the injected provider when an ad-start line is classified. Each
 * applyClipLines call first classifies every line into a type and params pair, then applies them
 * in order through one switch. The provider must therefore be set before lines are applied, and
 * makeBaseClip exports whichever builder is current at that moment.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.clipgroup;

import com.calbeto.pdk.renderer.parsers.m3u8.M3U8ParseUtils;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.ABaseClipBuilder;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.AdClipBuilder;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.ChapterClipBuilder;
import com.calbeto.pdk.renderer.parsers.m3u8.enums.LineType;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Used as an intermediate data structure to hold internal lines for clips
 * Creates internalClip based of type in intial separate tag (ad or chapter) then applies lines based of that type
 */
public class LineClipGroup {

    /**
     * Set by setter injection; it is the only source of ad builders.
     */
    private Provider<AdClipBuilder> adClipBuilderProvider;

    /**
     * Package-private so AdBreakTagger can read the builder's type and ad-break list directly.
     */
    ABaseClipBuilder internalClip;
    private M3U8ParseUtils utils = new M3U8ParseUtils();

    public LineClipGroup(BaseClip sharedChapterClip) {
        internalClip = new ChapterClipBuilder(sharedChapterClip);
    }

    /**
     * Converts raw clip-related lines from m3u8 into objects used for export parsing
     */
    public void applyClipLines(List<String> clipLines) {
        // Classification finishes before any line is applied, so an ad-start anywhere in the batch
        // swaps the builder first and the lines before it in the same batch also go to the ad
        // builder. Lines applied by an earlier call stay on the builder being replaced.
        List<Line> internalLines = separateLines(clipLines);
        applyLines(internalLines);
    }

    private List<Line> separateLines(List<String> clipLines) {
        List<Line> internalLines = new ArrayList<Line>();

        for (String line : clipLines) {

            // Lines whose identifier maps to no LineType are dropped here.
            LineType identifier = LineType.getByIdentifier(utils.findLineIdentifier(line));

            if (identifier != null) {
                internalLines.add(new Line(identifier, utils.findLineParams(line)));
                // The ad-start line is kept in the list, but the switch has no case for it, so its
                // only effect is the builder swap. A second ad-start in one batch replaces the
                // first ad builder again.
                if (identifier == LineType.AD_START || identifier == LineType.AD_START2) {
                    internalClip = adClipBuilderProvider.get();
                }
            }
        }

        return internalLines;
    }

    @Inject
    public void setAdClipBuilderProvider(Provider<AdClipBuilder> adClipBuilderProvider) {
        this.adClipBuilderProvider = adClipBuilderProvider;
    }

    /**
     * PlaylistFactory calls this after setting begin and end on the builder.
     */
    public BaseClip makeBaseClip() {
        return internalClip.fillExportClip();
    }

    private void applyLines(List<Line> internalLines) {
        for (Line line : internalLines) {
            applyLine(line);
        }
    }

    /**
     * Big switch function that applies different lines to the internalClip using the intermediate LineType
     */
    private void applyLine(Line line) {

        // Types without a case, such as the ad-start and clip-end types, do nothing here.
        // Companion and non-linear resource lines act on whichever companion or overlay ad the
        // builder reports as latest, which the matching init line starts.
        switch (line.type) {
            case AD_ID:
                internalClip.setId(line.params);
                break;
            case AD_TITLE:
                internalClip.setTitle(line.params);
                break;
            case AD_DESCRIPTION:
                internalClip.setDescription(line.params);
                break;
            case AD_IMPRESSION:
                internalClip.addImpressionUrl(line.params);
                break;
            case AD_VAST:
                internalClip.setVastMedia(line.params);
                break;
            case AD_VAST_PARAMS:
                internalClip.setVastParams(line.params);
                break;
            case AD_TRACKING_CLICK_THROUGH:
                internalClip.setClickThrough(line.params);
                break;
            case AD_TRACKING_CLICK_TRACKING:
                internalClip.setClickTracking(line.params);
                break;
            case AD_TRACKING_CUSTOM_CLICK:
                internalClip.addClickCustom(line.params);
                break;
            case AD_TRACKING_VIDEO_EVENT:
                internalClip.addTrackingEvent(line.params);
                break;
            case AD_TRACKING_AD_BREAK_TRACKING:
                internalClip.addTrackingAdBreak(line.params);
                break;
            // Only marks the error; the params text is ignored.
            case IS_EXCEPTION:
                internalClip.setError(true);
                break;
            case EXCEPTION_NAME:
                internalClip.setExceptionName(line.params);
                break;
            case EXCEPTION_TITLE:
                internalClip.setExceptionTitle(line.params);
                break;
            case EXCEPTION_DESCRIPTION:
                internalClip.setExceptionDescription(line.params);
                break;
            case EXCEPTION_CODE:
                internalClip.setExceptionCode(line.params);
                break;
            // The factory applies each clip-time line on its own as soon as it is read, through
            // addDuration.
            case START_ADD_CLIP_TIME:
                internalClip.addDuration(line.params);
                break;
            case COMPANION_INIT:
                internalClip.startNewCompanionAd(line.params);
                break;
            case COMPANION_STATIC_RESOURCE:
                // The params are parsed into a key/value map, and CREATIVETYPE and URL are read
                // from it; a missing key gives null.
                Map<String, String> companionResourceParams = utils.makeKeyValueMap(line.params);
                internalClip.getLatestCompanionAd().setCreativeType(companionResourceParams.get("CREATIVETYPE"), companionResourceParams.get("URL"));
                break;
            case COMPANION_IFRAME_RESOURCE:
                internalClip.getLatestCompanionAd().setIFrameResource(line.params);
                break;
            case COMPANION_HTML_RESOURCE:
                internalClip.getLatestCompanionAd().setHtmlResource(line.params);
                break;
            case COMPANION_ALT_TEXT:
                internalClip.getLatestCompanionAd().setAltText(line.params);
                break;
            case COMPANION_CLICK_THROUGH:
                internalClip.getLatestCompanionAd().setClickThrough(line.params);
                break;
            case COMPANION_CLICK_TRACKING:
                internalClip.getLatestCompanionAd().addClickTracking(line.params);
                break;
            case COMPANION_TRACKING:
                internalClip.getLatestCompanionAd().addTrackingUrl(line.params);
                break;
            case NON_LINEAR_INIT:
                internalClip.startNewOverlayAd(line.params);
                break;
            case NON_LINEAR_STATIC_RESOURCE:
                Map<String, String> overlayResourceParams = utils.makeKeyValueMap(line.params);
                internalClip.getLatestOverlayAd().setCreativeType(overlayResourceParams.get("CREATIVETYPE"), overlayResourceParams.get("URL"));
                break;
            case NON_LINEAR_IFRAME_RESOURCE:
                internalClip.getLatestOverlayAd().setIFrameResource(line.params);
                break;
            case NON_LINEAR_HTML_RESOURCE:
                internalClip.getLatestOverlayAd().setHtmlResource(line.params);
                break;
            case NON_LINEAR_ALT_TEXT:
                internalClip.getLatestOverlayAd().setAltText(line.params);
                break;
            case NON_LINEAR_CLICK_THROUGH:
                internalClip.getLatestOverlayAd().setClickThrough(line.params);
                break;
            case NON_LINEAR_CLICK_TRACKING:
                internalClip.getLatestOverlayAd().addClickTracking(line.params);
                break;
            case NON_LINEAR_TRACKING:
                internalClip.getLatestOverlayAd().addTrackingUrl(line.params);
                break;
        }
    }

    public ABaseClipBuilder getInternalParseClip() {
        return internalClip;
    }

    /**
     * Holds the classified type and the params text taken by findLineParams.
     */
    private class Line {
        LineType type;
        String params;

        public Line(LineType type, String params) {
            this.type = type;
            this.params = params;
        }
    }
}
