package tv.accedo.nbcu.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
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

import hu.sydator.commons.logging.L;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.FiltersSpinnerAdapter;
import tv.accedo.nbcu.adapters.SeeAllGridAdapter;
import tv.accedo.nbcu.adapters.SortsSpinnerAdapter;
import tv.accedo.nbcu.adapters.ViewPagerMPXMastheadAdapter;
import tv.accedo.nbcu.adapters.ViewPagerMastheadAdapter;
import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.fragments.dialogs.SubscribeFragment;
import tv.accedo.nbcu.fragments.dialogs.UpdatePasswordFormDialogFragment;
import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.managers.OmnitureMan;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.ui.CarouselViewPager;
import tv.accedo.nbcu.ui.PageIndicator;
import tv.accedo.nbcu.ui.RefreshView;
import tv.accedo.nbcu.util.GridItemClickListener;
import tv.accedo.nbcu.util.Util;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity containing a Grid layout for displaying all medias contained withing a Collection.
 * The data appearing on this Activity's UI is passed from the caller class through Intent.
 * This Activity supports masthead, filter, sorting and pagination.
 */
public class SeeAllPageActivity extends BillingBaseActivity implements Observer<List<Media>>, GridItemClickListener
{
    public static String PROGRAM_TYPE_SERIES = "series";
    public static String PROGRAM_TYPE_EPISODE = "episode";

    public static String BUNDLE_EXTRA_SERIE_TITLE = "series_title";
    public static String BUNDLE_EXTRA_SERIE_ID = "series_id";
    public static String BUNDLE_EXTRA_SERIE_GUID = "series_guid";
    public static String BUNDLE_EXTRA_SERIE_THUMBNAIL_URL = "series_thumbnail_url";
    private Bundle bundle;
    private String collectionId;
    private SeeAllGridAdapter gridAdapter;
    private CarouselViewPager viewPager;
    private PagerAdapter viewPagerAdapter;
    private PageIndicator circlePageIndicator;
    private RefreshView mastheadsRefreshView;
    private FrameLayout frameLayout;
    private CompositeSubscription compositeSubscription;
    private Subscription pageSubscription;
    private Config.Collection collection;
    private Config.Pages page;
    private LinearLayout filterAndSortLayout;
    
