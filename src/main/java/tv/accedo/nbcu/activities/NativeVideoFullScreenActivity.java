/*
 * Plays one configured sizzle video full screen in landscape, with no playback controls and all
 * touch input swallowed, and closes the screen when playback ends, fails, the activity is paused
 * or back is pressed. onCreate binds the VideoView, registers for network-state events and posts
 * the start of a task. That task's onPostExecute runs on the UI thread, picks the URL from the
 * service config (full, then clip, then a string resource) and starts playback. onDestroy cancels
 * the task and unregisters from EventBus, pairing with the registration in onCreate.
 */
package tv.accedo.nbcu.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.adobe.mobile.Config;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.managers.OmnitureMan;
import tv.accedo.nbcu.model.NetworkStateChanged;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.util.Util;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NativeVideoFullScreenActivity extends AppCompatActivity {

    /**
     * Holds this activity so the task can pass a Context to the config lookup.
     */
    private Context mContext;
    private Uri uri;
    private String urlString = null;
    /**
     * Fallback URL read from resources in onCreate, used when neither config URL is usable.
     */
    private String tempUrl;
    private FullScreenPlayerTask fullScreenPlayerTask;

    /**
     * Filled by the generated binder during ButterKnife.bind and looked up by
     * R.id.video_container.
     */
    @Bind(R.id.video_container) VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_native_video);
        OmnitureMan.trackAppState(getApplicationContext(), this.getClass().getSimpleName(), null, null,
                this.getClass().getSimpleName(), true);
        mContext = this;
        // Must follow setContentView because the binder finds the view in the inflated layout; if
        // videoView stayed null, onPostExecute would throw into its catch and finish.
        ButterKnife.bind(this);
        // Delivers NetworkStateChanged events to onEventMainThread until onDestroy unregisters.
        EventBus.getDefault().register(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        tempUrl = getResources().getString(R.string.temp_url);
        // The runnable runs later on the UI thread, after onCreate returns, so the task starts
        // once the activity is set up.
        videoView.post(new Runnable() {
            @Override
            public void run() {

                fullScreenPlayerTask = new FullScreenPlayerTask();
                fullScreenPlayerTask.execute();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super consumes every touch, so nothing on screen reacts
        // to taps; the back key is not a touch event, so onBackPressed still runs.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Config.collectLifecycleData(this);
    }

    @Override
    protected void onPause() {
        // Leaving the screen ends it: the view reference is dropped and the activity finishes, so
        // returning from the background does not resume playback.
        releasePlayer();
        Config.pauseCollectingLifecycleData();
        finish();
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        try {

            // The task is still null if the activity is destroyed before the posted runnable ran.
            if (fullScreenPlayerTask != null) {
                fullScreenPlayerTask.cancel(true);
                fullScreenPlayerTask = null;
            }

            if (videoView != null) {
                videoView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void releasePlayer() {
        try {
            // Only clears the field; a task finishing afterwards hits the null view and ends in
            // its catch, which finishes the activity.
            videoView = null;
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        System.gc();
        finish();
    }

    public void onEventMainThread(final NetworkStateChanged event) {
        // Only disconnects show the dialog; reconnect events are ignored.
        if (!event.isInternetConnected()) {
            L.e("No internet connection");
            Util.showNoInternetConnectionDialog(NativeVideoFullScreenActivity.this);
        }
    }

    private class FullScreenPlayerTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Void... params) {

            // No background work is done; everything happens in onPostExecute on the UI thread.
            return null;
        }

        @Override
        public void onPostExecute(Void param) {

            try {
                // A null full URL becomes "", e.g. full null or "a.m4v" both fall through to the
                // clip check below; if the clip is also null, empty or contains "m4v", tempUrl is
                // played.
                urlString = Service.config.getConfig(mContext).getHomepage().getSizzleVideo().getFull()!= null ? Service.config.getConfig(mContext).getHomepage().getSizzleVideo().getFull() : "";
                if(urlString.equals("") || urlString.contains("m4v")) {
                    urlString = Service.config.getConfig(mContext).getHomepage().getSizzleVideo().getClip()!= null ? Service.config.getConfig(mContext).getHomepage().getSizzleVideo().getClip() : "";
                }
                if (urlString.equals("") || urlString.contains("m4v")) {
                    uri = Uri.parse(tempUrl);
                    videoView.setVideoURI(uri);
                } else {
                    uri = Uri.parse(urlString);
                    videoView.setVideoURI(uri);
                }
                // A null controller leaves the video without on-screen playback controls.
                videoView.setMediaController(null);
                videoView.start();
                // On completion the activity finishes rather than looping or waiting.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        finish();
                    }
                });
            } catch (Exception e) {
                // Any failure in the config chain or playback setup, such as a null config object,
                // ends the screen.
                e.printStackTrace();
                finish();
            }
        }
    }
}
