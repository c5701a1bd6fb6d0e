package com.altetra.insight;

import android.content.ContentValues;
import android.content.Context;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;

import com.altetra.insight.policy.DispatchMode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import tv.accedo.nbcu.service.Service;

/**
 * This class is responsible for tracking all the events and dispatch of the events to the repository.
 */

public final class Tracker {
    private static final String TAG = Tracker.class.getSimpleName();
    private static final String ENVIRONMENT_ENDPOINT = "https://comcluster.altetra.com/Repo/rep.gif";

    /**
     * Rows written here are full event URLs with ltm and tzo, inserted from executor tasks.
     */
    private final TrackingDatabase database;

    private final ScheduledExecutorService executor;
    private Map<String, String> params;
    /**
     * Keyed by eventId. trackEvent adds to timestamps and events together, and trackActiveTime
     * removes from both together.
     */
    private Map<String, Long> timestamps = new HashMap<String, Long>();
    private Map<String, Map<String, String>> events = new HashMap<String, Map<String, String>>();

    Tracker(Context applicationContext, TrackingDatabase database, ScheduledExecutorService executor) {
        this(applicationContext, database, executor, null);
    }

    Tracker(Context applicationContext, TrackingDatabase database, ScheduledExecutorService executor, String siteId) {
        this.database = database;
        this.executor = executor;
        
        this.params = new HashMap<String, String>();

        params.put("sid", siteId);
        params.put("usi", AltetraInsight.getDefaultUserId(applicationContext));
        params.put("res", getScreenResolution(applicationContext));
    }

    private static String generateRnd() {
        // Current millis followed by a random number from 0 to 10000000, both as digits. For
        // example, 1234 and 56 give "123456".
        return "" + System.currentTimeMillis() + Math.round(Math.random() * 10000000);
    }

    /**
     * Construct an insight event URL from an endpoint and a set of parameters.
     * @param endpoint The endpoint URL.
     * @param params The event parameters. 
     * @return The insight event URL. 
     * @throws UnsupportedEncodingException When parameters are encoded using UTF-8 and an exception
     * occurs for some reason. 
     */
    private String buildEventUrl(String endpoint, Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder eventUrl = new StringBuilder();
        eventUrl.append(endpoint);
        eventUrl.append("?");

        // The order follows HashMap iteration, not insertion. Every pair is prefixed with "&", so
        // {typ=pgv} becomes endpoint + "?&typ=pgv".
        for (Map.Entry<String, String> param : params.entrySet()) {
            // URLEncoder turns a space into "+".
            eventUrl.append(String.format("&%s=%s", URLEncoder.encode(param.getKey(), "UTF-8"),
                    URLEncoder.encode(param.getValue(), "UTF-8")));
        }
        return eventUrl.toString();
    }

    //Merges the tracker parameters with the event parameters and fills in the defaults of an insight event.
    private Map<String, String> mergeParams(Map<String, String> params) {
        // Add tracker specific properties unless they have been overridden
        Map<String, String> eventParams = new HashMap<String, String>(this.params);

        // Add incoming params
        eventParams.putAll(params);

        // Fix version
        eventParams.put("ver", "1");

        //Check if the local time exists, if not set it.
        Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();

        if (!eventParams.containsKey("ltm")) {
            // Seconds since the epoch. For example, 1500000 ms gives 1500.
            eventParams.put("ltm", String.valueOf(time.toMillis(false) / 1000));
        }

        //Check if the tzo exists, if not set it. Time zone offset.
        if (!eventParams.containsKey("tzo")) {
            // gmtoff is seconds east of UTC, converted to whole minutes. For example, 3600 gives
            // 60 and -5400 gives -90.
            eventParams.put("tzo", String.valueOf(TimeUnit.SECONDS.toMinutes(time.gmtoff)));
        }

        // Generate random number to avoid caching
        if (!eventParams.containsKey("rnd")) {
            eventParams.put("rnd", generateRnd());
        }

        // Use the userId as a cookie reference
        eventParams.put("ckp", eventParams.get("usi"));
        
        return eventParams;
    }

    /**
     * Exported API.
     * @param eventParams
     * @return eventParams
     */
    public Map<String, String> trackEvent(Map<String, String> eventParams) {
        return trackEvent(null, eventParams);
    }

    /**
     * Exported API.
     * @param eventId
     * @param eventParams
     * @return eventParams 
     */
    public Map<String, String> trackEvent(String eventId, Map<String, String> eventParams) {
        // Checks run on the merged map, so tracker-level sid and usi satisfy them.
        eventParams = mergeParams(eventParams);

        if (!eventParams.containsKey("sid")) {
            throw new IllegalArgumentException("Missing required parameter 'sid'");
        }

        if (!eventParams.containsKey("usi")) {
            throw new IllegalArgumentException("Missing required parameter 'usi'");
        }

        String typ = eventParams.get("typ");
        if (typ == null) {
            throw new IllegalArgumentException("Missing required parameter 'typ'");
        }

        // The case of the type is ignored, so "PGV" also requires loc.
        if (typ.equalsIgnoreCase("pgv") && !eventParams.containsKey("loc")) {
            throw new IllegalArgumentException("Missing required parameter 'loc'");
        }

        if (eventId != null) {
            events.put(eventId, eventParams);
            timestamps.put(eventId, System.currentTimeMillis());
        }

        // The lookup is skipped when the caller already supplied arnd.
        if (!eventParams.containsKey("arnd")) {
            String userId = eventParams.get("ckp");
            Map<String, String> afterTheFactParams = AltetraInsight.findAfterTheFactEvent(userId);

            if (afterTheFactParams != null) {
                eventParams.putAll(afterTheFactParams);
            }
        }

        // Storing and dispatching happen on the executor, so this call returns before the row
        // exists.
        executor.submit(new TrackEventTask(eventParams));

        return eventParams;
    }

