/*
 * Shows the watch page as a scrolling list of module rails that a ModuleAdapter builds from the
 * "page_watch" page config, and sends rail clicks to detail, show, collection or landing screens.
 * onCreate loads the config, registers with EventBus and retains the instance. Each onCreateView
 * binds the views, replaces the adapter and calls getHomePage to hand it the page. Resume and
 * pause are forwarded to the adapter, and onDestroy tears it down and unregisters. Playlist
 * changes come back through UserListRequestManager callbacks and are rebroadcast as
 * MediaWithUserlistType events; guests who open non-free items get a subscribe or password-update
 * dialog instead.
 */
package tv.accedo.nbcu.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.activities.SeeAllRailActivity;
import tv.accedo.nbcu.adapters.IModulePresenter;
import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.adapters.presenters.VideoViewModulePresenter;
import tv.accedo.nbcu.customviews.NestedScrollableListView;
import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.domain.theplatform.playlist.UserList;
import tv.accedo.nbcu.fragments.dialogs.SubscribeFragment;
import tv.accedo.nbcu.fragments.dialogs.UpdatePasswordFormDialogFragment;
import tv.accedo.nbcu.interfaces.OnModuleItemClickListener;
import tv.accedo.nbcu.model.AutoplayContentLoaded;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.task.UserListRequestManager;
import tv.accedo.nbcu.ui.RefreshView;
import tv.accedo.nbcu.util.MediaWithUserlistType;
import tv.accedo.nbcu.util.Util;

/**
 * <h1>WatchPageFragment</h1>
 * <p>
 * The fragment containing the watchList. It contains: {@link ModuleAdapter}
 * </p>
 *
 */

public class WatchPageFragment extends Fragment implements OnModuleItemClickListener,UserListRequestManager.IUserListItemRequestCompleted {

    /**
     * Bundle keys shared with other screens; the title, collection id and whole-module keys are
     * filled in by the see-all handlers below.
     */
    public static final String BUNDLE_EXTRA_MEDIA_ID = "media_id";
    public static final String BUNDLE_EXTRA_MEDIA_TITLE = "media_title";
    public static final String BUNDLE_EXTRA_MEDIA_AUTHOR = "media_author";
    public static final String BUNDLE_EXTRA_MEDIA_DESCRIPTION = "media_description";
    public static final String BUNDLE_EXTRA_MEDIA_URL = "media_url";
    public static final String BUNDLE_MEDIA = "media";

    public static final String BUNDLE_EXTRA_MODULE_TITLE = "module_title";
    public static final String BUNDLE_EXTRA_MODULE_COLLECTION_ID = "collection_id";
    public static final String BUNDLE_EXTRA_MODULE_ITEMS = "media_items";
    public static final String BUNDLE_EXTRA_IS_LOGIN = "is_login";
    public static final String BUNDLE_EXTRA_ALL_MODULE = "all_module";
    private static final String BUNDLE_PAGE = "page";

    /**
     * Filled by the view binder in onCreateView and cleared on unbind, so both are null before the
     * first view is created and after onDestroy.
     */
    @Bind(R.id.listView)
    NestedScrollableListView listView;
    @Bind(R.id.refreshView)
    RefreshView refreshView;

    /**
     * Arguments are captured once in onCreate; because the instance is retained they survive
     * rotation without being read again.
     */
    private Bundle bundle;
    /**
     * Recomputed on every onCreateView from Util.isTablet, so they follow the current activity.
     */
    private int deviceType;
    private boolean tabletMode;

    /**
     * Used on tablets to decide whether an added item belongs to a "my_playlist" header rail;
     * while it is null, no tablet playlist event is posted.
     */
    private Module moduleHeaderRail;
    private ModuleAdapter adapter;

    /**
     * Single dialog instances reused across clicks; moduleClicked checks getDialog() == null, so a
     * second tap while a dialog is showing does not show it again.
     */
    private SubscribeFragment mSubscribeFragment = new SubscribeFragment();
    private UpdatePasswordFormDialogFragment mUpdatePwDialogFragment = new UpdatePasswordFormDialogFragment();

