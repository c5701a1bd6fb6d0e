// Player library (missing part, rewritten).
package com.calbeto.adk.plugins.ads.ssa.shared;

public interface Controls {
    void start();

    void pause();

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();
}
