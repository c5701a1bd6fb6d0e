/*
 * Models one marquee entry: a title, a description, content items each carrying a streaming URL,
 * and call-to-action text and URL.
 */
package tv.accedo.nbcu.domain.theplatform;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Marquee implements Serializable {

    private static final long serialVersionUID = 8146484916221271072L;

    private String title;

    private String description;

    private List<MediaContent> content;

    /**
     * Both fields take hyphenated JSON keys that no Java name can hold, so the annotations carry
     * the real keys, and renaming these fields keeps the mapping.
     */
    @SerializedName("nbc-chaos$marqueeCallToAction")
    private String nmarqueeCallToAction;

    @SerializedName("nbc-chaos$marqueeURL")
    private String marqueeUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<MediaContent> getContent() {
        return content;
    }

    public String getNmarqueeCallToAction() {
        return nmarqueeCallToAction;
    }

    public String getMarqueeUrl() {
        return marqueeUrl;
    }

    /**
     * Gson reads only streamingUrl from each content object and ignores its other members.
     */
    public static class MediaContent implements Serializable {


        private static final long serialVersionUID = 7741266168158671329L;

        private String streamingUrl;

        public String getStreamingUrl() {
            return streamingUrl;
        }
    }
}
