package com.altetra.insight;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.altetra.insight.policy.DispatchMode;
import com.altetra.insight.policy.NetworkRestriction;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The entry point for the Altetra Insight SDK. Requires the "android.permission.INTERNET" permission to report
 * generated events.
 *
 */
public class AltetraInsight {

    private static final String TAG = AltetraInsight.class.getSimpleName();
    /**
     * Seconds. scheduleDispatch multiplies by 1000, so 300 gives a delay of 300000 ms.
     */
    private static final int DEFAULT_DISPATCH_PERIOD = 300;

    private static AltetraInsight instance;

    private final ScheduledExecutorService executor;
    private final DispatchTask dispatchTask;
    private final Handler dispatchHandler;
    private final Context context;
    private final TrackingDatabase database;
    private final NetworkAssistant network;
    private String userAgent;
    private int dispatchPeriod;
    private DispatchMode dispatchMode;
    private NetworkRestriction networkRestriction;
    private Map<String, Map<String, String>> afterTheFactEvents;

    /**
     * Initialize the Altetra Insight SDK. Must be called before using any of the
     * {@code com.altetra.insight} package classes and before any calls to {@link #newTracker(String)}.
     * Initialization will not initialize trackers for any configured site ids, therefore any trackers
     * created prior to the invocation of this method will need to be instantiated again.
     *
     * @param context
     *          the context
     */
    public static void init(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity. A
        // second call replaces the instance and its executor, database and settings.
        instance = new AltetraInsight(context.getApplicationContext());
        instance.scheduleDispatch();
    }

    /**
     * Creates a tracker instance required for the tracking of content view and user events.
     *
     * @param siteId the Altetra site id
     * @return a non-null Tracker instance
     * @throws IllegalArgumentException if siteId is null or empty
     */
    public static Tracker newTracker(String siteId) {
        throwIfUninitialized();
        if (TextUtils.isEmpty(siteId))
            throw new IllegalArgumentException("siteId must not be empty or null");
        // Trackers share the instance's database and single-thread executor. Trackers made before
        // a later init keep the old ones.
        return new Tracker(instance.context, instance.database, instance.executor, siteId);
    }

    private AltetraInsight(Context context) {
        this.executor = Executors.newSingleThreadScheduledExecutor();
        this.dispatchTask = new DispatchTask();

        // Handler() binds to the looper of the calling thread, so init must run on a thread that
        // has a Looper.
        this.dispatchHandler = new Handler();
        this.dispatchPeriod = DEFAULT_DISPATCH_PERIOD;
        this.dispatchMode = DispatchMode.ONLINE;
        this.networkRestriction = NetworkRestriction.NONE;
        this.afterTheFactEvents = new HashMap<>();

        this.context = context;

        WebView webView = new WebView(context);
        userAgent = webView.getSettings().getUserAgentString();
        webView.destroy();

        this.database = new TrackingDatabase(context);
        this.network = new NetworkAssistant(context);
    }

    /**
     * Removes the entry as well as returning it, so each key can be found once. Later lookups
     * return null. There is no initialisation check: calling it before init throws
     * NullPointerException.
     */
    static Map<String, String> findAfterTheFactEvent(String afterTheFactKey) {
        return instance.afterTheFactEvents.remove(afterTheFactKey);
    }

    static void reportAfterTheFactEvent(String afterTheFactKey, Map<String, String> params) {
        // A second report under the same key replaces the earlier params.
        instance.afterTheFactEvents.put(afterTheFactKey, params);
    }


    /**
     * Gets the configured network restriction.
     *
     * @return a non-null network restriction.
     */
    public static NetworkRestriction getNetworkRestriction() {
        throwIfUninitialized();
        return instance.networkRestriction;
    }

    /**
     * Gets the currently configured dispatch mode.
     *
     * @return a non-null dispatch mode.
     */
    public static DispatchMode getDispatchMode() {
        throwIfUninitialized();
        return instance.dispatchMode;
    }


    /**
     * Sets the user agent to use in the network request
     * @param userAgent the user agent
     */
    public static void setUserAgent(String userAgent) {
        throwIfUninitialized();
        instance.userAgent = userAgent;
    }

    /**
     * Sets the network restriction policy to be applied when dispatching.
     *
     * @param restriction the new restriction
     */
    public static void setNetworkRestriction(NetworkRestriction restriction) {
        throwIfUninitialized();
        instance.networkRestriction = restriction;
    }

    /**
     * Sets the default dispatching mode to be used for events that do not explicitly override it.
     *
     * @param dispatchMode the new dispatch mode.
     */
    public static void setDispatchMode(DispatchMode dispatchMode){
        throwIfUninitialized();
        instance.dispatchMode = dispatchMode;
    }

    /**
     * Sets the dispatch period used for periodic event dispatching
     * @param dispatchPeriod The length of the dispatch period in seconds.
     */
    private static void setDispatchPeriod(int dispatchPeriod) {
        // The new period takes effect at once. Any pending scheduled dispatch is cancelled and
        // re-posted.
        throwIfUninitialized();
        instance.dispatchPeriod = dispatchPeriod;
        instance.scheduleDispatch();
    }

    /**
     * Attempts to dispatch events that have not yet reached the server.
     */
    public static void dispatch() {
        throwIfUninitialized();
        try {
            // Failures are only logged, so a caller never sees a dispatch error. Undelivered
            // events stay stored for the next attempt.
            new Dispatcher(instance.database, instance.executor, instance.userAgent).report();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Requests dispatch for the currently enqueued events.
     */
    static void requestDispatch() {
        // When the current network breaks the restriction, nothing is sent. Events stay in the
        // database until a later request.
        if (!instance.network.isRestricted(instance.networkRestriction)) {
            dispatch();
        }
    }

    /**
     * Schedules the dispatch of events.
     */
    private void scheduleDispatch() {
        try {
            // Removing first keeps at most one pending DispatchTask, however often this is called.
            dispatchHandler.removeCallbacks(dispatchTask);
            // A period of zero or less turns periodic dispatch off.
            if (dispatchPeriod > 0) {
                dispatchHandler.postDelayed(dispatchTask, dispatchPeriod * 1000);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    private static void throwIfUninitialized() {
        if (instance == null) {
            throw new IllegalStateException(
                    "The SDK is not initialized! "
                            + "Make sure to call init before calling other methods.");
        }
    }

    private class DispatchTask implements Runnable {
        @Override
        public void run() {
            AltetraInsight.requestDispatch();
            instance.scheduleDispatch();
        }
    }

    public static String getDefaultUserId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
