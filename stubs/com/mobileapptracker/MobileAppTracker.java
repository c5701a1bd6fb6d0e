// Stand-in for the MAT/Tune SDK (MobileAppTracker, install and event measurement): accepts the
// calls and logs them; nothing is sent.
package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

public class MobileAppTracker {

    static final String TAG = "MobileAppTracker";

    private static MobileAppTracker instance;

    private MobileAppTracker() {
    }

    /**
     * Only logs, where the SDK keeps the advertiser id and conversion key for its measurements.
     */
    public static synchronized MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
        Log.i(TAG, "init for advertiser " + advertiserId);
        if (instance == null) {
            instance = new MobileAppTracker();
        }
        return instance;
    }

    /**
     * Null until init has run.
     */
    public static synchronized MobileAppTracker getInstance() {
        return instance;
    }

    public void setAndroidId(String androidId) {
        Log.d(TAG, "android id " + androidId);
    }

    public void setDeviceId(String deviceId) {
        Log.d(TAG, "device id " + deviceId);
    }

    public void setMacAddress(String macAddress) {
        Log.d(TAG, "mac address " + macAddress);
    }

    /**
     * Only logged; the SDK keeps user values for later events.
     */
    public void setUserEmail(String email) {
        Log.d(TAG, "user email " + email);
    }

    public void setUserName(String name) {
        Log.d(TAG, "user name " + name);
    }

    public void setUserId(String id) {
        Log.d(TAG, "user id " + id);
    }

    public void measureEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public void measureEvent(MATEvent event) {
        Log.i(TAG, "event " + event);
    }
}
