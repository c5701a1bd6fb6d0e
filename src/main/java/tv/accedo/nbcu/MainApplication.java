/*
 * Sets up crash reporting, analytics, fonts, casting and install attribution once at process
 * start, and exposes the resulting objects through static getters. The static context and
 * preferencesHelper are assigned in onCreate before initChromeCast and initKochava run, because
 * both read them. As registered lifecycle callbacks, it counts started activities to report
 * application start and quit to the appGrid service. It also forwards each activity resume and
 * pause to the cast manager's UI counter.
 */
package tv.accedo.nbcu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.webkit.WebView;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.crashlytics.android.Crashlytics;
import com.altetra.content.AltetraContent;
import com.altetra.insight.AltetraInsight;
import com.altetra.insight.Tracker;
import com.altetra.insight.policy.DispatchMode;
import com.altetra.insight.policy.NetworkRestriction;
import com.google.android.libraries.cast.companionlibrary.cast.CastConfiguration;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.kochava.android.tracker.Feature;

import hu.sydator.commons.logging.L;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tv.accedo.nbcu.activities.ErrorActivity;
import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.util.SharedPreferencesHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MainApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    public static final double VOLUME_INCREMENT = 0.05;
    private static Context context;
    static SharedPreferencesHelper preferencesHelper;
    /**
     * Preference key holding the last cast application id, so casting is restored on the next
     * launch.
     */
    private static final String CHROMECAST_ID_PREFERENCE = "chromecastId"; //key
    /**
     * Stays null until initChromeCast gets a non-empty id, which is why the lifecycle callbacks
     * check it.
     */
    private static VideoCastManager mCastManager;

    //ALTETRA
    private static final String SITE_ID = "YOUR_ALTETRA_SITE_ID";
    /**
     * Assigned in initRampInsight; getTracker returns null before onCreate runs.
     */
    private static Tracker tracker;

    //KOCHAVA
    private static Feature kTracker;
    private static MyKochavaHandler handler;

    // Video Preload Timeout before the video finishes
    public static final int PRELOAD_TIME_S = 20;

    @Override
    public void onCreate() {
        super.onCreate();

        initRampInsight();
        initRampContent();

        // crash handler
        CustomActivityOnCrash.install(this);
        CustomActivityOnCrash.setErrorActivityClass(ErrorActivity.class);

        //Fabric
        Fabric.with(this, new Crashlytics());

        // get app context
        context = getApplicationContext();

        //init libraries
        L.setEnabled(getApplicationContext());
        L.setDefaultTag("NBCU");

        // Registration makes the activity callbacks below drive activityCounter and the cast UI
        // counter.
        registerActivityLifecycleCallbacks(this);

        // Must exist before initChromeCast, which writes the id back through it.
        preferencesHelper = new SharedPreferencesHelper(this);
        // Restores casting only when an id was saved earlier; an empty value skips it.
        if (!preferencesHelper.getChromeCastId(CHROMECAST_ID_PREFERENCE).isEmpty()) {
            initChromeCast(preferencesHelper.getChromeCastId(CHROMECAST_ID_PREFERENCE));
        }

        //font for the app
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/UniformBook.otf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // initKochava builds its tracker with getContext, so context must already be assigned
        // above.
        initKochava(BuildConfig.KOCHAVA_APP_ID);

        // Init analitics
        MixpanelMan.getInstance().init(BuildConfig.MIXPANEL_TOKEN);
    }

    /**
     * Callable later by other code to enable casting; the id is saved, so onCreate restores
     * casting on the next launch. A null or empty id does nothing. It needs onCreate to have run
     * first, because it uses preferencesHelper and getContext.
     */
    public static void initChromeCast(String applicationId) {
        if (applicationId != null && !applicationId.isEmpty()) {
            preferencesHelper.putChromecastId(CHROMECAST_ID_PREFERENCE, applicationId);
            CastConfiguration options = new CastConfiguration.Builder(applicationId)
                    .enableAutoReconnect()
                    .enableCaptionManagement()
                    .enableDebug()
                    .enableLockScreen()
                    .enableNotification()
                    .enableWifiReconnection()
                    .setCastControllerImmersive(true)
                    .setLaunchOptions(false, Locale.US)
                    .setNextPrevVisibilityPolicy(2)
                    .addNotificationAction(5, false)
                    .addNotificationAction(1, true)
                    .addNotificationAction(4, true)
                    .setForwardStep(10)
                    .build();
            VideoCastManager.initialize(getContext(), options);
            mCastManager = VideoCastManager.getInstance();
            mCastManager.setStopOnDisconnect(true);
        }
    }

    private void initRampContent() {
        AltetraContent.init(this);

        Map<String, String> userIds = new HashMap<>();
        userIds.put("usi", String.valueOf("chaos_stage/100032331".hashCode()));
    }

    private void initRampInsight() {
        AltetraInsight.init(this);
        AltetraInsight.setDispatchMode(DispatchMode.ONLINE);
        // Insight events are dispatched in online mode and only over Wi-Fi.
        AltetraInsight.setNetworkRestriction(NetworkRestriction.WIFI);

        tracker = AltetraInsight.newTracker(SITE_ID);

        // A temporary WebView is created just to read the platform's default user agent string and
        // is destroyed at once.
        WebView webView = new WebView(getApplicationContext());
        String userAgent = webView.getSettings().getUserAgentString();
        webView.destroy();
        AltetraInsight.setUserAgent(userAgent);
    }

    public static Tracker getTracker() {
        return tracker;
    }

    //handler receiving the Kochava attribution data
    private static class MyKochavaHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // Attribution arrives as a string under "attributionData". Any exception while
            // forwarding it is printed and logged to Crashlytics instead of being thrown from the
            // handler.
            Bundle bundle = message.getData();
            String attributionData = bundle.getString("attributionData");
            L.e("................................ "+attributionData);
            try {
                MixpanelMan.getInstance().addKochavaData(MainApplication.getContext(), attributionData);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    private static void initKochava(String kochavaAppId) {
        // The no-argument Handler binds to the calling thread's Looper; onCreate runs on the main
        // thread, so attribution messages are handled there.
        handler = new MyKochavaHandler();
        Feature.enableDebug(true);
        Feature.setAttributionHandler(handler);
        //instantiate the tracker
        HashMap<String, Object> datamap = new HashMap<>();
        datamap.put("kochava_app_id", kochavaAppId);
        // Asks the tracker to deliver attribution data, which reaches the handler registered
        // above.
        datamap.put("request_attribution", true);
        kTracker = new Feature(getContext(), datamap);

        L.e("kochava initialized");
    }
    public static Feature getKTracker() {
        return kTracker;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    //app grid
    static int activityCounter = 0;

    @Override
    public void onActivityStarted(Activity activity) {

        // A count of zero means no activity was visible, so this start brings the app to the
        // foreground. Going from activity A to B, B starts (count 2) before A stops (count 1), so
        // no quit or start is reported.
        if (activityCounter == 0)
            Service.appGrid(getApplicationContext()).async().applicationStart(getApplicationContext());

        activityCounter++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mCastManager != null) {
            // Each resume is paired with a decrement on pause, so the cast manager's count matches
            // visible activities.
            mCastManager.incrementUiCounter();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mCastManager != null) {
            mCastManager.decrementUiCounter();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

        activityCounter--;

        // Reaching zero means the last visible activity stopped, so the app is reported as
        // quitting.
        if (activityCounter == 0)
            Service.appGrid(getApplicationContext()).async().applicationQuit(getApplicationContext());

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public synchronized static SharedPreferencesHelper getPreferencesHelperInstance() {
        return preferencesHelper;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        MixpanelMan.getInstance().terminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Null until onCreate assigns it; static callers such as initChromeCast depend on that.
     */
    public static Context getContext() {
        return context;
    }
}
