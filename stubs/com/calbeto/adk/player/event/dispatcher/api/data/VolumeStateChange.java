// Player library (missing part, rewritten).
package com.calbeto.adk.player.event.dispatcher.api.data;

public class VolumeStateChange {
    public enum VolumeState {MUTE, UNMUTE, CHANGE}

    private final VolumeState volumeState;

    public VolumeStateChange(VolumeState volumeState) {
        this.volumeState = volumeState;
    }

    public VolumeState getVolumeState() {
        return volumeState;
    }
}
