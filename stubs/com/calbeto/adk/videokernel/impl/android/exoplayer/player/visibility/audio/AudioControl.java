// Player library (missing part, rewritten).
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.visibility.audio;

public interface AudioControl {
    void mute();

    void unmute();
}
