/*
 * Turns the response of an m3u8 manifest load into the playlist handed to the parse callback. A
 * non-empty response is split into lines, grouped into clip groups by the injected
 * LineClipGroupFactory, exported to a playlist by PlaylistFactory and merged into the original
 * playlist by PlaylistMerger. An empty response or a load failure instead writes exception fields
 * and the manifest URL onto the original playlist. Every onComplete call passes the constructor's
 * playlist object, because the merger returns that same object.
 */
package com.calbeto.pdk.renderer.parsers.m3u8;

import com.calbeto.pdk.renderer.parsers.IParseExtension;
import com.calbeto.pdk.renderer.parsers.m3u8.clipgroup.LineClipGroup;
import com.calbeto.pdk.renderer.parsers.m3u8.clipgroup.LineClipGroupFactory;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.util.ILoaderCallback;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Load callback class
 * 1) Verifies successful m3u8 load
 * 2) Parses the m3u8 string into a playlist
 * 3) Merges the parsed playlist with originally sent playlist (the non-parsed feedPlaylist, with single chapter clip)
 * 4) Dispatches merged playlist finally
 */
public class M3U8LoadParser implements ILoaderCallback<String> {

    private final IParseExtension.ICallback callback;
    /**
     * The original feed playlist; the merge or the error fields change it in place, and it is the
     * object handed back to the callback.
     */
    private final Playlist playlist;
    /**
     * Written onto the playlist through errorUtil.setURL only when an error is reported.
     */
    private final String manifestServiceURL;
    private LineClipGroupFactory lineClipGroupFactory;
    ErrorUtil errorUtil = new ErrorUtil();
    PlaylistMerger playlistMerger = new PlaylistMerger();
    PlaylistFactory plFactory = new PlaylistFactory();

    public M3U8LoadParser(LineClipGroupFactory lineClipGroupFactory, Playlist playlist, IParseExtension.ICallback callback, String manifestServiceURL) {
        this.lineClipGroupFactory = lineClipGroupFactory;
        this.playlist = playlist;
        this.callback = callback;
        this.manifestServiceURL = manifestServiceURL;
    }

    public void onSuccess(String m3u8Lines) {
        // When the response is empty, the validation step has already reported the error and
        // completed the callback, so nothing else may run here.
        if (passesValidationOrFail(m3u8Lines)) {
            List<String> lineList = separateByLineBreaks(m3u8Lines);
            logM3u8(lineList);

            // Turns the lines into data structure with clip groups
            List<LineClipGroup> lineClipGroups = lineClipGroupFactory.buildLineClipGroupList(lineList);

            Playlist m3u8playlist = plFactory.parse(lineClipGroups);
            // mergedPl is the same object as playlist, now holding the m3u8 ads placed around its
            // original chapter clip.
            Playlist mergedPl = playlistMerger.mergePlaylists(playlist, m3u8playlist); // playlist = original playlist

            // The merger sets this flag when any m3u8 clip is flagged isError or when the manifest
            // has no content clip.
            if (mergedPl.isError()) {
                errorUtil.setURL(playlist, manifestServiceURL);
            }
            callback.onComplete(mergedPl);
        }
    }

    private void logM3u8(List<String> lineList) {
        Debug.get().info("M3U8Parser loaded: ");
        for (String line : lineList) {
            Debug.get().info(line);
        }
    }

    /**
     * The defaults stand when error is null. A cause replaces the name with its simple class name,
     * so an IOException cause gives "IOException". The message replaces the default unless it is
     * empty or the literal text "undefined" or "null".
     */
    public void onFailure(Error error) {
        Debug.get().info("M3U8 Manifest Load Error loading: " + (error != null ? error.getMessage() : null));
        String exceptionName = "Manifest Load Error";
        String exceptionMessage = "Error occurred while contacting manifest service";
        if (error != null) {
            if (error.getCause() != null) {
                exceptionName = String.valueOf(error.getCause().getClass().getSimpleName());
            }
            if (error.getMessage() != null && !error.getMessage().isEmpty() && !error.getMessage().equals("undefined") && !error.getMessage().equals("null")) {
                exceptionMessage = String.valueOf(error.getMessage());
            }
        }
        errorUtil.fillExceptionFields(playlist, "M3U8 Load Error", exceptionMessage, "Unknown error code", exceptionName);
        errorUtil.setURL(playlist, manifestServiceURL);
        callback.onComplete(playlist);
    }

    private boolean passesValidationOrFail(String m3u8Lines) {
        boolean isValid = true;

        if (m3u8Lines.isEmpty()) {
            Debug.get().info("M3U8Parser failed to retrieve m3u8 manifest.");
            String description = "Received empty response from manifest service";
            errorUtil.fillExceptionFields(playlist, "Manifest Load Error", description, "Unknown code", "Network exception");
            errorUtil.setURL(playlist, manifestServiceURL);
            callback.onComplete(playlist);
            isValid = false;
        }

        return isValid;
    }

    private List<String> separateByLineBreaks(String m3u8Lines) {
        List<String> outList = new ArrayList<String>();

        if (m3u8Lines != null) {
            // Splits on LF or CRLF, so "#A\r\n#B\n" gives ["#A", "#B"]. String.split drops
            // trailing empty strings, while blank lines in the middle stay as empty entries.
            String[] lines = m3u8Lines.split("\\r?\\n");
            for (String line : lines) {
                outList.add(line);
            }
        }

        return outList;
    }
}
