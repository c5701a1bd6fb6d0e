// Player library (missing part, rewritten).
package com.calbeto.adk.volumecontrol.api;

public interface HasVolumeControl {
    void setVolume(float volume);
}
