// Player library (missing part, rewritten): marks a playlist (or clip) as an error release, in the
// custom-data form the release service reports ("exception", "responseCode").
package com.calbeto.pdk.renderer.parsers.m3u8;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.CustomData;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class ErrorUtil {
    public void fillExceptionFields(Playlist playlist, String title, String description, String code, String exception) {
        playlist.setError(true);
        playlist.addCustomDataValue("title", title);
        playlist.addCustomDataValue("description", description);
        playlist.addCustomDataValue("responseCode", code);
        playlist.addCustomDataValue("exception", exception);
    }

    public void fillExceptionFields(BaseClip clip, String title, String description, String code, String exception) {
        CustomData customData = clip.getContentCustomData() == null ? new CustomData(null) : clip.getContentCustomData();
        customData.addValue("isException", "true");
        customData.addValue("title", title);
        customData.addValue("description", description);
        customData.addValue("responseCode", code);
        customData.addValue("exception", exception);
        clip.setContentCustomData(customData);
    }

    public void setURL(Playlist playlist, String url) {
        playlist.addCustomDataValue("url", url);
    }
}
