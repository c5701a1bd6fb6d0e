/*
 * Keeps the volume-change-cancels-mute flag in memory, starting as true, and hands it back
 * unchanged through the settings interface.
 */
package com.calbeto.adk.player.settings;

/**
 * Default impl. of player settings.
 *
 */
public class PlayerSettingsImpl implements PlayerSettings {
    private boolean cancelsMute = true;

    @Override
    public void setVolumeChangeCancelsMute(boolean cancelsMute) {
        this.cancelsMute = cancelsMute;
    }

    @Override
    public boolean getVolumeChangeCancelsMute() {
        return cancelsMute;
    }
}
