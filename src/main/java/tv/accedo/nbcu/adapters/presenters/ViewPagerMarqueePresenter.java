/*
 * Binds a marquee row of a page: a paging carousel whose pages come from a background fetch of the
 * collection named by the page's first marquee entry. getEmptyView inflates the layout, builds the
 * holder and, through setupMastheadViewPager, starts that fetch. getView only reuses the holder
 * and restores the loading indicator from its loading flag. The fetch result fills the adapter and
 * attaches it to the pager on the main thread. Every fetch shares one CompositeSubscription
 * created in the constructor and ended only by destroy; cancel and resume do nothing.
 */
package tv.accedo.nbcu.adapters.presenters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import hu.sydator.commons.logging.L;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.IModulePresenter;
import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.adapters.ViewPagerMarqueeAdapter;
import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.Marquee;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.ui.CarouselViewPager;
import tv.accedo.nbcu.ui.PageIndicator;
import tv.accedo.nbcu.ui.RefreshView;
import tv.accedo.nbcu.util.CircularViewPagerHandler;

/**
 * Presenter to handle the Marquee with a ViewPagerAdapter count.
 */
public class ViewPagerMarqueePresenter extends IModulePresenter {

    /**
     * Per-view state kept as the root view's tag; the loading flag outlives rebinding so getView
     * can show the spinner while a fetch is still running.
     */
    public static class ViewHolder {
        public FrameLayout mastheadLayout;
        public CarouselViewPager viewPager;
        public RefreshView refreshView;
        public ImageButton prevButton;
        public ImageButton nextButton;
        public PageIndicator circlePageIndicator;
        public PagerAdapter pagerAdapter;
        public boolean loading;
    }

    private static final long serialVersionUID = -1954753567929511768L;

    /**
     * Holder most recently created or bound; fetchMarquees copies it into a local so its callbacks
     * update the holder that started the fetch even if this field changes later.
     */
    private ViewHolder viewholder;

    private Context context;

    private int position;

    /**
     * Reloaded from the page each time getEmptyView runs.
     */
    private List<Config.Pages.Marquee> marquee;

    /**
     * Shared by every fetch of this presenter across all holders it has created.
     */
    private CompositeSubscription compositeSubscription;

    private Config.Pages page;

    /**
     * Creates a new instance.
     */
    public ViewPagerMarqueePresenter(Context context, Config.Pages page) {
        // Stores the context and the module.
        this.context = context;
        this.page = page;
        compositeSubscription = new CompositeSubscription();
    }

    @Override
    public int getViewType() {
        return ModuleAdapter.MODULE_TYPE_ID_MARQUEE;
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

        // Only a null convertView triggers inflation, and with it a new fetch; any other view is
        // assumed to carry this class's holder as its tag.
        if (convertView == null) {
            convertView = getEmptyView(context);
            viewholder = (ViewHolder) convertView.getTag();
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        this.position = position;

        // Restores the spinner: a view rebound while its fetch is running shows STATE_LOADING,
        // otherwise the refresh view is hidden.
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
        // Assigned to the field before setup because setupMastheadViewPager and fetchMarquees read
        // this.viewholder rather than a parameter.
        viewholder = new ViewHolder();

        View view = LayoutInflater.from(context).inflate(R.layout.module_marquee_viewpager, null);

        marquee = page.getMarquee();
        viewholder.mastheadLayout = (FrameLayout) view.findViewById(R.id.masthead_layout);
        viewholder.viewPager = (CarouselViewPager) view.findViewById(R.id.module_viewpager_viewpager);
        viewholder.viewPager.setPagingEnabled(true);

        viewholder.refreshView = (RefreshView) view.findViewById(R.id.module_viewpager_refresh_view);
        viewholder.prevButton = (ImageButton) view.findViewById(R.id.previous_button_viewpager);
        viewholder.nextButton = (ImageButton) view.findViewById(R.id.next_button_viewpager);
        viewholder.circlePageIndicator = (PageIndicator) view.findViewById(R.id.circles_indicator);

        viewholder.viewPager.addOnPageChangeListener(new CircularViewPagerHandler(viewholder.viewPager));

        // May start a network fetch, so every new inflation triggers one.
        setupMastheadViewPager(viewholder.mastheadLayout, viewholder.viewPager, viewholder.circlePageIndicator);

        view.setTag(viewholder);

        return view;
    }


    private void setupMastheadViewPager(FrameLayout mastheadLayout, CarouselViewPager viewPager, PageIndicator circlePageIndicator) {
        // A null list leaves the layout as inflated and an empty one hides the row; otherwise only
        // the first entry is fetched, e.g. with three entries only index 0 is used.
        if (marquee != null) {
            if (marquee.size() > 0) {
                mastheadLayout.setVisibility(View.VISIBLE);
                // Created with null items; the pager gets no adapter until onNext attaches this
                // one.
                viewholder.pagerAdapter = new ViewPagerMarqueeAdapter(context, null);
                if (((ViewPagerMarqueeAdapter) viewholder.pagerAdapter).getItems().isEmpty()) {
                    fetchMarquees(marquee.get(0));
                }
            } else {
                mastheadLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the collection by the marquee's collection id and sets STATE_LOADING while
     * fetching.
     */
    public void fetchMarquees(final Config.Pages.Marquee marquee) {
        // The collection lookup runs on the calling thread, before the fetch is scheduled on the
        // io scheduler.
        Config.Collection marqueesCollection = Service.config.getCollectionById(context, marquee.getCollectionId());

        final ViewHolder holder = viewholder;
        // Set before subscribing so a getView during the fetch shows the loading state.
        holder.loading = true;
        if (holder.refreshView != null) {
            holder.refreshView.setState(RefreshView.STATE_LOADING);
        }

        compositeSubscription.add(BackgroundTask.fetchMarqueeByCollection(context, marqueesCollection)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Marquee>>() {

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
                    public void onNext(List<Marquee> marqueeList) {
                        ((ViewPagerMarqueeAdapter) holder.pagerAdapter).setItems(marqueeList);
                        holder.viewPager.setAdapter(holder.pagerAdapter);
                        // The indicator is attached only for two or more marquees; an empty or
                        // single-item result leaves it unattached.
                        if (marqueeList.size() > 0 && marqueeList.size() != 1) {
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
        // Unsubscribes only when something was added and the composite is not already
        // unsubscribed; after this, any fetch added to it is not delivered.
        if(compositeSubscription.hasSubscriptions() && !compositeSubscription.isUnsubscribed()) {
            compositeSubscription.unsubscribe();
        }
    }

    @Override
    public void resume() {
    }

}
