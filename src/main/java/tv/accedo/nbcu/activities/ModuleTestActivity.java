/*
 * Launched through openActivity, it shows WatchPageFragment alone in a frame. While registered on
 * EventBus, between onCreate and onDestroy, it shows a no-internet dialog whenever a
 * NetworkStateChanged event reports no connection.
 */
package tv.accedo.nbcu.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.fragments.WatchPageFragment;
import tv.accedo.nbcu.model.NetworkStateChanged;
import tv.accedo.nbcu.util.Util;

public class ModuleTestActivity extends AppCompatActivity {
    Fragment mFragment;
    FrameLayout frame;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        EventBus.getDefault().register(this);
        // Unlike MainActivity, the orientation is fixed without sensor rotation or recreation.
        if (Util.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        frame = (FrameLayout) findViewById(R.id.frameLayout);
        // On restore the fragment manager brings back the added fragment, so a new one is added
        // only on a fresh start and mFragment stays null otherwise.
        if(savedInstanceState==null) {
            mFragment = WatchPageFragment.getInstance();
            getSupportFragmentManager().beginTransaction().add(frame.getId(), mFragment).commit();
        }

        setContentView(frame);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static void openActivity(Context context){
        Intent i = new Intent(context, ModuleTestActivity.class);
        context.startActivity(i);
    }

    /**
     * onEventMainThread delivery runs this on the UI thread, which showing the dialog needs.
     */
    public void onEventMainThread(NetworkStateChanged event) {
        if (!event.isInternetConnected()) {
            L.e("No internet connection");
            Util.showNoInternetConnectionDialog(this);
        }
    }
}
