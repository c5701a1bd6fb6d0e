/*
 * Shows one series: a pager with an About page and a Seasons page, plus a spinner of season names.
 * onCreate reads the title, id, guid and thumbnail URL from the intent. If a guid is present, the
 * show id and title are first resolved from it and then the seasons are fetched; otherwise the
 * seasons are fetched straight from the series id. Both fetches run on the io scheduler, deliver
 * on the main thread and switch the refresh view between loading and gone. Their subscriptions are
 * collected and unsubscribed in onDestroy. Billing behaviour comes from BillingBaseActivity.
 */
package tv.accedo.nbcu.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import hu.sydator.commons.logging.L;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.IndividualShowPagerAdapter;
import tv.accedo.nbcu.adapters.SpinnerAdapter;
import tv.accedo.nbcu.domain.theplatform.Series;
import tv.accedo.nbcu.managers.ImageMan;
import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.managers.OmnitureMan;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.ui.RefreshView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class IndividualShowPageActivity extends BillingBaseActivity {

    @Bind(R.id.viewpager_serie_detail)
    ViewPager viewpagerDetail;

    @Bind(R.id.about_tab)
    TextView aboutTab;

    @Bind(R.id.masthead_first_episode)
    ImageView mastheadFirstEpisode;

    IndividualShowPagerAdapter adapterViewPager;

    @Bind(R.id.spinner_seasons)
    Spinner spinnerSeasons;

    @Bind(R.id.refreshView)
    RefreshView refreshView;


    /**
     * Null until seasons arrive; spinner positions index into this list, in the same order as
     * seasonsNameList.
     */
    private List<Series.Season> seasonsList ;
    /**
     * Backing list of the spinner adapter, holding one label per entry of seasonsList.
     */
    private ArrayList<String> seasonsNameList;

    private ArrayAdapter<String> seasonsSpinnerAdapter;
    /**
     * Pager positions this activity treats as the About page and the Seasons page when syncing tab
     * selection.
     */
    private final int ABOUT_PAGE = 0;
    private final int SEASONS_PAGE= 1;

    Bundle bundle;

    /**
     * Collects both fetch subscriptions so onDestroy can stop them together.
     */
    private CompositeSubscription compositeSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class sets up billing and the event bus before this screen builds its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_show_page);

        //Omniture
        OmnitureMan.trackAppState(this.getApplicationContext(), this.getClass().getSimpleName(),null,null,this.getClass().getSimpleName(),true);

        MixpanelMan.getInstance().trackPageViewWithMixpanel(this.getClass().getSimpleName());
        // Binding must come before any bound view is used below.
        ButterKnife.bind(this);
        compositeSubscription = new CompositeSubscription();

        seasonsNameList = new ArrayList<>();

        String seriesTitle = null;
        String seriesId = null;
        String showGuid = null;
        String mastheadSerieUrl = null;

        if (getIntent() != null) {
            // Values come from a nested bundle under "activity_extras", with keys defined by
            // SeeAllPageActivity.
            bundle = getIntent().getBundleExtra("activity_extras");
            seriesTitle = bundle.getString(SeeAllPageActivity.BUNDLE_EXTRA_SERIE_TITLE);
            seriesId = bundle.getString(SeeAllPageActivity.BUNDLE_EXTRA_SERIE_ID);
            showGuid = bundle.getString(SeeAllPageActivity.BUNDLE_EXTRA_SERIE_GUID);
            mastheadSerieUrl = bundle.getString(SeeAllPageActivity.BUNDLE_EXTRA_SERIE_THUMBNAIL_URL);
        }

        adapterViewPager = new IndividualShowPagerAdapter(getSupportFragmentManager());
        viewpagerDetail.setAdapter(adapterViewPager);

        // The initial page is selected before the listener is added, so setFirstCurrentPage sets
        // the matching tab state itself.
        setFirstCurrentPage(SEASONS_PAGE);
        viewpagerDetail.addOnPageChangeListener(viewPagerListener);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setShowTitleOnActionBar(seriesTitle);



        /* SET TEMP SHOW IMAGE: */
        if (mastheadSerieUrl != null && mastheadSerieUrl.isEmpty() == false) {
            // The image fades in over 300 ms; the placeholder shows until the URL loads, and
            // nothing is shown for a null or empty URL.
            mastheadFirstEpisode.animate().alpha(1).setDuration(300);       // Fade-in animation
            ImageMan.displayImage(mastheadSerieUrl, mastheadSerieUrl, mastheadFirstEpisode, R.drawable.placeholder_new);
        }


        if (showGuid != null)      // Resolve the show id from the guid before fetching the seasons
            runFetchShowIdAndTitleFromGuid(showGuid);
        else
            runFetchSeasons(seriesId);


        // The adapter can be created after the fetches start, because main-thread delivery runs
        // their callbacks only after onCreate returns. It is backed by seasonsNameList, so
        // fillSeasonsSpinner only needs to notify it.
        seasonsSpinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_dropdown_item, seasonsNameList);
        spinnerSeasons.setAdapter(seasonsSpinnerAdapter);
        spinnerSeasons.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The spinner may report a selection before any seasons have arrived, so the
                // lookup waits until seasonsList is set.
                if (seasonsList != null) {
                    getEpisodesFromSeason(seasonsList.get(position).getId());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The up button is always enabled; the title is replaced only when one is given, so a null
     * title keeps the current one.
     */
    private void setShowTitleOnActionBar(String seriesTitle) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            if (seriesTitle != null)
                ab.setTitle(seriesTitle);
        }
    }

    /**
     * Moves the pager and marks the matching tab selected; a page that is neither constant only
     * moves the pager.
     */
    private  void setFirstCurrentPage(int page) {
        viewpagerDetail.setCurrentItem(page);
        if (page == ABOUT_PAGE) {
            aboutTab.setSelected(true);
        } else if (page == SEASONS_PAGE) {
            spinnerSeasons.setSelected(true);
        }
    }

    ViewPager.OnPageChangeListener viewPagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Any position other than the About page is treated as the Seasons page.
            if (position == ABOUT_PAGE) {
                aboutTab.setSelected(true);
                spinnerSeasons.setSelected(false);
            } else {
                aboutTab.setSelected(false);
                spinnerSeasons.setSelected(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @OnClick(R.id.about_tab)
    public void aboutTabClick() {
        viewpagerDetail.setCurrentItem(ABOUT_PAGE);
    }

    /**
     * A null show hides the loading view and stops. Otherwise the title is set from the resolved
     * show, and its id starts the seasons fetch, which shows loading again. An error only hides
     * the loading view.
     */
    private void runFetchShowIdAndTitleFromGuid(String showGuid) {
        /* UI: loading state */
        if (refreshView != null)
            refreshView.setState(RefreshView.STATE_LOADING);


        compositeSubscription.add(
                BackgroundTask.getShowIdFromGuid(this, showGuid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Series.Season>() {
                            @Override
                            public void onCompleted() {
                                L.i("Completed", "OK");
                            }

                            @Override
                            public void onError(Throwable e) {
                                L.e("ERROR::", String.valueOf(e));

                                refreshView.setState(RefreshView.STATE_GONE);
                            }

                            @Override
                            public void onNext(Series.Season show) {
                                /* SET TITLE: */
                                if (show == null) {
                                    refreshView.setState(RefreshView.STATE_GONE);
                                    return;
                                }

                                setShowTitleOnActionBar(show.getTitle());

                                /* RUN NEXT TASK (FETCH SEASONS): */
                                runFetchSeasons(show.getId());
                            }
                        })
        );
    }

    /**
     * onNext fills the spinner; onCompleted hides the loading view and fades the spinner in;
     * onError only hides the loading view.
     */
    private void runFetchSeasons(String seriesId) {
        /* UI: loading state */
        if (refreshView != null)
            refreshView.setState(RefreshView.STATE_LOADING);

        compositeSubscription.add(
                BackgroundTask.getSeasonsFromSeriesId(this, seriesId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<Series.Season>>() {
                            @Override
                            public void onCompleted() {
                                L.i("Completed", "OK");

                                refreshView.setState(RefreshView.STATE_GONE);

                                // Alpha is reset to 0 first so the fade to 1 is visible even if
                                // the spinner was already shown.
                                spinnerSeasons.setAlpha(0f);
                                spinnerSeasons.animate().alpha(1).setDuration(300);     // Setup a fade-in animation (after configuring the initial alpha)
                            }

                            @Override
                            public void onError(Throwable e) {
                                L.e("ERROR::", String.valueOf(e));

                                refreshView.setState(RefreshView.STATE_GONE);
                            }

                            @Override
                            public void onNext(List<Series.Season> seasons) {
                                // A null or empty result leaves the spinner unchanged, although
                                // onCompleted still fades it in.
                                if (seasons == null || seasons.size() <= 0)
                                    return;
                                fillSeasonsSpinner(seasons);
                            }
                        })
        );
    }

    /**
     * The season list is replaced, but labels are appended to seasonsNameList. For example,
     * seasons numbered 1 and 2 add "Season 1" and "Season 2".
     */
    private void fillSeasonsSpinner(List<Series.Season> seasons) {
        if (seasons != null) {
            seasonsList = seasons;
            for (Series.Season season : seasons) {
                seasonsNameList.add("Season " + season.getPltvseason$tvSeasonNumber());
            }
            seasonsSpinnerAdapter.notifyDataSetChanged();
        }
    }

    private void getEpisodesFromSeason(String seasonId) {
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this activity; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onDestroy() {
        // The bound fields are cleared after the base teardown. Unsubscribing then stops pending
        // callbacks from running against this destroyed screen; it is skipped when nothing was
        // added or it has already been unsubscribed.
        super.onDestroy();
        ButterKnife.unbind(this);

        if (compositeSubscription.hasSubscriptions() && !compositeSubscription.isUnsubscribed())
            compositeSubscription.unsubscribe();
    }
}
