/*
 * Shows one Media item full screen in landscape. onCreate builds a video module view through
 * VideoViewModulePresenter, reads the Media from the launching Intent, and posts a
 * FullScreenPlayerTask whose main-thread callbacks create the Player, point it at the media's
 * public URL and start playback. After that, player events drive the UI: media start hides the
 * spinner, and release end releases the player and closes the screen. The player and scrubber
 * fields are shared by setUpPlayer, releasePlayer, the play/pause listener and the lifecycle
 * callbacks, and pausing the activity releases the player and finishes it. Static helpers measure
 * the navigation bar so the video controllers can be kept clear of it, and the system bars are
 * hidden again a few seconds after the user reveals them.
 */
package tv.accedo.nbcu.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.adobe.mobile.Config;
import com.calbeto.adk.Player;
import com.calbeto.adk.PlayerError;
import com.calbeto.adk.player.event.api.data.MediaStartEvent;
import com.calbeto.adk.player.event.api.data.PlayerEventListener;
import com.calbeto.adk.player.event.api.data.ReleaseEndEvent;
import com.calbeto.adk.player.event.api.data.ReleaseStartEvent;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.util.log.debug.Debug;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.presenters.VideoViewModulePresenter;
import tv.accedo.nbcu.customviews.player.SeekBarScrubber;
import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.interfaces.OnModuleEventListener;
import tv.accedo.nbcu.managers.OmnitureMan;
import tv.accedo.nbcu.model.NetworkStateChanged;
import tv.accedo.nbcu.util.Util;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Plays a media item in full screen landscape mode with the thePlatform player.
 */
public class VideoFullScreenActivity extends AppCompatActivity {
    private static final String LOG_TAG = "VideoFullScreenActivity";
    /**
     * Intent extra key whose value must be a Serializable Media; getExtras reads it.
     */
    public static final String EXTRA_MEDIA = "extra_media";
    private Media media;

    private final String MODULE_TITLE="Video View example";
    private String uriForVideoPlay ="http://link.calbeto.com/s/PDKVMS/izM_fQjImUgJ";
    private int maxBitRate = 2200000;
    /**
     * Stays -1 until onCreate picks the presenter's tablet or phone constant.
     */
    private int deviceType=-1;
    /**
     * Becomes true only after setUpPlayer hands a URL to the player, and nothing here sets it back
     * to false. It gates both the automatic start in onPostExecute and the play/pause button.
     */
    boolean isPlayerReady = false;
    /**
     * Starts true because FullScreenPlayerTask starts playback itself, so the first play/pause
     * press pauses.
     */
    boolean isPlaying = true;

    private ViewGroup videoContainer;
    private ProgressBar videoSpinner;
    private Player player;
    private FullScreenPlayerTask fullScreenPlayerTask;
    private Module module;

    private VideoViewModulePresenter viewModulePresenter;
    private ViewGroup videoModuleContainer;

    /**
     * The field is initialised while the activity is constructed on the main thread, so the
     * delayed re-hide runnables also run there.
     */
    final Handler handler = new Handler();

    @Bind(R.id.video_container)
    LinearLayout linearVideoContainerLayout;

