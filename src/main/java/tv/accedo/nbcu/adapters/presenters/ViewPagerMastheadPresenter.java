/*
 * Binds a masthead row: a paging carousel of the page's mastheads plus a "see all" button that
 * opens another page. getEmptyView removes masthead entries without an asset id, then takes one of
 * two paths. If any remaining entry has type "mpx", the pager is filled by a background fetch of
 * that entry's collection; otherwise pages are built directly from the config entries. getView
 * reuses the holder and restores its loading state. Fetches share one CompositeSubscription that
 * only destroy ends.
 */
package tv.accedo.nbcu.adapters.presenters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import hu.sydator.commons.logging.L;

import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.activities.SeeAllPageActivity;
import tv.accedo.nbcu.adapters.IModulePresenter;
import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.adapters.ViewPagerMPXMastheadAdapter;
import tv.accedo.nbcu.adapters.ViewPagerMastheadAdapter;
import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.ui.CarouselViewPager;
import tv.accedo.nbcu.ui.PageIndicator;
import tv.accedo.nbcu.ui.RefreshView;
import tv.accedo.nbcu.util.CircularViewPagerHandler;

/**
 * Presenter to handle the Masthead with a ViewPagerAdapter count.
 */
public class ViewPagerMastheadPresenter extends IModulePresenter {

    /**
     * Per-view state kept as the root view's tag; loading outlives rebinding so getView can
     * restore the spinner during a fetch.
     */
    public static class ViewHolder {
        public FrameLayout mastheadLayout;
        public CarouselViewPager viewPager;
        public RefreshView refreshView;
        public ImageButton prevButton;
        public ImageButton nextButton;
        public PageIndicator circlePageIndicator;
        public PagerAdapter pagerAdapter;
        public FrameLayout seeAllMastheadButton;
        public TextView seeAllMastheadTitle;
        public boolean loading;
    }

    private static final long serialVersionUID = -1954753567929511768L;

    /**
     * Holder most recently created or bound; setupMastheadViewPager and runFetchMastheadItems read
     * it, so getEmptyView assigns it before either runs.
     */
    private ViewHolder viewholder;

    private Context context;

    private int position;

    /**
     * Taken from page.getMastheads() on each inflation and filtered in place by
     * setupMastheadViewPager.
     */
    private List<Config.Pages.Mastheads> mastheads;

    private CompositeSubscription compositeSubscription;

    private Config.Pages page;

    /**
     * Creates a new instance.
     */
    public ViewPagerMastheadPresenter(Context context, Config.Pages page) {
        // Stores the context and the module.
        this.context = context;
        this.page = page;
        compositeSubscription = new CompositeSubscription();
    }

    @Override
    public int getViewType() {
        return ModuleAdapter.MODULE_TYPE_ID_MASTHEAD;
    }

    @Override
    public Module getModule() {
        return null;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public View getView(Context context, View convertView, int position) {
        if(this.context == null && context != null) {
            this.context = context;
        }

        // Only a null convertView is inflated, and only inflation can start a fetch.
        if (convertView == null) {
            convertView = getEmptyView(context);
            viewholder = (ViewHolder) convertView.getTag();
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        this.position = position;

        // Shows STATE_LOADING while this holder's fetch is running, otherwise hides the refresh
        // view.
        viewholder.refreshView.setState(viewholder.loading ? RefreshView.STATE_LOADING : RefreshView.STATE_GONE);

        convertView.setTag(R.id.module, this);

        return convertView;
    }

    /**
     * Gets a new empty view for this item.
     *
     * @param context The current context.
     * @return The item.
     */
    public View getEmptyView(Context context) {
        viewholder = new ViewHolder();

        View view = LayoutInflater.from(context).inflate(R.layout.module_viewpager, null);

        mastheads = page.getMastheads();

        viewholder.mastheadLayout = (FrameLayout) view.findViewById(R.id.masthead_layout);
        viewholder.viewPager = (CarouselViewPager) view.findViewById(R.id.module_viewpager_viewpager);
        viewholder.viewPager.setPagingEnabled(true);

        viewholder.refreshView = (RefreshView) view.findViewById(R.id.module_viewpager_refresh_view);
        viewholder.prevButton = (ImageButton) view.findViewById(R.id.previous_button_viewpager);
        viewholder.nextButton = (ImageButton) view.findViewById(R.id.next_button_viewpager);
        viewholder.circlePageIndicator = (PageIndicator) view.findViewById(R.id.circles_indicator);

        viewholder.seeAllMastheadButton = (FrameLayout) view.findViewById(R.id.see_all_masthead_button);
        viewholder.seeAllMastheadTitle = (TextView) view.findViewById(R.id.see_all_masthead_title);

        // The see_all string is formatted with the page title as its argument.
        viewholder.seeAllMastheadTitle.setText(String.format(context.getResources().getString(R.string.see_all), page.getTitle()));

        viewholder.seeAllMastheadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open all series page
                openAllSeriesPage(page);
            }
        });

        viewholder.viewPager.addOnPageChangeListener(new CircularViewPagerHandler(viewholder.viewPager));

        setupMastheadViewPager(viewholder.mastheadLayout, viewholder.viewPager, viewholder.circlePageIndicator);

