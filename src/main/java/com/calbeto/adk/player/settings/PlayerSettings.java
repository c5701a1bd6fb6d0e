package com.calbeto.adk.player.settings;

/**
 * Provides a place for settings for the player to write to.
 *
 */
public interface PlayerSettings {
    /**
     * Set a volume change to cancel muting.
     * <p/>
     * Default : true
     *
     * @param cancelsMute Indicates volume changes cancel muting.
     */
    void setVolumeChangeCancelsMute(boolean cancelsMute);

    /**
     * Gets if a volume change cancels active muting.
     *
     * @return true if it cancels muting, otherwise false.
     */
    boolean getVolumeChangeCancelsMute();
}