    LinearLayout videoControllersLayout;
    private SeekBarScrubber scrubber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_video);
        OmnitureMan.trackAppState(getApplicationContext(), getClass().getSimpleName(), null,
                null, getClass().getSimpleName(), true);

        // Must run before linearVideoContainerLayout is used below, because until then the field
        // is null.
        ButterKnife.bind(this);
        // Registering lets onEventMainThread receive NetworkStateChanged events, and onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        // Locked to landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Util.isTablet(this)) {
            deviceType = VideoViewModulePresenter.TABLET_DEVICE;
        } else {
            deviceType = VideoViewModulePresenter.PHONE_DEVICE;
        }

        module = new Module(MODULE_TITLE, "videoview", "", "", "");
        viewModulePresenter = new VideoViewModulePresenter(this, module, deviceType, null);
        viewModulePresenter.setOnModuleEventListener(moduleEventListener);
        View moduleView = viewModulePresenter.getView(this, null, 0);
        // Inserted at index 0 so the module view comes before any children the layout already
        // declares.
        linearVideoContainerLayout.addView(moduleView, 0);
        videoModuleContainer = (ViewGroup) moduleView;

        // The module view's first child becomes the host that the Player is later built into.
        videoContainer = (ViewGroup) videoModuleContainer.getChildAt(0);
        videoSpinner = (ProgressBar) videoModuleContainer.findViewById(R.id.video_spinner);

        // Posting defers the task until after onCreate returns. By then getExtras, the last step
        // of onCreate, has set media, which onPreExecute passes to the presenter.
        videoSpinner.post(new Runnable() {
            @Override
            public void run() {
                fullScreenPlayerTask = new FullScreenPlayerTask();
                fullScreenPlayerTask.execute();
            }
        });

        // Later wired to the player by setUpPlayer and detached by releasePlayer.
        scrubber = (SeekBarScrubber) moduleView.findViewById(R.id.video_progress_bar);
        videoControllersLayout = (LinearLayout) findViewById(R.id.video_controllers_layout);
        // Starts hidden; the presenter controls it from here on.
        videoControllersLayout.setVisibility(View.GONE);
        Point navBar = getNavigationBarSize(this);
        // the bar's thickness is the smaller of its two dimensions
        int neededNavBarSize = Math.min(navBar.x, navBar.y);
        final View decorView = getWindow().getDecorView();
        setSystemUiVisibility(decorView);
        // With a side bar measured as (126,1080) the controllers get a margin of 126; a bottom bar
        // of (1920,72) gives 72, and no bar gives 0.
        viewModulePresenter.setVideoControllersMargin(this, neededNavBarSize);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Note that system bars will only be "visible" if none of the
                // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // hide the system bars again after a delay
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 3000 ms after the FULLSCREEN flag was found cleared, for
                            // example after the user swipes the bars into view.
                            setSystemUiVisibility(decorView);
                        }
                    }, 3000L);
                }
            }
        });
        // If the Intent or its extra is missing, media stays null. setUpPlayer then fails to build
        // the URL, isPlayerReady stays false and playback never starts.
        getExtras();
    }

    /**
     * Hides the status bar and the navigation bar.
     */
    private void setSystemUiVisibility(View decorView){
        // The two LAYOUT flags lay content out as if the bars were already gone, so the video does
        // not resize when the bars appear or hide.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Extract extras intent
     */
    private void getExtras(){
        Intent intent = getIntent();
        if (intent == null) {
            L.e(LOG_TAG, "Intent is null!");
            return;
        }

        media = (Media) intent.getSerializableExtra(EXTRA_MEDIA);
        if (media == null) {
            L.e(LOG_TAG, "Media is null!");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with pauseCollectingLifecycleData in onPause.
        Config.collectLifecycleData(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(player != null){
            // The player's lifecycle is told about the pause before releasePlayer destroys it.
            player.getLifecycle().onPause();
        }
        releasePlayer();
        Config.pauseCollectingLifecycleData();
        // Finishing here means that leaving the screen ends it, and coming back needs a new
        // launch.
        finish();
    }

    @Override
    protected void onDestroy() {
        try{
            if (fullScreenPlayerTask != null) {
                // Cancelling makes AsyncTask skip onPostExecute, so no player is built after
                // teardown begins.
                fullScreenPlayerTask.cancel(true);
                fullScreenPlayerTask = null;
            }
            if(player!=null){
                // Handles a player that is still set at this point.
                player.getLifecycle().destroy(); // we needed to destroy the player. 
                player = null;
            }
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
        // Unregisters before super so no NetworkStateChanged event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Destroys the player and detaches the scrubber from it
     */
    private void releasePlayer(){
        try {
            if (player != null) {
                player.getLifecycle().destroy();
            }
            // player is cleared even when it was already null.
            player = null;
            // Detaching keeps the scrubber from holding the destroyed player's control.
            scrubber.setMediaPlayerControl(null);
            videoModuleContainer.removeView(scrubber);
            scrubber = null;
        } catch (Exception e) {
            L.e("release player failed");
            e.printStackTrace();
            // Any failure while tearing down also ends the screen.
            finish();
        }
    }

    /**
     * Creates the player, adds listeners for player events and errors and plays the media in full screen
     */
    private void setUpPlayer(){
        VideoImplementation videoImplementation = getVideoImplementation();
        try {
            // Once the player is constructed, the container's first child is taken as the video
            // view.
            player = new Player(videoContainer, videoImplementation);

            // fill in empty space with video
            final View video = videoContainer.getChildAt(0);
            // Full width, height taken from the video, centred, so leftover space is split evenly
            // above and below it.
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            video.setLayoutParams(params);

            player.asEventDispatcher().addEventListener(ReleaseStartEvent.getType(), new PlayerEventListener<ReleaseStartEvent>() {
                @Override
                public void onPlayerEvent(ReleaseStartEvent releaseStartEvent) {
                }
            });
            player.asEventDispatcher().addEventListener(ReleaseEndEvent.getType(), new PlayerEventListener<ReleaseEndEvent>() {
                @Override
                public void onPlayerEvent(ReleaseEndEvent releaseEndEvent) {
                    // When the release ends, the screen closes instead of staying on a finished
                    // video. The player is destroyed on the main thread: the event thread that
                    // runs this listener can't wait for its own shutdown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            releasePlayer();
                            finish();
                        }
                    });
                }
            });

            player.asEventDispatcher().addEventListener(MediaStartEvent.getType(), new PlayerEventListener<MediaStartEvent>() {
                        @Override
                        public void onPlayerEvent(MediaStartEvent mediaStartEvent) {
                            // The listener may run off the main thread, so the view change is
                            // posted to it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    videoSpinner.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    }
            );

            player.addErrorListener(new Player.ErrorListener() {
                @Override
                public void onError(PlayerError playerError) {
                    // Logs the error type and extra code; the message goes to Debug only when
                    // present.
                    L.e("DetailsPage: got player error. type: " + playerError.getPlayerErrorType() + ", extra code: " + playerError.getPlayerExtraCode());
                    if(playerError.getMessage() != null) {
                        Debug.get().error(playerError.getMessage());
                    }
                }
            });

            //construct a url with our params
            try {
                URI uri = new URI(media.getPlmedia$PublicUrl());
                uri = new URI(uri + "?format=SMIL&formats=M3U,MPEG4");

                player.playReleaseUrl(uri);
                // Reached only if playReleaseUrl returned without throwing.
                isPlayerReady = true;
            } catch (URISyntaxException|NullPointerException e) {
                // A null media or a null public URL arrives here as a NullPointerException.
                // Returning leaves isPlayerReady false and the scrubber unwired.
                L.e(LOG_TAG, e.getMessage());
                return;
            }

            // This runs only when the URL was built and handed to the player.
            scrubber.setVisibility(View.VISIBLE);
            // From here the scrubber controls and reflects playback through the player's
            // MediaPlayerControl.
            scrubber.setMediaPlayerControl(player.asMediaPlayerControl());
        } catch (Exception e) {
            e.printStackTrace();
            // Any other setup failure closes the screen.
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

    private class FullScreenPlayerTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            // Runs on the main thread before doInBackground, so the spinner shows while setup is
            // pending.
            videoSpinner.setVisibility(View.VISIBLE);
            viewModulePresenter.setCurrentMedia(media);
        }

        @Override
        public Void doInBackground(Void... params) {

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // onPostExecute runs on the main thread, so setUpPlayer may create and lay out
                // views here.
                setUpPlayer();
                // False when the URL could not be built, so nothing is started.
                if (!isPlayerReady) {
                    return;
                }
                // Matches the initial isPlaying of true.
                player.asMediaPlayerControl().start();
                // Called only once playback has started.
                viewModulePresenter.initPresenterForUnregisteredUsers();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    private VideoImplementation getVideoImplementation(){
        return null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so views inflated there already use the
        // Calligraphy-wrapped context.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(NetworkStateChanged event){
        if (!event.isInternetConnected()) {
            L.e("No internet connection");
            // Only a loss of connection is reported; regaining it does nothing here.
            Util.showNoInternetConnectionDialog(this);
        }
    }

    /**
     * Only the play/pause controller click has behaviour; the other callbacks are left empty.
     */
    OnModuleEventListener moduleEventListener=new OnModuleEventListener() {
        @Override
        public void onModuleItemClick(View view, Module module, int position) {

        }

        @Override
        public void onFullScreenSwitch(View view, ViewGroup videoControllerWrapper, ViewGroup videoContainer, Module module) {

        }

        @Override
        public void onVideoControllerClick(View view, Module module) {
            int id = view.getId();
            switch (id) {
                case R.id.play_pause_video_view:
                    if (isPlayerReady) {
                        // Rebuilds the player when isPlayerReady is still true but player has been
                        // cleared.
                        if(player == null){
                            setUpPlayer();
                        }
                        if (player != null) {
                            // Toggles the state: a first press changes isPlaying from true to
                            // false and pauses, and a second press sets it back to true and
                            // starts.
                            if (!isPlaying) {
                                isPlaying = true;
                                player.asMediaPlayerControl().start();
                            }else {
                                isPlaying = false;
                                player.asMediaPlayerControl().pause();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSeeMoreClick(Module module) {
        }

        @Override
        public void onLoaded(int position) {

        }

        @Override
        public void onHideModule() {

        }
    };

    /**
     * Compares the area available to the app with the physical screen. Whichever axis is shorter
     * holds the bar, and the side is checked first.
     */
    public static Point getNavigationBarSize(Context context) {
        Point appUsableSize = getAppUsableScreenSize(context);
        Point realScreenSize = getRealScreenSize(context);
        // navigation bar on the side
        if (appUsableSize.x < realScreenSize.x) {
            // For a real screen of 1920x1080 and a usable one of 1794x1080 this returns
            // (126,1080).
            return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
        }
        // navigation bar at the bottom
        if (appUsableSize.y < realScreenSize.y) {
            // For a usable 1920x1008 on a 1920x1080 screen this returns (1920,72).
            return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
        }
        // No difference on either axis yields (0,0), so the caller's margin is 0.
        return new Point();
    }

    public static Point getAppUsableScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        // getSize gives the area the app can draw in, without areas held by system decorations
        // such as the navigation bar.
        display.getSize(size);
        return size;
    }

    public static Point getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        // API 17 and above report the full physical size directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // API 14 to 16 read the raw size through reflection on Display.
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            }
        }
        // Below API 14, or when reflection throws, the size stays (0,0). getNavigationBarSize then
        // finds no shorter axis and returns (0,0).
        return size;
    }
}
