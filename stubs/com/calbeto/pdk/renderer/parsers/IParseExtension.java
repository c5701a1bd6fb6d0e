// Player library (missing part, rewritten).
package com.calbeto.pdk.renderer.parsers;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

public interface IParseExtension {
    interface ICallback {
        void onComplete(Playlist playlist);

        void onFail(Playlist playlist);
    }

    boolean canParse(Playlist playlist);

    void parse(Playlist playlist, ICallback callback);
}
