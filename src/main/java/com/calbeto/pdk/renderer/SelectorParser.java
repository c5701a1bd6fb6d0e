/*
 * Parses a raw playlist blob with the base parser. For a successful parse, it lets at most one
 * extension rework the playlist before post-processing. parseAsync reports through the callback
 * either directly, when the parse is an error or no extension accepts the playlist, or from the
 * chosen extension's callback. parseNoExtensions is the synchronous path that skips extensions,
 * and no path post-processes an error playlist.
 */
package com.calbeto.pdk.renderer;

import com.calbeto.pdk.renderer.parsers.IParseExtension;
import com.calbeto.pdk.renderer.parsers.IPlaylistParser;
import com.calbeto.pdk.renderer.processes.PostProcessor;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.ArrayList;
import java.util.List;

public class SelectorParser implements ISelectorParser {

    private IPlaylistParser parser;
    List<IParseExtension> parserExts = new ArrayList<IParseExtension>();
    private final PostProcessor postProcessor;
    
    public SelectorParser(IPlaylistParser parser, List<IParseExtension> parserExtsArray, PostProcessor postProcessor) {
        this.parser = parser;
        this.postProcessor = postProcessor;
        // A null extension list keeps the default empty list, so parseAsync goes straight to
        // post-processing.
        if (parserExtsArray != null) {
            parserExts = parserExtsArray;
        }
    }  

    @Override
    public void parseAsync(String rawBlob, String releaseUrl, final ICallback callback) {

        Playlist playlist = parser.parsePlaylist(rawBlob, releaseUrl);
        if (playlist.isError()) {
            callback.onComplete(playlist);
        } else {
            boolean usingExtension = tryExtensionsAsync(callback, playlist);
            
            if(! usingExtension){
                finishParsing(callback, playlist);
            }
        }
    }

    public Playlist parseNoExtensions(String rawBlob, String releaseUrl) {
        Playlist playlist = parser.parsePlaylist(rawBlob, releaseUrl);
        if(!playlist.isError()) {
            playlist = postProcessor.postProcess(playlist);
        }
        return playlist;
    }
    
    private boolean tryExtensionsAsync(final ICallback callback, Playlist playlist) {
        boolean foundExtension = false;
        // Only the first extension that can parse the playlist is used.
        for (IParseExtension parserExt : parserExts) {
            // Null entries are skipped and canParse decides acceptance, so list order sets
            // priority among extensions.
            if (parserExt != null && parserExt.canParse(playlist)) {
                foundExtension = true;
                parserExt.parse(playlist, new IParseExtension.ICallback() {
                    @Override
                    public void onComplete(Playlist playlist) {
                        finishParsing(callback, playlist);
                    }

                    @Override
                    public void onFail(Playlist playlist) {
                        // On failure, the extension's playlist is marked as an error and handed
                        // back without post-processing.
                        playlist.setError(true);
                        callback.onComplete(playlist);
                    }
                });
                break;
            }
        }
        return foundExtension;
    }

    private void finishParsing(final ICallback callback, Playlist playlist) {
        callback.onComplete(playlist.isError() ?
        		playlist : postProcessor.postProcess(playlist));
    }
}
