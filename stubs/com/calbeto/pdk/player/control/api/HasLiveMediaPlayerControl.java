// Player library (missing part, rewritten).
package com.calbeto.pdk.player.control.api;

public interface HasLiveMediaPlayerControl {
    LiveMediaPlayerControl asLiveMediaPlayerControl();
}
