/*
 * Builds a playable Clip from a BaseClip and an optional Chapter, then assigns it a stream type
 * string. Timing comes from the chapter when one is given, from a synthetic whole-media chapter
 * for non-ad clips, or from clipBegin and clipEnd for ads. The stream type is first looked up from
 * the MIME type. When that lookup reports the type as not final, discoverStreamType refines it
 * from the URL extension and from whether the URL is RTMP. Callers share a single instance through
 * getInstance.
 */
package com.calbeto.pdk.renderer.parsers;

import com.calbeto.pdk.renderer.util.StringUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Chapter;
import com.calbeto.pdk.smil.api.shared.data.Clip;

/**
 * The clipParser class handles managing the framework side of the clip timing. 
 */
public class ClipParser {
    
    private static ClipParser instance = new ClipParser();
    
    public static ClipParser getInstance() {
        return instance;
    } 
    private final StringUtil stringUtil = new StringUtil();
    
    private ClipParser() {}
    
    public Clip createClipFromBaseClip(BaseClip baseClip){
        return createClipFromBaseClip(baseClip , null);
    }
    
    public Clip createClipFromBaseClip(final BaseClip baseClip, final Chapter chapterIn){
        return doCreateClip(baseClip, chapterIn);
    }
    
    private Clip doCreateClip(BaseClip bc, Chapter chapter){
        Clip clip = new Clip();
        clip.setBaseClip(bc);
        
        // parse chaptering info for this release
        // if the parent clip has discrete chapters...determine content based on chapter data
        clip.setMediaLength(bc.getReleaseLength());
        // A supplied chapter takes precedence even for ad clips and provides the title, start, end
        // and length.
        if(chapter != null) {
            clip.setChapter(chapter);
            clip.setTitle(chapter.getTitle());
            clip.setStartTime(chapter.getStartTime());
            clip.setEndTime(chapter.getEndTime());
            clip.setLength(chapter.getLength());
        }
        else if (!clip.isAd()) {
            //  we'll generate a chapter object for non chapter-based releases; so we
            //  can manage content more easily during playback
            Chapter chp = new Chapter();
            // The synthetic chapter spans the whole media; for example, a media length of 60000
            // gives start 0 and end 60000.
            chp.setStartTime(0);
            chp.setEndTime(clip.getMediaLength());

            clip.setTitle(bc.getTitle());
            clip.setExpression(bc.getExpression());
            clip.setStartTime(chp.getStartTime());
            clip.setEndTime(chp.getEndTime());
            // A nonstop expression sets the length to Integer.MAX_VALUE instead of the finite
            // chapter length.
            if ("nonstop".equalsIgnoreCase(bc.getExpression())) {
                clip.setLength(Integer.MAX_VALUE);
            }
            else {
                clip.setLength(chp.getLength());
            }
            clip.setChapter(chp);
        }
        else {
            // handle ad clip start/end
            if (bc.getClipEnd() > 0 || bc.getClipBegin() > 0) {
                int startTime = 0;
                if (bc.getClipBegin() > 0) {
                    startTime = bc.getClipBegin();
                }
                clip.setStartTime(startTime);

                // A missing end falls back to the release length; for example, clipBegin 5000,
                // clipEnd 0 and release length 30000 give start 5000, end 30000 and length 25000.
                clip.setEndTime(bc.getClipEnd() > 0 ? bc.getClipEnd(): bc.getReleaseLength());
                clip.setLength(clip.getEndTime() - clip.getStartTime());
            }

        }
        
        clip.setAdPattern(bc.getAdPattern());
        clip.setURL(bc.getURL());
        // A null MIME type counts as found, so URL-based discovery is skipped for it.
        if (!lookUpStreamType(clip)) {
            discoverStreamType(clip);
        }
        
        return clip;
    }
   

