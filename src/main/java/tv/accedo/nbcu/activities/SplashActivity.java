/*
 * Shows the splash screen while app initialisation runs on a background thread, then opens either
 * the main screen or the front porch screen. Two flags decide when to leave: the minimum-time
 * timer sets isMinTimeOver, the task's onPostExecute sets isDownloadOver, and whichever of the two
 * finishes second calls goToFrontPorch. Both run on the main thread, so the flags need no locking.
 * If the device is offline, the task returns null and the activity shows a toast and finishes
 * without navigating. onDestroy cancels the task and the pending timer, unregisters from EventBus,
 * closes the apology dialog and unbinds the views.
 */
package tv.accedo.nbcu.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.adobe.mobile.Config;
import com.crashlytics.android.Crashlytics;
import com.kogitune.activity_transition.ActivityTransitionLauncher;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import java.util.HashMap;

import tv.accedo.nbcu.MainApplication;
import tv.accedo.nbcu.R;
import tv.accedo.nbcu.domain.PrefetchStatus;
import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.managers.OmnitureMan;
import tv.accedo.nbcu.model.NetworkStateChanged;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.session.NBCUSessionManager;
import tv.accedo.nbcu.ui.RefreshView;
import tv.accedo.nbcu.util.Util;

/**
 * Entry point / splash screen
 */
public class SplashActivity extends FragmentActivity {

    /**
     * Minimum display time in milliseconds for postDelayed. Navigation never happens before it
     * elapses, even if initialisation finishes sooner.
     */
    private static final long SPLASH_SCREEN_DELAY = 3000;
    @Bind(R.id.refreshView)
    RefreshView refreshView;

    private InitTask initTask;
    private boolean isMinTimeOver = false;
    private boolean isDownloadOver = false;
    /**
     * Copied from PrefetchStatus.isSuccess(). True opens MainActivity, false opens
     * FrontPorchActivity.
     */
    private boolean goToWatchPage = false;
    @Bind(R.id.app_version)
    TextView appVersionTv;
    @Bind(R.id.logo_layout)
    LinearLayout splashLogoLayout;
    private AlertDialog apologizeDialog;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        L.setEnabled(false);

        // Compares the pid stored from a previous launch with the current one. If they differ, the
        // stored process is killed. The current pid is then saved so the next launch compares
        // against this process.
        if (NBCUSessionManager.getProcessPid() == android.os.Process.myPid()) {
            L.e("same process");
        } else {
            android.os.Process.killProcess(NBCUSessionManager.getProcessPid());
            L.e("not same process");
        }
        NBCUSessionManager.saveProcessPid(android.os.Process.myPid());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        OmnitureMan.trackAppState(getApplicationContext(), getClass().getSimpleName(), null,
                null, getClass().getSimpleName(), true);
        ButterKnife.bind(this);

        // Initialize the Config singleton and specify the application context.
        Config.setContext(getApplicationContext());

