/*
 * Shows the items of one configured collection in a paged list, optionally narrowed by a filter
 * and ordered by a sort chosen from two spinners in the list header. onCreate reads the collection
 * from the intent extras, builds the list and fills the filter spinner, then starts the first
 * fetch either directly or through the spinner listeners. Fetches from the listeners, the retry
 * action and scrolling go through runFetchPageWithFilterAndSort, and results come back to this
 * activity as an Observer. isFirstTime decides whether a response replaces or extends the list,
 * and reaching the bottom requests the next page with it cleared.
 */
package tv.accedo.nbcu.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;

import hu.sydator.commons.logging.L;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import tv.accedo.nbcu.MainApplication;
import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.FiltersSpinnerAdapter;
import tv.accedo.nbcu.adapters.SeeAllGridAdapter;
import tv.accedo.nbcu.adapters.SortsSpinnerAdapter;
import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.fragments.dialogs.SubscribeFragment;
import tv.accedo.nbcu.fragments.dialogs.UpdatePasswordFormDialogFragment;
import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.managers.OmnitureMan;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.ui.RefreshView;
import tv.accedo.nbcu.util.GridItemClickListener;
import tv.accedo.nbcu.util.Util;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SeeAllRailActivity extends BillingBaseActivity implements Observer<List<Media>>, GridItemClickListener {
    @Bind(R.id.grid_view_see_all)
    ListView listView;
    @Bind(R.id.refreshView)
    RefreshView refreshView;
    @Bind(R.id.no_results_text_view)
    TextView noResultsTextView;

    /**
     * Receives each page of results: setItems replaces the content and addItems appends to it.
     */
    private SeeAllGridAdapter gridAdapter;

    private String collectionId, railTitle;
    private Bundle bundle;

    /**
     * Holds the running fetch subscriptions. They are cleared when ranges restart, so a response
     * from an older filter or sort is not delivered, and they are unsubscribed in onDestroy.
     */
    private CompositeSubscription compositeSubscription;

    private Config.Collection collection;
    private tv.accedo.nbcu.domain.Module module;
    /**
     * Filters for the collection. When the list is empty, fetches run with empty filter and sort
     * queries and the spinner row is hidden.
     */
    private ArrayList<Config.FiltersAndSorts.Filters> filtersList;
    private List<Config.FiltersAndSorts.Sorts> sortsList;

    /**
     * Both selections must be non-null before callWithCorrectQueries runs, because it reads their
     * feed queries.
     */
    private Config.FiltersAndSorts.Filters selectedFilter;
    private Config.FiltersAndSorts.Sorts selectedSort;

    private LinearLayout filterAndSortLayout;
    private Spinner filtersSpinner, sortsSpinner;
    /**
     * List footer that holds a progress bar while a further page loads; it is emptied on
     * completion or error.
     */
    private FrameLayout frameLayout;

    private FiltersSpinnerAdapter filterSpinnerAdapter;
    private SortsSpinnerAdapter sortSpinnerAdapter;

    /**
     * Set by a filter change. While it is set, the sort spinner's selection callback, triggered
     * when fillSortSpinner resets the spinner to position 0, does not start a second fetch.
     * onCompleted and onError clear it.
     */
    private boolean isFilterSelected = false;
    /**
     * True while the next response should replace the list and show the full loading state; false
     * for appended pages.
     */
    private boolean isFirstTime = true;

    private MenuItem mediaRouteMenuItem;
    private VideoCastManager mCastManager;
    private VideoCastConsumer mCastConsumer;
    /**
     * Retry action of the refresh view. It starts again from the first page, using the current
     * filter and sort when filters exist.
     */
    View.OnClickListener onClickListenerRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            restartPaginationValues();

            if (filtersList.isEmpty())
                runFetchPageWithFilterAndSort("", "", true);
            else {
                callWithCorrectQueries(collection, true);
            }
        }
    };
    /**
     * Created once per activity, so repeated taps reuse the same dialog instances.
     */
    private SubscribeFragment mSubscribeFragment = new SubscribeFragment();
    private UpdatePasswordFormDialogFragment mUpdatePwDialogFragment = new UpdatePasswordFormDialogFragment();
    /**
     * userScrolled is set only by a touch scroll, so layout-driven scroll callbacks cannot start
     * pagination. preLast keeps the item count at which the last page request fired.
     */
    private boolean userScrolled = false;
    private int preLast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May call recreate when the device is in the wrong orientation for its size class.
        setOrientation();

        setContentView(R.layout.activity_see_all_page);

        OmnitureMan.trackAppState(getApplicationContext(), this.getClass().getSimpleName(),
                null, null, this.getClass().getSimpleName(), true);

        MixpanelMan.getInstance().trackPageViewWithMixpanel(this.getClass().getSimpleName());

        // Must run before setupGridView, which uses the bound listView. frameLayout is also
        // created before that call because it becomes the list footer.
        ButterKnife.bind(this);
        compositeSubscription = new CompositeSubscription();

        filtersList = new ArrayList<>();
        sortsList = new ArrayList<>();

        frameLayout = new FrameLayout(this);
        restartPaginationValues();

        if (!Util.isTablet(SeeAllRailActivity.this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        //Get extras
        if (getIntent() != null) {
            // The extras come in a nested bundle holding the collection id, rail title and module.
            bundle = getIntent().getBundleExtra("activity_extras");
            collectionId = bundle.getString("collection_id");
            railTitle = bundle.getString("module_title");
            module = bundle.getParcelable("all_module");

            // This collection drives both the filter list and the feed queries used later.
            collection = Service.config.getCollectionById(this, collectionId);
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("See All");
        }

        // setupGridView creates the spinners, adapters and header row that fillFilterSpinner uses,
        // so it has to run first.
        setupGridView(listView);

        fillFilterSpinner(collection);
        // Without filters, the unfiltered first page is requested here. With filters,
        // prepareSpinners reattaches the listeners, and the first fetch comes from the filter
        // spinner's selection callback.
        if (filtersList.isEmpty()) {
            runFetchPageWithFilterAndSort("", "", true);
        } else {
            prepareSpinners();
        }

        refreshView.setOnRefreshClickListener(onClickListenerRefresh);

        setUpChromecast();
    }


    @Override
    protected void onResume() {
        // Registering the consumer here and removing it in onPause limits cast callbacks to while
        // the activity is in the foreground.
        mCastManager = VideoCastManager.getInstance();
        if (null != mCastManager) {
            mCastManager.addVideoCastConsumer(mCastConsumer);
        }
        super.onResume();
    }


    @Override
    protected void onPause() {
        mCastManager.removeVideoCastConsumer(mCastConsumer);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mCastManager) {
            try {
                // A disconnect failure is only logged, so the rest of the teardown still runs.
                mCastManager.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCastManager.removeVideoCastConsumer(mCastConsumer);
            mCastConsumer = null;
        }

        // Unsubscribing stops pending fetches from calling back into views that ButterKnife.unbind
        // then clears.
        if (compositeSubscription.hasSubscriptions() && !compositeSubscription.isUnsubscribed()) {
            compositeSubscription.unsubscribe();
        }

        ButterKnife.unbind(this);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Volume keys go to the cast device first, in steps of VOLUME_INCREMENT (0.05). The key only reaches the
        // normal handling if the cast manager does not consume it.
        return mCastManager.onDispatchVolumeKeyEvent(event, MainApplication.VOLUME_INCREMENT) || super.dispatchKeyEvent(event);
    }

    private void setupGridView(final ListView listView) {
        // The inflated header holds the filter and sort spinners; the masthead and title inside it
        // are hidden.
        View view = LayoutInflater.from(this).inflate(R.layout.see_all_header, null);

        listView.addHeaderView(view);
        listView.addFooterView(frameLayout);
        listView.setFooterDividersEnabled(false);

        FrameLayout mastHeadLayout = (FrameLayout) view.findViewById(R.id.masthead_layout);
        filterAndSortLayout = (LinearLayout) view.findViewById(R.id.filter_and_sort_layout);
        filtersSpinner = (Spinner) view.findViewById(R.id.filters_spinner);
        sortsSpinner = (Spinner) view.findViewById(R.id.sorts_spinner);
        TextView seeAllTitle = (TextView) view.findViewById(R.id.see_all_title);

        prepareSpinners();

        mastHeadLayout.setVisibility(View.GONE);
        seeAllTitle.setVisibility(View.GONE);

        gridAdapter = new SeeAllGridAdapter(this);
        // Three columns per row on tablets, one on phones.
        if (Util.isTablet(this)) gridAdapter.setNumColumns(3);
        else gridAdapter.setNumColumns(1);

        gridAdapter.setOnGridClickListener(this);

        listView.setAdapter(gridAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    userScrolled = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastItem includes the header and footer. Example: firstVisibleItem 7 and
                // visibleItemCount 5 give 12. If totalItemCount is 12 and preLast is not 12,
                // preLast becomes 12 and the next page is requested. Later callbacks at 12 are
                // skipped until new items raise the total.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (userScrolled && (lastItem == totalItemCount)) {
                    if (preLast != lastItem) { //to avoid multiple calls for last item
                        preLast = lastItem;
                        //Here run the continuous fetch method
                        isFirstTime = false;

                        // The footer spinner stands in for the full loading state, which is shown
                        // only while isFirstTime holds.
                        ProgressBar progressBar = new ProgressBar(SeeAllRailActivity.this);
                        progressBar.setPadding(0, 50, 0, 50);
                        frameLayout.removeAllViews();
                        frameLayout.addView(progressBar);

                        // Uses the same query choice as the retry action, but with restartRanges
                        // false so the fetch continues instead of restarting.
                        if (filtersList.isEmpty())
                            runFetchPageWithFilterAndSort("", "", false);
                        else {
                            callWithCorrectQueries(collection, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Called before each fresh first-page request. preLast 0 lets the bottom trigger again, and
     * isFirstTime makes the next response replace the list.
     */
    private void restartPaginationValues() {
        userScrolled = false;
        isFirstTime = true;
        preLast = 0;
    }

    private void prepareSpinners() {
        // Choosing a filter reloads its sorts, selects the first one and fetches page one with
        // both.
        filtersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                restartPaginationValues();

                if (!filtersList.isEmpty()) {
                    isFilterSelected = true;
                    selectedFilter = filtersList.get(position);
                    fillSortSpinner(selectedFilter);

                    if (selectedFilter == null || selectedSort == null)
                        return;

                    callWithCorrectQueries(collection, true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        filterSpinnerAdapter = new FiltersSpinnerAdapter(this, android.R.layout.simple_spinner_dropdown_item, filtersList);
        filtersSpinner.setAdapter(filterSpinnerAdapter);

        sortsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                restartPaginationValues();

                // Ignored while a filter change is in flight. Otherwise it fetches page one with
                // the chosen sort and the current filter.
                if (!sortsList.isEmpty() && !isFilterSelected) {
                    selectedSort = sortsList.get(position);

                    if (selectedFilter == null || selectedSort == null)
                        return;

                    callWithCorrectQueries(collection, true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        sortSpinnerAdapter = new SortsSpinnerAdapter(this, android.R.layout.simple_spinner_dropdown_item, sortsList);
        sortsSpinner.setAdapter(sortSpinnerAdapter);
    }

    /**
     * Picks the media or program-availability feed queries of the selected filter and sort, based
     * on the collection type. Any other type starts no fetch.
     */
    private void callWithCorrectQueries(Config.Collection collection, boolean restartRanges) {
        if (collection.getType().equals("media")) {
            runFetchPageWithFilterAndSort(selectedFilter.getMediaFeedQuery(), selectedSort.getMediaFeedQuery(), restartRanges);
        } else if (collection.getType().equals("program-avail")) {
            runFetchPageWithFilterAndSort(selectedFilter.getPAFeedQuery(), selectedSort.getPAFeedQuery(), restartRanges);
        }
    }

    /**
     * Requests a page without filter or sort queries. Unlike runFetchPageWithFilterAndSort, it
     * keeps existing subscriptions and does not hide the list content.
     */
    public void runFetchPage(boolean restartRanges) {
        noResultsTextView.setVisibility(View.GONE);
        if (isFirstTime && refreshView != null)
            refreshView.setState(RefreshView.STATE_LOADING);

        compositeSubscription.add(BackgroundTask
                .fetchFeedRangeTaskObservable(this, collection, restartRanges)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this));
    }

    public void runFetchPageWithFilterAndSort(String filterQueryString, String sortQueryString, boolean restartRanges) {
        if (isFirstTime && refreshView != null) { //not for pagination
            noResultsTextView.setVisibility(View.GONE);
            gridAdapter.setHideContent(true);
            refreshView.setState(RefreshView.STATE_LOADING);
        }

        // When restartRanges is true, earlier subscriptions are dropped first, so only this
        // request can deliver results. restartRanges is then passed on to BackgroundTask.
        if (restartRanges) {
            compositeSubscription.clear();
        }

        compositeSubscription.add(BackgroundTask
                .fetchFeedWithFiltersAndSortsWithRangeTaskObservable(this, collection, filterQueryString, sortQueryString, restartRanges)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this));
    }

    /**
     * Fills the shared filtersList in place, so the existing spinner adapter sees the change, and
     * selects the first filter. With no filters, the header's filter and sort row is hidden.
     */
    private void fillFilterSpinner(Config.Collection collection) {
        filtersList.clear();

        List<Config.FiltersAndSorts.Filters> list = Service.config.getFiltersListByCollection(this, collection);
        if (!list.isEmpty()) {
            filtersList.addAll(list);
            selectedFilter = filtersList.get(0);
            filterSpinnerAdapter.notifyDataSetChanged();
        } else {
            filterAndSortLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts depend on the chosen filter. The first sort is selected both in the field and in the
     * spinner.
     */
    private void fillSortSpinner(Config.FiltersAndSorts.Filters filter) {
        sortsList.clear();
        sortsList.addAll(Service.config.getSortsListByFilter(this, filter));
        selectedSort = sortsList.get(0);
        sortSpinnerAdapter.notifyDataSetChanged();
        sortsSpinner.setSelection(0);
    }


    /**
     * Ends a request: sets the refresh view to STATE_GONE, releases the filter-change flag and
     * removes the footer progress bar.
     */
    @Override
    public void onCompleted() {
        L.i("Completed", "OK");
        refreshView.setState(RefreshView.STATE_GONE);
        isFilterSelected = false;

        //Remove footer
        frameLayout.removeAllViews();
    }

    @Override
    public void onError(Throwable e) {
        L.e("ERROR::", String.valueOf(e));
        // STATE_REFRESH shows the retry control wired to onClickListenerRefresh.
        refreshView.setState(RefreshView.STATE_REFRESH);
        isFilterSelected = false;

        //Remove footer
        frameLayout.removeAllViews();
    }

    @Override
    public void onNext(List<Media> items) {
        // A non-empty first page replaces the list and reveals it, while later pages are appended.
        // An empty first page clears the list and shows the no-results text; an empty later page
        // changes nothing.
        if (items != null && !items.isEmpty()) {
            if (isFirstTime) {
                gridAdapter.setItems(items);
                gridAdapter.setHideContent(false);
            } else
                gridAdapter.addItems(items);
        } else { //No items received, then clear the previous ones, and show not found view
            if (isFirstTime) {
                gridAdapter.clearItems();
                noResultsTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_only_cc, menu);
        // Relies on mCastManager, which setUpChromecast sets in onCreate.
        mediaRouteMenuItem = mCastManager.addMediaRouterButton(menu,
                R.id.media_route_menu_item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context for the Calligraphy font library.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onGridItemClicked(View view, int position, long id) {
        // Guests who tap paid content get a dialog instead of the detail screen. Password logins
        // see the subscribe dialog. Other login types, and any failure while reading the profile,
        // see the update-password dialog, shown only while it has no dialog yet.
        if (Util.isGuestState(this) && gridAdapter.getItem(position) != null && !gridAdapter.getItem(position).getFreeContent()) {
            try {
                String loginType = Service.userprofile.getUserProfile(this).getPublicDataMap().getLoginType();
                if (loginType.equalsIgnoreCase("password")) {
                    mSubscribeFragment.show(getSupportFragmentManager(), null);
                } else {
                    Dialog d = mUpdatePwDialogFragment.getDialog();
                    if (null == d) {
                        mUpdatePwDialogFragment.show(getSupportFragmentManager(), null);
                    }
                }
            } catch (Exception e) {
                //if there's an exception just show the Update Your Password dialog
                Dialog d = mUpdatePwDialogFragment.getDialog();
                if (null == d) {
                    mUpdatePwDialogFragment.show(getSupportFragmentManager(), null);
                }
            }
        } else if (gridAdapter.getItem(position) != null) {
            // Otherwise opens the series or detail screen for the tapped item.
            NavigationHelper.startSerieOrDetailActivity(this, gridAdapter.getItem(position));
        }
    }


    //--------------------------------CHROMECAST FUNCTIONALITY --------------------------------------------

    private void setUpChromecast() {
        mCastManager = VideoCastManager.getInstance();
        // Cast callbacks refresh the options menu on connect and disconnect so the route button
        // follows the cast state. They also show a toast when the connection is suspended or
        // recovered.
        mCastConsumer = new VideoCastConsumerImpl() {
            @Override
            public void onFailed(int resourceId, int statusCode) {
                // A positive resourceId is resolved to its string; otherwise the fixed fallback
                // text is logged.
                String reason = "Not Available";
                if (resourceId > 0) {
                    reason = getString(resourceId);
                }
                L.e("Action failed, reason:  " + reason + ", status code: "
                        + statusCode);
            }

            @Override
            public void onApplicationConnected(ApplicationMetadata appMetadata,
                                               String sessionId, boolean wasLaunched) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDisconnected() {
                invalidateOptionsMenu();
            }

            @Override
            public void onCastAvailabilityChanged(boolean castPresent) {

            }

            @Override
            public void onConnectionSuspended(int cause) {
                L.d("onConnectionSuspended() was called with cause: " + cause);
                Util.showToast(SeeAllRailActivity.this, R.string.connection_temp_lost);
            }

            @Override
            public void onConnectivityRecovered() {
                Util.showToast(SeeAllRailActivity.this, R.string.connection_recovered);
            }
        };
    }

    /**
     * Tablets are held in sensor landscape and phones in portrait. When the current orientation
     * does not match, the activity is recreated after the request.
     */
    private void setOrientation() {
        if (Util.isTablet(SeeAllRailActivity.this)) {
            if (Util.isPortrait(SeeAllRailActivity.this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                recreate();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            if (!Util.isPortrait(SeeAllRailActivity.this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                recreate();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
}
