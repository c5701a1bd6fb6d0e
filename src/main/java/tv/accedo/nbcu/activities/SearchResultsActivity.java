package tv.accedo.nbcu.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hu.sydator.commons.logging.L;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.SeeAllGridAdapter;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.fragments.dialogs.SubscribeFragment;
import tv.accedo.nbcu.fragments.dialogs.UpdatePasswordFormDialogFragment;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.ui.RefreshView;
import tv.accedo.nbcu.util.GridItemClickListener;
import tv.accedo.nbcu.util.Util;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The search target of MainActivity's SearchView. It reads the ACTION_SEARCH query, fetches the
 * matching media page by page in the background and shows them in the see-all grid, or the
 * no-results text when nothing matches. Guests tapping paid content get the subscribe or
 * update-password dialog instead of the detail screen.
 */
public class SearchResultsActivity extends BillingBaseActivity implements Observer<List<Media>>, GridItemClickListener {

    private ListView listView;
    private RefreshView refreshView;
    private TextView noResultsTextView;
    private FrameLayout footer;

    private SeeAllGridAdapter gridAdapter;
    private CompositeSubscription compositeSubscription;
    private SubscribeFragment mSubscribeFragment = new SubscribeFragment();
    private UpdatePasswordFormDialogFragment mUpdatePwDialogFragment = new UpdatePasswordFormDialogFragment();

    private String query;
    /**
     * True while the first page of a query is loading: its result replaces the grid, while later
     * pages are appended.
     */
    private boolean isFirstPage = true;
    private boolean userScrolled = false;
    private int lastFetchedAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_all_page);
        compositeSubscription = new CompositeSubscription();

        listView = (ListView) findViewById(R.id.grid_view_see_all);
        refreshView = (RefreshView) findViewById(R.id.refreshView);
        noResultsTextView = (TextView) findViewById(R.id.no_results_text_view);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setupGridView();
        refreshView.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runSearch(true);
            }
        });

        handleSearchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleSearchIntent(intent);
    }

    private void handleSearchIntent(Intent intent) {
        if (intent == null || !Intent.ACTION_SEARCH.equals(intent.getAction())) {
            return;
        }
        query = intent.getStringExtra(SearchManager.QUERY);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(query);
        }
        runSearch(true);
    }

    private void setupGridView() {
        footer = new FrameLayout(this);
        listView.addFooterView(footer, null, false);
        listView.setFooterDividersEnabled(false);

        gridAdapter = new SeeAllGridAdapter(this);
        gridAdapter.setNumColumns(Util.isTablet(this) ? 3 : 1);
        gridAdapter.setOnGridClickListener(this);
        listView.setAdapter(gridAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the user's scrolling asks for more, not the first layout.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    userScrolled = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastItem = firstVisibleItem + visibleItemCount;
                // Once per new end of the list, as the see-all screens page.
                if (userScrolled && lastItem == totalItemCount && lastItem != lastFetchedAt) {
                    lastFetchedAt = lastItem;
                    ProgressBar progressBar = new ProgressBar(SearchResultsActivity.this);
                    footer.removeAllViews();
                    footer.addView(progressBar);
                    runSearch(false);
                }
            }
        });
    }

    /**
     * A new search restarts the result range and shows the loading state; a next page continues
     * the range with the current results left in place.
     */
    private void runSearch(boolean restart) {
        if (query == null) {
            return;
        }
        isFirstPage = restart;
        if (restart) {
            compositeSubscription.unsubscribe();
            compositeSubscription = new CompositeSubscription();
            userScrolled = false;
            lastFetchedAt = 0;
            noResultsTextView.setVisibility(View.GONE);
            gridAdapter.setHideContent(true);
            refreshView.setState(RefreshView.STATE_LOADING);
        }
        compositeSubscription.add(BackgroundTask
                .searchMediaFiltersAndSortsObservable(this, query, "", "", restart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this));
    }

    @Override
    public void onCompleted() {
        refreshView.setState(RefreshView.STATE_GONE);
        footer.removeAllViews();
    }

    @Override
    public void onError(Throwable e) {
        L.e("Search failed: " + e);
        footer.removeAllViews();
        refreshView.setState(RefreshView.STATE_REFRESH);
    }

    @Override
    public void onNext(List<Media> items) {
        if (items != null && !items.isEmpty()) {
            if (isFirstPage) {
                gridAdapter.setItems(items);
                gridAdapter.setHideContent(false);
            } else {
                gridAdapter.addItems(items);
            }
        } else if (isFirstPage) {
            // An empty later page only means there are no more results.
            gridAdapter.clearItems();
            gridAdapter.setHideContent(false);
            noResultsTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGridItemClicked(View view, int position, long id) {
        Media media = gridAdapter.getItem(position);
        if (media == null) {
            return;
        }
        if (Util.isGuestState(this) && !media.getFreeContent()) {
            showGuestGate();
        } else {
            NavigationHelper.startSerieOrDetailActivity(this, media);
        }
    }

    /**
     * Password logins are offered a subscription; any other login type, or no readable profile,
     * gets the update-password dialog unless it is already showing.
     */
    private void showGuestGate() {
        String loginType = null;
        try {
            loginType = Service.userprofile.getUserProfile(this).getPublicDataMap().getLoginType();
        } catch (Exception e) {
            L.e("No login type: " + e);
        }
        if ("password".equalsIgnoreCase(loginType)) {
            if (mSubscribeFragment.getDialog() == null) {
                mSubscribeFragment.show(getSupportFragmentManager(), null);
                getSupportFragmentManager().executePendingTransactions();
            }
        } else if (mUpdatePwDialogFragment.getDialog() == null) {
            mUpdatePwDialogFragment.show(getSupportFragmentManager(), null);
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so that a late result cannot reach the views of a finished screen.
        compositeSubscription.unsubscribe();
        gridAdapter.unregisterBus();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
