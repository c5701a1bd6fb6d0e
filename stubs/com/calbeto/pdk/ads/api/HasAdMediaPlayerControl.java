// Player library (missing part, rewritten).
package com.calbeto.pdk.ads.api;

import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

public interface HasAdMediaPlayerControl extends HasMediaPlayerControl {
    String getId();
}
