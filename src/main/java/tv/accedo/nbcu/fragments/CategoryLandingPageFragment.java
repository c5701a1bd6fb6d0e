/*
 * Shows one content page, taken from the config by page id, as a list of modules rendered by a
 * ModuleAdapter, and handles clicks on module items and on see-more links. onCreate reads the page
 * id, creates a UserListRequestManager that reports back to this fragment, and retains the
 * instance. Because of that, onCreate runs once while onCreateView may run for several views. Each
 * new view gets a new adapter, and getSeriesPage gives it the configured page. The adapter is
 * resumed, paused and destroyed along with the fragment's lifecycle. Item clicks from guests on
 * paid media open a password or subscribe dialog; other clicks open a details screen.
 */
package tv.accedo.nbcu.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.customviews.NestedScrollableListView;
import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.fragments.dialogs.SubscribeFragment;
import tv.accedo.nbcu.fragments.dialogs.SubscribeNowDialogFragment;
import tv.accedo.nbcu.fragments.dialogs.UpdatePasswordFormDialogFragment;
import tv.accedo.nbcu.interfaces.OnModuleItemClickListener;
import tv.accedo.nbcu.managers.RampTrackerMan;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.task.UserListRequestManager;
import tv.accedo.nbcu.ui.RefreshView;
import tv.accedo.nbcu.util.MediaWithUserlistType;
import tv.accedo.nbcu.util.Util;

public class CategoryLandingPageFragment extends Fragment implements OnModuleItemClickListener, UserListRequestManager.IUserListItemRequestCompleted {

    /**
     * BUNDLE_EXTRA_PAGE_ID carries the page id from getInstance to onCreate. The module keys fill
     * the extras used when SeeAllRailActivity is opened.
     */
    public static final String BUNDLE_EXTRA_ALL_PAGE = "all_page";
    public static final String BUNDLE_EXTRA_ALL_MODULE = "all_module";
    public static final String BUNDLE_EXTRA_MODULE_COLLECTION_ID = "collection_id";
    public static final String BUNDLE_EXTRA_MODULE_TITLE = "module_title";
    public static final String BUNDLE_EXTRA_PAGE_ID = "page_id";

    @Bind(R.id.listView) NestedScrollableListView listView;
    @Bind(R.id.refreshView) RefreshView refreshView;

    /**
     * Stays null when the fragment has no arguments; getSeriesPage passes it on unchanged.
     */
    private String pageId;

    private Service.IConcurrencyService concurrencyService;

    private ModuleAdapter adapter;

    /**
     * Set on each item click and read by the ramp tracking method.
     */
    private Media selectedMedia;

    /**
     * Each dialog fragment is created once per instance and reused. The getDialog() checks below
     * stop the same dialog from being shown twice.
     */
    private SubscribeNowDialogFragment mSubscribeNowDialogFragment = new SubscribeNowDialogFragment();
    private SubscribeFragment mSubscribeFragment = new SubscribeFragment();
    private UpdatePasswordFormDialogFragment mUpdatePwDialogFragment = new UpdatePasswordFormDialogFragment();
    private UserListRequestManager userListRequestManager;

