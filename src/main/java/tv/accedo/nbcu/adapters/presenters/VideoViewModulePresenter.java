/*
 * Drives the video player overlay shown as the main-screen module: it inflates the overlay, routes
 * its buttons and touches back to itself, and keeps the play/pause icon, timers, title and list
 * icons in step with the player. State arrives two ways: the host calls setters such as
 * setCurrentMedia, setPlayState, hideControllersForAd and setIsFullScreen, and EventBus events
 * (MediaPlayed, PlayerTimerChanged, FavoriteUpdated, SeekBarSeekingChanged and others) update the
 * same views. Most taps are passed to the module event listener, while favorite and playlist taps
 * go through a UserListRequestManager whose completion callbacks re-enable the buttons and post a
 * MediaWithUserlistType event. Controllers hide on a Handler timer three seconds after each touch,
 * and only while canShowUp allows them to show. The constructor registers on the EventBus, so
 * destroy is needed to unregister, and getView or getEmptyView must run before any method that
 * dereferences viewHolder.
 */
package tv.accedo.nbcu.adapters.presenters;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import tv.accedo.nbcu.MainApplication;
import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.IModulePresenter;
import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.fragments.InfoMediaFragment;
import tv.accedo.nbcu.managers.ImageMan;
import tv.accedo.nbcu.model.AutoplayStateChanged;
import tv.accedo.nbcu.model.FavoriteUpdated;
import tv.accedo.nbcu.model.MediaPlayed;
import tv.accedo.nbcu.model.PlayerTimerChanged;
import tv.accedo.nbcu.model.SeekBarSeekingChanged;
import tv.accedo.nbcu.model.SubtitleStateChanged;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.session.NBCUSessionManager;
import tv.accedo.nbcu.task.UserListRequestManager;
import tv.accedo.nbcu.util.ImageUtil;
import tv.accedo.nbcu.util.MediaWithUserlistType;
import tv.accedo.nbcu.util.Util;

/**
 * Class to represent the video player that appears as the main module on the
 * main screen.
 *
 */
public class VideoViewModulePresenter extends IModulePresenter implements View.OnClickListener, View.OnTouchListener, UserListRequestManager.IUserListItemRequestCompleted {

    /**
     * Compared against deviceType in getView; a phone hides the cast button there.
     */
    public static int PHONE_DEVICE = 0;
    public static int TABLET_DEVICE = 1;
    private static final String TYPE_ANIMATION = "alpha";
    /**
     * Delay in milliseconds between showing the controllers in doHideControllers and the scheduled
     * hide.
     */
    private static final long TIME_TO_HIDE_VIDEO_CONTROLLERS = 3000;
    private static final float APPEAR_ALPHA = 1.0F;
    private static final float DISAPPEAR_ALPHA = 0.0F;
    private static final long serialVersionUID = 6574435323921381195L;
    private tv.accedo.nbcu.domain.Module module;
    private VideoViewHolder viewHolder;
    /**
     * Tracks whether the controller bar is shown, so doHideControllers re-shows the views only
     * when this is false.
     */
    private boolean videoControllersVisibility = true;
    /**
     * Only changed through setIsFullScreen; when true, the cast button is shown and hidden
     * together with the controllers.
     */
    private boolean isFullScreen = false;
    private boolean isMuted = false;
    //Audio before muting video
    private int actualVolume;
    /**
     * May be null; the favorite, playlist and info taps and the icon checks do nothing until it is
     * set.
     */
    private Media currentMedia;
    /**
     * Chooses the icon the play/pause tap switches to, and the hide runnable hides the controllers
     * only while this is true.
     */
    private boolean isVideoPlaying = false;
    /**
     * Set when a hide runnable is created and cleared when it is removed, so removeCallbacks is
     * only called after one exists.
     */
    private boolean isHandlerActive = false;
    /**
     * False while an ad is running (see hideControllersForAd); doHideControllers then hides the
     * controllers instead of showing them.
     */
    private boolean canShowUp = true;
    /**
     * new Handler() binds to the Looper of the constructing thread, so the presenter must be built
     * on a thread that has one, normally the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Replaced with a new instance on every doHideControllers call.
     */
    private Runnable hideVideoControllers;
    /**
     * Used for resources, the AudioManager and, in showInfo, as an AppCompatActivity.
     */
    private Context mContext;
    private int deviceType;
    private UserListRequestManager userListRequestManager;
    /**
     * Supplied by the caller rather than inflated, and may be null; every use is null-checked.
     */
    private final MediaRouteButton castIcon;
	/**
	 * Media duration in milliseconds, derived from the first media content entry's duration times
	 * 1000.
	 */
	private long currentMediaDurationMilliseconds;