        //Show the alert if the intent contains the extra ERROR_APOLOGIZE_MESSAGE
        Bundle apologizeBundle = getIntent().getExtras();
        // Shown when the intent carries ErrorActivity.ERROR_APOLOGIZE_MESSAGE. The dialog is kept
        // in a field so onDestroy can cancel it if it is still open.
        if (apologizeBundle != null && getIntent().hasExtra(ErrorActivity.ERROR_APOLOGIZE_MESSAGE)) {
            Log.i("splash", "showing alert");
            String message = getIntent().getExtras().getString(ErrorActivity.ERROR_APOLOGIZE_MESSAGE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            apologizeDialog = builder.create();
            apologizeDialog.show();

        }
        //set app version
        appVersionTv.setText("2.2.1 - 141");

        //style progressbar
        refreshView.getProgressBar().getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.blue_label), PorterDuff.Mode.MULTIPLY);

        // Needed for onEventMainThread to receive NetworkStateChanged. It is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);


        // DISABLE ROTATION FOR MOBILES
        if (!Util.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        handler = new Handler();
        // Example: if init finishes after 1 s, onPostExecute only sets isDownloadOver, and this
        // callback navigates at 3 s. If init takes 5 s, this callback only sets isMinTimeOver, and
        // onPostExecute navigates at 5 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isMinTimeOver = true;
                if (isDownloadOver) {
                    goToFrontPorch();
                }
            }
        }, SPLASH_SCREEN_DELAY);

        if (initTask != null) {
            initTask.cancel(true);
            initTask = null;
        }

        initTask = new InitTask();
        initTask.execute();
    }

    private class InitTask extends AsyncTask<Void, Void, PrefetchStatus> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected PrefetchStatus doInBackground(Void... params) {
            // A null result is the offline signal that onPostExecute checks.
            if (!Util.isOnline()) {
                return null;
            } else {
                return Service.appInit.init(SplashActivity.this);
            }

        }

        @Override
        protected void onPostExecute(PrefetchStatus status) {
            // With no connection the splash closes without navigating. The still-pending timer
            // cannot call goToFrontPorch because isDownloadOver stays false.
            if (status == null) {
                Util.showToast(SplashActivity.this, "No internet connection available, please try again later");
                finish();
            } else {
                goToWatchPage = status.isSuccess();
                isDownloadOver = true;
                if (isMinTimeOver) {
                    goToFrontPorch();
                }
            }
        }

    }

    private void goToFrontPorch() {
        //init chromecast singleton
        if (Service.config.getConfig(this) != null && Service.config.getConfig(this).getChromeCast() != null) {
            MainApplication.initChromeCast(Service.config.getConfig(this).getChromeCast().getId());
        } else {
            Crashlytics.log("Could not init chromecast, missing config");
        }
        //track deep links
        Uri data = getIntent().getData();
        if (data != null) {
            MainApplication.getKTracker().deepLinkEvent(data.toString());
        }
        // Update mixpanel data
        MixpanelMan.getInstance().updateMixPanelUserData(this, Service.userprofile.getUserProfile(this));

        if (appVersionTv != null && refreshView != null) {
            appVersionTv.setVisibility(View.INVISIBLE);
            refreshView.setVisibility(View.INVISIBLE);
        }
        // The success path starts a token update, opens MainActivity and tracks a "Logged In"
        // Mixpanel event with the stored profile's username.
        if (goToWatchPage) {
            //if the user is already logged in then go to the main activity
            //then close this activity
            Service.tokenService.initUpdate(this, false);
            NavigationHelper.startMainActivity(this, MainActivity.class);
            MixpanelMan.getInstance().track("Logged In", new HashMap<String, Object>() {
                {
                    put("User", Service.userprofile.getUserProfile(SplashActivity.this).getUsername());
                }
            });
        } else {
            Intent intent = new Intent(this, FrontPorchActivity.class);
            // Uses a shared-element transition from the logo when the layout is bound. Any
            // exception from the launcher falls back to a plain startActivity.
            try {
                if (splashLogoLayout != null) {
                    ActivityTransitionLauncher.with(this).from(splashLogoLayout).launch(intent);
                } else {
                    startActivity(intent);
                }
            } catch (Exception e) {
                startActivity(intent);
            }
        }
        // Runs after either branch, so the splash does not stay in the back stack.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        //init tracking
        Config.collectLifecycleData(this);
        checkForUpdates();
    }

    @Override
    public void onPause() {
        super.onPause();
        //stop tracking
        Config.pauseCollectingLifecycleData();
    }

    /**
     * EventBus calls this on the main thread because of the method name. Only a lost connection
     * shows the dialog, and regaining it does nothing here.
     */
    public void onEventMainThread(NetworkStateChanged event) {
        if (!event.isInternetConnected()) {
            L.e("No internet connection");
            Util.showNoInternetConnectionDialog(this);
        }
    }

    private void checkForUpdates() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background work, and a cancelled AsyncTask does not call
        // onPostExecute, so no navigation starts from a destroyed activity.
        if (initTask != null) {
            initTask.cancel(true);
        }
        if (handler != null) {
            // The null token removes every pending callback, including the minimum-time timer.
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        if (apologizeDialog != null && apologizeDialog.isShowing()) {
            apologizeDialog.cancel();
        }
        ButterKnife.unbind(this);
    }
}