        view.setTag(viewholder);

        return view;
    }


    private void setupMastheadViewPager(FrameLayout mastheadLayout, CarouselViewPager viewPager, PageIndicator circlePageIndicator) {
        if (mastheads != null) {
            Iterator<Config.Pages.Mastheads> iterator = mastheads.iterator();

            while (iterator.hasNext()) {
                Config.Pages.Mastheads masthead = iterator.next();
                // Entries whose asset id is null or empty are removed through the iterator; e.g.
                // asset ids [a, "", null, b] leave [a, b].
                if (masthead.getAssetId() == null || (masthead.getAssetId() != null && masthead.getAssetId().isEmpty())) {
                    iterator.remove();
                }
            }

            if (mastheads.size() > 0) {
                mastheadLayout.setVisibility(View.VISIBLE);

                // The first entry of type "mpx" wins; e.g. types [image, mpx, mpx] give 1, and
                // only that entry's collection is fetched.
                int mpxItemPos = getMPXMastheadPosition(mastheads);

                if (mpxItemPos != -1) {
                    if (mastheads.get(mpxItemPos).getType().equals("mpx")) {
                        // The adapter, and with it the fetch, is created only when the holder has
                        // none; a holder fresh from getEmptyView never has one.
                        if (viewholder.pagerAdapter == null) {
                            viewholder.pagerAdapter = new ViewPagerMPXMastheadAdapter(context, null);
                            if (((ViewPagerMPXMastheadAdapter) viewholder.pagerAdapter).getItems().isEmpty()) {
                                runFetchMastheadItems(mastheads.get(mpxItemPos).getCollectionId());
                            }
                        }
                    }
                } else {
                    // Non-mpx path: pages are built from the config entries and the header link
                    // URL and attached to the pager at once, with no fetch.
                    viewholder.pagerAdapter = new ViewPagerMastheadAdapter(context, mastheads, page.getHeaderLink().getUrl());
                    viewPager.setAdapter(viewholder.pagerAdapter);
                    // Two or more mastheads get the page indicator; a single one turns paging off
                    // so the lone page cannot be swiped.
                    if (page.getMastheads().size() > 0 && page.getMastheads().size() != 1) {
                        circlePageIndicator.setViewPager(viewPager);
                    } else {
                        viewPager.setPagingEnabled(false);
                    }
                }
            } else {
                mastheadLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Linear scan that returns the first index whose type equals "mpx", or -1 when no entry
     * matches.
     */
    private int getMPXMastheadPosition(List<Config.Pages.Mastheads> mastheads) {
        int pos = -1;
        for(int i = 0; i < mastheads.size(); i++) {
            if(mastheads.get(i).getType().equals("mpx")) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    /**
     * Resolves the target page from the header link URL and passes it to SeeAllPageActivity as a
     * serializable extra under "all_page".
     */
    private void openAllSeriesPage(Config.Pages seriesPage) {
        Config.Pages allSeriesPage = Service.config.getPage(context, seriesPage.getHeaderLink().getUrl());

        Bundle bundle = new Bundle();
        bundle.putSerializable("all_page", allSeriesPage);
        NavigationHelper.startActivity(context, bundle, SeeAllPageActivity.class);
    }

    /**
     * Sets STATE_LOADING, then fetches the feed for the collection looked up by this id.
     */
    public void runFetchMastheadItems(String collectionName) {
        // Captured in a local so the callbacks update the holder that started the fetch even if
        // the field is reassigned later.
        final ViewHolder holder = viewholder;
        holder.loading = true;
        if (holder.refreshView != null) {
            holder.refreshView.setState(RefreshView.STATE_LOADING);
        }

        // The string argument is used as a collection id for the config lookup.
        Config.Collection collection = Service.config.getCollectionById(context, collectionName);

        Observable<List<Media>> mpxMediasObservable = BackgroundTask.fetchFeedTaskObservable(context, collection);

        compositeSubscription.add(mpxMediasObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Media>>() {

                    @Override
                    public void onCompleted() {
                        holder.loading = false;
                        holder.refreshView.setState(RefreshView.STATE_GONE);
                    }

                    // Errors reset the state to STATE_GONE, the same as completion.
                    @Override
                    public void onError(Throwable e) {
                        L.e("MPX MASTHEAD ERROR", e.getMessage());
                        holder.loading = false;
                        holder.refreshView.setState(RefreshView.STATE_GONE);
                    }

                    @Override
                    public void onNext(List<Media> medias) {
                        ((ViewPagerMPXMastheadAdapter) holder.pagerAdapter).setItems(medias);
                        holder.viewPager.setAdapter(holder.pagerAdapter);
                        // The indicator is attached only when the fetch returns two or more items.
                        if (medias.size() > 0 && medias.size() != 1) {
                            holder.circlePageIndicator.setViewPager(holder.viewPager);
                        }
                    }
                }));
    }

    @Override
    public void cancel() {
    }

    @Override
    public void destroy() {
        // Same guard as the marquee presenter: unsubscribes only when something was added and is
        // still live.
        if(compositeSubscription.hasSubscriptions() && !compositeSubscription.isUnsubscribed()) {
            compositeSubscription.unsubscribe();
        }
    }

    @Override
    public void resume() {
    }

}
