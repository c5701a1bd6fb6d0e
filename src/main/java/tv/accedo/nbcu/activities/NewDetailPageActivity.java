/*
 * Plays one media item in a video header at the top of a list and builds description and rail
 * modules for its series, movie or clips below it. onCreate reads the media id and MediaType from
 * the launch bundle and builds the header with the video presenter and cast button, then calls
 * fetchData. fetchData resets the page state and opens a fresh CompositeSubscription, and
 * fetchMedia starts a chain of Rx requests by type, where each request's onNext starts the next
 * one. setPlaylingMedia starts a PlayerTask, which locks a concurrency slot and hands an
 * authorised URL to loadUrlIntoPlayer, and that method creates the Player on first use. Player
 * events and the cast consumer share mPlayingMedia, mLocation, isPlaying and releaseEndHandled to
 * drive the UI, analytics and watch-history resume points. When an episode ends, fetchNextMedia
 * finds the next episode and restarts the whole chain through fetchData.
 */
package tv.accedo.nbcu.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.libraries.cast.companionlibrary.utils.ChromecastSeekbarProgressChanged;
import com.google.android.libraries.cast.companionlibrary.widgets.IntroductoryOverlay;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.calbeto.adk.Player;
import com.calbeto.adk.PlayerError;
import com.calbeto.adk.player.event.api.data.MediaPauseEvent;
import com.calbeto.adk.player.event.api.data.MediaSeekEvent;
import com.calbeto.adk.player.event.api.data.MediaStartEvent;
import com.calbeto.adk.player.event.api.data.MediaUnPauseEvent;
import com.calbeto.adk.player.event.api.data.PlayerEventListener;
import com.calbeto.adk.player.event.api.data.ReleaseEndEvent;
import com.calbeto.adk.player.event.api.data.ReleaseStartEvent;
import com.calbeto.adk.player.event.api.data.TextTrackSwitchedEvent;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.pdk.smil.api.shared.data.Meta;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.TextTrack;
import com.calbeto.util.log.debug.Debug;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.net.restclient.Response;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import tv.accedo.nbcu.MainApplication;
import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.adapters.presenters.SeasonCarouselModulePresenter;
import tv.accedo.nbcu.adapters.presenters.VideoViewModulePresenter;
import tv.accedo.nbcu.adapters.presenters.episodepage.EpisodeDescriptionPresenter;
import tv.accedo.nbcu.adapters.presenters.episodepage.MovieDescriptionPresenter;
import tv.accedo.nbcu.customviews.NestedScrollableListView;
import tv.accedo.nbcu.customviews.player.SeekBarScrubber;
import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.domain.theplatform.Series;
import tv.accedo.nbcu.domain.theplatform.playlist.UserList;
import tv.accedo.nbcu.fragments.dialogs.SubscribeFragment;
import tv.accedo.nbcu.fragments.dialogs.UpdatePasswordFormDialogFragment;
import tv.accedo.nbcu.interfaces.AppbarHider;
import tv.accedo.nbcu.interfaces.OnModuleEventListener;
import tv.accedo.nbcu.interfaces.OnModuleItemClickListener;
import tv.accedo.nbcu.managers.ImageMan;
import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.managers.OmnitureMan;
import tv.accedo.nbcu.managers.RampTrackerMan;
import tv.accedo.nbcu.model.MediaPlayed;
import tv.accedo.nbcu.model.SeasonNumbersDownloaded;
import tv.accedo.nbcu.model.SeekBarSeekingChanged;
import tv.accedo.nbcu.model.SubtitleStateChanged;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.service.implementation.ConcurrencyService;
import tv.accedo.nbcu.session.NBCUSessionManager;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.task.UserListRequestManager;
import tv.accedo.nbcu.util.Conviva.ConvivaSessionManager;
import tv.accedo.nbcu.util.Conviva.PlayerAnalyticsInterface;
import tv.accedo.nbcu.util.ImageUtil;
import tv.accedo.nbcu.util.MediaWithUserlistType;
import tv.accedo.nbcu.util.Util;
import tv.accedo.nbcu.util.VideoOmnitureTrackObj;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * NewDetailPageActivity is a common page for episodes, movies, clips and trailers.
 * <p/>
 * The logic in this page uses the following parameters:
 * mediaId: The id of the media; only the part after the last "/" is used.
 * mediaType: one of the values of {@link MediaType}.
 * <p/>
 * With these parameters:
 * mediaId+mediaType:
 * ->EPISODE: The page will display the specific episode at the top, the serie below and the episodes of its season as a rail.
 * ->MOVIE: The page will display the specific movie at the top, plus a horizontal carousel with the related clips.
 * ->CLIP || TRAILER: These will display the specific clip||trailer at the top, and the description of the movie below it #1.
 * #1 - Because clips and trailers have the id of the program they came from, we do an extra API call, to get the movie that the clip is from,
 * if it doesn't find a movie, then it gets the serie that the clip is from, plus a rail with the episodes of its first season.
 */
