package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.renderer.processes.managers.decoder.IUrlDecoder;
import com.calbeto.pdk.renderer.util.StringUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.CategoryInfo;
import com.calbeto.pdk.smil.api.shared.data.CustomData;
import com.calbeto.pdk.smil.api.shared.data.HyperLink;
import com.calbeto.pdk.smil.api.shared.data.NameSpace;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.Rating;
import com.calbeto.pdk.smil.api.shared.data.SmilStringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ClipManager {

    /**
     * Injected rather than built here, so it stays null unless injection runs; ratings parsing and
     * parseTrackingData both call it.
     */
    @Inject
    IUrlDecoder decoder;
    StringUtil stringUtil = new StringUtil();
    SmilStringUtil smilStringUtil = new SmilStringUtil();

    public ClipManager() {

    }

    public Playlist processPlayList(Playlist playlist) {

        int count = playlist.getBaseClips().size();
        boolean foundTrackingData = false;
        boolean foundTrackingDataInCopyright = false;
        BaseClip bc = null;
        // The loop breaks on the first match, so the flags describe only that clip. If no clip
        // qualifies, bc stays null and the playlist is returned unchanged.
        for (BaseClip baseClip : playlist.getBaseClips()) {
            BaseClipRaw raw = baseClip.getRawData();
            if (raw.trackingData != null && !raw.trackingData.isEmpty()) {
                foundTrackingData = true;
            }
            if (raw.copyright != null && !raw.copyright.isEmpty()) {
                foundTrackingDataInCopyright = true;
            }
            if (foundTrackingData || foundTrackingDataInCopyright) {
                bc = baseClip;
                break;
            }
        }

        if (bc != null) {
            Map<String, Object> tracking;
            if (foundTrackingData) {
                tracking = parseTrackingData(bc.getRawData().trackingData, false);
                bc.setTrackingData(bc.getRawData().trackingData);
            } else {
                tracking = parseTrackingData(bc.getRawData().copyright, true);
            }
            if (tracking.containsKey("d")) {
                // The value is parsed as a long; a non-numeric "d" throws NumberFormatException
                // out of this method.
                playlist.setCurrentDate(Long.parseLong((String) tracking.get("d")));
            }
            if (tracking.containsKey("prid")) {
                playlist.setPlaylistID((String) tracking.get("prid"));
            }
            if (tracking.containsKey("un")) {
                playlist.setUserName((String) tracking.get("un"));
            }
            if (tracking.containsKey("cc")) {
                playlist.setCountryCode((String) tracking.get("cc"));
            }
            if (tracking.containsKey("rc")) {
                playlist.setRegionCode((String) tracking.get("rc"));
            }
            if (tracking.containsKey("p")) {
                playlist.setFeed((String) tracking.get("p"));
            }
            if (tracking.containsKey("af")) {
                playlist.setAffiliate((String) tracking.get("af"));
            }
            if (tracking.containsKey("pl")) {
                playlist.setPlayer((String) tracking.get("pl"));
            }
            if (tracking.containsKey("br")) {
                playlist.setBrowser((String) tracking.get("br"));
            }
            if (tracking.containsKey("os")) {
                playlist.setOperatingSystem((String) tracking.get("os"));
            }
            if (tracking.containsKey("c")) {
                playlist.setCid((String) tracking.get("c"));
            }
            if (tracking.containsKey("aid")) {
                playlist.setAccountID((String) tracking.get("aid"));
            }
            if (tracking.containsKey("do")) {
                playlist.setDomain((String) tracking.get("do"));
            }
            if (tracking.containsKey("ip")) {
                playlist.setIpAddress((String) tracking.get("ip"));
            }
            if (tracking.containsKey("mediaPid")) {
                playlist.setMediaPID((String) tracking.get("mediaPid"));
            }
            if (tracking.containsKey("pd")) {
                // "pd" is taken as milliseconds since the epoch, because that is what the
                // Date(long) constructor expects.
                playlist.setAirdate(new Date(Long.parseLong((String)tracking.get("pd"))));
            }
            if (tracking.containsKey("bc")) {
                playlist.setCustomerCode((String)tracking.get("bc"));
            }
            if (tracking.containsKey("pid")) {
                playlist.setReleasePID((String)tracking.get("pid"));
            }
        }
        return playlist;
    }

    /**
     * Fills the typed fields of one clip from its raw data, section by section. The tracking
     * section runs after the duration step, so a tracking "l" value replaces a length found by
     * findDuration.
     */
    public BaseClip processBaseClip(BaseClip baseClip) {
        Map<String, Object> trackingData;

        BaseClipRaw raw = baseClip.getRawData();
        String crSymbol = Character.toString((char) 169);

        //*** Raw Lengths ***//
        Integer duration;
        // Release and true length start out equal; both are set only when findDuration returns a
        // value.
        if((duration = smilStringUtil.findDuration(baseClip)) != null)
        {
            baseClip.setReleaseLength(duration);
            baseClip.setTrueLength(baseClip.getReleaseLength());
        }
        //*** Overlay ***//

        if (raw.tags != null && "overlay".equals(raw.tags.toLowerCase())) {
            // The whole tags string must equal "overlay" in any letter case; a tags list that
            // merely contains it does not set the flag.
            baseClip.setOverlay(true);
        }
        //*** More Info ***//
        if (raw.moreInfo != null) {
            Map<String, String> moreInfo = raw.moreInfo;
            String hrefRaw;
            // A link is built only when "href" is present; "alt", "target" and "tracking" are
            // optional, and each value is passed through unescapeUrl.
            if ((hrefRaw = moreInfo.get("href")) != null) {
                HyperLink link = new HyperLink();
                link.href = stringUtil.unescapeUrl(hrefRaw);
                String altRaw;
                if ((altRaw = moreInfo.get("alt")) != null) {
                    link.alt = stringUtil.unescapeUrl(altRaw);
                }
                String targetRaw;
                if ((targetRaw = moreInfo.get("target")) != null) {
                    link.target = stringUtil.unescapeUrl(targetRaw);
                }
                String clickTrackingRaw;
                if ((clickTrackingRaw = moreInfo.get("tracking")) != null) {
                    link.clickTrackingUrls.add(stringUtil.unescapeUrl(clickTrackingRaw));
                }
                link.baseURL = stringUtil.unescapeUrl(baseClip.getBaseURL());
                baseClip.setMoreInfo(link);
            }
        }
        //*** Categories ***//
        //"scheme1:blere:blah blah:category1,,some other earth:form:category2,,http%3a//s://foo%2cbar%2cblah,something"
        if (raw.categories != null && raw.categories.length() > 0) {

            List<CategoryInfo> categories = new ArrayList<CategoryInfo>();
            // Entries are split on every comma. An encoded "%2C" survives this split and is only
            // restored to a comma afterwards.
            String[] rawCats = raw.categories.split(",");
            for (String rawCat : rawCats) {
                String name = "";
                String label = "";
                String scheme = "";
                // Each entry is cut from the right at colons. "scheme1:blere:blah blah:category1"
                // gives name "category1", label "blah blah" and scheme "scheme1:blere"; "a:b"
                // gives name "b", label "a" and an empty scheme; "x" gives name "x" only.
                int split = rawCat.lastIndexOf(":");
                if (split >= 0) {
                    name = rawCat.substring(split + 1);
                    rawCat = rawCat.substring(0, split);
                    split = rawCat.lastIndexOf(":");
                    if (split >= 0) {
                        label = rawCat.substring(split + 1);
                        scheme = rawCat.substring(0, split);
                    } else {
                        label = rawCat;
                    }
                } else {
                    name = rawCat;
                }
                
                CategoryInfo categoryInfo = new CategoryInfo();
                // Name and label turn "%2C" and "%3A" back into "," and ":" through replaceStr;
                // the scheme is kept as split.
                categoryInfo.setName(stringUtil.replaceStr(stringUtil.replaceStr(name, "%2C",","), "%3A",":"));
                categoryInfo.setLabel(stringUtil.replaceStr(stringUtil.replaceStr(label, "%2C",","), "%3A",":"));
                categoryInfo.setScheme(scheme);
                categories.add(categoryInfo);
            }
            baseClip.setCategories(categories);
        }
        //*** Ratings ***//
        if (raw.ratings != null && raw.ratings.length() > 0) {
            List<Rating> ratings = new ArrayList<Rating>();
            // Each comma-separated rating is "scheme:rating" or just "rating". With three or more
            // colon parts, the first part alone becomes the rating and the scheme stays null.
            String[] rawRats = raw.ratings.split(",");
            for (String rawRat : rawRats) {
                String scheme = null;
                String rating = null;
                List<String> subRatings = null;
                String[] split = rawRat.split(":");
                if (split.length == 2) {
                    scheme = decoder.decodeComponent(split[0]);
                    rating = decoder.decodeComponent(split[1]);
                } else {
                    rating = decoder.decodeComponent(split[0]);
                }
                // Sub-ratings are split off only when the decoded rating has both a space and a
                // comma. "TV-14 D,L" gives rating "TV-14" and sub-ratings [D, L]; "TV-14 D" has no
                // comma, so it stays whole and subRatings stays null.
                int subRatingsSpaceIndex = rating.indexOf(" ");
                if (subRatingsSpaceIndex >= 0) {
                    int subRatingsCommaIndex = rating.indexOf(",");
                    if (subRatingsCommaIndex >= 0) {                    	
                    	String[] subs = rating.substring(rating.indexOf(" "))
                    		.replaceAll(" ", "")
                    		.split(",");
                    	subRatings = Arrays.asList(subs);
                    	rating = rating.split(" ")[0];
                    }
                }
                Rating ratingInfo = new Rating();
                ratingInfo.setScheme(scheme);
                ratingInfo.setRating(rating);
                ratingInfo.setSubRatings(subRatings);
                ratings.add(ratingInfo);
            }
            baseClip.setRatings(ratings);
        }
        //*** Copyright, Smil Index & Tracking Data ***/
        String copyright;
        if (raw.copyright != null || raw.trackingData != null) {
            if (raw.trackingData != null) {
                trackingData = parseTrackingData(raw.trackingData, false);
                baseClip.setCopyright(raw.copyright);
            } else {
                trackingData = parseTrackingData(raw.copyright, true);
                baseClip.setCopyright((String) trackingData.get("copyright"));
            }
            copyright = baseClip.copyright;
            // Text without "(c)" gets the symbol and a space prefixed; otherwise each "(c)" is
            // replaced in place.
            if (copyright != null && copyright.indexOf("(c)") == -1) {
                copyright = crSymbol + " " + copyright;
            } else if (copyright != null) {
                copyright = copyright.replace("(c)", crSymbol);
            }
            if (copyright != null && copyright.length() < 3) {
                copyright = "";
            }
            baseClip.setCopyright(copyright);
            Object ciRaw;
            if ((ciRaw = trackingData.get("ci")) != null) {
                // "ci" counts from 1 and is stored counting from 0. "ci=2" gives smilIndex 1, so
                // "l=30000,45000" yields a release length of 45000.
                baseClip.setSmilIndex(Integer.parseInt((String) ciRaw) - 1);
                Object length;
                if ((length = trackingData.get("l")) != null) {
                    if (length instanceof String) {
                        baseClip.setReleaseLength(Integer.parseInt((String) length));
                        baseClip.setTrueLength(baseClip.getReleaseLength());
                    } else if (length instanceof String[]) {
                        // List values from parseTrackingData are indexed by smilIndex; a list
                        // shorter than smilIndex + 1 throws ArrayIndexOutOfBoundsException.
                        baseClip.setReleaseLength(Integer.parseInt(((String[]) length)[baseClip.getSmilIndex()]));
                        baseClip.setTrueLength(baseClip.getReleaseLength());
                    }
                }
                Object rid;
                if ((rid = trackingData.get("rid")) != null) {
                    if (rid instanceof String) {
                        baseClip.setReleaseID((String) rid);
                    } else if (rid instanceof String[]) {
                        baseClip.setReleaseID(((String[]) rid)[baseClip.getSmilIndex()]);
                    }
                }
                Object cid;
                if ((cid = trackingData.get("cid")) != null) {
                    if (cid instanceof String) {
                        baseClip.setContentID((String) cid);
                    } else if (cid instanceof String[]) {
                        baseClip.setContentID(((String[]) cid)[baseClip.getSmilIndex()]);
                    }
                }
                if(trackingData.containsKey("b"))
                {
                	baseClip.setBitrate(Long.parseLong((String)trackingData.get("b")));
                }
            }
        }
        
        
        //*** Width & Height ***//
        if (raw.width != null) {
            // Width and height are parsed as ints; non-numeric text throws NumberFormatException.
            baseClip.setWidth(Integer.parseInt(raw.width));
        }
        if (raw.height != null) {
            baseClip.setHeight(Integer.parseInt(raw.height));
        }
        //*** CustomData ***//
        if (raw.contentCustomData != null) {
            baseClip.setContentCustomData(parseCustomData(raw.contentCustomData));
        }
        if (raw.outletCustomData != null) {
            baseClip.setOutletCustomData(parseCustomData(raw.outletCustomData));
        }
        if (raw.ownerCustomData != null) {
            baseClip.setOwnerCustomData(parseCustomData(raw.ownerCustomData));
        }
        return baseClip;
    }

    /**
     * Builds a CustomData from a raw map. The "ns" entry is split at "$" into the two NameSpace
     * arguments, and an "ns" value with no "$" throws ArrayIndexOutOfBoundsException. Every other
     * key is copied as a value.
     */
    private CustomData parseCustomData(Map<String, String> map) {

        NameSpace nameSpace = null;
        String ns = map.get("ns");

        if (ns != null) {

            String[] nsArray = ns.split("\\$");
            nameSpace = new NameSpace(nsArray[0], nsArray[1]);

        }

        CustomData customData = new CustomData(nameSpace);

        // "ns" is skipped here because it was already used for the namespace.
        for (String prop : map.keySet()) {
            if (!"ns".equals(prop)) {
                customData.addValue(prop, map.get(prop));
            }
        }

        return customData;
    }

    private Map<String, Object> parseTrackingData(String tracking, boolean hasCopyright) {

        String[] datas;
        String[] pair;
        Map<String, Object> data = new HashMap<String, Object>();
        if (tracking == null || tracking == "") {
            return data;
        }
        if (tracking.indexOf("|") < 0) {
            if (hasCopyright) {
                data.put("copyright", tracking);
            }
            return data;
        }
        // Every segment, including the first, is tried as a key=value pair.
        datas = tracking.split("\\|");
        if (hasCopyright) {
            data.put("copyright", datas[0]);
        }
        for (int i = 0; i < datas.length; i++) {
            pair = datas[i].split("=");
            // Segments with no "=", and segments like "k=" whose value is empty, split into one
            // part and are skipped. In "k=a=b" only "a" is kept.
            if (pair.length == 1) {
                continue;
            }
            // Only the per-clip values (length, release id, content id) are lists, one entry a clip.
            if (pair[1].indexOf(",") > 0 && Arrays.asList("l", "rid", "cid").contains(pair[0])) {
                // "l=30000,45000" becomes a String[] of two decoded values. Any other key, or a
                // value whose first comma is at position 0, is stored as one decoded String.
                String[] values = pair[1].split(",");
                for (int j = 0; j < values.length; j++) {
                    values[j] = decoder.decodeQueryString(values[j]);
                }
                data.put(pair[0], values);
            } else {
                data.put(pair[0], decoder.decodeQueryString(pair[1]));
            }
        }
        return data;

    }
}
