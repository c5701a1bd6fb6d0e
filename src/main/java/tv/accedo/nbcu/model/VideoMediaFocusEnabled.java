/*
 * Immutable pairing of a Media item with a focus text string, both set once in the constructor and
 * only read afterwards.
 */
package tv.accedo.nbcu.model;

import tv.accedo.nbcu.domain.theplatform.Media;

public class VideoMediaFocusEnabled {

    private Media media;
    private String focusText;

    public VideoMediaFocusEnabled(Media media, String text) {
        this.media = media;
        this.focusText = text;
    }

    public Media getMedia() {
        return media;
    }

    public String getFocusText() {
        return focusText;
    }

}