public class NewDetailPageActivity extends BillingBaseActivity implements OnModuleItemClickListener, AppbarHider,
        UserListRequestManager.IUserListItemRequestCompleted {

    public static final String KEY_DESCRIPTION = "description";
    /**
     * Key under which onCreate reads the media id, as a Serializable String, from the bundle
     * stored in the launching intent under "activity_extras".
     */
    public static String BUNDLE_EXTRA_MEDIA_ID = "media_id";
    /**
     * Key under which onCreate reads the MediaType from the same bundle; fetchMedia chooses the
     * request chain from this value.
     */
    public static String BUNDLE_EXTRA_MEDIA_TYPE = "media_type";
    /**
     * Bound by ButterKnife.bind in onCreate and unbound in onDestroy; it hosts the video header,
     * the adapter's description and rail modules, and one blank footer.
     */
    @Bind(R.id.listView)
    NestedScrollableListView listView;
    /**
     * Public URL of the media being prepared. PlayerTask.onPreExecute sets it, doInBackground
     * reads it on the worker thread, and onPostExecute reads it again to build the release URL
     * with the auth token.
     */
    private String selectedMediaUri;
    /**
     * Created once in onCreate. fetchData clears it, description presenters go in at position 0
     * and the rail presenter at position 1.
     */
    private ModuleAdapter adapter;
    /**
     * Recreated in every PlayerTask.onPreExecute and stopped and nulled by
     * destroyConcurrencyService, so it belongs to the latest playback request only.
     */
    private Service.IConcurrencyService concurrencyService;
    /**
     * Holds only the latest PlayerTask; playMedia cancels the previous one before it creates a new
     * one, so a slow older task can't load its URL after a newer one.
     */
    private PlayerTask pt;
    private Bundle bundle;
    // Android player
    private Player player;
    /**
     * videoModuleContainer is the root view returned by the video presenter; videoContainer is its
     * first child, and the Player attaches its video view there in setUpPlayer.
     */
    private ViewGroup videoModuleContainer, videoContainer;
    /**
     * Tablet or phone constant handed to VideoViewModulePresenter; it is set together with
     * tabletMode from Util.isTablet.
     */
    private int deviceType;
    /**
     * Chooses between the tablet and phone fullscreen methods, which differ in header sizing and
     * in the orientation restored on exit.
     */
    private boolean tabletMode;
    /**
     * Seek bar inside the video module. It is bound to the local player control while playback is
     * LOCAL and detached when cast progress events arrive. releasePlayer removes it from the
     * layout and sets it to null.
     */
    private SeekBarScrubber scrubber;
    private ImageView videoPlayPause, videoFullScreen;
    private ProgressBar videoSpinner;
    private LinearLayout videoLayout;
    private FrameLayout fullVideoModuleView;
    /**
     * Cast route button built by setupVideoCastIcon and placed over the video. It is only visible
     * in fullscreen, where the toolbar with the menu cast button is hidden.
     */
    private MediaRouteButton videoCast;
    /**
     * Toolbar cast item added in onCreateOptionsMenu; the introductory overlay is only shown while
     * this item exists and is visible.
     */
    private MenuItem mediaRouteMenuItem;
    private VideoViewModulePresenter videoViewModulePresenter;
    /**
     * Set to true when the cast finish handler or a module click has already dealt with the end of
     * playback. Every MediaStartEvent resets it to false, and the ReleaseEndEvent listener checks
     * it before calling onMediaEnded.
     */
    private boolean releaseEndHandled = false;
    /**
     * Copied from each MediaStartEvent clip on the player's event thread;
     * onEvent(VideoOmnitureTrackObj) uses it to pick the ad or the content analytics labels.
     */
    private boolean mIsAd = false;
    // views
    private ViewGroup header;
    // dialog fragment
    private SubscribeFragment mSubscribeFragment = new SubscribeFragment();
    private UpdatePasswordFormDialogFragment mUpdatePwDialogFragment = new UpdatePasswordFormDialogFragment();
    // Conviva
    private PlayerAnalyticsInterface mPlayerAnalyticsInterface;
    // cast
    private VideoCastManager mCastManager;
    /**
     * Assigned by setupCastListener before onCreate registers it; onDestroy unregisters it and
     * sets it to null.
     */
    private VideoCastConsumerImpl mCastConsumer;
    /**
     * URL of the first base clip of the current release, or empty when there is none or reading it
     * fails. buildSelectedMediaInfo sends it to the cast device as the content URL and as the
     * video track content id.
     */
    private String playingUrlForChromecast = "";
    /**
     * Changed only through updatePlaybackLocation. onResume sets it from the cast connection
     * state, and the cast connect and disconnect callbacks change it later.
     */
    private PlaybackLocation mLocation;
    // image
    private ImageView iv;
    // booleans
    private boolean isAd, isUriLoaded, isPlaying;
    /**
     * Posts the delayed spinner hides, kept apart from handler so that leaving fullscreen, which
     * clears handler, doesn't drop them.
     */
    private Handler hideSpinnerHandler = new Handler();
    /**
     * True between onResume and onPause; a clip that starts while it is false is paused at once
     * and its button shows play.
     */
    private boolean isInForeground = false;

    // Enums
    public enum MediaType {
        /**
         * Selects the fetch chain in fetchMedia; CLIP and TRAILER share one chain.
         */
        EPISODE, CLIP, TRAILER, MOVIE
    }

    /**
     * LOCAL plays on the device's Player; REMOTE means a cast session is active and playback runs
     * on the cast device.
     */
    public enum PlaybackLocation {
        LOCAL, REMOTE
    }

    /**
     * Adds and removes user-list entries; it reports back through this activity's
     * onAddUserListItemCompleted and onDeleteUserListItemCompleted.
     */
    private UserListRequestManager userListRequestManager;

    /**
     * Request code for the share chooser; onActivityResult uses it to delete the temporary image
     * and to record a completed share.
     */
    private static final int REQUEST_SHARE_ACTION = 999;

    /**
     * Content URI string returned by MediaStore.insertImage for the share image, or null when the
     * insert failed; onActivityResult deletes the file behind it.
     */
    private String path;
    /**
     * Header layout params captured in onCreate and restored when leaving fullscreen. These are
     * layout param values, so they can be MATCH_PARENT or WRAP_CONTENT rather than measured
     * pixels.
     */
    private Point originalHeaderSize = new Point(0, 0);
    /**
     * Set by the enter and exit fullscreen methods; it controls back handling, the system UI
     * re-hide and the fullscreen flag sent with analytics actions.
     */
    private boolean isFullScreen = false;

    // Medias
    private Media mPlayingMedia;
    /**
     * Series or movie the playing media belongs to. It fills the description module, and when it
     * is a series, Up and back also open its show page.
     */
    private Media mSerieOrMovie = null;
    /**
     * Items of the current rail. fetchRelatedRail skips adding a second rail while this is set,
     * and fetchData resets it to null.
     */
    private List<Media> mRail;
    /**
     * Media whose resume point was last written, recorded so the update refers to a fixed item.
     */
    private Media lastSelectedMedia;

    // player states
    private int previousPlayerState;
    private int previousIdleReason;

    // Timer
    private Timer timer = new Timer();

    /**
     * Runs the delayed system UI re-hide. Both fullscreen exit methods remove all of its callbacks
     * so the bars aren't hidden again after leaving.
     */
    final Handler handler = new Handler();

    /**
     * Full media id as passed in or as read by NavigationHelper. Requests use only the part after
     * the last "/", through cutLastPart.
     */
    private String mMediaId;
    private MediaType mMediaType;

    /**
     * Rail presenter added at position 1; fetchData drops it along with the other page state.
     */
    private SeasonCarouselModulePresenter mRailPresenter;
    /**
     * Last scrubber progress pushed by cast progress events. It stands in for the local player's
     * position when casting ends or from fakePausePlayer.
     */
    private int savedScrubberProgress;

    /**
     * Holds every fetch subscription of the current page. fetchData unsubscribes and replaces it,
     * so callbacks from the previous media's chain stop writing into the new page state; an RxJava
     * 1 CompositeSubscription can't be reused after unsubscribe.
     */
    private CompositeSubscription mCompositeSubscription;

    /**
     * Season and episode of the playing media, both starting at 1. fetchNextMedia advances them to
     * find the next episode, and both being 0 marks that no next episode was found.
     */
    private int mPlayingSeasonNumber = 1;
    /**
     * Module handed to the latest PlayerTask. The release-start listener adds the media to the
     * playlist only when this is non-null and its template is not "my_playlist".
     */
    private Module selectedModule;
    private int mPlayingEpisodeNumber = 1;
    /**
     * Text tracks of the latest content clip; setSubtitle only turns subtitles on when this has at
     * least one entry.
     */
    private TextTrack[] subtitles;

    ///////////////// Lifecycle callbacks
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_detail_page);
        // Records this page as an app state, using the class's simple name both as page name and
        // as channel argument.
        OmnitureMan.trackAppState(getApplicationContext(), this.getClass().getSimpleName(), null, null, this.getClass().getSimpleName(), true);

        ButterKnife.bind(this);

        // Marks playback as started manually; onMediaEnded switches it to "Playlist" before it
        // fetches the next episode automatically.
        MixpanelMan.getInstance().setInitiatedVia("Manual Start");

        // initialize Conviva client
        ConvivaSessionManager.initClient(getApplicationContext());

        // Init Cast
        mCastManager = VideoCastManager.getInstance();
        // Must run before addVideoCastConsumer, because setupCastListener is what assigns
        // mCastConsumer.
        setupCastListener();
        mCastManager.addVideoCastConsumer(mCastConsumer);

        userListRequestManager = new UserListRequestManager();
        userListRequestManager.setOnItemClickListener(this);

        // Phones stay portrait and tablets use sensor landscape; the fullscreen methods force
        // LANDSCAPE and restore these same values on exit.
        if (!Util.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // The bundle must carry both keys; a type other than the four MediaType values makes
        // fetchMedia do nothing.
        if (getIntent() != null) {
            bundle = getIntent().getBundleExtra("activity_extras");
            mMediaId = (String) bundle.getSerializable(BUNDLE_EXTRA_MEDIA_ID);
            mMediaType = (MediaType) bundle.getSerializable(BUNDLE_EXTRA_MEDIA_TYPE);
            L.e("media type: " + mMediaType);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // init adapter
        if (adapter == null) {
            adapter = new ModuleAdapter(this, listView, this.getSupportFragmentManager());
            adapter.setOnModuleItemClickListener(this);
        }

        // Video Stuff
        if (Util.isTablet(this)) {
            deviceType = VideoViewModulePresenter.TABLET_DEVICE;
            tabletMode = true;
        } else {
            deviceType = VideoViewModulePresenter.PHONE_DEVICE;
            tabletMode = false;
        }

        // set up player widget
        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflate the header
        header = (ViewGroup) inflater.inflate(R.layout.header_show_page_layout, listView, false);

        videoLayout = (LinearLayout) header.findViewById(R.id.video_container);

        // A local module descriptor for the video presenter; it doesn't come from the backend.
        Module module = new Module("Video", "videoview", "", "", "");
        videoViewModulePresenter = new VideoViewModulePresenter(this, module, deviceType, null);

        // Header controls (play/pause, skip ad, share, fullscreen) report to
        // onHeaderModulesListener, not to the adapter listener.
        videoViewModulePresenter.setOnModuleEventListener(onHeaderModulesListener);
        View moduleView = videoViewModulePresenter.getView(this, null, 0);
        videoLayout.addView(moduleView, 0);
        // Must run before the videoCast button is added to fullVideoModuleView a few lines below,
        // because it creates that button.
        setupVideoCastIcon();
        videoModuleContainer = (ViewGroup) moduleView;
        // The Player is later attached to this first child, so the presenter's layout must keep
        // the video frame at index 0.
        videoContainer = (ViewGroup) videoModuleContainer.getChildAt(0);

        scrubber = (SeekBarScrubber) videoModuleContainer.findViewById(R.id.video_progress_bar);

        fullVideoModuleView = (FrameLayout) videoModuleContainer.findViewById(R.id.full_module_view);

        fullVideoModuleView.addView(videoCast);
        // Registers the overlay button with the cast manager so it opens the route chooser and
        // follows cast availability.
        VideoCastManager.getInstance().addMediaRouterButton(videoCast);


        videoSpinner = (ProgressBar) videoModuleContainer.findViewById(R.id.video_spinner);
        videoPlayPause = (ImageView) videoModuleContainer.findViewById(R.id.play_pause_video_view);
        videoFullScreen = (ImageView) videoModuleContainer.findViewById(R.id.video_full_screen);

        // add header to listview
        listView.addHeaderView(header);

        // Add footers
        listView.addFooterView(new View(this), null, false);
        listView.setFooterDividersEnabled(false);

        // Store the original size of the header
        originalHeaderSize.set(header.getLayoutParams().width, header.getLayoutParams().height);

        listView.setAdapter(adapter);

        // Without the immersive flags, touching the screen brings the system bars back. While
        // fullscreen and the status bar has returned, the flags are applied again after 3000 ms
        // through handler; leaving fullscreen removes that pending runnable.
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (isFullScreen && ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setSystemUiVisibility(decorView);
                        }
                    }, 3000);
                }
            }
        });

        // Starts the first load; playback begins when the media request in the chain returns.
        fetchData();
    }

    /**
     * Resets all per-media state and reloads for the current mMediaId and mMediaType. It runs on
     * create, when moving to the next episode, on a module click, and from play/pause when nothing
     * is loaded.
     */
    private void fetchData() {
        L.e("fetchData");
        adapter.clear();
        mRail = null;
        mPlayingMedia = null;
        mRailPresenter = null;
        mSerieOrMovie = null;
        // Season and episode go back to 1 until the new media request replaces them.
        mPlayingSeasonNumber = 1;
        mPlayingEpisodeNumber = 1;

        // Unsubscribing drops pending responses of the previous chain, so a late onNext can't
        // overwrite the fields just reset.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }

        mCompositeSubscription = new CompositeSubscription();

        fetchMedia();
    }

    /**
     * Dispatches on mMediaType with the trimmed id. EPISODE goes to fetchEpisode, CLIP and TRAILER
     * to fetchClipOrTrailer, MOVIE to fetchMovie, and any other value, including null, fetches
     * nothing.
     */
    private void fetchMedia() {
        if (mMediaType == MediaType.EPISODE) {
            L.e("fetch episode");
            fetchEpisode(cutLastPart(mMediaId));
        } else if (mMediaType == MediaType.CLIP || mMediaType == MediaType.TRAILER) {
            L.e("fetch clip || trailer");
            fetchClipOrTrailer(cutLastPart(mMediaId));
        } else if (mMediaType == MediaType.MOVIE) {
            L.e("fetch movie");
            fetchMovie(cutLastPart(mMediaId));
        }
    }

    /**
     * Call {@link PlayerTask} to get a valid media uri, then start playing it.
     */
    private void playMedia() {
        if (mPlayingMedia != null) {
            if (pt != null) {
                pt.cancel(true);
                pt = null;
            }
            pt = new PlayerTask(mPlayingMedia, null);
            pt.execute();
            trackSelectedMediaWithRamp(null);
        }
    }

    /**
     * Sets up the player and its event listeners
     */
    private void setUpPlayer() {

        // Creates the Player on videoContainer with the implementation from
        // getVideoImplementation, which subclasses can override. It then registers every event and
        // error listener once; loadUrlIntoPlayer calls this only when player is null.
        VideoImplementation videoImplementation = getVideoImplementation();
        player = new Player(videoContainer, videoImplementation);

        // Reads the view the Player put as videoContainer's first child and gives it full width,
        // wrap-content height and centered gravity.
        View video = videoContainer.getChildAt(0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        video.setLayoutParams(params);


        // Runs once per release start. It opens the analytics session, records the cast URL,
        // updates the watch-history and playlist user lists, and routes playback to the device or
        // the cast device; UI work is posted with runOnUiThread.
        player.asEventDispatcher().addEventListener(ReleaseStartEvent.getType(), new PlayerEventListener<ReleaseStartEvent>() {

            @Override
            public void onPlayerEvent(ReleaseStartEvent event) {
                L.e("Release started");
                try {
                    // If the analytics wrapper can't be built, this is only logged and the field
                    // stays null; every later call checks for that.
                    mPlayerAnalyticsInterface = new PlayerAnalyticsInterface(ConvivaSessionManager.getPlayerStateManager(), player);
                    mPlayerAnalyticsInterface.onPlayerStateChanged(true, 3);
                } catch (Exception e1) {
                    Log.d("PlayerActivity", "PlayerAnalyticsInterface instance failed");
                }

                ConvivaSessionManager.createConvivaSession(NewDetailPageActivity.this, mPlayingMedia, event.getPlaylist().getCurrentClip().getURL());
                // Looks for a "startingBitrate" meta tag, compared without case; when several
                // match, the last one wins.
                int startingBitrate = 0;
                for (Meta meta : event.getPlaylist().getMetaTags()) {
                    if (meta.getName().equalsIgnoreCase("startingBitrate")) {
                        startingBitrate = Integer.valueOf(meta.getContent());
                    }
                }

                Playlist pl = event.getPlaylist();
                // A playlist flagged as error takes no further action here, so the UI block below,
                // including the spinner hide, is skipped.
                if (pl.isError()) {
                    if (NBCUSessionManager.isAutoPlay()) {
                    }
                } else {
                    try {
                        // Takes the first base clip's URL for casting; a missing list or any
                        // exception leaves the empty string.
                        if (event.getPlaylist().getBaseClips() != null && event.getPlaylist().getBaseClips().size() > 0) {
                            playingUrlForChromecast = event.getPlaylist().getBaseClips().get(0).getURL();
                        } else {
                            playingUrlForChromecast = "";
                        }
                    } catch (Exception e) {
                        L.e("invalid url for chromecast");
                        playingUrlForChromecast = "";
                    }

                    event.getPlaylist().getMetaTags();
                    event.getPlaylist().getCustomData().getMap();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Adds the media to watch history if it isn't there yet. For the
                            // playlist, an absent item is added when the module qualifies; an item
                            // already present goes through updateRemotePlaylist, which deletes and
                            // re-adds it to move it.
                            if (mPlayingMedia != null) {
                                if (!Service.userList.isInUserList(NewDetailPageActivity.this, mPlayingMedia.getId(), "watchHistory")) {

                                    userListRequestManager.addUserListItemRequest(NewDetailPageActivity.this, mPlayingMedia, "watchHistory");
                                }

                                if (!Service.userList.isInUserList(NewDetailPageActivity.this, mPlayingMedia.getId(), "playlist")) {

                                    if (selectedModule != null &&
                                            !selectedModule.getTemplate().equalsIgnoreCase("my_playlist")) {

                                        userListRequestManager.addUserListItemRequest(NewDetailPageActivity.this, mPlayingMedia, "playlist");
                                    }
                                } else {
                                    updateRemotePlaylist(NewDetailPageActivity.this, mPlayingMedia);
                                }
                            }

                            L.e("lokáció: " + mLocation.name());

                            // LOCAL hides the cast background. REMOTE pauses the device player and
                            // loads the media on the cast device with autoplay from the stored
                            // resume point in ms; load errors go to Util.handleException.
                            switch (mLocation) {
                                case LOCAL:
                                    videoViewModulePresenter.hideChomecastBg();
                                    break;

                                case REMOTE:
                                    player.asMediaPlayerControl().pause();
                                    int position = getSelectedMediaResumePoint();

                                    try {
                                        videoViewModulePresenter.showChromecastBg(mPlayingMedia);
                                        mCastManager.loadMedia(buildSelectedMediaInfo(), true, position);
                                    } catch (Exception e) {
                                        Util.handleException(NewDetailPageActivity.this, e);
                                    }

                                    break;
                            }

                            // Whatever mLocation says, a connected cast session keeps the device
                            // player paused.
                            if (mCastManager.isConnected()) {
                                player.asMediaPlayerControl().pause();
                            }


                            // The skip button follows the clip type: shown for ads, hidden for
                            // content.
                            if (event.getPlaylist().getCurrentClip().isAd()) {
                                videoViewModulePresenter.showSkipButton();
                            } else {
                                videoViewModulePresenter.hideSkipButton();
                            }

                            hideVideoSpinner();

                        }
                    });

                }

            }
        }

        );

        // Runs for every clip, ads included. Clearing releaseEndHandled here means the next
        // release end is handled normally unless something sets it again.
        player.asEventDispatcher().addEventListener(MediaStartEvent.getType(), new PlayerEventListener<MediaStartEvent>() {

            @Override
            public void onPlayerEvent(MediaStartEvent event) {
                L.e("Media started, isad: " + event.getClip().isAd());
                releaseEndHandled = false;
                mIsAd = event.getClip().isAd();

                if (event.getClip().isAd()) {
                    MixpanelMan.getInstance().trackVideoViewAndPause("Ad View", mPlayingMedia, "Started");
                } else {
                    MixpanelMan.getInstance().trackVideoViewAndPause("Watched Video", mPlayingMedia, "Started");
                    // Content clips schedule the "Counted" analytics event 3000 ms later; the next
                    // PlayerTask cancels it if playback moves on first.
                    scheduleVideoCountedEvent();
                }

                // set Conviva playerstate
                if (mPlayerAnalyticsInterface != null) {
                    mPlayerAnalyticsInterface.onPlayerStateChanged(true, 4);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideVideoSpinner();
                        isPlaying = true;
                        if (videoViewModulePresenter != null) {
                            videoViewModulePresenter.setPlayState(isPlaying);
                        }

                        if (mCastManager.isConnected()) {
                            if (player != null) {
                                player.asMediaPlayerControl().pause();
                            }
                        }

                        // A clip that starts while the activity is in the background is paused
                        // right away and the button is reset to play.
                        if (!isInForeground) {
                            if (player != null) {
                                player.asMediaPlayerControl().pause();
                            }

                            isPlaying = false;
                            videoPlayPause.setImageResource(android.R.drawable.ic_media_play);

                        }

                        isAd = event.getClip().isAd();
                        if (event.getClip().isAd()) {

                            videoViewModulePresenter.hideControllersForAd(true);
                        } else {
                            videoViewModulePresenter.hideControllersForAd(false);
                            MediaPlayed mediaPlayed = new MediaPlayed(true);
                            if (mPlayingMedia != null) {

                                // Each content clip start seeks to the stored resume point; a
                                // resumePoint of 42.5 seconds seeks to 42500 ms, and 0 when no
                                // history entry exists.
                                if (player != null) {
                                    player.asMediaPlayerControl().seekTo(getSelectedMediaResumePoint());
                                }

                                mediaPlayed.setMediaTitle(mPlayingMedia.getTitle());
                            }

                            // Posts a MediaPlayed event with the title (when known) and the "more
                            // info" label for other screens on the EventBus.
                            mediaPlayed.setMediaDetail(getResources().getString(R.string.more_info));
                            EventBus.getDefault().post(mediaPlayed);

                            // start omniture tracking
                            EventBus.getDefault().post(new VideoOmnitureTrackObj("generalVideoActionStart"));

                            // Saves the clip's text tracks and applies the session's subtitle
                            // setting through setSubtitle.
                            if (!event.getClip().isAd()) {
                                subtitles = event.getClip().getAvailableTextTracks();
                                setSubtitle(NBCUSessionManager.showSubtitle());
                            }

                            if (event.getClip().isAd()) {
                                videoViewModulePresenter.showSkipButton();
                            } else {
                                videoViewModulePresenter.hideSkipButton();
                            }
                        }
                    }
                });

            }
        }

        );

        // Pause and unpause only report the playing state to the analytics wrapper; the UI is
        // updated by pausePlayer and the play button.
        player.asEventDispatcher().addEventListener(MediaPauseEvent.getType(), new PlayerEventListener<MediaPauseEvent>() {

            @Override
            public void onPlayerEvent(MediaPauseEvent event) {
                L.e("media paused");

                if (mPlayerAnalyticsInterface != null) {
                    mPlayerAnalyticsInterface.onPlayerStateChanged(false, 4);
                }
            }
        }

        );

        player.asEventDispatcher().addEventListener(MediaUnPauseEvent.getType(), new PlayerEventListener<MediaUnPauseEvent>() {

            @Override
            public void onPlayerEvent(MediaUnPauseEvent event) {
                L.e("media unpaused");

                if (mPlayerAnalyticsInterface != null) {
                    mPlayerAnalyticsInterface.onPlayerStateChanged(true, 4);
                }
            }
        }

        );

        player.asEventDispatcher().addEventListener(ReleaseEndEvent.getType(), new PlayerEventListener<ReleaseEndEvent>() {

            @Override
            public void onPlayerEvent(ReleaseEndEvent event) {
                L.e("Release ended");
                // Skipped when the cast finish handler or a module click has already handled the
                // end, so the next episode isn't fetched twice. The page's work is posted to the
                // main thread, as in the other listeners.
                if (!releaseEndHandled) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onMediaEnded();
                        }
                    });
                }

                // Analytics is reported and released after every release end, whether or not
                // onMediaEnded runs; the next ReleaseStartEvent creates a new wrapper.
                if (mPlayerAnalyticsInterface != null) {
                    mPlayerAnalyticsInterface.onPlayerStateChanged(true, 5);
                }

                releaseAnalytics();
            }
        }

        );

        // Hides the spinner that onEventMainThread(SeekBarSeekingChanged) shows when scrubbing
        // starts.
        player.asEventDispatcher().addEventListener(MediaSeekEvent.getType(), new PlayerEventListener<MediaSeekEvent>() {

            @Override
            public void onPlayerEvent(MediaSeekEvent event) {
                L.e("Media seek successful");
                hideVideoSpinner();
            }
        }

        );

        player.asEventDispatcher().addEventListener(TextTrackSwitchedEvent.getType(), new PlayerEventListener<TextTrackSwitchedEvent>() {

            @Override
            public void onPlayerEvent(TextTrackSwitchedEvent event) {

            }
        }

        );

        // Player errors only hide the spinner, log, and pass a non-null message to the debug log
        // and the analytics wrapper; no dialog or retry happens.
        player.addErrorListener(new Player.ErrorListener() {

            @Override
            public void onError(PlayerError playerError) {

                hideVideoSpinner();
                L.e("Got player error. type: " + playerError.getPlayerErrorType()
                        + ", extra code: " + playerError.getPlayerExtraCode()
                        + ", message: " + playerError.getMessage());

                if (playerError.getMessage() != null) {
                    Debug.get().error(playerError.getMessage());
                    if (mPlayerAnalyticsInterface != null) {
                        mPlayerAnalyticsInterface.updateError(playerError.getMessage());
                    }
                }
            }
        }

        );

        // Binding the scrubber to the player control lets it show and drive local progress;
        // updatePlaybackLocation rebinds it when returning to LOCAL.
        scrubber.setMediaPlayerControl(player.asMediaPlayerControl());
        scrubber.setVisibility(View.VISIBLE);
    }

    /**
     * Load the url into the player
     *
     * @param playerUrl
     */
    private void loadUrlIntoPlayer(String playerUrl) {

        // playerUrl arrives from PlayerTask as the public URL plus "?auth=<token>", so the extra
        // parameters are appended with "&", for example
        // ...?auth=<token>&clientId=<id>&format=SMIL&formats=M3U,MPEG4&mbr=true.
        try {
            URI uri = new URI(playerUrl + "&clientId=" + Util.getClientId(this)
                    + "&format=SMIL&formats=M3U,MPEG4&mbr=true");

            // log without the query, which carries the auth token
            L.d("video uri: " + uri.getPath());

            // Init the player if not yet initialized
            if (player == null) {
                // The Player is created on the first load only; later loads reuse it and its
                // listeners.
                setUpPlayer();
            }

            // Load and play
            player.loadReleaseUrl(uri);
            player.playReleaseUrl(uri);
            // Set only after both calls return, so the play button starts the player only once a
            // release URL has been handed over.
            isUriLoaded = true;

        } catch (URISyntaxException e) {
            e.printStackTrace();
            // A malformed URL posts MediaPlayed(false) and shows a cancelable error dialog;
            // nothing is retried.
            EventBus.getDefault().post(new MediaPlayed(false));

            AlertDialog alertDialog = new AlertDialog.Builder(NewDetailPageActivity.this).create();

            // Setting Dialog Title
            alertDialog.setTitle(getString(R.string.dialog_error_title));

            alertDialog.setMessage(getString(R.string.dialog_error_message));

            alertDialog.setCancelable(true);

            // Showing Alert Message
            alertDialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Attaches the cast route button to media_route_menu_item and keeps the item, which the
        // introductory overlay points at.
        getMenuInflater().inflate(R.menu.menu_only_cc, menu);
        mediaRouteMenuItem = mCastManager.addMediaRouterButton(menu, R.id.media_route_menu_item);

        return true;
    }

    @Override
    public void onResume() {
        L.e("onResume");
        // Set before anything else so that a clip starting during the rest of resume isn't paused
        // by the MediaStartEvent listener.
        isInForeground = true;

        if (adapter != null) {
            adapter.resume();
        }

        if (player != null) {
            player.getLifecycle().onResume();
        }

        // resume play back if needed
        if (player != null) {

            // The presenter resumes only when the last clip was not an ad.
            if (!isAd) {
                videoViewModulePresenter.resume();
            }
        }

        // Sets the location from the current cast connection; going to LOCAL also rebinds the
        // scrubber to the device player.
        mCastManager = VideoCastManager.getInstance();
        if (mCastManager.isConnected()) {
            updatePlaybackLocation(PlaybackLocation.REMOTE);
        } else {
            updatePlaybackLocation(PlaybackLocation.LOCAL);
        }

        super.onResume();

        // The introductory overlay check runs 1000 ms after every resume.
        showFtuIfNeeded();
    }

    @Override
    public void onPause() {
        L.e("onPause");
        // Cleared before the pause logic so that a clip starting from here on is paused by the
        // MediaStartEvent listener.
        isInForeground = false;
        if (videoViewModulePresenter != null) {
            videoViewModulePresenter.cancel();
        }


        if (adapter != null) {
            adapter.cancel();
        }

        // With a cast session connected the device player is left alone, so the cast device keeps
        // playing; otherwise pausePlayer also stores the resume point.
        if(!mCastManager.isConnected()) {
            if (player != null && player.asMediaPlayerControl().canPause()) {
                pausePlayer();
            }
        }

        if (player != null) {
            player.getLifecycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves fullscreen. Otherwise the activity finishes, and for a
        // series its show page is started.
        if (isFullScreen) {
            exitFullscreen();
        } else {
            super.onBackPressed();
            if(Util.isSerie(mSerieOrMovie)) {
                NavigationHelper.startShowPageActivity(this, mSerieOrMovie);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pauses while the player and scrubber still exist, because pausePlayer reads the scrubber
        // to store the resume point and releasePlayer later nulls both.
        if (player != null) {
            pausePlayer();
        }

        super.onDestroy();
        ButterKnife.unbind(this);

        // Releases the player, analytics, Conviva client, adapter, pending PlayerTask, concurrency
        // lock, fetch subscriptions and cast consumer, in that order.
        releasePlayer();
        releaseAnalytics();
        ConvivaSessionManager.deinitClient();
        if(adapter != null) {
            adapter.destroy();
        }

        if (pt != null) {
            pt.cancel(true);
            pt = null;
        }
        destroyConcurrencyService();

        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }

        if (mCastManager != null) {
            mCastManager.removeVideoCastConsumer(mCastConsumer);
            mCastConsumer = null;
        }

    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // While the cast manager handles volume keys, it changes the remote volume in steps of
        // VOLUME_INCREMENT (0.05) and the key never reaches the activity.
        return mCastManager.onDispatchVolumeKeyEvent(event, MainApplication.VOLUME_INCREMENT)
                || super.dispatchKeyEvent(event);
    }

    /**
     * Shows the list view and lets the adapter build the episode detail page.
     *
     * @param series The series that contains the description of the page
     * @param episode The episode shown on the page
     */
    private void init(Media series, Media episode) {
        // Hides the list, then shows it again and has the adapter build the episode page only when
        // both exist; with no adapter the list stays invisible.
        if (listView != null) {
            listView.setVisibility(View.INVISIBLE);
        }

        if (listView != null && adapter != null) {
            listView.setVisibility(View.VISIBLE);

            adapter.buildEpisodeDetailPage(series, episode, this);
        }
    }

    /**
     * Waits 1000 ms on a new main-thread handler, then shows the overlay only if the cast menu
     * item exists and is visible. Cast availability changes call this too.
     */
    private void showFtuIfNeeded() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaRouteMenuItem != null && mediaRouteMenuItem.isVisible()) {
                    showFtu();
                }
            }
        }, 1000);
    }

    /**
     * Shows the cast icon introductory overlay to the user.
     */
    private void showFtu() {

        // setSingleTime makes the library show this overlay only once, so the repeated calls from
        // onResume don't show it again.
        IntroductoryOverlay overlay = new IntroductoryOverlay.Builder(this)
                .setMenuItem(mediaRouteMenuItem)
                .setTitleText(R.string.intro_overlay_text)
                .setSingleTime()
                .setOnDismissed(new IntroductoryOverlay.OnOverlayDismissedListener() {
                    @Override
                    public void onOverlayDismissed() {
                        L.d("overlay is dismissed");
                    }
                })
                .build();

        overlay.show();
    }

    /**
     * Always enables Up; a null title keeps whatever title the toolbar already shows.
     */
    private void setTitle(String seriesTitle) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            if (seriesTitle != null) {
                ab.setTitle(seriesTitle);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Up opens the show page first when the current item is a series, then finishes this
        // activity.
        if (item.getItemId() == android.R.id.home) {
            if(Util.isSerie(mSerieOrMovie)) {
                NavigationHelper.startShowPageActivity(this, mSerieOrMovie);
            }
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the layouts get its custom fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    ////////////////// ModuleItem click listener for series elements in the list
    @Override
    public void onModuleItemClick(Module module, int modulePosition, View v, int viewPosition) {
        // Pausing first stores the current media's resume point before moduleClicked reloads the
        // page for another item.
        pausePlayer();
        moduleClicked(module, viewPosition);
    }

    @Override
    public void onSeeMoreClick(Module module, int modulePosition) {
    }

    @Override
    public void onVideoControllerClick(View view, Module module) {
    }

    @Override
    public void onFullScreenSwitch(View view, ViewGroup video, ViewGroup seekbarLayout,
                                   Module module, int modulePosition) {
    }

    // Video center piece for the header
    /**
     * Header module's on module event listener
     */
    OnModuleEventListener onHeaderModulesListener = new OnModuleEventListener() {
        @Override
        public void onModuleItemClick(View v, Module module, int position) {
        }

        @Override
        public void onSeeMoreClick(Module module) {
        }

        // Handles the header's play/pause, skip-ad and share controls by view id; other ids are
        // ignored.
        @Override
        public void onVideoControllerClick(View view, Module module) {
            switch (view.getId()) {
                case R.id.play_pause_video_view:
                    // Without a playing media, the press shows a snackbar and resets the presenter
                    // to not playing.
                    if(mPlayingMedia == null) {
                        Util.showSnackbar(view, "Please, select a media first.");
                        videoViewModulePresenter.setIsVideoPlaying(false);
                        return;
                    }

                    // Locally the button toggles isPlaying. starting the player only once a URI is
                    // loaded, so a press before that only marks the state as playing.
                    switch (mLocation) {
                        case LOCAL:
                            if (player == null) {
                                setUpPlayer();
                            }

                            if (player != null) {
                                if (!isPlaying) {
                                    isPlaying = true;
                                    if (isUriLoaded) {
                                        player.asMediaPlayerControl().start();
                                        videoPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                                    }
                                } else if (isPlaying) {
                                    isPlaying = false;
                                    pausePlayer();
                                }
                            }
                            break;

                        // checkConnectivity throws when the cast session isn't usable; the
                        // exception is handled and the method returns. Otherwise the flag and icon
                        // are set to the opposite of the remote state, and the remote playback is
                        // toggled.
                        case REMOTE:
                            try {
                                mCastManager.checkConnectivity();
                                if (mCastManager.isRemoteMediaPlaying()) {
                                    isPlaying = false;
                                    pausePlayer();
                                } else {
                                    isPlaying = true;
                                    videoPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                                }
                                mCastManager.togglePlayback();
                            } catch (Exception e) {
                                Util.handleException(NewDetailPageActivity.this, e);
                                return;
                            }
                            break;
                    }

                    // The presenter's playing state is then copied from the device player's own
                    // isPlaying, not from the isPlaying field.
                    if (player != null) {
                        if (player.asMediaPlayerControl().isPlaying()) {
                            videoViewModulePresenter.setIsVideoPlaying(true);
                        } else {
                            videoViewModulePresenter.setIsVideoPlaying(false);
                        }
                    }

                    // When the device player reports a duration of -1 and the page isn't an
                    // episode, the press reloads the whole page with the spinner shown.
                    if(player != null && player.asMediaPlayerControl().getDuration() == -1 && mMediaType != MediaType.EPISODE) {
                        MixpanelMan.getInstance().setInitiatedVia("Manual Start");
                        videoSpinner.setVisibility(View.VISIBLE);
                        fetchData();
                    }

                    break;

                // With a cast session, seeks the remote player to its rounded media duration and
                // plays; otherwise seeks the device player to a fixed large position; with
                // neither, it only logs.
                case R.id.skip_ad:
                    L.e("skip ad clicked");
                    if (mCastManager != null && mCastManager.isConnected()) {
                        try {
                            mCastManager.seekAndPlay((int) Math.round(mCastManager.getMediaDuration()));
                        } catch (TransientNetworkDisconnectionException e) {
                            e.printStackTrace();
                        } catch (NoConnectionException e) {
                            e.printStackTrace();
                        }

                    } else if (player != null ) {
                        L.e("calling seek");

                        player.asMediaPlayerControl().seekTo(99999999);
                    } else {
                        L.e("player is null");
                    }
                    break;
                // Shares the media image: shows a blocking progress dialog, loads the image
                // bitmap, inserts it into MediaStore and opens a chooser; the dialog is dismissed
                // on every outcome.
                case R.id.video_share:
                    if (mPlayingMedia != null) {

                        ProgressDialog progressDialog = null;
                        // Before Lollipop the dialog is built with progressDialogStyle; either way
                        // its window background is set to primary_color.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            progressDialog = new ProgressDialog(NewDetailPageActivity.this);
                        } else {
                            progressDialog = new ProgressDialog(NewDetailPageActivity.this,
                                    R.style.progressDialogStyle);
                        }

                        progressDialog.getWindow()
                                .setBackgroundDrawable(
                                        new ColorDrawable(ContextCompat.getColor(NewDetailPageActivity.this,
                                                R.color.primary_color)));
                        progressDialog.setMessage(NewDetailPageActivity.this.getResources().getString(R.string.loading));
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        final ProgressDialog dialog = progressDialog;
                        Target target = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // Creates DCIM/Camera first, since the MediaStore image insert
                                // writes there.
                                fixMediaDir();
                                // insertImage returns the new content URI as a string, or null on
                                // failure; null shows a snackbar and closes the dialog.
                                path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, mPlayingMedia.getGuid(), null);
                                if (path == null) {
                                    Util.showSnackbar(view, "Sorry, operation is not supported on this device.");
                                    dialog.dismiss();
                                } else {
                                    Uri uri = Uri.parse(path);
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    // The share text is the username, share_part1, the media title
                                    // and share_part2, joined by spaces.
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, Service.userprofile.getUserProfile(NewDetailPageActivity.this).getUsername() + " " + getResources().getString(R.string.share_part1) + " " + mPlayingMedia.getTitle() + " " + getResources().getString(R.string.share_part2));
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    shareIntent.setType("image/png");
                                    // Lets the receiving app read the inserted image through its
                                    // content URI.
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // Started for a result so that onActivityResult can delete the
                                    // temporary image and record the share.
                                    startActivityForResult(Intent.createChooser(shareIntent, "Share via..."), REQUEST_SHARE_ACTION);
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                L.i("prepareload called");
                            }
                        };

                        // The target is stored in iv's tag so the activity holds it while the
                        // image loads.
                        iv = new ImageView(NewDetailPageActivity.this);
                        iv.setTag(target);
                        ImageMan.loadBitmap(mPlayingMedia.getGuid(), ImageUtil.getMediaImageUrl(mPlayingMedia), target);
                    } else {
                        Util.showSnackbar(view, "Please, select a media first.");
                    }
                    break;
            }
        }

        @Override
        public void onFullScreenSwitch(View view, ViewGroup video, ViewGroup seekbarLayout, Module module) {
            // Fullscreen is ignored while a cast session is connected; otherwise the current
            // isFullScreen value decides between entering and leaving, using the tablet or phone
            // method.
            if (!mCastManager.isConnected()) {
                if (tabletMode) {
                    if (!isFullScreen) {
                        goToFullScreenTablet();
                    } else {
                        exitFullScreenTablet();
                    }
                } else {
                    if (!isFullScreen) {
                        enterFullScreenPhone();
                    } else {
                        exitFullScreenPhone();
                    }
                }
            }

        }

        @Override
        public void onHideModule() {
        }

        @Override
        public void onLoaded(int modulePosition) {
        }
    };

    /**
     * Implementation handed to the Player constructor in setUpPlayer; here it returns null, and a
     * subclass can override it.
     */
    public VideoImplementation getVideoImplementation() {
        return null;
    }


    /**
     * Like pausePlayer but without analytics, and with the resume point taken from
     * savedScrubberProgress instead of the live scrubber.
     */
    private void fakePausePlayer() {
        if (player != null) {
            player.asMediaPlayerControl().pause();
            isPlaying = false;
        }
        videoPlayPause.setImageResource(android.R.drawable.ic_media_play);
        updateResumePointsInWatchList(getCurrentPositionSecondsFromBackground());
    }

    /**
     * The icon and resume point are updated even without a player. getCurrentPositionSeconds then
     * yields -1, which updateResumePointsInWatchList ignores. The pause analytics event reports
     * the playback percentage.
     */
    private void pausePlayer() {
        if (player != null) {
            player.asMediaPlayerControl().pause();
            isPlaying = false;
        }

        videoPlayPause.setImageResource(android.R.drawable.ic_media_play);
        updateResumePointsInWatchList(getCurrentPositionSeconds());

        EventBus.getDefault().post(new VideoOmnitureTrackObj("generalVideoActionPause"));

        MixpanelMan.getInstance().trackVideoViewAndPause("Paused Video", mPlayingMedia, getPercentage() + "%");
    }


    /**
     * Subscribes to video track obj. events to handle Omniture analytics
     *
     * @param videoOmnitureTrackObj VideoTrackObj from Omniture analytics.
     */
    public void onEvent(VideoOmnitureTrackObj videoOmnitureTrackObj) {
        // Every action goes to OmnitureMan with the fullscreen flag. Progress milestones also go
        // to MixpanelMan: for an ad, "generalVideoAction50" records "Ad View" at 50%; for content,
        // "generalVideoActionEnd" increments the category count and records "Watched Video" at
        // 100%.
        OmnitureMan.trackAppAction(this, mPlayingMedia, videoOmnitureTrackObj.getAction(), isFullScreen, true);

        String action =videoOmnitureTrackObj.getAction();

        if(mIsAd) {

            if (action.equals("generalVideoAction50")) {
                MixpanelMan.getInstance().trackVideoViewAndPause("Ad View", mPlayingMedia, "50%");
            } else if (action.equals("generalVideoActionEnd")) {
                MixpanelMan.getInstance().trackVideoViewAndPause("Ad View", mPlayingMedia, "100%");
            }

        } else {
            if(action.equals("generalVideoActionEnd")) {
                MixpanelMan.getInstance().videosCategoryIncrement(mPlayingMedia);
            } else if (action.equals("generalVideoAction25")) {
                MixpanelMan.getInstance().trackVideoViewAndPause("Watched Video", mPlayingMedia, "25%");
            } else if (action.equals("generalVideoAction50")) {
                MixpanelMan.getInstance().trackVideoViewAndPause("Watched Video", mPlayingMedia, "50%");
            } else if (action.equals("generalVideoAction75")) {
                MixpanelMan.getInstance().trackVideoViewAndPause("Watched Video", mPlayingMedia, "75%");
            } else if (action.equals("generalVideoAction90")) {
                MixpanelMan.getInstance().trackVideoViewAndPause("Watched Video", mPlayingMedia, "90%");
            } else if (action.equals("generalVideoAction95")) {
                MixpanelMan.getInstance().trackVideoViewAndPause("Watched Video", mPlayingMedia, "95%");
            }

            if(action.equals("generalVideoActionEnd")) {
                MixpanelMan.getInstance().trackVideoViewAndPause("Watched Video", mPlayingMedia, "100%");
            }
        }
    }

    /**
     * Subscribes to SeekBarSeekingChanged event
     *
     * @param seekBarSeekingChanged The event
     */
    public void onEventMainThread(SeekBarSeekingChanged seekBarSeekingChanged) {
        // Runs on the main thread. When local scrubbing starts, it shows the spinner and stores
        // the current position as resume point.
        L.e("seek event received");

        if (seekBarSeekingChanged.isSeekBarSeeking() && !mCastManager.isConnected()) {
            videoSpinner.setVisibility(View.VISIBLE);

            updateResumePointsInWatchList(getCurrentPositionSeconds());
        }

        L.e("" + mLocation.name());
        // With a cast session the remote player seeks to the scrubber fraction of the remote
        // duration; progress 2500 of max 10000 with a duration of 1200000 seeks to 300000.
        if (mCastManager.isConnected()) {
            try {
                mCastManager.seekAndPlay((int) Math.round(((float) scrubber.getProgress() / scrubber.getMax()) * mCastManager.getMediaDuration()));
            } catch (Exception e) {
                Util.handleException(NewDetailPageActivity.this, e);
            }
        }
    }


    // Analytics
    private void releaseAnalytics() {
        // Cleans the analytics wrapper if present, then always releases the Conviva player state
        // manager and session, so it can run twice without harm.
        if (mPlayerAnalyticsInterface != null) {
            mPlayerAnalyticsInterface.cleanup();
            mPlayerAnalyticsInterface = null;
        }

        ConvivaSessionManager.releasePlayerStateManager();
        ConvivaSessionManager.cleanupConvivaSession();
    }

    // player
    // Do not use the instance player after calling this
    private void releasePlayer() {
        // Destroys the Player, then detaches and removes the scrubber and sets it to null;
        // everything that reads the scrubber afterwards needs a new setup.
        if (player != null) {
            player.getLifecycle().destroy();
        }
        player = null;
        scrubber.setMediaPlayerControl(null);
        videoModuleContainer.removeView(scrubber);
        scrubber = null;
    }

    /**
     * Requires a non-empty list, which every caller checks; the first item becomes the playing
     * media, its season and episode numbers are copied for fetchNextMedia, and playback starts.
     */
    private void setPlaylingMedia(List<Media> episode) {

        mPlayingMedia = episode.get(0);

        mPlayingSeasonNumber = mPlayingMedia.getSeasonNumber();
        mPlayingEpisodeNumber = mPlayingMedia.getEpisodeNumber();

        playMedia();
    }

    private void addEpisodeDescription(Media episode, Media series) {
        if(adapter != null) {
            // Inserted at position 0, above the rail that addRail puts at position 1.
            adapter.addItem(0, new EpisodeDescriptionPresenter(this, this, series, episode));
        }
    }

    private void addMovieDescription(Media episode) {
        if(adapter != null) {
            adapter.addItem(0, new MovieDescriptionPresenter(this, this, episode));
        }
    }

    /**
     * A null list adds nothing. The rail is a "carousel" module placed at position 1, below the
     * description, and marked against the given item.
     */
    private void addRail(Media item, List<Media> clips, String header) {
        if(adapter != null && clips != null) {
            Module m = new Module("", "carousel", "all-media", "", "");
            mRailPresenter = new SeasonCarouselModulePresenter(this, m, R.layout.carousel_media,
                    item, clips, header);

            adapter.addItem(1, mRailPresenter);
        }
    }

    /**
     * An empty result keeps mSerieOrMovie as it was (null after fetchData), but the episode
     * description is still added with it.
     */
    private void setSerieOrMovie(List<Media> serie) {
        if (serie != null && serie.size() > 0) {
            mSerieOrMovie = serie.get(0);
        }

        addEpisodeDescription(mPlayingMedia, mSerieOrMovie);
    }

    private void setRelatedRail(List<Media> rail, String header) {
        mRail = rail;
        addRail(mPlayingMedia, mRail, header);
    }

    /**
     * Episode chain: play the first result, set the title, then request the series by its trimmed
     * series id.
     */
    private void playItAndFetchOtherStuff(List<Media> medias) {

        setPlaylingMedia(medias);

        setTitle(mPlayingMedia.getTitle());

        fetchSerie(cutLastPart(mPlayingMedia.getPlmedia$seriesId()));
    }

    /**
     * Looks for the episode after the current one and restarts the page on it. For S2E5 it queries
     * S2E6. If that returns nothing, it moves to S3 and queries S3E1. If S3E1 is also empty, both
     * numbers become 0, which later stops the search.
     */
    private void fetchNextMedia(String guid) {
        L.e("fetchNextMedia");

        // Both numbers at 0 mean an earlier search found no further episode, so only the spinner
        // is hidden.
        if(mPlayingSeasonNumber == 0 && mPlayingEpisodeNumber == 0) {
            videoSpinner.setVisibility(View.INVISIBLE);
            L.e("fetchNextMedia returned");
            return;
        }

        mPlayingEpisodeNumber += 1;

        Map<String, String> query = new HashMap<>();
        // Matches the series' full episodes by the custom season and episode number fields.
        query.put("byCustomValue", "{seasonNumber}{" + mPlayingSeasonNumber + "},{episodeNumber}{" + mPlayingEpisodeNumber + "}" +
                ",{programmingType}{Full Episode}");

        // Added to the page subscription so that a fetchData started meanwhile cancels this
        // lookup.
        mCompositeSubscription.add(BackgroundTask.fetchAllMediaFeedBySeriesId(this, guid, query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<Media>>() {
                    @Override
                    public void onCompleted() {
                        L.i("Completed", "OK");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", "" + e);
                    }

                    @Override
                    public void onNext(List<Media> media) {
                        if(media != null && media.size() > 0) {
                            mMediaId = NavigationHelper.getMediaId(media.get(0));
                            mMediaType = NavigationHelper.getMediaType(media.get(0));
                            // Switches the page to the found episode; fetchData resets the
                            // numbers, and the next chain sets them from that episode.
                            fetchData();
                        } else {
                            //increase season number
                            if(mPlayingEpisodeNumber != 1) {
                                mPlayingSeasonNumber += 1;
                                mPlayingEpisodeNumber = 0;
                                fetchNextMedia(mPlayingMedia.getPlmedia$seriesId());
                            } else {
                                mPlayingSeasonNumber = 0;
                                mPlayingEpisodeNumber = 0;
                                videoSpinner.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }));

    }

    /**
     * First step of the EPISODE chain: fetch the media by id and play it; the series and season
     * rail follow from playItAndFetchOtherStuff.
     */
    private void fetchEpisode(String guid) {
        mCompositeSubscription.add(BackgroundTask.fetchAllMediaFeedById(this, guid, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<Media>>() {
                    @Override
                    public void onCompleted() {
                        L.i("Completed", "OK");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", "" + e);
                    }

                    @Override
                    public void onNext(List<Media> medias) {
                        if(medias != null && medias.size() > 0) {
                            playItAndFetchOtherStuff(medias);
                        }
                    }
                }));
    }

    /**
     * Without a series id the page shows a toast and gets no description or rail.
     */
    private void fetchSerie(String seriesId) {
        if(seriesId == null || seriesId.isEmpty()) {
            Toast.makeText(this, "There is no serie related to this episode.", Toast.LENGTH_LONG).show();
            return;
        }

        Map<String, String> query = new HashMap<>();
        query.put("maxMedia", "1");

        mCompositeSubscription.add(BackgroundTask.fetchAllProgramAvailFeedByGuid(this, seriesId, query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<Media>>() {
                    @Override
                    public void onCompleted() {
                        L.i("Completed", "OK");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", "" + e);
                    }

                    @Override
                    public void onNext(List<Media> series) {
                        if(series != null && series.size() > 0) {
                            setSerieOrMovie(series);

                            // The season rail is requested only after the series arrives, so
                            // setRelatedRail runs after the description is in place.
                            fetchSeasonForEpisode(mPlayingMedia);
                        }
                    }
                }));
    }

    /**
     * Requests the full episodes of the playing media's season, sorted by episode number
     * ascending, with only the fields the rail needs; the result becomes the rail headed "SEASON
     * <n>".
     */
    private void fetchSeasonForEpisode(Media selectedMedia) {

        Map<String, String> query = new HashMap<>();
        query.put("byCustomValue", "{seasonNumber}{" + selectedMedia.getSeasonNumber() + "},{programmingType}{Full Episode}");
        query.put("fields", "guid,id,title,thumbnails,content,:seasonNumber,:episodeNumber,content.duration,content.url,defaultThumbnailUrl,:freeContent");
        query.put("sort", ":episodeNumber|asc");

        mCompositeSubscription.add(BackgroundTask.fetchAllMediaFeedBySeriesId(this, selectedMedia.getPlmedia$seriesId(), query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<Media>>() {
                    @Override
                    public void onCompleted() {
                        L.i("Completed", "OK");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", "" + e);
                    }

                    @Override
                    public void onNext(List<Media> episodes) {
                        if(episodes != null && episodes.size() > 0) {
                            setRelatedRail(episodes, "SEASON " + mPlayingMedia.getSeasonNumber());
                        }
                    }
                }));
    }

    /**
     * First step of the CLIP and TRAILER chain: fetch the first item by id, play it, then look for
     * the movie it belongs to.
     */
    private void fetchClipOrTrailer(String clipId) {
        Map<String, String> query = new HashMap<>();
        query.put("range", "0-1");

        mCompositeSubscription.add(BackgroundTask.fetchAllMediaFeedById(this, clipId, query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<Media>>() {
                    @Override
                    public void onCompleted() {
                        L.i("Completed", "OK");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", "" + e);
                    }

                    @Override
                    public void onNext(List<Media> clips) {
                        if(clips != null && clips.size() > 0) {
                            setPlaylingMedia(clips);

                            setTitle(mPlayingMedia.getTitle());

                            fetchMovieForClip(mPlayingMedia.getPlmedia$seriesId());
                        }
                    }
                }));
    }


    /**
     * Looks up a movie by the clip's series id, passed as is. A result becomes mSerieOrMovie with
     * its description; an empty result falls back to a series lookup using the trimmed id.
     */
    private void fetchMovieForClip(String clipMovieId) {
        mCompositeSubscription.add(BackgroundTask.fetchAllMediaFeedByProgramId(this, clipMovieId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<Media>>() {
                    @Override
                    public void onCompleted() {
                        L.i("Completed", "OK");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", "" + e);
                    }

                    @Override
                    public void onNext(List<Media> series) {
                        if (series != null && series.size() > 0) {
                            setSerieOrMovie(series);
                        } else {
                            fetchSerieForClip(cutLastPart(mPlayingMedia.getPlmedia$seriesId()));
                        }
                    }
                }));
    }

    /**
     * Fallback for clips with no movie: fetches the series program and, once it is set, looks up
     * its seasons for the rail.
     */
    private void fetchSerieForClip(String serieGuid) {
        Map<String, String> query = new HashMap<>();
        query.put("range", "0-1");
        query.put("byProgramType", "series");
        query.put("maxMedia", "1");

        mCompositeSubscription.add(BackgroundTask.fetchAllProgramAvailFeedByGuid(this, serieGuid, query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<Media>>() {
                    @Override
                    public void onCompleted() {
                        L.i("Completed", "OK");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", "" + e);
                    }

                    @Override
                    public void onNext(List<Media> serie) {
                        if(serie != null && serie.size() > 0) {
                            setSerieOrMovie(serie);
                            fetchRelatedSerie(mPlayingMedia.getPlmedia$seriesId());
                        }
                    }
                }));
    }

    /**
     * Seasons come sorted by season number, so index 0 is the lowest-numbered one; its episodes
     * become the rail, and the season count is posted for other listeners.
     */
    private void fetchRelatedSerie(String guid) {
        Map<String, String> query = new HashMap<>();
        query.put("sort", "tvSeasonNumber");
        query.put("fields", "id,guid,tvSeasonNumber");

        mCompositeSubscription.add(BackgroundTask.fetchAllTvSeasonFeedBySeriesId(this, guid, query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<Series.Season>>() {
                    @Override
                    public void onCompleted() {
                        L.i("Completed", "OK");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", "" + e);
                    }

                    @Override
                    public void onNext(List<Series.Season> seasons) {
                        if(seasons != null && seasons.size() > 0) {
                            fetchRelatedRail(mPlayingMedia.getPlmedia$seriesId(),
                                    seasons.get(0).getPltvseason$tvSeasonNumber());
                            EventBus.getDefault().post(new SeasonNumbersDownloaded(seasons.size()));
                        }
                    }
                }));
    }

    /**
     * Adds the first season's episodes as the rail, headed "SEASON <n>", unless a rail was already
     * set for this page.
     */
    private void fetchRelatedRail(String seriesGuid, int seasonNumber) {

        Map<String, String> query = new HashMap<>();
        query.put("byCustomValue", "{seasonNumber}{" + seasonNumber + "},{programmingType}{Full Episode}");
        query.put("fields", "id,guid,title,thumbnails,content,:seasonNumber,:episodeNumber,content.duration,content.url,defaultThumbnailUrl,:freeContent");
        query.put("sort", ":episodeNumber|asc");

        mCompositeSubscription.add(BackgroundTask.fetchAllMediaFeedBySeriesId(this, seriesGuid, query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<Media>>() {
                    @Override
                    public void onCompleted() {
                        L.i("Completed", "OK");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", "" + e);
                    }

                    @Override
                    public void onNext(List<Media> episodes) {
                        if(episodes != null && episodes.size() > 0) {

                            if(mRail != null) {
                                return;
                            }

                            setRelatedRail(episodes, "SEASON " + seasonNumber);
                        }
                    }
                }));
    }

    /**
     * MOVIE chain: play the first result, set the title, add the movie description, then fetch the
     * related clips.
     */
    private void fetchMovie(String movieId) {
        Map<String, String> query = new HashMap<>();
        query.put("range", "0-1");

        mCompositeSubscription.add(BackgroundTask.fetchAllMediaFeedById(this, movieId, query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<Media>>() {
                    @Override
                    public void onCompleted() {
                        L.i("Completed", "OK");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", "" + e);
                    }

                    @Override
                    public void onNext(List<Media> movies) {
                        if(movies != null && movies.size() > 0) {

                            setPlaylingMedia(movies);

                            setTitle(mPlayingMedia.getTitle());

                            addMovieDescription(mPlayingMedia);

                            fetchClipsForMovie(mPlayingMedia.getPlmedia$programId());
                        }
                    }
                }));
    }

    /**
     * Fetches items under the movie's program id whose programming type is Highlight or Clip, and
     * shows them in a rail headed "CLIPS".
     */
    private void fetchClipsForMovie(String moviePid) {
        Map<String, String> query = new HashMap<>();
        query.put("byCustomValue", "{programmingType}{Highlight|Clip}");

        mCompositeSubscription.add(BackgroundTask.fetchAllMediaFeedBySeriesId(this, moviePid, query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<Media>>() {
                    @Override
                    public void onCompleted() {
                        L.i("Completed", "OK");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", "" + e);
                    }

                    @Override
                    public void onNext(List<Media> clips) {
                        if(clips != null && clips.size() > 0) {
                            setRelatedRail(clips, "CLIPS");
                        }
                    }
                }));
    }

    /**
     * cuts the last part of the url, and returns it.
     *
     * @param stringContainingDelimiter the string to cut
     * @return the part after the last "/", or the input if it contains none
     */
    private String cutLastPart(String stringContainingDelimiter) {
        // Requires non-null input. "a/b/c" gives "c", "abc" gives "abc", and "a/b/" gives "b"
        // because split drops trailing empty parts. "/" splits into an empty array and is returned
        // unchanged.
        String resultString = stringContainingDelimiter;
        if (resultString.contains("/")) {
            String[] splittedString = resultString.split("/");
            if (splittedString.length > 0) {
                resultString = splittedString[splittedString.length - 1];
            }
        }

        return resultString;
    }

    ////////////////// Fullscreen methods
    // Fullscreen methods from AppBar Hider
    @Override
    public void hideAppbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    public void showAppbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    /**
     * Enters tablet fullscreen: scrolls to the header, forces landscape, sets the window
     * fullscreen flag and stretches the header to cover the screen while the adapter hides the
     * modules.
     */
    private void goToFullScreenTablet() {
        isFullScreen = true;
        if (this instanceof AppbarHider) {
            hideAppbar();
        }

        listView.setSelectionAfterHeaderView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Point navBar = getNavigationBarSize(this);
        // The bar point holds the bar's thickness in one axis and the screen length in the other.
        // A side bar of 126 by 1080 and a bottom bar of 1920 by 126 both give 126; no bar gives 0.
        int neededNavBarSize = Math.min(navBar.x, navBar.y);
        // Height adds the bar thickness and width adds the scroll bar size, so the header covers
        // the area the hidden bars and scroll bar would take.
        header.getLayoutParams().height = Util.getScreenHeight() + neededNavBarSize;
        header.getLayoutParams().width = Util.getScreenWidth() + listView.getScrollBarSize();

        setSystemUiVisibility(getWindow().getDecorView());

        adapter.setHideContent(true);

        videoFullScreen.setImageResource(R.drawable.ic_minimizescreen_rollover);

        // Moves the video controllers by the bar thickness so they aren't drawn under the
        // navigation bar area.
        videoViewModulePresenter.setVideoControllersMargin(this, neededNavBarSize);

        videoCast.setVisibility(View.VISIBLE);

    }

    private void exitFullScreenTablet() {
        isFullScreen = false;

        // Drops any pending system UI re-hide from the visibility listener so the bars stay
        // visible after leaving.
        handler.removeCallbacksAndMessages(null);

        if (this instanceof AppbarHider) {
            showAppbar();
        }

        listView.setSelectionAfterHeaderView();
        // Tablets go back to sensor landscape, the orientation set in onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Resize header to it's original size
        header.getLayoutParams().height = originalHeaderSize.y;

        header.getLayoutParams().width = originalHeaderSize.x;

        adapter.setHideContent(false);

        videoCast.setVisibility(View.INVISIBLE);

        // Make videoPlayPause draw in the right order
        Handler pauseHandler = new Handler();
        pauseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoPlayPause.requestLayout();
                videoPlayPause.invalidate();
            }
        }, 500);

        videoFullScreen.setImageResource(R.drawable.ic_fullscreen);

        videoViewModulePresenter.resetVideoControllersMargin();
    }

    private void enterFullScreenPhone() {
        isFullScreen = true;
        if (this instanceof AppbarHider) {
            hideAppbar();
        }
        listView.setSelectionAfterHeaderView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Point navBar = getNavigationBarSize(this);
        int neededNavBarSize = Math.min(navBar.x, navBar.y);

        // Resize header to fill the landscape screen
        header.getLayoutParams().height = Util.getScreenWidth();
        header.getLayoutParams().width = Util.getScreenHeight() + listView.getScrollBarSize() + neededNavBarSize;

        setSystemUiVisibility(getWindow().getDecorView());

        adapter.setHideContent(true);

        videoFullScreen.setImageResource(R.drawable.ic_minimizescreen_rollover);

        videoViewModulePresenter.setVideoControllersMargin(this, neededNavBarSize);

        videoCast.setVisibility(View.VISIBLE);
    }

    private void exitFullScreenPhone() {
        isFullScreen = false;

        // Drops any pending system UI re-hide so the bars stay visible after leaving fullscreen.
        handler.removeCallbacksAndMessages(null);

        if (this instanceof AppbarHider) {
            showAppbar();
        }

        listView.setSelectionAfterHeaderView();
        // Phones go back to portrait, the orientation set in onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Resize header to it's original size
        header.getLayoutParams().height = originalHeaderSize.y;
        header.getLayoutParams().width = originalHeaderSize.x;

        adapter.setHideContent(false);

        videoCast.setVisibility(View.INVISIBLE);

        videoFullScreen.setImageResource(R.drawable.ic_fullscreen);

        videoViewModulePresenter.resetVideoControllersMargin();
    }

    /**
     * Does nothing when not fullscreen; back handling and a new cast connection both go through
     * here.
     */
    private void exitFullscreen() {
        if (isFullScreen) {
            if (tabletMode) {
                exitFullScreenTablet();
            } else {
                exitFullScreenPhone();
            }
        }
    }

    /**
     * Sets the system uiVisibility for full screen mode
     *
     * @param decorView The main view of the Activity that has a listener attached on it
     */
    @SuppressLint("InlinedApi")
    private void setSystemUiVisibility(View decorView) {
        // These flags hide both bars, but without an immersive flag any touch brings them back,
        // which is why onCreate's visibility listener applies them again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
    }

    /**
     * Gets the size of the navigation bar on the right side or bottom side of the screen
     *
     * @param activity The Activity in which it is called
     * @return a Point with x and y navigation bar size
     */
    public static Point getNavigationBarSize(Context activity) {
        // Compares the usable display size with the real one. For example, usable 1794x1080
        // against real 1920x1080 means a side bar and returns (126, 1080). Equal sizes return (0,
        // 0).
        Point appUsableSize = getAppUsableScreenSize(activity);
        Point realScreenSize = getRealScreenSize(activity);

        // navigation bar on the side
        if (appUsableSize.x < realScreenSize.x) {
            return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
        }

        // navigation bar at the bottom
        if (appUsableSize.y < realScreenSize.y) {
            return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
        }

        // navigation bar is not present
        return new Point();
    }

    /**
     * Display.getSize reports the area available to apps, which leaves out the navigation bar.
     */
    public static Point getAppUsableScreenSize(Context activity) {
        android.view.WindowManager windowManager = (android.view.WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        final android.view.Display display = windowManager.getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        return size;
    }

    /**
     * API 17 and later use getRealSize. API 14 to 16 call the getRawWidth and getRawHeight methods
     * by reflection, and failures are swallowed. Older devices, or a failed reflection, leave (0,
     * 0), which getNavigationBarSize reports as no bar.
     */
    public static Point getRealScreenSize(Context activity) {
        android.view.WindowManager windowManager = (android.view.WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        final android.view.Display display = windowManager.getDefaultDisplay();
        Point size = new Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } catch (NoSuchMethodException e) {
            }
        }

        return size;
    }

    /**
     * Only devices with neither a permanent menu key nor a back key are treated as having a
     * navigation bar. The size comes from the platform dimen resources: tablets in landscape use
     * navigation_bar_height_landscape, phones in landscape use navigation_bar_width, and the
     * result is 0 when nothing is found.
     */
    private int getNavBarHeight(Context c) {
        int result = 0;
        boolean hasMenuKey = ViewConfiguration.get(c).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (!hasMenuKey && !hasBackKey) {
            //The device has a navigation bar
            Resources resources = getResources();

            int orientation = getResources().getConfiguration().orientation;
            int resourceId;
            if (Util.isTablet(c)) {
                resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
            } else {
                resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_width", "dimen", "android");
            }

            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
                return result;
            } else {
                L.e("found no resourceId");
            }
        }
        L.e("navigation bar height: " + result);
        return result;
    }

    private void initConcurrencyService() {
        concurrencyService = new ConcurrencyService();
    }

    /**
     * Stops the periodic concurrency updates started after a URL lock and sets the field to null,
     * so the next PlayerTask starts from a fresh service.
     */
    private void destroyConcurrencyService() {
        if (concurrencyService != null) {
            concurrencyService.stopConcurrencyUpdate(this, null);
            concurrencyService = null;
        }
    }

    /**
     * Prepares playback for one media item. The constructor and onPreExecute run on the main
     * thread. doInBackground locks a concurrency slot and requests the media URL. onPostExecute
     * starts periodic concurrency updates when the response sets a cookie, then always loads the
     * public URL with the auth token.
     */
    private class PlayerTask extends AsyncTask<Void, Void, Response> {

        private Media selectedMedia;
        private Module module;

        public PlayerTask(Media selectedMedia, Module module) {
            L.e("playertask initiated");

            this.selectedMedia = selectedMedia;
            this.module = module;

            // Tells the video presenter which media is coming before any network work starts.
            videoViewModulePresenter.setCurrentMedia(selectedMedia);
        }

        @Override
        public void onPreExecute() {
            // Cancels the pending "Counted" event of the previous media and shows the spinner
            // while the URL is prepared.
            cancelVideoCountedEvent();
            listView.smoothScrollToPosition(0);
            videoSpinner.setVisibility(View.VISIBLE);
            Service.userprofile.getUserProfile(NewDetailPageActivity.this);
            selectedModule = module;

            // Each task gets its own concurrency service, so a lock from a previous media isn't
            // carried over.
            destroyConcurrencyService();
            initConcurrencyService();

            if (selectedMedia != null) {
                selectedMediaUri = selectedMedia.getPlmedia$PublicUrl();
            }
        }

        @Override
        public Response doInBackground(Void... params) {
            // Runs off the main thread; it uses the URL and service set in onPreExecute.
            return concurrencyService.lockConcurrencyAndGetMediaUrl(NewDetailPageActivity.this, selectedMediaUri);
        }

        @Override
        public void onPostExecute(Response result) {
            String cookies = null;
            if (result != null) {
                try {
                    result.getUrlConnection().getHeaderField("Location");
                    // Only the presence of a Set-Cookie header matters; a null result or any
                    // failure while reading headers counts as absent.
                    cookies = result.getUrlConnection().getHeaderField("Set-Cookie");
                } catch (Exception e) {
                    e.printStackTrace();
                    cookies = null;
                }
            }

            if (cookies != null) {
                concurrencyService.initTimedIntervalConcurrencyUpdate(NewDetailPageActivity.this);
            }

            // The player gets the public URL with the current auth token, whether or not the
            // concurrency response succeeded.
            loadUrlIntoPlayer(selectedMediaUri + "?auth=" +
                    Service.tokenService.getToken(NewDetailPageActivity.this));
        }
    }

    private void cancelVideoCountedEvent() {
        timer.cancel();
    }

    /**
     * Synchronized so that clip starts arriving on different threads don't replace the timer at
     * the same moment. The task runs on the Timer's own thread after 3000 ms.
     */
    private synchronized void scheduleVideoCountedEvent() {
        timer.cancel();
        timer = new Timer();
        TimerTask action = new TimerTask() {
            public void run() {
                MixpanelMan.getInstance().trackVideoViewAndPause("Watched Video", mPlayingMedia, "Counted");
            }
        };
        timer.schedule(action, 3000);
    }

    ////////// Cast methods
    /**
     * Builds MediaInfo model from media model
     *
     * @return built medi info
     */
    private MediaInfo buildSelectedMediaInfo() {

        // Duration comes from the first media content entry, converted to a Double and truncated
        // to whole seconds, so "1320.5" gives 1320. It is 0 when there is no content; both image
        // arguments use the same URL.
        return buildMediaInfo(
                mPlayingMedia.getTitle(),
                mPlayingMedia.getShow(),
                mPlayingMedia.getDescription(),
                mPlayingMedia.getMediaContent() != null &&
                        mPlayingMedia.getMediaContent().size() > 0 ?
                        Double.valueOf(mPlayingMedia.getMediaContent().get(0).getPlfile$duration()).intValue() : 0,
                playingUrlForChromecast,
                "application/x-mpegURL",
                ImageUtil.getMediaImageUrl(mPlayingMedia),
                ImageUtil.getMediaImageUrl(mPlayingMedia),
                null);
    }

    /**
     * Builds the MediaInfo object.
     *
     * @param title             -- title field
     * @param subtitle          -- subtitle field
     * @param description       -- mCustomData field
     * @param duration          -- duration of content
     * @param url               -
     * @param mimeType
     * @param imgUrl
     * @param bigImageUrl
     * @param trackingTypeValue -- not used; a single video track is built instead
     * @return MediaInfo object
     */
    private MediaInfo buildMediaInfo(String title, String subtitle, String description,
                                     int duration, String url, String mimeType,
                                     String imgUrl, String bigImageUrl, List<MediaTrack> trackingTypeValue) {
        // subtitle becomes the cast subtitle, and description goes into custom data as "description".
        MediaMetadata movieMetadata = new MediaMetadata(
                MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, subtitle);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        // An image URL that fails to parse is logged and skipped, so the cast metadata can end up
        // with no images.
        try {
            if (imgUrl != null && !imgUrl.isEmpty()) {
                movieMetadata.addImage(new WebImage(Uri.parse(imgUrl)));
            }
            if (bigImageUrl != null && !bigImageUrl.isEmpty()) {
                movieMetadata.addImage(new WebImage(Uri.parse(bigImageUrl)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("description", description);
        } catch (JSONException e) {
            L.e("Failed to add description to the json object", e);
        }

        List<MediaTrack> tracks = new ArrayList<>();
        tracks.add(buildTrack(1, "video", null, playingUrlForChromecast, "", "en"));

        // The stream is sent as buffered, and duration is converted from seconds to milliseconds,
        // so 1320 becomes 1320000.
        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mimeType)
                .setMetadata(movieMetadata)
                .setMediaTracks(tracks)
                .setStreamDuration(duration * 1000)
                .setCustomData(jsonObj)
                .build();
    }

    /**
     * Builds a {@link MediaTrack}, that represents a Chromecast Track.
     *
     * @param id
     * @param type
     * @param subType
     * @param contentId
     * @param name
     * @param language
     * @return the built track
     */
    private static MediaTrack buildTrack(long id, String type, String subType,
                                         String contentId, String name, String language) {

        // Maps "text", "video" and "audio" to MediaTrack types; any other value keeps 0. Every
        // track is built with the HLS content type "application/x-mpegURL".
        int trackType = 0;
        if ("text".equals(type)) {
            trackType = MediaTrack.TYPE_TEXT;
        } else if ("video".equals(type)) {
            trackType = MediaTrack.TYPE_VIDEO;
        } else if ("audio".equals(type)) {
            trackType = MediaTrack.TYPE_AUDIO;
        }

        int trackSubType = 0;
        if (subType != null) {
            if ("captions".equals(subType)) {
                trackSubType = MediaTrack.SUBTYPE_CAPTIONS;
            } else if ("subtitle".equals(subType)) {
                trackSubType = MediaTrack.SUBTYPE_SUBTITLES;
            }
        }
        Log.e("track: ", id + ", " + trackType + ", " + name + ", " + trackSubType + ", " + contentId + ", " + language);
        return new MediaTrack.Builder(id, trackType)
                .setName(name)
                .setContentType("application/x-mpegURL")
                .setContentId(contentId)
                .setLanguage(language)
                .build();
    }

    /**
     * Sets up a customized {@link VideoCastConsumerImpl} object
     */
    private void setupCastListener() {

        // Cast callbacks. Connecting moves playback to the cast device from the device player's
        // position. Disconnecting resumes locally from the last cast progress. A finished remote
        // status runs onMediaEnded once per finish.
        mCastConsumer = new VideoCastConsumerImpl() {

            @Override
            public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId,
                                               boolean wasLaunched) {
                L.e("onApplicationConnected() is reached");
                // Connecting switches to REMOTE, leaves fullscreen and unmutes the presenter,
                // since the cast device plays the sound.
                updatePlaybackLocation(PlaybackLocation.REMOTE);
                exitFullscreen();

                if (videoViewModulePresenter != null && videoViewModulePresenter.isMuted()) {
                    videoViewModulePresenter.setMuted(false);
                }

                if (mPlayingMedia != null) {

                    // Pause local playback, then load via chromecast
                    if (player != null) {
                        // pausePlayer stores the resume point first; then the cast device loads
                        // the media from the device player's current position in ms. This path
                        // returns before invalidateOptionsMenu.
                        pausePlayer();
                        try {
                            mCastManager.loadMedia(buildSelectedMediaInfo(), true, player.asMediaPlayerControl().getCurrentPosition());
                        } catch (Exception e) {
                            Util.handleException(NewDetailPageActivity.this, e);
                        }
                        return;
                    } else {
                        // Without a player, normal playback starts, and the ReleaseStartEvent
                        // listener's REMOTE branch then loads it on the cast device.
                        playMedia();
                    }
                }
                invalidateOptionsMenu();
            }

            @Override
            public void onApplicationDisconnected(int errorCode) {
                L.e("onApplicationDisconnected() is reached with errorCode: " + errorCode);
                updatePlaybackLocation(PlaybackLocation.LOCAL);
            }

            @Override
            public void onDisconnected() {
                L.e("onDisconnected() is reached");
                // Resumes the device player at the position from savedScrubberProgress, converted
                // from seconds to ms; a progress of 2500 on a 1200000 ms duration seeks to 300000.
                updatePlaybackLocation(PlaybackLocation.LOCAL);

                // chromecast disconnected; resume local playback from the position where casting was left at
                if (player != null && scrubber != null) {
                    player.asMediaPlayerControl().start();
                    player.asMediaPlayerControl().seekTo(getCurrentPositionSecondsFromBackground() * 1000);
                    L.e("seeking to: " + getCurrentPositionSecondsFromBackground() + isInForeground);
                }

                invalidateOptionsMenu();
            }

            @Override
            public void onRemoteMediaPlayerMetadataUpdated() {
            }

            @Override
            public void onRemoteMediaPlayerStatusUpdated() {
                // A finished remote item is handled only when both state and idle reason changed
                // since the last status. releaseEndHandled is set so the local ReleaseEndEvent
                // doesn't run onMediaEnded a second time.
                if (mCastManager.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_IDLE &&
                        mCastManager.getMediaStatus().getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {

                    L.e("Media ended on chromecast; ");
                    if (previousPlayerState != mCastManager.getMediaStatus().getPlayerState() && previousIdleReason != mCastManager.getMediaStatus().getIdleReason()) {
                        releaseEndHandled = true;
                        onMediaEnded();
                    }
                }
                // Stored after the check so the next status update compares against this one.
                previousPlayerState = mCastManager.getMediaStatus().getPlayerState();
                previousIdleReason = mCastManager.getMediaStatus().getIdleReason();
                L.e("playerstate: " + mCastManager.getMediaStatus().getPlayerState() + ",  idlereason: " + mCastManager.getMediaStatus().getIdleReason());
            }

            @Override
            public void onFailed(int resourceId, int statusCode) {
            }

            @Override
            public void onConnectionSuspended(int cause) {
                // Suspension and recovery are shown as toasts; recovery also switches back to
                // REMOTE.
                Util.showToast(NewDetailPageActivity.this, R.string.connection_temp_lost);
            }

            @Override
            public void onConnectivityRecovered() {
                Util.showToast(NewDetailPageActivity.this, R.string.connection_recovered);
                updatePlaybackLocation(PlaybackLocation.REMOTE);

            }

            @Override
            public void onCastAvailabilityChanged(boolean castPresent) {
                // Cast devices appearing re-check whether the introductory overlay should be
                // shown.
                if (castPresent) {
                    showFtuIfNeeded();
                }
            }

        };
    }

    /**
     * @param position  playhead position
     * @param autoPlay: if set to true, playback will start immediately after launching the ccast vc activity
     */
    private void loadRemoteMedia(int position, boolean autoPlay) {

        // Opens the cast library's controller activity for the current media at the given position
        // in ms.
        mCastManager.startVideoCastControllerActivity(this, buildSelectedMediaInfo(), position, autoPlay);
    }

    @Override
    public void onAddUserListItemCompleted(String userListType, Media addedMedia) {
        L.e("userlist lófasz " + userListType);
        // Only playlist additions update the media flags and post the change; watch-history
        // additions are ignored here.
        if (userListType != null && userListType.equalsIgnoreCase("playlist")) {
            addMediaToPlaylist(addedMedia);
        }
    }

    private void addMediaToPlaylist(Media media) {
        // Marks the media as in the playlist (not through the icon) and posts a
        // MediaWithUserlistType event so playlist rails refresh.
        media.setIsAddedToPlaylist(true);
        media.setIsAddedToPlaylistFromIcon(false);
        EventBus.getDefault().post(new MediaWithUserlistType(media, "playlist"));
    }

    @Override
    public void onDeleteUserListItemCompleted(String userListType, Media deletedMedia) {
        // Every completed deletion is treated as a playlist removal, whatever userListType is.
        deleteMediaFromPlaylist(deletedMedia);
    }

    private void deleteMediaFromPlaylist(Media media) {
        media.setIsAddedToPlaylist(false);
        media.setIsAddedToPlaylistFromIcon(false);
        EventBus.getDefault().post(new MediaWithUserlistType(media, "playlist"));
    }

    private void updatePlaybackLocation(PlaybackLocation location) {
        // LOCAL hides the cast background and rebinds the scrubber to the device player. Before a
        // player exists, the resulting exception is caught and logged. REMOTE shows the cast
        // background once a media is set.
        mLocation = location;
        if (location == PlaybackLocation.LOCAL) {
            videoViewModulePresenter.hideChomecastBg();
            try {
                scrubber.setMediaPlayerControl(player.asMediaPlayerControl());
            } catch (Exception e) {
                L.e("error setting up scrubber");
            }
        } else if(mPlayingMedia != null) {
            videoViewModulePresenter.showChromecastBg(mPlayingMedia);
        }
    }

    private void hideVideoSpinner() {
        // The hide runs 1000 ms after the call, so a spinner made visible again within that time
        // is hidden too.
        hideSpinnerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoSpinner.setVisibility(View.INVISIBLE);
            }
        }, 1000);
    }

    /**
     * Moves an item already in the playlist by deleting it remotely and adding it again once the
     * delete succeeds.
     */
    private void updateRemotePlaylist(Context context, Media remotePlaylistItem) {
        remoteCallDeleteMedia(context, remotePlaylistItem);
    }

    private void remoteCallDeleteMedia(final Context context, final Media remotePlaylistItem) {
        // The re-add runs only when the server confirms the removal; errors are only logged.
        BackgroundTask.deleteUserListItem(context, remotePlaylistItem.getId(), "playlist")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        Log.i("REMOVE USER LIST ITEM", "User list item is removed");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("REMOVE USER LIST ITEM", "Error: " + e);
                    }

                    @Override
                    public void onNext(Boolean isRemoved) {
                        if (isRemoved) {
                            Log.i("REMOVE USER LIST ITEM", "User list item was removed");

                            remoteCallAddMedia(context, remotePlaylistItem);
                        }
                    }
                });
    }

    private void remoteCallAddMedia(final Context context, final Media remotePlaylistItem) {
        // The local order is updated before the remote add is sent.
        updateMyPlaylistRail(context, remotePlaylistItem,
                Service.userList.getUserList(context, "playlist"));

        BackgroundTask.addUserListItem(context, "playlist", remotePlaylistItem.getTitle(),
                remotePlaylistItem.getId(), false, remotePlaylistItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserList.PluserListItems>() {
                    @Override
                    public void onCompleted() {
                        Log.i("REMOVE USER LIST ITEM", "User list item is removed");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("REMOVE USER LIST ITEM", "Error: " + e);
                    }

                    @Override
                    public void onNext(UserList.PluserListItems item) {
                    }
                });
    }

    private void updateMyPlaylistRail(Context context, Media mediaWhatWasRemoved, List<UserList.PluserListItems> myPlayList) {
        // Gives the item a new playlist index from getPlaylistIndex, re-sorts the stored list,
        // then posts a removal and an addition so rails move the item.
        int userListItemPos = Service.userList.getUserListItemPosition(context, mediaWhatWasRemoved.getId(), "playlist");
        myPlayList.get(userListItemPos).setNbcuField$playlistIndex(Service.userList.getPlaylistIndex(context, false));
        Service.userList.sortUserList(context, myPlayList);

        deleteMediaFromPlaylist(mediaWhatWasRemoved);
        addMediaToPlaylist(mediaWhatWasRemoved);
    }

    /**
     * Converts the stored watch-history resume point from seconds to ms; 90 gives 90000. It is 0
     * when there is no playing media or no history entry.
     */
    private int getSelectedMediaResumePoint() {
        int seekOffset = 0;
        if (mPlayingMedia != null) {
            UserList.PluserListItems userListItem = Service.userList.getUserListItem(this, "watchHistory", mPlayingMedia.getId());

            if (userListItem != null) {
                seekOffset = (int) (userListItem.getNbcuField$resumePoint() * 1000);
            }
        } else {
            L.e("mPlayingMedia is null");
        }
        return seekOffset;
    }

    /**
     * Reads the position from the scrubber, counting progress in units of 1/10000. Progress 2500
     * with a 1200000 ms duration gives 0.25 * 1200000 / 1000 = 300 seconds. A non-positive
     * duration or any exception gives -1.
     */
    private int getCurrentPositionSeconds() {
        try {
            int duration = player.asMediaPlayerControl().getDuration();
            if (duration > 0) {
                float progress = (float) scrubber.getProgress() / 10000;
                float seekPosition = duration * progress / 1000;
                return Math.round(seekPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Same calculation as getCurrentPositionSeconds but from savedScrubberProgress, the last
     * progress pushed by the cast device.
     */
    private int getCurrentPositionSecondsFromBackground() {
        try {
            int duration = player.asMediaPlayerControl().getDuration();
            if (duration > 0) {
                float progress = (float) savedScrubberProgress / 10000;
                float seekPosition = duration * progress / 1000;
                return Math.round(seekPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Applies a subtitle toggle posted by other screens to the current player.
     */
    public void onEvent(SubtitleStateChanged subtitleStateChanged) {
        setSubtitle(subtitleStateChanged.isSubtitleShowing());
    }

    /**
     * Pushes the chromecast progress value the the {@link SeekBarScrubber}.
     */
    public void onEventMainThread(ChromecastSeekbarProgressChanged event) {
        // Detaches the scrubber from the device player so it can show remote progress. When it
        // accepts changes, a fraction of 0.4 sets 4000 of max 10000, and that value is stored as
        // savedScrubberProgress.
        scrubber.setMediaPlayerControl(null);
        if (scrubber.isChangeable()) {
            scrubber.setProgress(Math.round(event.getProgress() * scrubber.getMax()));
            savedScrubberProgress = scrubber.getProgress();
        }
    }

    private void updateResumePointsInWatchList(int resumeSeconds) {
        // Writes only non-negative values and only for media that already has a watch-history
        // entry; -1 from a failed position read is ignored.
        if (mPlayingMedia != null && resumeSeconds >= 0) {
            // know which media was updated, when we get the response from the server about the update
            lastSelectedMedia = mPlayingMedia;
            UserList.PluserListItems userListItem = Service.userList.getUserListItem(this, "watchHistory", lastSelectedMedia.getId());
            if (userListItem != null) {
                L.e("watchlistitem found");
                runUpdateWatchList(this, userListItem.getId(), lastSelectedMedia.getId(), resumeSeconds);
            }
        }
        L.e("resume seconds: " + resumeSeconds);
    }

    private void runUpdateWatchList(final Context context, String id, String mediaId, long resumeSeconds) {
        // The stored list is updated first, so the device copy changes even if the server update
        // later fails, which is only logged.
        updateLocalWatchList(context, mediaId, resumeSeconds);
        BackgroundTask.updateResumePoint(context, id, mediaId, resumeSeconds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        L.i("WATCH USER LIST", "Watch list updated");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("WATCH USER LIST", "watch list error");
                    }

                    @Override
                    public void onNext(Boolean isUpdated) {
                    }
                });
    }

    private void updateLocalWatchList(Context context, String mediaId, long resumeSeconds) {
        // Sets the resume point and update time of the media's entry and moves it to the front;
        // with [A, B, C] and C updated, the stored list becomes [C, A, B].
        int userListItemPos = Service.userList.getUserListItemPosition(context, mediaId, "watchHistory");
        List<UserList.PluserListItems> watchList = Service.userList.getUserList(context, "watchHistory");
        watchList.get(userListItemPos).setNbcuField$resumePoint(resumeSeconds);
        watchList.get(userListItemPos).setUpdated(System.currentTimeMillis());
        UserList.PluserListItems myItem = watchList.get(userListItemPos);
        watchList.remove(userListItemPos);
        watchList.add(0, myItem);
        Service.userList.storeUserListOnDevice(context, watchList, "watchHistory");
    }

    /**
     * Called once per finished item, from the release-end listener or the cast status callback. It
     * clears the resume point and removes the media from the playlist. Episodes then auto-advance;
     * other types stop the presenter.
     */
    private void onMediaEnded() {
        L.e("onMediaEnded called");

        // set resume points to zero and refresh rails
        updateResumePointsInWatchList(0);

        // remove media from the playlist
        userListRequestManager.deleteUserListItemRequest(this, mPlayingMedia, "playlist");

        if (mMediaType == MediaType.EPISODE) {
            MixpanelMan.getInstance().setInitiatedVia("Playlist");
            fetchNextMedia(mPlayingMedia.getPlmedia$seriesId());
        } else {
            videoViewModulePresenter.setIsVideoPlaying(false);
        }
    }

    private void trackSelectedMediaWithRamp(Module module) {
        // Clicks from a "just-for-you" module are reported to the Ramp content service; everything
        // else, including a null module, goes to RampTrackerMan.
        if (module != null && module.getCollectionId().equalsIgnoreCase("just-for-you")) {
            Service.rampContent.trackClick(this, mPlayingMedia.getGuid());
        } else {
            RampTrackerMan.track(mPlayingMedia.getGuid());
        }
    }

    private void setSubtitle(boolean bSubtitle) {
        // Turning subtitles on selects text track 0, and only when the clip has tracks. Turning
        // them off selects -1. Without a player nothing changes.
        if (bSubtitle) {
            if (subtitles != null && subtitles.length > 0) {
                if(player != null) {
                    player.getTextTracksClient().setTextTrackByIndex(0);
                }
            }
        } else {
            if(player != null) {
                player.getTextTracksClient().setTextTrackByIndex(-1);
            }
        }
    }

    private int getPercentage() {
        int percentage = 0;
        try {
            // Position over duration as a whole percent; 300000 of 1200000 gives 25. Any
            // exception, such as a missing player, leaves 0.
            percentage = (int) ((double) player.asMediaPlayerControl().getCurrentPosition() / (player.asMediaPlayerControl().getDuration()) * 100);
        }catch (Exception e) {

        }
        return percentage;
    }

    /// share
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == REQUEST_SHARE_ACTION) {
            // Deletes the temporary share image by resolving its content URI to a file path, then
            // drops the ImageView holding the target; failures are only logged.
            try {
                if (path != null) {
                    Uri uri = Uri.parse(path);
                    File fdelete = new File(getRealPathFromUri(uri));
                    boolean deleted = fdelete.delete();
                    if (deleted) {
                        L.i("file deleted");
                    } else {
                        L.e("File delete failed");
                    }
                } else {
                    L.i("file delete failed, no path to the file");
                }
                if (iv != null) {
                    iv = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                L.e("File delete failed");
            }

            // Only a chooser result of RESULT_OK is recorded as a share.
            if ((resultCode == RESULT_OK)) {
                MixpanelMan.getInstance().trackShare(mPlayingMedia);
            }
        }
    }

    /**
     * Creates the "DCIM/Camera" folder where images can be saved, if it doesn't exist yet
     */
    private void fixMediaDir() {
        // Creates DCIM/Camera under external storage if it is missing; a null storage directory
        // skips this.
        File sdcard = Environment.getExternalStorageDirectory();
        if (sdcard != null) {
            File mediaDir = new File(sdcard, "DCIM/Camera");
            if (!mediaDir.exists()) {
                mediaDir.mkdirs();
            }
        }
    }

    /**
     * Queries the image's DATA column to get its file path; the cursor is closed in finally even
     * when the query or the read throws.
     */
    private String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    private MediaRouteButton setupVideoCastIcon() {

        // Wraps the context in the AppCompat theme for the MediaRouteButton, gives it 16 dp
        // padding on all sides and keeps it invisible until fullscreen shows it.
        videoCast = new MediaRouteButton(new ContextThemeWrapper(this, R.style.Theme_AppCompat));
        videoCast.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        videoCast.setPadding(Util.getPixelsFromDp(16), Util.getPixelsFromDp(16), Util.getPixelsFromDp(16), Util.getPixelsFromDp(16));
        videoCast.setVisibility(View.INVISIBLE);
        return videoCast;
    }

    private void moduleClicked(Module module, int modulePosition) {
        // Set first so the ReleaseEndEvent of the interrupted playback doesn't run onMediaEnded
        // and jump to the next episode.
        releaseEndHandled = true;

        MixpanelMan.getInstance().setInitiatedVia("Manual Start");

        // A click position outside the module's items is ignored.
        if (module != null && modulePosition >= 0 && modulePosition < module.getItems().size()) {
            Media selectedMedia = ((Media) module.getItems().get(modulePosition));
            // Guests clicking non-free content get a dialog instead of playback: update-password
            // for login types other than "password" and "social", subscribe otherwise. A failure
            // reading the profile falls back to update-password.
            if (Util.isGuestState(this) && selectedMedia != null && !selectedMedia.getFreeContent()) {
                try {
                    if (!Service.userprofile.getUserProfile(this).getPublicDataMap().getLoginType().equalsIgnoreCase("password")
                            && !Service.userprofile.getUserProfile(this).getPublicDataMap().getLoginType().equalsIgnoreCase("social")) {
                        if (mUpdatePwDialogFragment.getDialog() == null) {
                            mUpdatePwDialogFragment.show(getSupportFragmentManager(), null);
                            // Running the pending transaction makes getDialog() non-null at once,
                            // so a quick second click doesn't show the dialog again.
                            getSupportFragmentManager().executePendingTransactions();
                        }
                    } else {
                        if (mSubscribeFragment.getDialog() == null) {
                            mSubscribeFragment.show(getSupportFragmentManager(), null);
                            getSupportFragmentManager().executePendingTransactions();
                        }
                    }
                } catch (Exception e) {
                    Dialog dialog = mUpdatePwDialogFragment.getDialog();
                    if (dialog == null) {
                        mUpdatePwDialogFragment.show(getSupportFragmentManager(), null);
                    }
                }
                return;
            }

            // Switches the page to the clicked media and reloads everything through fetchData.
            if (selectedMedia != null) {
                mMediaId = NavigationHelper.getMediaId(selectedMedia);
                mMediaType = NavigationHelper.getMediaType(selectedMedia);
                fetchData();
            }

        }
    }
}