    /**
     * Exported API.
     * @param eventId
     */
    public void trackActiveTime(String eventId) {
        trackActiveTime(eventId, 0);
    }

    /**
     * An activeTime of 0 means the elapsed time since trackEvent, in whole seconds, so 2500 ms
     * gives 2. An unknown eventId does nothing.
     */
    public void trackActiveTime(String eventId, int activeTime) {
        if (events.containsKey(eventId)) {
            Map<String, String> previousEventParams = events.remove(eventId);
            Map<String, String> eventProperties = new HashMap<String, String>();
            Long timestamp = timestamps.remove(eventId);

            if (activeTime == 0) {
                // Calculate active time if not given
                activeTime = (int) ((System.currentTimeMillis() - timestamp) / 1000);
            }

            // arnd and altm tie the report back to the earlier event through its rnd and ltm.
            eventProperties.put("arnd", previousEventParams.get("rnd"));
            eventProperties.put("altm", previousEventParams.get("ltm"));
            eventProperties.put("aatm", String.valueOf(activeTime));

            String userId = previousEventParams.get("ckp");
            AltetraInsight.reportAfterTheFactEvent(userId, eventProperties);
        }
    }

    /**
     * Exported API.
     * @param siteId
     */
    public void setSiteId(String siteId) {
        set("sid", siteId);
    }

    /**
     * Exported API.
     */
    public void set(String key, String value) {
        // Added to every later event unless the event's own params override the key. ver and ckp
        // are always overwritten.
        params.put(key, value);
    }

    public String get(String key) {
        return params.get(key);
    }

    /**
     * Exported API.
     * @return the user id
     */
    public String getUserId() {
        return params.get("usi");
    }

    /**
     * Exported API.
     */
    public void setCustomParameter(String parameter, String value) {
        // For example, "age" is stored as "cp_age".
        params.put("cp_" + parameter, value);
    }

    public void setUserProfileParameter(String parameter, String value) {
        // For example, "age" is stored as "cp_u_age".
        params.put("cp_u_" + parameter, value);
    }

    /**
     * Exported API.
     */
    public void setUserId(String userId) {
        if (userId != null) {
            // A null id skips the check and is stored as null.
            Preconditions.checkArgument(userId.matches("^[a-zA-Z0-9_\\-\\+\\.]{16,}$"), "The user id must be at least 16 characters long. Allowed characters are: A-Z, a-z, 0-9, \"_\", \"-\", \"+\" and \".\".");
        }
        params.put("usi", userId);
    }

    /**
     * Exported API.
     * @param externalUserId
     */
    public void setExternalUserId(String externalUserId) {
        // A null id throws NullPointerException from length().
        if (externalUserId.length() > 40) {
            throw new IllegalArgumentException("The external user id must be 40 characters max.");
        }
        params.put("eid", externalUserId);
    }

    /**
     * Exported API.
     * @param externalUserType
     */
    public void setExternalUserType(String externalUserType) {
        if (externalUserType.length() > 10) {
            throw new IllegalArgumentException("The external user type must be 10 characters max.");
        }
        params.put("eit", externalUserType);
    }

    private void requestDispatch() {
        AltetraInsight.requestDispatch();
    }

    private class DispatchTask implements Runnable {
        @Override
        public void run() {
            requestDispatch();
        }
    }

    private class TrackEventTask implements Runnable {
        // Un-encoded parameters for including in the event URL
        private Map<String, String> params;

        public TrackEventTask(Map<String, String> params) {
            this.params = params;
        }

        public void run() {
            try {
                ContentValues row = new ContentValues();
                String eventUrl = buildEventUrl(Service.endpoint(ENVIRONMENT_ENDPOINT), params);
                // Both are read from the merged map, so they hold the caller's values or the
                // defaults.
                String time = params.get("ltm");
                String timeZone = params.get("tzo");

                row.put("event", eventUrl);
                row.put("time", time);
                row.put("time_zone", timeZone);

                database.getWritableDatabase().insert("events", null, row);

                // Dispatch
                if (AltetraInsight.getDispatchMode() == DispatchMode.ONLINE) {
                    AltetraInsight.requestDispatch();
                }
            } catch (Exception e) {
                // Exceptions are logged and not rethrown, so trackEvent callers never see them.
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }


    //This method should give us the device width and height.
    private static String getScreenResolution(Context applicationContext) {
        DisplayMetrics displayMetrics = applicationContext.getResources().getDisplayMetrics();
        // For example, "1080x1920".
        return String.format("%dx%d", displayMetrics.widthPixels, displayMetrics.heightPixels);
    }
}
