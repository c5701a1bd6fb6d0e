// Player library (missing part, rewritten).
package com.calbeto.pdk.player.control.api;

import android.widget.MediaController;

public interface HasMediaPlayerControl {
    MediaController.MediaPlayerControl asMediaPlayerControl();
}
