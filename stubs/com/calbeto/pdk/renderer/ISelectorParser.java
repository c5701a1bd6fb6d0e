// Player library (missing part, rewritten).
package com.calbeto.pdk.renderer;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

public interface ISelectorParser {
    interface ICallback {
        void onComplete(Playlist playlist);

        void onFail(Playlist playlist);
    }

    void parseAsync(String rawBlob, String releaseUrl, ICallback callback);
}
