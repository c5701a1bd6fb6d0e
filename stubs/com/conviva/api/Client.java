// Stand-in for the Conviva SDK (video analytics): accepts the calls and logs them; nothing is
// sent. Sessions get increasing keys.
package com.conviva.api;

import android.util.Log;

import com.conviva.api.player.PlayerStateManager;

/**
 * Only logs each call through android.util.Log and sends nothing, where the Conviva SDK reports
 * sessions to Conviva's service.
 */
public class Client {

    public static final String TAG = "Conviva";

    public enum ErrorSeverity { FATAL, WARNING }

    public enum DeviceType { MOBILE, UNKNOWN }

    private int nextSessionKey = 0;

    public Client(ClientSettings settings, SystemFactory factory) {
        Log.i(TAG, "client for customer " + settings.customerKey + ", heartbeat " + settings.heartbeatInterval + " s");
    }

    public int createSession(ContentMetadata metadata) {
        int key = nextSessionKey++;
        Log.i(TAG, "session " + key + ": " + metadata);
        return key;
    }

    public void attachPlayer(int sessionKey, PlayerStateManager playerStateManager) {
        Log.d(TAG, "session " + sessionKey + ": player attached");
    }

    public void cleanupSession(int sessionKey) {
        Log.i(TAG, "session " + sessionKey + " ended");
    }

    public void reportError(int sessionKey, String message, ErrorSeverity severity) {
        Log.w(TAG, "session " + sessionKey + ": " + severity + " error " + message);
    }

    public void release() {
        Log.i(TAG, "client released");
    }
}
