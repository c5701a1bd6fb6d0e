/*
 * Builds a video detail screen: a video module with an embedded player sits on top, and tabbed
 * fragments sit below it. On tablets the "about" fragment goes into a separate side container
 * instead of a tab. onCreate sets things up in a fixed order: bind the views, read the
 * "video_detail_extras" bundle, choose phone or tablet mode, build the tabs, insert the
 * presenter's view, attach the player to that view and load the favorite state. The presenter's
 * callbacks drive play/pause and full screen. A favorite click sends an add or delete request, and
 * the completion callbacks update the heart icon and post FavoriteUpdated on the default EventBus.
 */
package tv.accedo.nbcu.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calbeto.adk.Player;
import com.calbeto.adk.PlayerError;
import com.calbeto.adk.player.event.api.data.PlayerEventListener;
import com.calbeto.adk.player.event.api.data.ReleaseEndEvent;
import com.calbeto.adk.player.event.api.data.ReleaseStartEvent;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.util.log.debug.Debug;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import java.net.URI;
import java.net.URISyntaxException;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.TabsAdapter;
import tv.accedo.nbcu.adapters.presenters.VideoViewModulePresenter;
import tv.accedo.nbcu.customviews.player.SeekBarScrubber;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.fragments.AssetVideoDetailFragment;
import tv.accedo.nbcu.fragments.VideoScreenEpisodeFragment;
import tv.accedo.nbcu.interfaces.OnModuleEventListener;
import tv.accedo.nbcu.model.FavoriteUpdated;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.UserListRequestManager;
import tv.accedo.nbcu.util.Util;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class VideoDetailActivity extends AppCompatActivity implements OnModuleEventListener, UserListRequestManager.IUserListItemRequestCompleted {

    private TabsAdapter tabsAdapter;
    private VideoViewModulePresenter viewModulePresenter;

    private ViewGroup videoContainer;
    private ImageView videoLike;
    private ImageView videoCast;

    private FrameLayout videoTextDetailLayout;

    private String mediaId;
    private String mediaTitle;
    /**
     * Fixed release address, resolved through Service.endpoint; the play button parses it into a
     * URI on every play press.
     */
    private String uriForVideoPlay = Service.endpoint("http://link.calbeto.com/s/PDKVMS/izM_fQjImUgJ");

    private tv.accedo.nbcu.domain.Module module;
    private Bundle bundle;


    /**
     * Keys written into the shared extras bundle before the tab fragments are created from it.
     */
    public static final String TABLET_MODE_BUNDLE_EXTRA = "tabletMode";
    public static final String MEDIA_TYPE_BUNDLE_EXTRA = "mediaType";
    /**
     * With at most three pages (About, first tab, second tab on phones), a limit of two keeps
     * every page alive whichever tab is showing.
     */
    public static int VIEWPAGER_OFFSCREEN_PAGE_LIMIT = 2;
    /**
     * Static, so every instance shares it; -1 means unset until setupViewPager assigns a type.
     */
    public static int MEDIA_TYPE = -1;
    public static int MEDIA_MOVIE = 0;
    public static int MEDIA_SERIE = 1;
    private boolean tabletMode = false;
    private ViewGroup videoModuleContainer;
    private SeekBarScrubber scrubber;
    /**
     * Both flags are flipped only by presenter callbacks; each press toggles between the two
     * branches that read them.
     */
    private boolean isFullScreen = false;
    private boolean isPlaying = false;
    /**
     * Key under which onSaveInstanceState stores isFullScreen.
     */
    private String PHONE_MODE_BUNDLE = "isFullScreen";
    public static final String MODULE_TITLE = "Video View example";
    private Player player;
    private int maxBitRate = 2200000;
    private int deviceType = -1;
    /**
     * Mirrors whether the media is in the "favorites" list; the favorite click reads it to pick
     * between delete and add.
     */
    private boolean isFavorite = false;
    UserListRequestManager userListRequestManager;

    /**
     * These fields are filled by ButterKnife.bind through the generated binder, which assigns them
     * directly, so they cannot be private.
     */
    @Bind(R.id.video_detail_app_bar_layout)
    AppBarLayout videoDetailAppBarLayout;
    @Bind(R.id.video_container)
    LinearLayout linearVideoContainerLayout;
    @Bind(R.id.view_pager_container)
    LinearLayout viewPagerContainerLayout;
    @Bind(R.id.viewpager)
    ViewPager viewPager;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_detail);
        // Must follow setContentView, since the binder looks up these ids in the layout just
        // inflated.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        viewPager = (ViewPager) findViewById(R.id.viewpager);



        // The same bundle object is used for the title, the tab fragments and the media id and
        // title below.
        if (getIntent() != null) {
            this.bundle = getIntent().getBundleExtra("video_detail_extras");
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(this.bundle.getString("media_title"));
        }



        // The tablet branch also grabs the side container used by setupViewPager and by full
        // screen; phones have no such container.
        if (Util.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            videoTextDetailLayout = (FrameLayout) findViewById(R.id.video_text_detail_container);
            deviceType = VideoViewModulePresenter.TABLET_DEVICE;
            tabletMode = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            deviceType = VideoViewModulePresenter.PHONE_DEVICE;
            tabletMode = false;
        }



        // Runs after the device check because setupViewPager reads tabletMode to decide where the
        // About fragment goes.
        if (viewPager != null) {
            setupViewPager(viewPager);
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
        }


        // The presenter builds the video module for the chosen device type. Registering this
        // activity routes the play/pause and full-screen callbacks here.
        module = new tv.accedo.nbcu.domain.Module(MODULE_TITLE, "videoview", "", "", "");
        viewModulePresenter = new VideoViewModulePresenter(this, module, deviceType, null);
        viewModulePresenter.setOnModuleEventListener(this);
        View moduleView = viewModulePresenter.getView(this, null, 0);


        // Index 0 puts the video module above any views already in the container.
        linearVideoContainerLayout.addView(moduleView, 0);

        videoModuleContainer = (ViewGroup) moduleView;
        // The module's first child becomes the player's host and is the view resized when
        // switching full screen.
        videoContainer = (ViewGroup) videoModuleContainer.getChildAt(0);
        // The scrubber must be found before setUpPlayer, which makes it visible, and before
        // onResume hands it the player control.
        scrubber = (SeekBarScrubber) findViewById(R.id.video_progress_bar);

        videoLike = (ImageView) findViewById(R.id.video_like);
        videoLike.setOnClickListener(favoriteListener);


        //INIT THEPLATFORM PLAYER
        setUpPlayer();


        if (bundle != null) {
            this.mediaId = bundle.getString("media_id");
            this.mediaTitle = bundle.getString("media_title");
        }

        // The favorites list is checked only for a non-empty id; otherwise isFavorite keeps its
        // default of false.
        if (!mediaId.isEmpty()){
            isFavorite = Service.userList.isInUserList(this, mediaId, "favorites");
        }
        if (isFavorite){
            videoLike.setImageResource(R.drawable.ic_heart_selected);
        }

        // Completion callbacks from this manager come back to onAdd/onDeleteUserListItemCompleted
        // on this activity.
        userListRequestManager = new UserListRequestManager();
        userListRequestManager.setOnItemClickListener(this);

    }

    @Override
    protected void onResume() {
        // Starts playback and gives the scrubber the control so it can follow and seek the
        // position while visible.
        player.asMediaPlayerControl().start();
        scrubber.setMediaPlayerControl(player.asMediaPlayerControl());
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pauses and detaches the scrubber so it stops driving a paused player.
        player.asMediaPlayerControl().pause();
        scrubber.setMediaPlayerControl(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Destroys the player's lifecycle if one exists, then removes the scrubber from the module
     * container; both references are cleared afterwards.
     */
    private void releasePlayer() {
        if (this.player != null) {
            this.player.getLifecycle().destroy();
        }
        this.player = null;
        videoModuleContainer.removeView(scrubber);
        scrubber = null;

    }

    /**
     * The Player is built around videoContainer, which then holds the video view as its first
     * child. That child is set to full width, content height and centered. The release start and
     * end listeners only log.
     */
    private void setUpPlayer() {

        VideoImplementation videoImplementation = getVideoImplementation();

        player = new Player(videoContainer, videoImplementation);
        //set layout params for the video view inside the container
        View video = videoContainer.getChildAt(0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);

        video.setLayoutParams(layoutParams);

        player.asEventDispatcher().addEventListener(
                ReleaseStartEvent.getType(),
                new PlayerEventListener<ReleaseStartEvent>() {
                    @Override
                    public void onPlayerEvent(ReleaseStartEvent event) {
                        L.d("Release started");
                    }
                });

        player.asEventDispatcher().addEventListener(
                ReleaseEndEvent.getType(),
                new PlayerEventListener<ReleaseEndEvent>() {
                    @Override
                    public void onPlayerEvent(ReleaseEndEvent event) {
                        L.d("Release ended");
                    }
                });

        player.addErrorListener(new Player.ErrorListener() {
            @Override
            public void onError(PlayerError playerError) {
                // Logs the error type and extra code; the message is forwarded to Debug only when
                // present.
                L.e("DetailsPage: got player error. type: "
                        + playerError.getPlayerErrorType() + ", extra code: "
                        + playerError.getPlayerExtraCode());

                if (playerError.getMessage() != null) {
                    Debug.get().error(playerError.getMessage());
                }
            }
        });

        scrubber.setVisibility(View.VISIBLE);
    }

    private void setupViewPager(ViewPager viewPager) {

        // The media type is always set to series here, so the series tab names below are the ones
        // chosen.
        MEDIA_TYPE = MEDIA_SERIE;

        // tabletMode goes into the bundle before any fragment is created from it.
        bundle.putBoolean(TABLET_MODE_BUNDLE_EXTRA, tabletMode);

        tabsAdapter = new TabsAdapter(getSupportFragmentManager());
        // On tablets the About fragment is committed into the side container; on phones it becomes
        // the first tab.
        if (tabletMode) {
            Fragment detailAssetFragment = AssetVideoDetailFragment.getInstance(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.video_text_detail_container, detailAssetFragment).commit();
        } else {
            tabsAdapter.addFragment(AssetVideoDetailFragment.getInstance(bundle), getString(R.string.asset_about_label));
        }

        bundle.putInt(MEDIA_TYPE_BUNDLE_EXTRA, MEDIA_TYPE);

        String tabEpisodesTrailersName = "";
        String tabRelatedClipsName = "";

        // Example: series gives the tab names from episodes_tab_name and clips_tab_name; a movie
        // would give trailers and related; any other value leaves both names empty.
        if (MEDIA_TYPE == MEDIA_MOVIE) {
            tabEpisodesTrailersName = getString(R.string.trailers_tab_name);
            tabRelatedClipsName = getString(R.string.related_tab_name);
        } else if (MEDIA_TYPE == MEDIA_SERIE) {
            tabEpisodesTrailersName = getString(R.string.episodes_tab_name);
            tabRelatedClipsName = getString(R.string.clips_tab_name);
        }
        // Both tabs are VideoScreenEpisodeFragment instances built from the same bundle; only
        // their titles differ.
        tabsAdapter.addFragment(VideoScreenEpisodeFragment.getInstance(bundle), tabEpisodesTrailersName);
        tabsAdapter.addFragment(VideoScreenEpisodeFragment.getInstance(bundle), tabRelatedClipsName);

        viewPager.setOffscreenPageLimit(VIEWPAGER_OFFSCREEN_PAGE_LIMIT);
        viewPager.setAdapter(tabsAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_video_detail, menu);
        return true;
    }

    /**
     * Home closes the activity and the cast item only logs the media id. Both are consumed by
     * returning true, and anything else goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean callSuper = true;
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                callSuper = false;
                break;

            case R.id.action_video_cast:

                L.e("MediaId", String.valueOf(mediaId));
                callSuper = false;
                break;

        }
        if (callSuper) {
            return super.onOptionsItemSelected(item);
        } else {
            return true;
        }
    }

    @Override
    public void onModuleItemClick(View v, tv.accedo.nbcu.domain.Module module, int position) {

    }

    /**
     * Only the play/pause control is handled, and only when a player exists; otherwise control
     * falls through to the default break.
     */
    @Override
    public void onVideoControllerClick(View view, tv.accedo.nbcu.domain.Module module) {

        int viewId = view.getId();

        switch (viewId) {
            case R.id.play_pause_video_view:

                if (player != null) {

                    // Each press from the not-playing state calls playReleaseUrl again, so
                    // resuming after a pause reloads the release rather than calling start().
                    if (!isPlaying) {
                        isPlaying = true;

                        URI uri = null;
                        try {
                            uri = new URI(uriForVideoPlay);
                            player.playReleaseUrl(uri);

                        } catch (URISyntaxException e) {
                            // A URI that fails to parse shows a cancelable error dialog instead of
                            // playing.
                            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                            alertDialog.setTitle(getString(R.string.dialog_error_title));
                            alertDialog.setMessage(getString(R.string.dialog_error_message));
                            alertDialog.setCancelable(true);
                            alertDialog.show();
                        }

                        return;
                    }

                    if (isPlaying) {
                        isPlaying = false;
                        player.asMediaPlayerControl().pause();
                        return;
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void onSeeMoreClick(tv.accedo.nbcu.domain.Module module) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Each call toggles isFullScreen. Tablets hide or show the pager, app bar and side detail
     * container. Phones also switch between landscape and portrait.
     */
    @Override
    public void onFullScreenSwitch(View view, ViewGroup viewGroup, ViewGroup tpPlayer, tv.accedo.nbcu.domain.Module module) {

        //Tablet Layout Scenario
        if (this.tabletMode) {

            if (!isFullScreen) {
                //set as full screen
                isFullScreen = true;
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                viewPagerContainerLayout.setVisibility(View.GONE);
                videoDetailAppBarLayout.setVisibility(View.GONE);
                videoTextDetailLayout.setVisibility(View.GONE);

                //Video
                ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
                // Entering full screen makes the video host fill its parent in both directions.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                videoContainer.setLayoutParams(layoutParams);
            } else if (isFullScreen) {
                isFullScreen = false;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                viewPagerContainerLayout.setVisibility(View.VISIBLE);
                videoDetailAppBarLayout.setVisibility(View.VISIBLE);
                videoTextDetailLayout.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
                // Leaving full screen on tablets restores the height from R.dimen.video_height;
                // the width keeps the MATCH_PARENT set on entry.
                layoutParams.height = (int) getResources().getDimension(R.dimen.video_height);
                videoContainer.setLayoutParams(layoutParams);
            }
        } else { //PHONE MODE

            if (!isFullScreen) {

                //set as full screen
                isFullScreen = true;

                //orientation is set to landscape
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                //Hide status bar
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                viewPagerContainerLayout.setVisibility(View.GONE);
                videoDetailAppBarLayout.setVisibility(View.GONE);


                ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                videoContainer.setLayoutParams(layoutParams);

                // The cast button is shown only in phone full screen, and only when the view has
                // been set.
                if (videoCast != null) {
                    videoCast.setVisibility(View.VISIBLE);
                }


            } else {

                isFullScreen = false;
                //go back to portrait mode without full screen
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                viewPagerContainerLayout.setVisibility(View.VISIBLE);
                videoDetailAppBarLayout.setVisibility(View.VISIBLE);

                if (videoCast != null) {
                    videoCast.setVisibility(View.GONE);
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the full-screen flag so it is part of the saved state across recreation.
        outState.putBoolean(PHONE_MODE_BUNDLE, isFullScreen);
    }


    private VideoImplementation getVideoImplementation() {
        return null;
    }

    //CALLIGRAPHY
    @Override
    protected void attachBaseContext(final Context newBase) {
        // Wrapping the base context with Calligraphy applies its font handling to every view this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Builds a Media from the current id and title and sends a delete when already a favorite,
     * otherwise an add. The flag and icon change only when the request completes.
     */
    private View.OnClickListener favoriteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Media media = new Media();
            media.setId(mediaId);
            media.setTitle(mediaTitle);
            if (isFavorite){
                userListRequestManager.deleteUserListItemRequest(VideoDetailActivity.this, media, "favorites");
            } else{
                userListRequestManager.addUserListItemRequest(VideoDetailActivity.this, media, "favorites");
            }
        }
    };
    @Override
    public void onAddUserListItemCompleted(String userListType, Media addedMedia) {
        // Marks the media as a favorite and posts FavoriteUpdated so other EventBus subscribers
        // can refresh their lists.
        isFavorite = true;
        videoLike.setImageResource(R.drawable.ic_heart_selected);
        EventBus.getDefault().post(new FavoriteUpdated());
    }
    @Override
    public void onDeleteUserListItemCompleted(String userListType, Media deletedMedia) {
        // Reverses the add: clears the flag, shows the unselected heart and posts FavoriteUpdated
        // the same way.
        isFavorite = false;
        videoLike.setImageResource(R.drawable.ic_heart_unselected);
        EventBus.getDefault().post(new FavoriteUpdated());
    }
}
