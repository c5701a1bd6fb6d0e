/*
 * Shown after a crash: it records a screen-view with OmnitureMan, then restarts the app at
 * SplashActivity with an apology message in the extras, using CustomActivityOnCrash. Lifecycle
 * data collection runs only between onResume and onPause.
 */
package tv.accedo.nbcu.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.adobe.mobile.Config;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.managers.OmnitureMan;

public class ErrorActivity extends Activity {
    /**
     * Intent extra key under which the apology text from resources is passed to SplashActivity.
     */
    public static String ERROR_APOLOGIZE_MESSAGE = "apologize_message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OmnitureMan.trackAppState(this.getApplicationContext(), this.getClass().getSimpleName(),null,null,this.getClass().getSimpleName(),true);


        CustomActivityOnCrash.getRestartActivityClassFromIntent(getIntent());
        Intent intent = new Intent(ErrorActivity.this, SplashActivity.class);
        intent.putExtra(ERROR_APOLOGIZE_MESSAGE, getResources().getString(R.string.apologize_message));
        // The restart replaces this screen, so the activity has no layout of its own.
        CustomActivityOnCrash.restartApplicationWithIntent(ErrorActivity.this, intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        Config.collectLifecycleData(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }
}