    public static CategoryLandingPageFragment getInstance(String pageIdToLoad) {
        CategoryLandingPageFragment categoryLandingPageFragment = new CategoryLandingPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_EXTRA_PAGE_ID, pageIdToLoad);
        categoryLandingPageFragment.setArguments(bundle);
        return categoryLandingPageFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            pageId = getArguments().getString(BUNDLE_EXTRA_PAGE_ID);
        }

        userListRequestManager = new UserListRequestManager();
        userListRequestManager.setOnItemClickListener(this);
        // A retained instance is not destroyed and recreated on a configuration change, so this
        // state and the adapter survive while views are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch_page, container, false);

        // Logs whether the view is being built without saved state.
        L.d("OnCreateView " + (savedInstanceState == null));
        ButterKnife.bind(this, view);

        // A new adapter is built for each view, and the adapter of an earlier view is destroyed.
        if (adapter != null) {
            adapter.destroy();
        }
        // The adapter is tied to the newly bound listView, so it must be rebuilt for every view.
        adapter = new ModuleAdapter(getActivity(), listView, getChildFragmentManager());
        adapter.setOnModuleItemClickListener(this);
        refreshView.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh action reloads the page config into the current adapter.
                getSeriesPage();
            }
        });
        // The blank, non-selectable footer is added before setAdapter, an order older platform
        // versions require for footers.
        listView.addFooterView(new View(getContext()), null, false);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);

        getSeriesPage();
        return view;
    }

    @Override
    public void onResume() {
        // The adapter is resumed before super and cancelled before super on pause.
        if (adapter != null) {
            adapter.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (adapter != null) {
            adapter.cancel();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        if (adapter != null) {
            adapter.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onVideoControllerClick(View view, Module module) {

    }

    @Override
    public void onFullScreenSwitch(View view, ViewGroup viewGroup, ViewGroup tpPlayer, Module module, int position) {

    }

    /**
     * For the collection id "just-for-you", the click goes to the content recommendation tracker
     * with a context. Any other module uses RampTrackerMan. Requires selectedMedia and the
     * module's collection id to be non-null.
     */
    private void trackSelectedMediaWithRamp(Module module) {
        if (module.getCollectionId().equalsIgnoreCase("just-for-you")) {
            Service.rampContent.trackClick(getContext(), selectedMedia.getGuid());
        } else {
            RampTrackerMan.track(selectedMedia.getGuid());
        }
    }

    /**
     * Can run before a view exists or after the views are unbound; then listView is null and the
     * page config is fetched but not shown.
     */
    public void getSeriesPage() {
        if (listView != null) {
            listView.setVisibility(View.INVISIBLE);
        }

        // The config lookup returns synchronously, so the list is hidden and shown again within
        // this same call.
        Config.Pages seriesPage = Service.config.getPage(getContext(), pageId);
        if (listView != null && adapter != null) {
            listView.setVisibility(View.VISIBLE);
            adapter.setPage(seriesPage);
        }
    }

    @Override
    public void onModuleItemClick(Module module, int modulePosition, View v, int viewPosition) {
        // Expects every item of the module to be a Media; the item at viewPosition becomes the
        // current selection.
        selectedMedia = (Media) module.getItems().get(viewPosition);

        // A null item skips this branch and also the navigation in the else branch, so nothing
        // happens.
        if (Util.isGuestState(getContext()) && selectedMedia != null && !selectedMedia.getFreeContent()) {
            try {
                // Accounts that are neither password nor social logins are asked to set a password first
                if (!Service.userprofile.getUserProfile(getContext()).getPublicDataMap().getLoginType().equalsIgnoreCase("password")
                        && !Service.userprofile.getUserProfile(getContext()).getPublicDataMap().getLoginType().equalsIgnoreCase("social")) {
                    // executePendingTransactions commits the show at once, so getDialog() is
                    // already non-null on a quick second tap and the dialog does not stack.
                    if (mUpdatePwDialogFragment.getDialog() == null) {
                        mUpdatePwDialogFragment.show(getActivity().getSupportFragmentManager(), null);
                        getActivity().getSupportFragmentManager().executePendingTransactions();
                    }
                } else {
                    if (mSubscribeFragment.getDialog() == null) {
                        mSubscribeFragment.show(getActivity().getSupportFragmentManager(),
                                null);
                        getActivity().getSupportFragmentManager().executePendingTransactions();
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the profile, such as a missing profile, falls back to
                // the update password dialog if it is not already showing.
                Dialog dialog = mUpdatePwDialogFragment.getDialog();
                if (dialog == null)
                    mUpdatePwDialogFragment.show(getActivity().getSupportFragmentManager(), null);
            }
        } else {
            if (selectedMedia != null) {
                NavigationHelper.startSerieOrDetailActivity(getContext(), selectedMedia);
            }
        }
    }

    @Override
    public void onSeeMoreClick(Module module, int modulePosition) {
        // A missing action type or value falls back to the default rail. Matching ignores case, so
        // "AppGrid-Idea-Page" opens a collection.
        if (module.getSeeAllActionType() != null && module.getSeeAllActionValue() != null) {
            if (module.getSeeAllActionType().equalsIgnoreCase("appgrid-show-page"))
                openShowPage(module.getSeeAllActionValue());
            else if (module.getSeeAllActionType().equalsIgnoreCase("appgrid-idea-page")) {
                openCollection(module.getSeeAllActionValue());
            } else if (module.getSeeAllActionType().equalsIgnoreCase("appgrid-landing-page")) {
                // Posts the raw action value as a String to the default EventBus for whichever
                // subscriber handles landing pages.
                EventBus.getDefault().post(module.getSeeAllActionValue());
            } else {
                defaultSeeAllClick(module);
            }


        } else {
            defaultSeeAllClick(module);
        }
    }

    /**
     * Only the collection id is known here, so the rail opens with an empty title and no module.
     */
    private void openCollection(String collectionId) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_EXTRA_MODULE_TITLE, "");
        bundle.putString(BUNDLE_EXTRA_MODULE_COLLECTION_ID, collectionId);
        bundle.putParcelable(BUNDLE_EXTRA_ALL_MODULE, null);
        NavigationHelper.startActivity(getContext(), bundle, SeeAllRailActivity.class);
    }

    /**
     * Passes the whole module along with its title and collection id, so the rail can show the
     * module's existing items.
     */
    private void defaultSeeAllClick(Module module) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_EXTRA_MODULE_TITLE, module.getTitle());
        bundle.putString(BUNDLE_EXTRA_MODULE_COLLECTION_ID, module.getCollectionId());
        bundle.putParcelable(BUNDLE_EXTRA_ALL_MODULE, module);
        NavigationHelper.startActivity(getActivity(), bundle, SeeAllRailActivity.class);
    }


    @Override
    public void onAddUserListItemCompleted(String actionType, Media rtrnObject) {

        // Only playlist additions are handled: the media is marked as added but not added from the
        // icon, then posted with its action type.
        if (actionType.equalsIgnoreCase("playlist")) {
            rtrnObject.setIsAddedToPlaylist(true);
            rtrnObject.setIsAddedToPlaylistFromIcon(false);
            EventBus.getDefault().post(new MediaWithUserlistType(rtrnObject, actionType));
        }
    }

    @Override
    public void onDeleteUserListItemCompleted(String actionType, Media rtrnObject) {

    }

    //Call Show Page
    private void openShowPage(String action) {
        // Limits the feed to one media item, which onNext then opens as the show page.
        Map<String, String> queryMap = new HashMap();
        queryMap.put("maxMedia", "1");

        // The fetch runs on the io scheduler, and results are delivered on the main thread because
        // they start an activity.
        BackgroundTask.fetchAllProgramAvailFeedByGuid(getActivity(), action, queryMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Media>>() {
            @Override
            public void onCompleted() {
                L.i("Completed", "OK");
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and the user gets no feedback.
                L.e("ERROR::", String.valueOf(e));
            }

            @Override
            public void onNext(List<Media> medias) {

                // A null or empty result opens nothing.
                if (medias != null && medias.size() > 0)

                    NavigationHelper.startShowPageActivity(getActivity(), medias.get(0));

            }
        });
    }
}
