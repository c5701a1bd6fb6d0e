/*
 * Converts player MediaFormat entries into TextTrack objects and decides which MIME types count as
 * closed captions. EIA-608 formats have their language code, title and name taken from their
 * index, with index 0 as English and index 1 as Spanish; every other format, or any other index,
 * uses the format's own language for all three. TEXT_TRACKS_OFF is the index the clients use to
 * switch text tracks off.
 */
package com.calbeto.adk.texttracks.util;

import com.google.android.exoplayer.MediaFormat;
import com.calbeto.pdk.smil.api.shared.data.TextTrack;

import java.util.HashSet;
import java.util.Set;

public class TextTracksUtil {
    public final static String MIME_TYPE_608 = "application/eia-608";
    public final static String LANGUAGE_ENGLISH = "English";
    public final static String LANGUAGE_SPANISH = "Spanish";
    public static final String LANGUAGE_ENGLISH_CODE = "en";
    public static final String LANGUAGE_SPANISH_CODE = "es";
    public static final int LANGUAGE_ENGLISH_IDX = 0;
    public static final int TEXT_TRACKS_OFF=-1;

    /**
     * Set of MIME types treated as closed captions; the static block fills it with the EIA-608
     * type only.
     */
    private static final Set<String> CC_TYPES = new HashSet<String>();

    static {
        CC_TYPES.add(MIME_TYPE_608);
    }

    /**
     * The index becomes the track's own index, which TextTracksClientDefaultImpl later sends to
     * the player when that track is chosen.
     */
    public static TextTrack mediaFormatToTextTrack(MediaFormat mediaFormat, int index) {
        return new TextTrack(getLanguage(mediaFormat, index),
                index,
                getTitle(mediaFormat, index),
                getName(mediaFormat, index),
                null,
                mediaFormat.mimeType,
                true,
                isClosedCaptions(mediaFormat.mimeType));
    }

    private static String getLanguage(MediaFormat mediaFormat, int index) {
        // Example: an EIA-608 format at index 1 gives "es", while one at index 2 falls through to
        // mediaFormat.language. A null mimeType would throw a NullPointerException here.
        if (mediaFormat.mimeType.equals(MIME_TYPE_608)) {
            switch (index) {
                case LANGUAGE_ENGLISH_IDX:
                    return LANGUAGE_ENGLISH_CODE;
                case 1:
                    return LANGUAGE_SPANISH_CODE;
            }
        }
        return mediaFormat.language;
    }

    private static String getTitle(MediaFormat mediaFormat, int index) {
        if (mediaFormat.mimeType.equals(MIME_TYPE_608)) {
            switch (index) {
                case LANGUAGE_ENGLISH_IDX:
                    return LANGUAGE_ENGLISH;
                case 1:
                    return LANGUAGE_SPANISH;
            }
        }
        return mediaFormat.language;
    }

    private static String getName(MediaFormat mediaFormat, int index) {
        if (mediaFormat.mimeType.equals(MIME_TYPE_608)) {
            switch (index) {
                case LANGUAGE_ENGLISH_IDX:
                    return LANGUAGE_ENGLISH;
                case 1:
                    return LANGUAGE_SPANISH;
            }
        }
        return mediaFormat.language;
    }

    /**
     * Exact string match, so any MIME type other than application/eia-608 returns false.
     */
    public static boolean isClosedCaptions(String mimeType) {
        return CC_TYPES.contains(mimeType);
    }
}
