// Stand-in for play-services-cast (Google Cast data classes): one track of cast media.
package com.google.android.gms.cast;

/**
 * Holds one cast track's fields only for logging; the builder accepts any type number, where
 * play-services-cast's builder throws IllegalArgumentException for an unknown one.
 */
public class MediaTrack {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int SUBTYPE_SUBTITLES = 1;
    public static final int SUBTYPE_CAPTIONS = 2;

    private final long id;
    private final int type;
    private String name;
    private String contentType;
    private String contentId;
    private String language;

    private MediaTrack(long id, int type) {
        this.id = id;
        this.type = type;
    }

    @Override
    public String toString() {
        return "track " + id + " type " + type + " " + name + " " + contentType + " " + contentId + " " + language;
    }

    public static class Builder {

        private final MediaTrack track;

        public Builder(long id, int type) {
            track = new MediaTrack(id, type);
        }

        public Builder setName(String name) {
            track.name = name;
            return this;
        }

        public Builder setContentType(String contentType) {
            track.contentType = contentType;
            return this;
        }

        public Builder setContentId(String contentId) {
            track.contentId = contentId;
            return this;
        }

        public Builder setLanguage(String language) {
            track.language = language;
            return this;
        }

        public MediaTrack build() {
            return track;
        }
    }
}