    /**
     * Sets this presenter as the request manager's listener so add/delete completions arrive in
     * the callbacks below; the EventBus registration lasts until destroy.
     */
    public VideoViewModulePresenter(Context context, tv.accedo.nbcu.domain.Module module, int deviceType, MediaRouteButton castIcon ) {
        this.mContext = context;
        this.module = module;
        this.deviceType = deviceType;
        this.castIcon = castIcon;
        userListRequestManager = new UserListRequestManager();
        userListRequestManager.setOnItemClickListener(this);
        //Registers the EventBus for the controllers
        EventBus.getDefault().register(this);
    }

    @Override
    public int getViewType() {
        return ModuleAdapter.MODULE_TYPE_VIDEO_VIEW;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public View getView(Context context, View convertView, int position) {
    	// The context from the constructor wins; this one only fills in a missing mContext.
    	if(mContext == null && context != null){
    		mContext = context;
    	}
        // A fresh view from getEmptyView carries the holder as its default tag, so both branches
        // read it the same way.
        if (convertView == null) {
            convertView = getEmptyView(context);
            viewHolder = (VideoViewHolder) convertView.getTag();
        } else {
            viewHolder = (VideoViewHolder) convertView.getTag();
        }

        // Listeners are attached on every call so a reused view sends its clicks and touches to
        // this presenter.
        viewHolder.videoPreferences.setOnClickListener(this);
        viewHolder.videoSettings.setOnClickListener(this);
        viewHolder.videoFullScreen.setOnClickListener(this);
        viewHolder.tpPlayer.setOnTouchListener(this);
        viewHolder.videoPlayPause.setOnClickListener(this);
        viewHolder.skipAdBtn.setOnClickListener(this);
        viewHolder.closeShare.setOnClickListener(this);
        viewHolder.closeSettings.setOnClickListener(this);
        viewHolder.videoLike.setOnClickListener(this);
        viewHolder.videoPlaylist.setOnClickListener(this);
        viewHolder.videoInfo.setOnClickListener(this);
        viewHolder.mutedView.setOnClickListener(this);
        // A keyed tag, so the holder kept in the default tag is not overwritten.
        convertView.setTag(R.id.module, this);

        // videoCast is the externally supplied cast button and can be null.
        if (deviceType == PHONE_DEVICE && viewHolder.videoCast!= null) {
            viewHolder.videoCast.setVisibility(View.GONE);
        }
        return convertView;
    }

    public View getEmptyView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.module_video_view, null);
        viewHolder = new VideoViewHolder();
        viewHolder.chormecastBackground=(ImageView) view.findViewById(R.id.ccBg);
        viewHolder.videoPreferences = (ImageView) view.findViewById(R.id.video_share);
        viewHolder.videoSettings = (ImageView) view.findViewById(R.id.video_settings);
        viewHolder.videoFullScreen = (ImageView) view.findViewById(R.id.video_full_screen);
        viewHolder.tpPlayer = (ViewGroup) view.findViewById(R.id.tpPlayer);
        viewHolder.videoViewControllersLayout = (LinearLayout) view.findViewById(R.id.video_controllers_layout);
        viewHolder.videoPlayPause = (ImageView) view.findViewById(R.id.play_pause_video_view);
        viewHolder.skipAdBtn = (Button) view.findViewById(R.id.skip_ad);
        viewHolder.videoTimerTextView = (TextView) view.findViewById(R.id.video_timer_text_view);
        viewHolder.videoDurationTextView = (TextView) view.findViewById(R.id.video_duration_text_view);
        viewHolder.fullModuleView = (FrameLayout) view.findViewById(R.id.full_module_view);
        viewHolder.settingsView = (RelativeLayout) view.findViewById(R.id.settings_layout);
        viewHolder.mutedView = (LinearLayout) view.findViewById(R.id.muted_layout);
        viewHolder.subtitleSwitch = (SwitchCompat) view.findViewById(R.id.toggle_subtitles);
        viewHolder.autoplayLabel = (TextView) view.findViewById(R.id.label_autoplay);
        viewHolder.autoplaySwitch = (SwitchCompat) view.findViewById(R.id.toggle_autoplay);
        viewHolder.shareView = (RelativeLayout) view.findViewById(R.id.share_layout);
        viewHolder.closeSettings = (ImageButton) view.findViewById(R.id.close_settings);
        viewHolder.closeShare = (ImageButton) view.findViewById(R.id.close_share);
        viewHolder.videoLike = (ImageView) view.findViewById(R.id.video_like);
        viewHolder.videoPlaylist = (ImageView) view.findViewById(R.id.video_add_playlist);
        viewHolder.videoInfo = (ImageView) view.findViewById(R.id.video_info);
        // The cast button comes from the constructor, not the inflated layout.
        viewHolder.videoCast = castIcon;
        viewHolder.videoSpinner = (ProgressBar) view.findViewById(R.id.video_spinner);
        viewHolder.videoTitle= (TextView) view.findViewById(R.id.video_title_media);
        viewHolder.videoDetail= (TextView) view.findViewById(R.id.video_detail_media);
  
