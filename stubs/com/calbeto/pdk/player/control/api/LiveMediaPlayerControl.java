// Player library (missing part, rewritten).
package com.calbeto.pdk.player.control.api;

public interface LiveMediaPlayerControl {
    boolean isLive();
}
