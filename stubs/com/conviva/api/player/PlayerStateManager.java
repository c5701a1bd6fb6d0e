// Stand-in for the Conviva SDK (video analytics): accepts the player's state and logs it.
package com.conviva.api.player;

import android.util.Log;

import com.conviva.api.Client;
import com.conviva.api.SystemFactory;

/**
 * Only logs each value; the Conviva SDK reports them for the session it is attached to.
 */
public class PlayerStateManager {

    public enum PlayerState { STOPPED, PLAYING, BUFFERING, PAUSED }

    public PlayerStateManager(SystemFactory factory) {
    }

    public void setPlayerVersion(String version) {
        Log.d(Client.TAG, "player version " + version);
    }

    public void setPlayerType(String type) {
        Log.d(Client.TAG, "player type " + type);
    }

    public void setPlayerState(PlayerState state) {
        Log.d(Client.TAG, "player state " + state);
    }

    public void setDuration(int seconds) {
        Log.d(Client.TAG, "duration " + seconds + " s");
    }

    public void sendError(String message, Client.ErrorSeverity severity) {
        Log.w(Client.TAG, severity + " player error " + message);
    }

    public void release() {
        Log.d(Client.TAG, "player state manager released");
    }
}
