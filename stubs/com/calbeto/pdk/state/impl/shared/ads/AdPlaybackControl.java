// Player library (missing part, rewritten): hands the player's controls to an ad implementation.
package com.calbeto.pdk.state.impl.shared.ads;

public interface AdPlaybackControl {
    void play(String adImplementationId);
}