        // Checked state is set before the listener is attached, so this initial setChecked does
        // not write back to the session or post an event.
        viewHolder.subtitleSwitch.setChecked(NBCUSessionManager.showSubtitle());
        viewHolder.subtitleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NBCUSessionManager.setSubtitle(isChecked);
                // Posting the event lets other subscribers react to the new subtitle setting.
                EventBus.getDefault().post(new SubtitleStateChanged(isChecked));
            }
        });

        viewHolder.autoplaySwitch.setChecked(NBCUSessionManager.isAutoPlay());
        // AutoplayStateChanged calls setChecked on this switch, which fires this listener and
        // writes the same value back to the session.
        viewHolder.autoplaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NBCUSessionManager.setAutoPlay(isChecked);
            }
        });

        // Stored as the default tag so getView can fetch the holder from a reused view.
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            // The icon is flipped from the old flag, then the flag is toggled, the controllers are
            // shown with a fresh hide timer, and only then is the tap passed on to the host.
            case R.id.play_pause_video_view:
                if (!isVideoPlaying) {
                    viewHolder.videoPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                } else {
                    viewHolder.videoPlayPause.setImageResource(android.R.drawable.ic_media_play);
                }
                isVideoPlaying = !isVideoPlaying;
                doHideControllers();
                this.getOnModuleEventListener().onVideoControllerClick(v, module);
                break;
            case R.id.skip_ad:
                this.getOnModuleEventListener().onVideoControllerClick(v, module);
                break;
            // The button stays disabled until the add or delete request completes and a callback
            // re-enables it, so repeat taps cannot start a second request meanwhile.
            case R.id.video_like:
                //Add as favorite
                if (currentMedia != null) {
                    viewHolder.videoLike.setEnabled(false);
                    updateUserList("favorites");
                }
                break;
            case R.id.video_info:
                showInfo();

                break;
            case R.id.video_add_playlist:
                //Add to playlist
                if (currentMedia != null) {
                    viewHolder.videoPlaylist.setEnabled(false);
                    updateUserList("playlist");
                }
                break;
            case R.id.video_share:
            	this.getOnModuleEventListener().onVideoControllerClick(v, module);
                break;
            // Only the settings panel is opened here; close_settings hides it again.
            case R.id.video_settings:
                viewHolder.settingsView.setVisibility(View.VISIBLE);
                this.getOnModuleEventListener().onVideoControllerClick(v, module);
                break;
            // isFullScreen is not changed here; the host reports the new mode through
            // setIsFullScreen.
            case R.id.video_full_screen:
                this.getOnModuleEventListener().onFullScreenSwitch(v, viewHolder.fullModuleView, viewHolder.tpPlayer, module);
                this.getOnModuleEventListener().onVideoControllerClick(v, module);
                break;
            case R.id.close_share:
                viewHolder.shareView.setVisibility(View.INVISIBLE);
                break;
            case R.id.close_settings:
                viewHolder.settingsView.setVisibility(View.INVISIBLE);
                break;
            // Tapping the muted overlay unmutes and restores the saved volume.
            case R.id.muted_layout:
                setMuted(false);
                break;
            default:
                break;
        }
    }

    /**
     * true blocks showing and hides the controllers at once; false only lifts the block, and the
     * controllers reappear on the next doHideControllers call.
     */
    public void hideControllersForAd(boolean canhide){
    	canShowUp=!canhide;
    	L.e("hidecont: " + canShowUp);
    	if(!canShowUp){
            videoControllersVisibility = false;
            viewHolder.videoViewControllersLayout.setVisibility(View.INVISIBLE);
            viewHolder.videoPlayPause.setVisibility(View.INVISIBLE);

            if (isFullScreen && viewHolder.videoCast != null) {
            	viewHolder.videoCast.setVisibility(View.INVISIBLE);
            }
    	}
    }

    /**
     * Unlike the play/pause tap, this sets an explicit state rather than toggling.
     */
    public void setPlayState(boolean videoWillStart) {
        if (videoWillStart) {
            setControlsToPlayState();
        } else {
            setControlsToPauseState();
        }
    }
    
    public void showChromecastBg(Media current){
    	// current must be non-null because its image URL and guid are read.
    	viewHolder.chormecastBackground.setVisibility(View.VISIBLE);
    	ImageMan.displayImage(ImageUtil.getMediaImageUrl(current), current.getGuid(), viewHolder.chormecastBackground, R.drawable.placeholder_new);
    }
    
    public void hideChomecastBg(){
    	// Resets the image background to the placeholder before hiding it.
    	viewHolder.chormecastBackground.setBackgroundResource(R.drawable.placeholder_new);
    	viewHolder.chormecastBackground.setVisibility(View.GONE);
    }


    /**
     * Sets the play/pause button to a playing state
     */
    private void setControlsToPlayState() {
        viewHolder.videoPlayPause.setImageResource(android.R.drawable.ic_media_pause);
        isVideoPlaying= true;
    }

    /**
     * Sets the play/pause button to a paused state
     */
    private void setControlsToPauseState() {
        viewHolder.videoPlayPause.setImageResource(android.R.drawable.ic_media_play);
        isVideoPlaying=false;;
    }
    
    private void updateUserList(String userListType) {
		// Toggles membership: if the media is already in the named list it is deleted, otherwise
		// added; the result comes back through onAddUserListItemCompleted or
		// onDeleteUserListItemCompleted.
		if (currentMedia != null) {
			if (Service.userList.isInUserList(MainApplication.getContext(), currentMedia.getId(), userListType)) {
				userListRequestManager.deleteUserListItemRequest(MainApplication.getContext(), currentMedia, userListType);
			} else {
				userListRequestManager.addUserListItemRequest(MainApplication.getContext(), currentMedia, userListType);
			}
		}
	}

    
    private void checkFavoriteInsideVideoPlayer() {
        // With no current media the icon keeps whatever it showed before.
        if (currentMedia != null) {
            if (Service.userList.isInUserList(mContext, currentMedia.getId(), "favorites")) {
            	viewHolder.videoLike.setImageResource(R.drawable.ic_heart_selected);
            } else {
            	viewHolder.videoLike.setImageResource(R.drawable.ic_heart_white);
            }
        }
    }
    
    private void checkPlaylistInsideVideoPlayer() {
    	// Same check as for favorites, but for the playlist list and its add/remove icons.
    	if (currentMedia != null) {
    		if (Service.userList.isInUserList(mContext, currentMedia.getId(), "playlist")) {
    			viewHolder.videoPlaylist.setImageResource(R.drawable.ic_remove_from_playlist);
    		} else {
    			viewHolder.videoPlaylist.setImageResource(R.drawable.ic_add_to_playlist);
    		}
    	}
    }

    /**
    * Whenever a FavoriteUpdated event is posted, update icon to match new state
    * @param event
    */
    public void onEventMainThread(FavoriteUpdated event) {
      // The event's contents are ignored; membership is read again from the user list.
      checkFavoriteInsideVideoPlayer();
    }
    
    /**
     * Whenever a MediaWithUserlistType event is posted, update icon to match new state
     * 
     * @param media
     */
    public void onEventMainThread(MediaWithUserlistType media) {
    	// Only the playlist icon is refreshed, whatever list type the event carries; this
    	// presenter's own completion callbacks also post this event, so it receives it too.
    	checkPlaylistInsideVideoPlayer();
    }

    @Override
    public tv.accedo.nbcu.domain.Module getModule() {
        return module;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN reacts; returning false lets the touch keep going to the player view's
        // other handlers.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                doHideControllers();
                break;
        }
        return false;
    }

    @Override
    public void cancel() {
        // Clears only the flag; the icon and any pending hide timer stay as they are.
        isVideoPlaying = false;
    }

    @Override
    public void destroy() {
    	EventBus.getDefault().unregister(this);
    }

    @Override
    public void resume() {
        // Shows the controllers without scheduling a hide.
        videoControllersVisibility = true;
        viewHolder.videoViewControllersLayout.setVisibility(View.VISIBLE);
        viewHolder.videoPlayPause.setVisibility(View.VISIBLE);
    }

    /**
     * View references cached once per inflated view; videoCast is the external cast button, not
     * part of the layout.
     */
    public class VideoViewHolder {
        ViewGroup tpPlayer;
        LinearLayout videoViewControllersLayout;
        ImageView videoPreferences;
        ImageView videoSettings;
        ImageView videoFullScreen;
        ImageView videoPlayPause;
        Button skipAdBtn;
        TextView videoTimerTextView;
        TextView videoDurationTextView;
        ImageView chormecastBackground;
        FrameLayout fullModuleView;
        RelativeLayout settingsView;
        RelativeLayout shareView;
        ImageButton closeShare;
        SwitchCompat subtitleSwitch,autoplaySwitch;
        TextView autoplayLabel;
        ImageButton closeSettings;
        ImageView videoLike;
        ImageView videoPlaylist;
        ImageView videoInfo;
        MediaRouteButton videoCast;
        LinearLayout mutedView;
        ProgressBar videoSpinner;
        TextView videoTitle;
        TextView videoDetail;
    }

    /**
     * Favorites only updates the heart; playlist also marks the media as added (and added from the
     * icon). The event is posted for every list type, including ones with no matching branch.
     */
    @Override
    public void onAddUserListItemCompleted(String userListType, Media addedMedia) {
        if (userListType.equals("favorites")) {
            viewHolder.videoLike.setEnabled(true);
            viewHolder.videoLike.setImageResource(R.drawable.ic_heart_selected);
        } else if (userListType.equals("playlist")) {
            addedMedia.setIsAddedToPlaylist(true);
            addedMedia.setIsAddedToPlaylistFromIcon(true);
        	viewHolder.videoPlaylist.setEnabled(true);
        	viewHolder.videoPlaylist.setImageResource(R.drawable.ic_remove_from_playlist);
        }
        EventBus.getDefault().post(new MediaWithUserlistType(addedMedia, userListType));
    }

    /**
     * Deleting from the playlist clears isAddedToPlaylist but leaves the from-icon flag untouched;
     * the event is posted for every list type.
     */
    @Override
    public void onDeleteUserListItemCompleted(String userListType, Media deletedMedia) {
        if (userListType.equals("favorites")) {
            viewHolder.videoLike.setEnabled(true);
            viewHolder.videoLike.setImageResource(R.drawable.ic_heart_white);
        } else if (userListType.equals("playlist")) {
            deletedMedia.setIsAddedToPlaylist(false);
        	viewHolder.videoPlaylist.setEnabled(true);
        	viewHolder.videoPlaylist.setImageResource(R.drawable.ic_add_to_playlist);
        }
        EventBus.getDefault().post(new MediaWithUserlistType(deletedMedia, userListType));
    }

    /**
     * Builds the hide runnable but does not post it; doHideControllers posts it. It checks
     * isVideoPlaying when it runs, so a paused video keeps its controllers visible.
     */
    public void hideVideoControllersRunnable() {
        isHandlerActive = true;
        hideVideoControllers = new Runnable() {
            public void run() {
                if (isVideoPlaying) {
                    videoControllersVisibility = false;
                    viewHolder.videoViewControllersLayout.setVisibility(View.INVISIBLE);
                    viewHolder.videoPlayPause.setVisibility(View.INVISIBLE);

                    if (isFullScreen && viewHolder.videoCast != null) {
                    	viewHolder.videoCast.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };
    }

    /**
     * Sets margins on the video controllers layout, settings layout and
     * share layout
     *
     * @param c       Context used to check whether the device is a tablet
     * @param pixels  Margin in pixels, applied at the bottom on tablets and at the right otherwise
     */
    public void setVideoControllersMargin(Context c, int pixels) {
        // The same LayoutParams instance is then set on the settings and share layouts, so all
        // three share one margin object. Example: pixels 48 on a tablet gives a 48 px bottom
        // margin, on a phone a 48 px right margin.
        if (viewHolder != null && viewHolder.videoViewControllersLayout != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.videoViewControllersLayout.getLayoutParams();

            if (Util.isTablet(c)) {
                layoutParams.setMargins(0, 0, 0, pixels);
            } else {
                layoutParams.setMargins(0, 0, pixels, 0);
            }

            viewHolder.videoViewControllersLayout.setLayoutParams(layoutParams);

            if (viewHolder.settingsView != null) {
            	viewHolder.settingsView.setLayoutParams(layoutParams);
            }

            if (viewHolder.shareView != null) {
            	viewHolder.shareView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Resets any margins set to the video controllers layout, settings layout
     * and share layout
     */
    public void resetVideoControllersMargin() {
        // Zeroes the shared LayoutParams and applies the same instance to all three layouts, as
        // setVideoControllersMargin does.
        if (viewHolder != null && viewHolder.videoViewControllersLayout != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.videoViewControllersLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            viewHolder.videoViewControllersLayout.setLayoutParams(layoutParams);

            if (viewHolder.settingsView != null) {
            	viewHolder.settingsView.setLayoutParams(layoutParams);
            }

            if (viewHolder.shareView != null) {
            	viewHolder.shareView.setLayoutParams(layoutParams);
            }
        }
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setIsFullScreen(boolean isFullScreen) {
        // Only stores the flag; the cast button follows it the next time the controllers are shown
        // or hidden.
        this.isFullScreen = isFullScreen;
    }

    public void showSkipButton() {
        // Null-guarded, so calling before the view exists does nothing.
        if (viewHolder != null && viewHolder.skipAdBtn != null) {
            viewHolder.skipAdBtn.setVisibility(View.VISIBLE);
        }
    }

    public void hideSkipButton() {
        if (viewHolder != null && viewHolder.skipAdBtn != null) {
            viewHolder.skipAdBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the video controllers and schedules hiding them, or hides them
     * right away when they may not be shown
     */
    private void doHideControllers() {
        // Drops any pending hide first, so repeated touches restart the delay instead of stacking
        // timers; touches at 0 s and 2 s give one hide at 5 s.
        removeVisiblityCallback();

        if (canShowUp) {
        	L.e( "dohide true");
            // Views are only touched when currently hidden; if already shown, only the timer is
            // restarted.
            if (!videoControllersVisibility) {
                videoControllersVisibility = true;
                viewHolder.videoViewControllersLayout.setVisibility(View.VISIBLE);
                viewHolder.videoPlayPause.setVisibility(View.VISIBLE);

                if (isFullScreen && viewHolder.videoCast != null) {
                	viewHolder.videoCast.setVisibility(View.VISIBLE);
                }
            }

            // A new runnable is created and posted each time, and isHandlerActive is set so the
            // next call can remove it.
            hideVideoControllersRunnable();
            if (handler != null) {
                handler.postDelayed(hideVideoControllers, TIME_TO_HIDE_VIDEO_CONTROLLERS);
            }
        } else{
        	// During an ad every touch keeps the controllers hidden.
        	L.e("dohide false");
        	videoControllersVisibility = false;
            viewHolder.videoViewControllersLayout.setVisibility(View.INVISIBLE);
            viewHolder.videoPlayPause.setVisibility(View.INVISIBLE);

            if (isFullScreen && viewHolder.videoCast != null) {
            	viewHolder.videoCast.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void removeVisiblityCallback() {
        // isHandlerActive prevents removal before any runnable has been created.
        if (handler != null && isHandlerActive) {
            handler.removeCallbacks(hideVideoControllers);
            isHandlerActive = false;
        }
    }

   

    public void onEventMainThread(MediaPlayed mediaPlayed) {
        // Not loaded: controllers hidden and the play icon shown, but the doHideControllers call
        // at the end shows them again when canShowUp is true, and the hide runnable leaves them up
        // because isVideoPlaying is false. Loaded: controllers shown, then hidden after the delay.
        if (!mediaPlayed.isVideoLoaded()) {
            isVideoPlaying = false;
            viewHolder.videoViewControllersLayout.setVisibility(View.INVISIBLE);
            viewHolder.videoPlayPause.setVisibility(View.INVISIBLE);
            videoControllersVisibility = false;
            viewHolder.videoPlayPause.setImageResource(android.R.drawable.ic_media_play);
        } else {
            isVideoPlaying = true;
            viewHolder.videoViewControllersLayout.setVisibility(View.VISIBLE);
            viewHolder.videoPlayPause.setVisibility(View.VISIBLE);
            videoControllersVisibility = true;
            viewHolder.videoPlayPause.setImageResource(android.R.drawable.ic_media_pause);
            viewHolder.videoTitle.setText(mediaPlayed.getMediaTitle());
            viewHolder.videoDetail.setText(mediaPlayed.getMediaDetail());
            // Uses the duration stored by setCurrentMedia or refreshMediaDuration, so it reads 0
            // or a previous media's value if neither ran for this media.
            viewHolder.videoDurationTextView.setText(String.format(mContext.getResources().getString(R.string.player_timer_text),getHours(currentMediaDurationMilliseconds), getMinutes(currentMediaDurationMilliseconds), getSeconds(currentMediaDurationMilliseconds)));
            checkPlaylistInsideVideoPlayer();
            checkFavoriteInsideVideoPlayer();
        }

        doHideControllers();
    }
    
    public void onEvent(PlayerTimerChanged playerTimerChanged){
    	// onEvent runs on the posting thread, so the text view is updated from whatever thread
    	// posts the event.
    	long milliseconds = playerTimerChanged.getMilliseconds();

    	viewHolder.videoTimerTextView.setText(String.format(mContext.getResources().getString(R.string.player_timer_text), getHours(milliseconds), getMinutes(milliseconds), getSeconds(milliseconds)));
    }


    /**
     * Example for 3,725,000 ms: seconds 3725 % 60 = 5, minutes 62 % 60 = 2, hours 1 % 24 = 1,
     * giving 1:02:05; hours wrap at 24.
     */
    private int getSeconds(long milliseconds) {
        return (int)(milliseconds/1000) % 60;
    }

    private int getMinutes(long milliseconds) {
        return (int)(milliseconds/(1000*60) % 60);
    }

    private int getHours(long milliseconds) {
        return (int)(milliseconds/(1000*60*60) % 24);
    }
    
    /**
     * Show media info
     */
    
    private void showInfo() {
        // mContext must be an AppCompatActivity for the cast to its fragment manager to succeed;
        // the media travels as a Serializable under "media_info".
        if (currentMedia != null) {
			Bundle b = new Bundle();
			b.putSerializable("media_info", currentMedia);
			InfoMediaFragment infoMediaFragment = InfoMediaFragment.newInstance(b);
			infoMediaFragment.show(((AppCompatActivity)mContext).getSupportFragmentManager(), "INFO");
		}
	}

    public Media getCurrentMedia() {
        return currentMedia;
    }

    public void setCurrentMedia(Media currentMedia) {
        this.currentMedia = currentMedia;

        //Duration stays 0 when there is no media content or it has no duration
        currentMediaDurationMilliseconds = 0;
        // The duration is read as seconds; for example 90.5 becomes 90500 ms.
        if (currentMedia != null && currentMedia.getMediaContent() != null && !currentMedia.getMediaContent().isEmpty()
                && currentMedia.getMediaContent().get(0) != null
                && currentMedia.getMediaContent().get(0).getPlfile$duration() > 0) {
            currentMediaDurationMilliseconds = (long) (currentMedia.getMediaContent().get(0).getPlfile$duration() * 1000);
        }
    }

    public void onEvent(AutoplayStateChanged autoPlayStateChanged) {
        // Runs on the posting thread; setChecked fires the switch listener, which stores the value
        // in the session again.
        viewHolder.autoplaySwitch.setChecked(autoPlayStateChanged.isAutoPlayEnabled());
    }

    public void initPresenterForUnregisteredUsers() {
        // Order matters: marking the video as playing first lets the hide timer started by
        // doHideControllers actually hide the controllers; the duration is refreshed before they
        // appear.
        setIsVideoPlaying(true);
        hideElementsFromUnregisteredUsers();
        refreshMediaDuration();
        doHideControllers();
    }

    public void setIsVideoPlaying(boolean isVideoPlaying) {
        // The icon shows the opposite action: pause while playing, play while paused.
        if (isVideoPlaying) {
            viewHolder.videoPlayPause.setImageResource(android.R.drawable.ic_media_pause);
        } else {
            viewHolder.videoPlayPause.setImageResource(android.R.drawable.ic_media_play);
        }

        this.isVideoPlaying = isVideoPlaying;
    }

    public boolean getIsVideoPlaying() { return this.isVideoPlaying; }

    public void hideElementsFromUnregisteredUsers() {
        // Only the autoplay switch is null-checked; the other views are assumed present whenever
        // it is.
        if (viewHolder.autoplaySwitch != null) {
            viewHolder.autoplaySwitch.setVisibility(View.GONE);
            viewHolder.autoplayLabel.setVisibility(View.GONE);
            viewHolder.videoLike.setVisibility(View.GONE);
            viewHolder.videoFullScreen.setVisibility(View.GONE);
            viewHolder.videoPlaylist.setVisibility(View.GONE);
            viewHolder.videoPreferences.setVisibility(View.GONE);
        }
    }

    public void refreshMediaDuration() {
        if (currentMedia != null && currentMedia.getMediaContent() != null && !currentMedia.getMediaContent().isEmpty()
                && currentMedia.getMediaContent().get(0) != null) {
            // Unlike setCurrentMedia, this reads the first media content entry without a positive
            // check and overwrites the stored duration as is.
            currentMediaDurationMilliseconds = (long) (currentMedia.getMediaContent().get(0).getPlfile$duration() * 1000);
            
            // The duration text is written only when a context, holder and cast button exist;
            // otherwise only the stored value changes.
            if (mContext != null && viewHolder != null && viewHolder.videoCast != null) {
            	viewHolder.videoDurationTextView.setText(String.format(mContext.getResources().getString(R.string.player_timer_text),getHours(currentMediaDurationMilliseconds), getMinutes(currentMediaDurationMilliseconds), getSeconds(currentMediaDurationMilliseconds)));
            }
        }
    }

    public boolean isMuted() {
        return isMuted;
    }

    public void setMuted(boolean muted) {
        isMuted = muted;
        
        // mContext must be set before muting or unmuting.
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		if (muted) {
			// The music stream's level is saved so unmuting can restore it; unmuting restores
			// actualVolume, which stays 0 until a mute has saved a level.
			actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			
			// Flags of 0 change the volume without showing the system volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

			viewHolder.mutedView.setVisibility(View.VISIBLE);
		} else {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, actualVolume, 0);
			
			viewHolder.mutedView.setVisibility(View.GONE);

		}
    }

    public void onEventMainThread(SeekBarSeekingChanged seekBarSeekingChanged) {
        // While seeking, the controllers are shown and the timer restarted; once seeking stops,
        // the pending hide is only cancelled and no new timer is scheduled.
        if (!seekBarSeekingChanged.isSeekBarSeeking()) {
            removeVisiblityCallback();
        } else {
            doHideControllers();
        }
    }
}
