// Player library (missing part, rewritten).
package com.calbeto.pdk.renderer.parsers;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

public interface IPlaylistParser {
    Playlist parsePlaylist(String rawBlob, String releaseUrl);
}