    /**
     * Returns true when the MIME type fixes the stream type (Windows Media, Move Networks, JPEG).
     * Returns false when it only gives a family, such as MP4, Flash, mp3 or unknown, that
     * discoverStreamType must refine. A clip that already has a switching stream type is left
     * unchanged.
     */
    private boolean lookUpStreamType(final Clip clip){
        boolean isFound = true;
        BaseClip bc = clip.getBaseClip();
        if (clip.getStreamType() != null && clip.isSwitchingStream()) {
        	isFound = true;
        } else {
        	String type = bc.getType();
	        if (type != null) {
	            if ("video/x-ms-asf".equals(type) || "application/ism+xml".equals(type)) {
	                clip.setStreamType("windowsMedia");
	            }
	            else if ("video/quicktime".equals(type) || "audio/3gpp2".equals(type) || "audio/mp4".equals(type) || "video/mp4".equals(type) || "audio/3gpp".equals(type)) {
	                clip.setStreamType("flashVideoUnknownMP4");
	                isFound = false;
	            }
	            else if ("application/x-shockwave-flash".equals(type) || "video/x-flv".equals(type) || "text/xml".equals(type) || "application/smil".equals(type) || "application/smil+xml".equals(type)) {
	                clip.setStreamType("flashVideoUnknown");
	                isFound = false;
	            }
	            else if ("video/x-qmx".equals(type)) {
	                clip.setStreamType("moveNetworks");
	            }
	            else if ("audio/mpeg".equals(type)) {
	                clip.setStreamType("mp3");
	                isFound = false;
	            }
	            else if ("image/jpeg".equals(type)) {
	                // JPEG is marked unknown but reported as found, so discovery never turns it
	                // into a Flash type.
	                clip.setStreamType("unknown");
	                isFound = true;
	            }
	            else {
	                // An unrecognised MIME type becomes unknown and is left for URL-based
	                // discovery.
	                isFound = false;
	                clip.setStreamType("unknown");
	            }
	        }
        }
        return isFound;
    }
    /**
     * Refines the provisional type in two passes. First, an unknown type may be resolved from the
     * URL extension; then the mp3 and Flash families are split into streaming or progressive
     * depending on RTMP use.
     */
    private void discoverStreamType(final Clip clip){
        BaseClip bc = clip.getBaseClip();
        
        String url;
        String metabase = bc.getBaseURL();

        String[] mp4Extentions = { ".f4v", ".f4p", ".f4a", ".f4b", ".mp4", ".m4v",
        ".m4a", ".aac", ".acp", ".mov", ".qt", ".3gp2", ".3gp" ,".3g2"};

        // this is only for backward compatibility
        // in smil it doesn't always mean everything before the break is a base
        url = clip.getURL();
        int breakIndex = url.indexOf("{break}");
        if (breakIndex >= 0) {
            metabase = url.substring(0, breakIndex);
            url = url.substring(breakIndex + 7);
        }

        // to skip over the parameters
        String modUrl;
        // Query parameters are dropped so extension checks see the path end; for example,
        // clip.mp4?token=1 becomes clip.mp4.
        int idx = url.indexOf("?");
        if (idx < 0){
            modUrl = url;
        }
        else {
            modUrl = url.substring(0, idx);
        }

        String st = clip.getStreamType();
        if ("unknown".equals(st)) {
            if (stringUtil.contains(modUrl, new String[] { ".mp3", ".m3u" }, modUrl.length() - 5)) {
                clip.setStreamType("mp3");
            }
            else if (stringUtil.contains(modUrl, new String[] { ".wmv", ".wma", ".wvx", ".wax", ".asf", ".asx", ".ism/Manifest", "isml/Manifest"}, modUrl.length() - 14) || modUrl.indexOf("mms://") == 0) {
                clip.setStreamType("windowsMedia");
            }
            else if (stringUtil.contains(modUrl, new String[] { ".qmx", ".qvt" }, modUrl.length() - 5)) {
                clip.setStreamType("moveNetworks");
            }
        }

        st = clip.getStreamType();
        if ("mp3".equals(st)) {
            // Streaming applies when the clip URL itself is RTMP, or when the base is RTMP and the
            // clip's own URL is relative to it.
            if (stringUtil.isRTMP(clip.getURL()) || (stringUtil.isRTMP(metabase) && stringUtil.isRelative(bc.getURL()))) {
                clip.setStreamType("mp3Streaming");
            }
        }
        else if ("flashVideoUnknown".equals(st) || "flashVideoUnknownMP4".equals(st) || "unknown".equals(st)) {
            if (stringUtil.isRTMP(clip.getURL()) || (stringUtil.isRTMP(metabase) && stringUtil.isRelative(bc.getURL()))) {
                // An MP4 extension or an MP4-family MIME type selects MP4 streaming; other RTMP
                // media use plain Flash streaming.
                if (stringUtil.contains(modUrl, mp4Extentions, modUrl.length() - 5) || "flashVideoUnknownMP4".equals(clip.getStreamType())) {
                    clip.setStreamType("flashVideoStreamingMP4");
                }
                else {
                    clip.setStreamType("flashVideoStreaming");
                }
            }
            else {
                // Any Flash or still-unknown clip not reached over RTMP is treated as progressive.
                clip.setStreamType("flashVideoProgressive");
            }
        }  
    }
 
 
}
