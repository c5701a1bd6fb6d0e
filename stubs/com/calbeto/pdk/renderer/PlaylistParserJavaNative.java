// Player library (missing part, rewritten): reads a release written in SMIL into a Playlist.
//  - head: every <meta name content> is kept (name "title" is also the playlist's title; a
//    <meta base> is the base URL of the media);
//  - body: <seq> and <par> are walked in document order, a <switch> gives its first choice, an
//    <a href alt target> gives its media their "more info" link; each
//    <video>, <audio> or <ref> is a base clip: src (resolved against the release URL), title,
//    abstract (description), guid, type, id, expression, copyright, width, height, clipBegin,
//    clipEnd and dur (ms or clock values, kept as "<n>ms"). Its <param name value> children fill the
//    raw fields of the same name (trackingData, trackingURLs, categories, ratings, tags, noSkip,
//    copyright), isAd marks an ad, the rest is the clip's custom data (an error release says
//    isException, exception and responseCode there).
// XML that cannot be read gives an error playlist ("exception" says why).
package com.calbeto.pdk.renderer;

import com.calbeto.pdk.renderer.parsers.IPlaylistParser;
import com.calbeto.pdk.renderer.util.StringUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.Meta;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;
import com.google.android.exoplayer.StandInMedia;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PlaylistParserJavaNative implements IPlaylistParser {
    private static final Set<String> MEDIA = new HashSet<String>(Arrays.asList("video", "audio", "ref"));
    private final StringUtil stringUtil = new StringUtil();

    @Override
    public Playlist parsePlaylist(String rawBlob, String releaseUrl) {
        Playlist playlist = new Playlist();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Element smil = factory.newDocumentBuilder().parse(new InputSource(new StringReader(rawBlob))).getDocumentElement();
            String base = null;
            for (Element meta : children(first(smil, "head"))) {
                if ("meta".equals(name(meta))) {
                    if (meta.hasAttribute("base")) {
                        base = meta.getAttribute("base");
                    } else {
                        playlist.addMetaTag(new Meta(meta.getAttribute("name"), meta.getAttribute("content")));
                        if ("title".equals(meta.getAttribute("name"))) {
                            playlist.setTitle(meta.getAttribute("content"));
                        }
                    }
                }
            }
            addClips(playlist, first(smil, "body"), releaseUrl, base, null);
        } catch (Exception e) {
            Debug.get().error("PlaylistParserJavaNative, release is not SMIL: " + e.getMessage());
            playlist.setError(true);
            playlist.addCustomDataValue("exception", "Release is not SMIL: " + e.getMessage());
        }
        return playlist;
    }

    private void addClips(Playlist playlist, Element container, String releaseUrl, String base, Map<String, String> moreInfo) throws MalformedURLException {
        for (Element element : children(container)) {
            String name = name(element);
            if (MEDIA.contains(name)) {
                playlist.addBaseClip(baseClip(element, releaseUrl, base, moreInfo));
            } else if ("switch".equals(name)) {
                List<Element> choices = children(element);
                if (!choices.isEmpty() && MEDIA.contains(name(choices.get(0)))) {
                    playlist.addBaseClip(baseClip(choices.get(0), releaseUrl, base, moreInfo));
                }
            } else if ("seq".equals(name) || "par".equals(name)) {
                addClips(playlist, element, releaseUrl, base, moreInfo);
            } else if ("a".equals(name)) {
                Map<String, String> link = new HashMap<String, String>();
                for (String attribute : new String[]{"href", "alt", "target"}) {
                    if (element.hasAttribute(attribute)) {
                        link.put(attribute, element.getAttribute(attribute));
                    }
                }
                addClips(playlist, element, releaseUrl, base, link);
            }
        }
    }

    private BaseClip baseClip(Element media, String releaseUrl, String base, Map<String, String> moreInfo) throws MalformedURLException {
        BaseClip clip = new BaseClip();
        BaseClipRaw raw = clip.getRawData();
        raw.moreInfo = moreInfo;
        String src = media.getAttribute("src");
        clip.setURL(src.isEmpty() ? src : new URL(new URL(base != null ? base : releaseUrl), src).toString());
        clip.setBaseURL(base);
        clip.setTitle(attribute(media, "title"));
        clip.setDescription(attribute(media, "abstract"));
        clip.setGuid(attribute(media, "guid"));
        clip.setType(attribute(media, "type"));
        clip.setId(attribute(media, "id"));
        clip.setExpression(attribute(media, "expression"));
        raw.copyright = attribute(media, "copyright");
        raw.width = attribute(media, "width");
        raw.height = attribute(media, "height");
        raw.clipBegin = attribute(media, "clipBegin");
        raw.clipEnd = attribute(media, "clipEnd");
        clip.setClipBegin(stringUtil.timeToMillis(raw.clipBegin));
        clip.setClipEnd(stringUtil.timeToMillis(raw.clipEnd));
        String dur = attribute(media, "dur");
        if (dur != null) {
            int length = stringUtil.timeToMillis(dur);
            raw.dur = length + "ms";
            StandInMedia.setLength(clip.getURL(), length);
        }
        for (Element param : children(media)) {
            if ("param".equals(name(param))) {
                setParam(clip, param.getAttribute("name"), param.getAttribute("value"));
            }
        }
        return clip;
    }

    private void setParam(BaseClip clip, String name, String value) {
        BaseClipRaw raw = clip.getRawData();
        switch (name) {
            case "trackingData": raw.trackingData = value; break;
            case "trackingURLs": raw.trackingURLs = value; break;
            case "categories": raw.categories = value; break;
            case "ratings": raw.ratings = value; break;
            case "tags": raw.tags = value; break;
            case "noSkip": raw.noSkip = value; break;
            case "copyright": raw.copyright = value; break;
            case "isAd": clip.setAd(Boolean.parseBoolean(value)); break;
            default:
                if (raw.contentCustomData == null) {
                    raw.contentCustomData = new LinkedHashMap<String, String>();
                }
                raw.contentCustomData.put(name, value);
        }
    }

    private static String attribute(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    private static String name(Element element) {
        String name = element.getTagName();
        return name.substring(name.indexOf(':') + 1);
    }

    private static Element first(Element parent, String name) {
        for (Element child : children(parent)) {
            if (name.equals(name(child))) {
                return child;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent) {
        List<Element> children = new ArrayList<Element>();
        if (parent != null) {
            NodeList nodes = parent.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i) instanceof Element) {
                    children.add((Element) nodes.item(i));
                }
            }
        }
        return children;
    }
}
