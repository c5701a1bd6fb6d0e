/*
 * Immutable value for one text-track entry from a SMIL document: language, position index, title,
 * name, location, MIME type and two flags. Every field is set once in the constructor and only
 * read afterwards. equals and hashCode both cover all eight fields and accept nulls, so two tracks
 * with the same values match in hash-based collections.
 */
package com.calbeto.pdk.smil.api.shared.data;

import java.net.URL;

/**
 * This class represents a single text file in a text track, as listed in a SMIL file.
 */
public class TextTrack {
    private final String language;
    private final int index;
    private final String title;
    private final String name;
    /**
     * The field shares its name with the java.net.URL type; inside this class, URL in an
     * expression refers to the field.
     */
    private final URL URL;
    private final String MIMEType;
    private final boolean embedded;
    private final boolean closedCaptions;


    public TextTrack(String language, int index, String title, String name, URL URL,
                     String MIMEType, boolean embedded, boolean closedCaptions) {
        this.language = language;
        this.index = index;
        this.title = title;
        this.name = name;
        this.URL = URL;
        this.MIMEType = MIMEType;
        this.embedded = embedded;
        this.closedCaptions = closedCaptions;
    }

    public String getLanguage() {
        return language;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public URL getURL() {
        return URL;
    }

    public String getMIMEType() {
        return MIMEType;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public boolean isClosedCaptions() {
        return closedCaptions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TextTrack textTrack = (TextTrack) o;

        // Each reference field counts as equal only when both sides are null or equal() holds; URL
        // comparison goes through java.net.URL.equals, which can resolve host names.
        return (index == textTrack.index &&
                embedded == textTrack.embedded &&
                closedCaptions == textTrack.closedCaptions &&
                (language != null ? language.equals(textTrack.language) : textTrack.language == null) &&
                (title != null ? title.equals(textTrack.title) : textTrack.title == null) &&
                (name != null ? name.equals(textTrack.name) : textTrack.name == null) &&
                (URL != null ? URL.equals(textTrack.URL) : textTrack.URL == null) &&
                (MIMEType != null ? MIMEType.equals(textTrack.MIMEType) : textTrack.MIMEType == null));
    }

    @Override
    public int hashCode() {
        // Uses the same eight fields as equals, so equal tracks always get the same hash; each
        // step multiplies by 31, nulls count as 0 and each boolean as 1 or 0.
        int result = language != null ? language.hashCode() : 0;
        result = 31 * result + index;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (URL != null ? URL.hashCode() : 0);
        result = 31 * result + (MIMEType != null ? MIMEType.hashCode() : 0);
        result = 31 * result + (embedded ? 1 : 0);
        result = 31 * result + (closedCaptions ? 1 : 0);
        return result;
    }
}
