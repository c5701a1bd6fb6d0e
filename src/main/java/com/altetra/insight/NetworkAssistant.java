package com.altetra.insight;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.altetra.insight.policy.NetworkRestriction;

/**
 * Tells whether the current network breaks a network restriction.
 */
class NetworkAssistant {

    private final ConnectivityManager connectivity;

    NetworkAssistant(Context context) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * WIFI is broken unless the active network is a connected Wi-Fi; NONE never is.
     */
    boolean isRestricted(NetworkRestriction restriction) {
        if (restriction != NetworkRestriction.WIFI) {
            return false;
        }
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        return active == null || !active.isConnected() || active.getType() != ConnectivityManager.TYPE_WIFI;
    }
}