    /**
     * Config for "page_watch", loaded once in onCreate and handed to the adapter again by every
     * getHomePage call.
     */
    private Config.Pages watchPage = null;
    private Module seeMoreModule;
    /**
     * Item most recently clicked in a rail; it is set even when a dialog is shown instead of
     * navigating.
     */
    private Media selectedMedia;
    /**
     * Created in onCreate with this fragment as its listener, so add and delete results arrive in
     * onAddUserListItemCompleted and onDeleteUserListItemCompleted.
     */
    private UserListRequestManager userListRequestManager;


    /**
     * Creates the fragment with no arguments, so bundle stays null unless arguments are set before
     * onCreate.
     */
    public static WatchPageFragment getInstance() {
        WatchPageFragment mModuleFragment = new WatchPageFragment();
        return mModuleFragment;
    }
    /**
     * True between onResume and onPause.
     */
    private boolean isInForeground = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        bundle = getArguments();
        userListRequestManager = new UserListRequestManager();
        userListRequestManager.setOnItemClickListener(this);
        // getContext() is usable here because onAttach has already run before onCreate.
        initWatchpageConfig();
        // Registered once per instance and unregistered only in onDestroy; setRetainInstance keeps
        // this instance across activity recreation, so rotation does not register it twice.
        EventBus.getDefault().register(this);
        setRetainInstance(true);
    }

    private void initWatchpageConfig(){
        watchPage = Service.config.getPage(getContext(), "page_watch");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch_page, container, false);
        L.d("OnCreateView " + (savedInstanceState == null));

        // Binding has to come before the adapter is created, because the adapter receives
        // listView.
        ButterKnife.bind(this, view);

        if (bundle != null) {
        }

        // onCreateView runs again after every view recreation on the retained instance; the
        // adapter is rebuilt each time for the new view and activity. The orientation given here
        // is refreshed later by getHomePage.
        if (adapter != null) {
            adapter.destroy();
        }
        adapter = new ModuleAdapter(getActivity(), listView, getChildFragmentManager(), getResources().getConfiguration().orientation);
        adapter.setOnModuleItemClickListener(this);

        if (Util.isTablet(getActivity())) {
            deviceType = VideoViewModulePresenter.TABLET_DEVICE;
            tabletMode = true;
        } else {
            deviceType = VideoViewModulePresenter.PHONE_DEVICE;
            tabletMode = false;
        }

        // The refresh button re-sends the stored config to the adapter; the config itself is not
        // fetched again.
        refreshView.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getHomePage();
            }
        });
        // The empty, non-selectable footer is added before setAdapter, which older ListView
        // versions require for footers to be shown.
        listView.addFooterView(new View(getContext()), null, false);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);
        // Fills the new adapter at once, so the list populates without waiting for a refresh
        // click.
        getHomePage();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        L.e("onhiddenchanged: " + hidden);
    }

    @Override
    public void onResume() {
        isInForeground = true;
        // Lets the adapter resume the work it cancelled in onPause.
        if(adapter != null)
            adapter.resume();
        Log.e("valami", "Fragment onresume");
        super.onResume();

    }

    @Override
    public void onPause() {
        L.e("onpause");
        isInForeground = false;
        // Stops the adapter's work while the fragment is off screen; onResume resumes it.
        if(adapter != null)
            adapter.cancel();

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Log.e("DESTROY", "Destroy View");

        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound views, destroys the adapter and unregisters from EventBus; since the
        // instance is retained, this runs only when the fragment is finally removed and not on
        // rotation.
        ButterKnife.unbind(this);
        if (adapter != null) {
            adapter.destroy();
        }
        EventBus.getDefault().unregister(this);
        Log.e("DESTROY", "onDestroy");
    }

    /**
     * The page's first content has loaded with autoplay on: autoplay loads its Now list (a network
     * call, so off the main thread) and picks the next item from the rails, the Now list or the playlist.
     */
    public void onEventBackgroundThread(AutoplayContentLoaded event) {
        // EventBus delivers onEventBackgroundThread events off the main thread; the Now list is
        // set before playNextMedia so that the choice can draw on it.
        Service.autoplay.setSeesoNowPlaylistMediaList(getContext());
        Service.autoplay.playNextMedia(getContext(), adapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onBackPressed() {
    }

    /**
     * When the rail receives the click event. It informs the underlying activity to start {@link NavigationHelper#startSerieOrDetailActivity(Context, Media)}
     *
     * @param module
     * @param position
     */
    private void moduleClicked(Module module, int position) {
        // Clicks with a position outside the rail are ignored; for example, position 5 on a rail
        // of 5 items does nothing.
        if (module != null && position >= 0 && position < module.getItems().size()) {
            selectedMedia = (Media) module.getItems().get(position);
            // Only guests clicking non-free items are stopped; free items, and any user who is not
            // a guest, go straight to the series or detail screen.
            if (Util.isGuestState(getContext()) && selectedMedia != null && !selectedMedia.getFreeContent()) {
                try {
                    // Password and social logins get the subscribe dialog; any other login type
                    // gets the password-update dialog.
                    if(Service.userprofile.getUserProfile(getContext()).getPublicDataMap().getLoginType().equalsIgnoreCase("password")
                            || Service.userprofile.getUserProfile(getContext()).getPublicDataMap().getLoginType().equalsIgnoreCase("social")){
                        if (mSubscribeFragment.getDialog() == null) {
                            mSubscribeFragment.show(getActivity().getSupportFragmentManager(), null);
                            // executePendingTransactions commits the show immediately, so
                            // getDialog() is already non-null if the user clicks again.
                            getActivity().getSupportFragmentManager().executePendingTransactions();
                        }
                    } else if (mUpdatePwDialogFragment.getDialog() == null) {
                        mUpdatePwDialogFragment.show(getActivity().getSupportFragmentManager(), null);
                        getActivity().getSupportFragmentManager().executePendingTransactions();

                    }
                } catch (Exception e) {
                    // If reading the profile throws, for example on a null profile or login type,
                    // the password-update dialog is shown as the fallback.
                    Dialog dialog = mUpdatePwDialogFragment.getDialog();
                    if (dialog == null) {
                        mUpdatePwDialogFragment.show(getActivity().getSupportFragmentManager(), null);

                    }
                }
            } else if (selectedMedia != null) {
                NavigationHelper.startSerieOrDetailActivity(getContext(), selectedMedia);
            }
        }
    }

    /**
     * Re-sends the stored page config to the adapter with the current orientation; before the
     * first view exists, listView is null and nothing happens.
     */
    public void getHomePage() {
        if (listView != null) {
            listView.setVisibility(View.INVISIBLE);
        }
        if (listView != null && adapter != null) {
            listView.setVisibility(View.VISIBLE);
            // Orientation is read on every call, not only when the adapter is constructed, so a
            // refresh uses the orientation in effect at that moment.
            adapter.setOrientation(getResources().getConfiguration().orientation);
            adapter.setPage(watchPage);
        }
    }

    @Override
    public void onModuleItemClick(final Module module, final int modulePosition, final View v, final int viewPosition) {
        // Only viewPosition, the item's index within the rail, is passed on; modulePosition is not
        // used.
        moduleClicked(module, viewPosition);
    }

    @Override
    public void onVideoControllerClick(final View view, final Module module) {

    }

    @Override
    public void onFullScreenSwitch(final View view, final ViewGroup playerContainer, final ViewGroup tp, final Module module, final int index) {

    }

    /**
     * When the user clicks on the see all button. It shows a some the items in a new activity: {@link SeeAllRailActivity}.
     *
     * @param module
     * @param modulePosition
     */
    @Override
    public void onSeeMoreClick(final Module module, final int modulePosition) {
        // The action type chooses the destination: a show page by guid, a collection screen, or a
        // landing page posted as a plain String event; a missing or unknown type falls back to the
        // module's own see-all screen.
        if (module.getSeeAllActionType() != null && module.getSeeAllActionValue() != null) {
            if (module.getSeeAllActionType().equalsIgnoreCase("appgrid-show-page")) {
                openShowPage(module.getSeeAllActionValue());
            } else if (module.getSeeAllActionType().equalsIgnoreCase("appgrid-idea-page")) {
                openCollection(module.getSeeAllActionValue());
            } else if (module.getSeeAllActionType().equalsIgnoreCase("appgrid-landing-page")) {
                EventBus.getDefault().post(module.getSeeAllActionValue());
            } else {
                defaultSeeAllClick(module);
            }
        } else
            defaultSeeAllClick(module);
        seeMoreModule = module;
    }

    private void openCollection(String collectionId) {
        // Sends an empty title and a null module with the collection id, unlike
        // defaultSeeAllClick, which passes the module itself.
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_EXTRA_MODULE_TITLE, "");
        bundle.putString(BUNDLE_EXTRA_MODULE_COLLECTION_ID, collectionId);
        bundle.putParcelable(BUNDLE_EXTRA_ALL_MODULE, null);
        NavigationHelper.startActivity(getContext(), bundle, SeeAllRailActivity.class);
    }

    private void defaultSeeAllClick(Module module) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_EXTRA_MODULE_TITLE, module.getTitle());
        bundle.putString(BUNDLE_EXTRA_MODULE_COLLECTION_ID, module.getCollectionId());
        bundle.putParcelable(BUNDLE_EXTRA_ALL_MODULE, module);
        NavigationHelper.startActivity(getActivity(), bundle, SeeAllRailActivity.class);
    }

    private void openShowPage(String action) {
        // Requests the program feed for the guid with maxMedia=1 on the io scheduler, then opens
        // the show page for the first returned item on the main thread; an empty list or an error
        // is only logged.
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("maxMedia", "1");
        BackgroundTask.fetchAllProgramAvailFeedByGuid(getActivity(), action, queryMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Media>>() {
            @Override
            public void onCompleted() {
                L.i("Completed", "OK");
            }

            @Override
            public void onError(Throwable e) {
                L.e("ERROR::", e == null ? "null" : e.toString());
            }

            @Override
            public void onNext(List<Media> media) {
                if (media != null && media.size() > 0) {
                    NavigationHelper.startShowPageActivity(getActivity(), media.get(0));
                }
            }
        });
    }

    private void runUpdateWatchList(final Context context, final String userListItemId, final String mediaId, final long resumePointSeconds){
        // Sends the resume point to the server, then copies it into the stored watch-history list
        // only when the server returns true; an error is only logged.
        BackgroundTask.updateResumePoint(context, userListItemId, mediaId, resumePointSeconds).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
                Log.i("WATCH USER LIST","Watch list updated");
            }

            @Override
            public void onError(Throwable e) {
                Log.e("WATCH USER LIST","watch list error");
            }

            @Override
            public void onNext(Boolean correctUpdated) {
                if(correctUpdated){
                    updateLocalWatchList(context, mediaId, resumePointSeconds);
                }
            }
        });
    }




    /**
     * Reads the on-device watchHistory list, sets the resume point on the entry at the position
     * found for mediaId, and stores the whole list back; the media must already be in that list.
     */
    private void updateLocalWatchList(Context context, String mediaId, long resumePointSecond){
        int userListItemPos = Service.userList.getUserListItemPosition(context,mediaId,"watchHistory");
        List<UserList.PluserListItems> newWatchList = Service.userList.getUserList(context,"watchHistory");
        newWatchList.get(userListItemPos).setNbcuField$resumePoint(resumePointSecond);
        Service.userList.storeUserListOnDevice(context, newWatchList, "watchHistory");
    }



    //----------------------------USERLIST HANDLER METHODS----------------------------------

    private void updateRemotePlaylist(final Context context, final Media media){

        // Starts a delete-then-re-add chain for the media on the remote "playlist" list.
        remoteCallDeleteMedia(context,media);
    }

    private void remoteCallDeleteMedia(final Context context, final Media media){
        // The add runs only after the delete returns true, so a failed or false delete ends the
        // chain with the remote list unchanged by it.
        BackgroundTask.deleteUserListItem(context, media.getId(), "playlist").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
                Log.i("REMOVE USER LIST ITEM", "User list item is removed");
            }

            @Override
            public void onError(Throwable e) {
                Log.i("REMOVE USER LIST ITEM", "Error: " + e);
            }

            @Override
            public void onNext(Boolean userListItemIsRemoved) {
                if(userListItemIsRemoved){
                    Log.i("REMOVE USER LIST ITEM", "User list item was removed");
                    remoteCallAddMedia(context, media);
                }
            }
        });
    }

    private void remoteCallAddMedia(final Context context, final Media media){
        // When the added item comes back non-null, the playlist read from local storage is passed
        // to updateMyPlaylistRail.
        BackgroundTask.addUserListItem(context, "playlist", media.getTitle(), media.getId(), false, media).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserList.PluserListItems>() {
            @Override
            public void onCompleted() {
                Log.i("REMOVE USER LIST ITEM", "User list item is removed");
            }

            @Override
            public void onError(Throwable e) {
                Log.i("REMOVE USER LIST ITEM", "Error: " + e);
            }

            @Override
            public void onNext(UserList.PluserListItems newAddedUserListItem) {
                if(newAddedUserListItem != null){
                    updateMyPlaylistRail(context, media, Service.userList.getUserList(context, "playlist"));
                }
            }
        });
    }

    private void updateMyPlaylistRail(final Context context, final Media media, final List<UserList.PluserListItems> playlist){
        // Gives the item a fresh index from getPlaylistIndex and re-sorts the list, then posts a
        // removal event followed by an addition event for the same Media object; because of that
        // order, the shared flags end up marked as added.
        int userListItemPos = Service.userList.getUserListItemPosition(context,media.getId(),"playlist");
        playlist.get(userListItemPos).setNbcuField$playlistIndex(Service.userList.getPlaylistIndex(context,false));
        Service.userList.sortUserList(context,playlist);

        deleteMediaFromPlaylist(media);
        addMediaToPlaylist(media);
    }

    @Override
    public void onAddUserListItemCompleted(final String userListType, final Media addedMedia) {
        L.e("userlist lófasz "+userListType);
        // Only playlist additions are rebroadcast, and only when the playlist rail is shown: on
        // tablets that is moduleHeaderRail, on phones the adapter's first item, which is cast to
        // IModulePresenter.
        if(userListType != null && userListType.equalsIgnoreCase("playlist")){
            if(Util.isTablet(getContext())){
                if(moduleHeaderRail != null && moduleHeaderRail.getTemplate().equalsIgnoreCase("my_playlist")){
                    addMediaToPlaylist(addedMedia);
                }
            }else{
                if(((IModulePresenter)adapter.getItems().get(0)).getModule().getTemplate().equalsIgnoreCase("my_playlist")){
                    addMediaToPlaylist(addedMedia);
                }
            }
        }
    }

    private void addMediaToPlaylist(Media media){
        // Marks the media as added, not added from the icon, and posts it with type "playlist";
        // deleteMediaFromPlaylist posts the same event class with the added flag false, so
        // subscribers tell the two apart by that flag.
        media.setIsAddedToPlaylist(true);
        media.setIsAddedToPlaylistFromIcon(false);
        EventBus.getDefault().post(new MediaWithUserlistType(media,"playlist"));
    }

    private void deleteMediaFromPlaylist(Media media){
        media.setIsAddedToPlaylist(false);
        media.setIsAddedToPlaylistFromIcon(false);
        EventBus.getDefault().post(new MediaWithUserlistType(media,"playlist"));
    }

    @Override
    public void onDeleteUserListItemCompleted(final String userListType, final Media deletedMedia) {
        deleteMediaFromPlaylist(deletedMedia);
    }
}
