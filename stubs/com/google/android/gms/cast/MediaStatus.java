// Stand-in for play-services-cast (Google Cast data classes): the state of media on a cast device.
// No device is ever found, so none is made.
package com.google.android.gms.cast;

public class MediaStatus {

    public static final int PLAYER_STATE_IDLE = 1;
    public static final int IDLE_REASON_FINISHED = 1;

    private int playerState;
    private int idleReason;

    private MediaStatus() {
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }
}