    private FiltersSpinnerAdapter filterSpinnerAdapter;
    /**
     * An empty filtersList marks a collection without filters. onCreate, pagination and retry all
     * use it to choose the plain fetch over the filter-and-sort fetch.
     */
    private ArrayList<Config.FiltersAndSorts.Filters> filtersList;
    private List<Config.FiltersAndSorts.Sorts> sortsList;
    private SortsSpinnerAdapter sortSpinnerAdapter;
    private ArrayList<String> sortList = new ArrayList<>();
    private Spinner filtersSpinner;
    private Spinner sortsSpinner;
    private Config.FiltersAndSorts.Filters selectedFilter;
    private Config.FiltersAndSorts.Sorts selectedSort;
    private boolean isFilterSelected = false;
    /**
     * Each dialog fragment is created once per activity. This lets onGridItemClicked check
     * getDialog() to avoid showing it twice.
     */
    private SubscribeFragment mSubscribeFragment = new SubscribeFragment();
    private UpdatePasswordFormDialogFragment mUpdatePwDialogFragment = new UpdatePasswordFormDialogFragment();
    // Used for list pagination
    private boolean userScrolled = false;
    /**
     * preLast and isFirstTime drive pagination. restartPaginationValues resets them before each
     * fresh or filter/sort load.
     */
    private int preLast;
    private boolean isFirstTime = true;
    @Bind(R.id.grid_view_see_all)
    ListView listView;
    @Bind(R.id.refreshView)
    RefreshView refreshView;
    @Bind(R.id.no_results_text_view)
    TextView noResultsTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_all_page);

        // tracking
        OmnitureMan.trackAppState(getApplicationContext(), getClass().getSimpleName(), null, null, getClass().getSimpleName(), true);

        // Mixpanel Tracking
        MixpanelMan.getInstance().trackPageViewWithMixpanel(getClass().getSimpleName());

        // Binding must follow setContentView and come before any use of listView, refreshView or
        // noResultsTextView.
        ButterKnife.bind(this);

        compositeSubscription = new CompositeSubscription();

        // Both lists must exist before the spinners are filled. sortsList is also the backing list
        // of the sort adapter, so it is created once and never replaced.
        filtersList = new ArrayList<>();
        sortsList = new ArrayList<>();

        // The footer container must exist before setupGridView adds it to the list.
        frameLayout = new FrameLayout(this);


        restartPaginationValues();

        // Phones are locked to portrait; tablets may rotate.
        if(!Util.isTablet(this))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (getIntent() != null)
        {
            // The caller passes the page as a Serializable under "all_page" inside the
            // "activity_extras" bundle.
            bundle = getIntent().getBundleExtra("activity_extras");

            page = (Config.Pages) bundle.getSerializable("all_page");

            if (page != null && !page.getRails().isEmpty())
            {
                // Only the first rail of the page supplies the collection.
                collectionId = page.getRails().get(0).getCollectionId();

                collection = Service.config.getCollectionById(this, collectionId);
            }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();

        if (ab != null)
        {
            ab.setDisplayHomeAsUpEnabled(true);

            if (page != null)
            {
                ab.setTitle(page.getTitle());
            }
        }

        // The filter and sort spinners and their row are looked up in the header inflated here.
        // This must run before fillFilterSpinner and prepareSpinners use them.
        setupGridView(listView);

        if (collection != null)
        {
            fillFilterSpinner(collection);

            if (filtersList.isEmpty())
            {
                // collection has no filters or sorts, call the regular service.
                runFetchPage(true);
            } else
            {
                // collection has filters and sorts, so prepare the spinners and set listeners; the spinner listeners trigger the filter plus sort service.
                prepareSpinners();
            }
        }


        refreshView.setOnRefreshClickListener(onClickListenerRefresh);
    }

    /**
     * Builds the view layout for grid header and the grid data.
     * @param listView
     */
    private void setupGridView(ListView listView)
    {
        View headerView =  LayoutInflater.from(this).inflate(R.layout.see_all_header, null);
        listView.addHeaderView(headerView);
        // Header and footer are added before setAdapter, which older ListView versions require.
        // The footer frame holds the pagination progress bar.
        listView.addFooterView(frameLayout);
        listView.setFooterDividersEnabled(false);

        FrameLayout mastheadLayout = (FrameLayout) headerView.findViewById(R.id.masthead_layout);
        viewPager = (CarouselViewPager) headerView.findViewById(R.id.masthead_viewpager);
        viewPager.setPagingEnabled(false);
        circlePageIndicator = (PageIndicator) headerView.findViewById(R.id.circles_indicator);
        mastheadsRefreshView = (RefreshView) headerView.findViewById(R.id.mastheads_refreshView);

        filterAndSortLayout = (LinearLayout) headerView.findViewById(R.id.filter_and_sort_layout);
        TextView seeAllTitle = (TextView) headerView.findViewById(R.id.see_all_title);
        filtersSpinner = (Spinner) headerView.findViewById(R.id.filters_spinner);
        sortsSpinner = (Spinner) headerView.findViewById(R.id.sorts_spinner);

        gridAdapter = new SeeAllGridAdapter(this);
        setupMastheadViewPager(mastheadLayout, viewPager, circlePageIndicator);

        if(Util.isTablet(this))
        {
            // Tablets show three items per row, phones one.
            gridAdapter.setNumColumns(3);
        }else
        {
            gridAdapter.setNumColumns(1);
        }
        gridAdapter.setOnGridClickListener(this);
        listView.setAdapter(gridAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState)
            {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                {
                    userScrolled = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // totalItemCount includes the header and footer views. Example: firstVisibleItem 8
                // plus visibleItemCount 4 gives lastItem 12; with totalItemCount 12 the footer is
                // on screen and the next range is requested.
                final int lastItem = firstVisibleItem + visibleItemCount;
                // userScrolled is set only by a touch scroll. Without it, a list short enough to
                // show its footer on first layout would request a second page by itself.
                if (userScrolled && lastItem == totalItemCount)
                {
                    // onScroll keeps firing while the bottom stays visible. preLast records the
                    // count that already triggered a fetch, so each bottom is fetched once.
                    // Appended items raise totalItemCount, which arms the next fetch.
                    if (preLast != lastItem) //to avoid multiple calls for last item
                    {
                        preLast = lastItem;
                        // Switches onNext from replacing the grid to appending to it, and stops
                        // later fetches from showing the full-screen loader.
                        isFirstTime = false;

                        // The footer spinner shows progress for appended pages. onCompleted
                        // removes it.
                        ProgressBar progressBar = new ProgressBar(SeeAllPageActivity.this);
                        progressBar.setPadding(0, 50, 0, 50);
                        frameLayout.removeAllViews();
                        frameLayout.addView(progressBar);

                        // pagination
                        if (filtersList.isEmpty())
                        {
                            runFetchPage(false);
                        } else
                        {
                            callWithCorrectQueries(collection, false);
                        }
                    }
                }
            }
        });

        seeAllTitle.setText(page.getTitle());
    }

    /**
     *  Restart all values needed to be reinitialized before a filter/sort call
     */
    private void restartPaginationValues()
    {
        userScrolled = false;
        isFirstTime = true;
        preLast = 0;
    }


    /**
     * Sets a masthead layout views and its contents.
     *
     * @param mastheadLayout masthead layout container.
     * @param viewPager masthead view pager.
     * @param pageIndicator circle page indicator.
     */
    private void setupMastheadViewPager(FrameLayout mastheadLayout, CarouselViewPager viewPager, PageIndicator pageIndicator)
    {
        // Mastheads with a null or empty asset id are removed through the iterator before any
        // adapter is built.
        List<Config.Pages.Mastheads> mastheads = page.getMastheads();
        Iterator<Config.Pages.Mastheads> iterator = null;

        if (page != null)
        {
            if (page.getMastheads() != null && !page.getMastheads().isEmpty())
            {
                iterator = page.getMastheads().iterator();
            }

            if (iterator != null)
            {
                while (iterator.hasNext())
                {
                    Config.Pages.Mastheads masthead = iterator.next();

                    // drop mastheads without an asset id
                    if (masthead.getAssetId() == null || masthead.getAssetId().isEmpty())
                    {
                        iterator.remove();
                    }
                }
            }

            if (mastheads != null && mastheads.size() > 0)
            {
                // see if any of the mastheads is of MPX type
                int mastheadMPXPos = getMPXMastheadPosition(mastheads);

                // An MPX masthead loads its items from its own collection in the background.
                // Otherwise a static adapter is built from the masthead configs.
                if(mastheadMPXPos != -1)
                {
                    mastheadLayout.setVisibility(View.VISIBLE);

                    if (mastheads.get(mastheadMPXPos).getType().equals("mpx"))
                    {
                        runFetchMastheadItems(mastheads.get(mastheadMPXPos).getCollectionId());
                    }
                } else
                {
                    viewPagerAdapter = new ViewPagerMastheadAdapter(this, page.getMastheads(), page.getHeaderLink().getUrl());
                    viewPager.setAdapter(viewPagerAdapter);

                    // if at least 2 masthead items exist, it will set the Circle Indicator
                    if (page.getMastheads().size() > 0 && page.getMastheads().size() != 1)
                    {
                        pageIndicator.setViewPager(viewPager);
                    } else
                    {
                        viewPager.setPagingEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Returns the position of the first MPX Masthead within the masthead list.
     * Returns -1, if there si no MPX masthead.
     * @param mastheads
     */
    private int getMPXMastheadPosition(List<Config.Pages.Mastheads> mastheads)
    {
        // -1 means none found; the first MPX masthead wins.
        int mastheadMPXPosition = -1;
        for (int i = 0; i < mastheads.size(); i++)
        {
            if(mastheads.get(i).getType().equals("mpx"))
            {
                mastheadMPXPosition = i;
                break;
            }
        }

        return mastheadMPXPosition;
    }

    /**
     * Prepares and sets the views and corresponding listeners for the dropdown Filter and Sort menus.
     */
    private void prepareSpinners()
    {
        filtersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                // A new filter starts a fresh list. Resetting makes the result replace the grid
                // and clears the bottom-of-list guard.
                restartPaginationValues();

                if (!filtersList.isEmpty())
                {
                    // While this is true, the sort listener ignores selections. The
                    // setSelection(0) in fillSortSpinner therefore does not start a second
                    // request. onCompleted clears the flag.
                    isFilterSelected = true;

                    // The filter adapter is built over filtersList, so a spinner position is also
                    // an index into the list.
                    selectedFilter = filtersList.get(position);
                    // This also resets selectedSort to the first sort of the new filter before the
                    // request is made.
                    fillSortSpinner(selectedFilter);

                    if (selectedFilter != null && selectedSort != null)
                    {
                        callWithCorrectQueries(collection, true); // calling it inside the Filter spinner listener with the most recent selected spinner filter item.
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        sortsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                restartPaginationValues();

                if (!sortsList.isEmpty() && !isFilterSelected)
                {
                    selectedSort = sortsList.get(position);

                    if (selectedFilter != null && selectedSort != null)
                    {
                        callWithCorrectQueries(collection, true); // calling it inside the Sort spinner listener with the most recent selected spinner sort item.
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        sortSpinnerAdapter = new SortsSpinnerAdapter(this, android.R.layout.simple_spinner_dropdown_item, sortsList);
        sortsSpinner.setAdapter(sortSpinnerAdapter);
    }

    /**
     * Verify the current Collection's type to choose which correct queries are needed to be passed
     * on the runFetchPageWithFilterAndSort call, which builds the list based on corresponding queries.
     * @param collection current collection with type defining which query will be used.
     * @param shouldRestartRanges Boolean to reset the server range value for the request.
     */
    private void callWithCorrectQueries(Config.Collection collection, boolean shouldRestartRanges)
    {
        // The collection type decides which query pair is sent. A type other than "media" or
        // "program-avail" sends no request.
        if (collection.getType().equals("media"))
        {
            runFetchPageWithFilterAndSort(selectedFilter.getMediaFeedQuery(), selectedSort.getMediaFeedQuery(), shouldRestartRanges);
        } else if (collection.getType().equals("program-avail"))
        {
            runFetchPageWithFilterAndSort(selectedFilter.getPAFeedQuery(), selectedSort.getPAFeedQuery(), shouldRestartRanges);
        }
    }

    /**
     * Calls the service with corresponding Filter/Sort pair as requested by user and its Collection.
     * In case the current collection has its Filtering/Sorting type of 'program-avail', the service requests the server with its
     * specific PA "query".
     * Otherwise, if the current collection has its Filtering/Sorting type of 'media', the service requests the server with its specific media "query".
     * Both possible answers are set into the adapter whether they respond with success or else displaying the corresponding error or
     * the up-to-date information correspondingly.
     * @param filterQuery media or program-avail query to filter the collection.
     * @param sortQuery media or program-avail query to sort the collection.
     */
    public void runFetchPageWithFilterAndSort(String filterQuery, String sortQuery, boolean shouldRestartRanges)
    {
        // Only a fresh load shows the full-screen loader and hides the grid. Pagination keeps the
        // current items visible and uses the footer spinner instead.
        if (isFirstTime)
        {
            if (refreshView != null)
            {
                noResultsTextView.setVisibility(View.GONE);
                refreshView.setState(RefreshView.STATE_LOADING);
                gridAdapter.setHideContent(true);
            }
        }


        // The work runs on the IO scheduler and results arrive on the main thread, where the
        // callbacks touch views. Adding the subscription to the composite lets onDestroy cancel
        // it.
        if (shouldRestartRanges)
        {
            compositeSubscription.remove(pageSubscription);
        }

        pageSubscription = BackgroundTask.fetchFeedWithFiltersAndSortsWithRangeTaskObservable(this, collection, filterQuery, sortQuery, shouldRestartRanges)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
        compositeSubscription.add(pageSubscription);
    }

    /**
     * Sets a collection with reference in the masthead at the service.
     * Upon success of the service, items are fetched and displayed at the Masthead UI.
     * @param collectionId id associated at the server for a defined collection.
     */
    public void runFetchMastheadItems(String collectionId)
    {
        if (mastheadsRefreshView != null)
        {
            mastheadsRefreshView.setState(RefreshView.STATE_LOADING);
        }
        Config.Collection collection = Service.config.getCollectionById(this, collectionId);

        compositeSubscription.add(BackgroundTask.fetchFeedTaskObservable(this, collection)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Media>>()
                {
                    @Override
                    public void onCompleted()
                    {
                        mastheadsRefreshView.setState(RefreshView.STATE_GONE);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        L.e("MPX MASTHEAD ERROR", e.getMessage());
                        mastheadsRefreshView.setState(RefreshView.STATE_GONE); // Only hide the loader on error, don't show the refresh view
                    }

                    @Override
                    public void onNext(List<Media> medias)
                    {
                        viewPagerAdapter = new ViewPagerMPXMastheadAdapter(SeeAllPageActivity.this, medias);

                        viewPager.setAdapter(viewPagerAdapter);

                        // if at least 2 masthead items exist, it will set the Circle Indicator
                        if (medias.size() > 0 && medias.size() != 1)
                        {
                            circlePageIndicator.setViewPager(viewPager);
                        }
                    }
                }));
    }

    /**
     * Calls the service with default collection, its binded in the grid as requested by user.
     */
    public void runFetchPage(boolean shouldRestartRanges)
    {
        noResultsTextView.setVisibility(View.GONE);
        if (isFirstTime)
        {
            if (refreshView != null)
            {
                refreshView.setState(RefreshView.STATE_LOADING);
            }
        }

        compositeSubscription.add(BackgroundTask.fetchFeedRangeTaskObservable(this, collection, shouldRestartRanges)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this));
    }

    /**
     * Sets the refreshView to normal state as its previous state was "in progress", after ending the request.
     */
    @Override
    public void onCompleted()
    {
        // STATE_GONE ends the loading state set by the fetch. The pagination spinner is also removed
        // from the footer.
        L.i("Completed", "OK");
        refreshView.setState(RefreshView.STATE_GONE);
        isFilterSelected = false;
        frameLayout.removeAllViews();
    }

    @Override
    public void onError(Throwable e)
    {
        L.e("ERROR::", String.valueOf(e));
        // STATE_REFRESH is set only here. Tapping the refresh view then runs onClickListenerRefresh.
        refreshView.setState(RefreshView.STATE_REFRESH);
        isFilterSelected = false;
        frameLayout.removeAllViews();
    }

    /**
     * Sets the items to appear on the grid adapter depending on the viewing mode, this might be:
     * In case of getting the Allpage layout ready to be shown, the adapter must replace the data being shown for that received as a param.
     * Otherwise, in case the user scrolls the Allpage grid for pagination, the adapter must add the corresponding data to the existing grid.
     *
     * @param medias list of medias to be added to the adapter.
     */
    @Override
    public void onNext(List<Media> medias)
    {
        // A null result leaves the grid as it is.
        if (medias != null)
        {
            // isFirstTime true replaces the grid contents; false appends the page below the
            // current items.
            if (isFirstTime)
            {
                // setting the items into the adapter.
                gridAdapter.setItems(medias);

                gridAdapter.setHideContent(false);
            } else
            {
                // Adding the result of each range to existing list
                gridAdapter.addItems(medias);
            }

            if (medias.isEmpty() && gridAdapter.getItemsSize() == 0)
            {
                noResultsTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unsubscribes pending requests and releases the bound views.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // After unsubscribe, RxJava unsubscribes anything later added to this composite at once,
        // so late requests cannot deliver to a destroyed activity.
        if (compositeSubscription.hasSubscriptions() && !compositeSubscription.isUnsubscribed())
        {
            compositeSubscription.unsubscribe();
        }
        ButterKnife.unbind(this);
    }

    /**
     * Fills the Filter dropdown spinner with data from list of Filters from service, having previously checked if its not empty.
     * If there are no filters, hides the layout assigned in the header to the filtersSpinner.
     * @param collection current collection to retrieve filters if available.
     */
    private void fillFilterSpinner(Config.Collection collection)
    {
        List<Config.FiltersAndSorts.Filters> newFiltersList = Service.config.getFiltersListByCollection(this, collection);

        // The first filter is preselected. A collection with no filters hides the whole
        // filter-and-sort row.
        if (!newFiltersList.isEmpty())
        {
            filtersList.addAll(newFiltersList);
            selectedFilter = filtersList.get(0);
            filterSpinnerAdapter = new FiltersSpinnerAdapter(this, android.R.layout.simple_spinner_dropdown_item, filtersList);

            filtersSpinner.setAdapter(filterSpinnerAdapter);
        } else
        {
            filterAndSortLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the Sort dropdown spinner with data from list of available Sorts from service,
     * according to the corresponding Filter chosen by the user.
     * @param filter current chosen filter item.
     */
    private void fillSortSpinner(Config.FiltersAndSorts.Filters filter)
    {
        // The list is refilled in place because sortSpinnerAdapter was built over this same list.
        // Replacing the reference would leave the spinner showing stale sorts.
        sortsList.clear();
        sortsList.addAll(Service.config.getSortsListByFilter(this, filter));

        // Every filter must yield at least one sort. On an empty list, get(0) throws
        // IndexOutOfBoundsException.
        selectedSort = sortsList.get(0);

        sortSpinnerAdapter.notifyDataSetChanged();

        sortsSpinner.setSelection(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Override of method for font library initialization
     * @param newBase context to initialize the font library properties
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply font attributes to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Click listener for RefreshView in case of an Error during a server request.
     * Depending on the existence of Filters from a collection, the type of the request is chosen.
     */
    View.OnClickListener onClickListenerRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry follows the same path as onCreate and restarts ranges from the first page.
            restartPaginationValues();
            if (filtersList.isEmpty()) {
                runFetchPage(true);
            } else
            {
                callWithCorrectQueries(collection, true);
            }
        }
    };

    @Override
    public void onGridItemClicked(View v, int position, long itemId)
    {
        // Guests opening non-free content get a dialog instead of navigation. Free content opens
        // normally.
        if (Util.isGuestState(this) )
        {
            if(gridAdapter.getItem(position) != null && !gridAdapter.getItem(position).getFreeContent())
            {
                try
                {
                    // Accounts whose login type is "password" get the subscribe dialog. Others get
                    // the update-password dialog.
                    if(Service.userprofile.getUserProfile(this).getPublicDataMap().getLoginType().equalsIgnoreCase("password"))
                    {
                        mSubscribeFragment.show(getSupportFragmentManager(), null);
                    }else
                    {
                        Dialog dialog = mUpdatePwDialogFragment.getDialog();

                         // A non-null dialog means the fragment is already showing, so it is not
                         // shown again.
                         if(dialog == null)
                         {
                             mUpdatePwDialogFragment.show(getSupportFragmentManager(), null);
                         }
                    }
                } catch (Exception e)
                {
                    // Any failure reading the profile falls back to the update-password dialog.
                    Dialog dialog = mUpdatePwDialogFragment.getDialog();

                    if(dialog == null)
                    {
                        mUpdatePwDialogFragment.show(getSupportFragmentManager(), null);
                    }
                }
            }else if(gridAdapter.getItem(position) != null)
            {
                NavigationHelper.startSerieOrDetailActivity(this, gridAdapter.getItem(position));
            }
        } else if(gridAdapter.getItem(position) != null)
        {
            NavigationHelper.startSerieOrDetailActivity(this, gridAdapter.getItem(position));
        }
    }
}
