// Stand-in for the Kochava SDK (install attribution tracker): accepts the calls and logs them.
// Nothing is known about where the install came from, so the attribution data it holds and
// hands to the attribution handler is an empty JSON object.
package com.kochava.android.tracker;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

public class Feature {

    private static final String TAG = "Kochava";

    private static Handler attributionHandler;
    private static String attributionData;

    public Feature(Context context, HashMap<String, Object> datamap) {
        Log.i(TAG, "tracker created: " + datamap);
        if (Boolean.TRUE.equals(datamap.get("request_attribution"))) {
            attributionData = "{}";
            if (attributionHandler != null) {
                Message message = attributionHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("attributionData", attributionData);
                message.setData(data);
                attributionHandler.sendMessage(message);
            }
        }
    }

    public static void enableDebug(boolean debug) {
        Log.i(TAG, "debug " + debug);
    }

    public static void setAttributionHandler(Handler handler) {
        attributionHandler = handler;
    }

    /**
     * Null until attribution has been requested.
     */
    public static String getAttributionData() {
        return attributionData;
    }

    public void event(String name, String value) {
        Log.i(TAG, "event " + name + ": " + value);
    }

    public void deepLinkEvent(String uri) {
        Log.i(TAG, "deep link " + uri);
    }
}
