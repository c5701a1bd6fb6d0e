/*
 * Presents one module as a horizontal ViewPager row inside a module list, in one of two modes
 * fixed at construction. In media mode, getView binds or recycles a row view and starts a
 * FetcherTask. The task loads the all-media feed in the background and stores the entries on the
 * module. Back on the UI thread it trims them and hands them to a ViewPagerModuleAdapter with a
 * circle page indicator. In categories mode the pager is filled at inflation with three
 * placeholder categories and paged by previous and next buttons. The presenter keeps the last
 * bound ViewHolder in a field that the task and all listeners act on, so rebinding to another view
 * redirects them.
 */
package tv.accedo.nbcu.adapters.presenters;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import hu.sydator.commons.logging.L;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.IModulePresenter;
import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.adapters.ViewPagerCategoryModuleAdapter;
import tv.accedo.nbcu.adapters.ViewPagerModuleAdapter;
import tv.accedo.nbcu.domain.theplatform.FeedResponse;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.model.GuestCategory;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.ui.PageIndicator;
import tv.accedo.nbcu.ui.RefreshView;
import tv.accedo.nbcu.util.CircularViewPagerHandler;

/**
 * Extends IModulePresenter and is itself the click listener for the category pager's previous and
 * next buttons.
 */
public class ViewPagerModulePresenter extends IModulePresenter implements View.OnClickListener {
    private static final long serialVersionUID = -1954753567929511768L;
    private Context context;
    private List<Media> mediaList;
    private tv.accedo.nbcu.domain.Module module;
    /**
     * Row index from the latest getView call, reported by getPosition and logged by resume.
     */
    private int position;
    /**
     * Holder of the row this presenter last inflated or bound; FetcherTask, the refresh listener
     * and the button handler read this field rather than a captured holder.
     */
    private ViewHolder viewholder;
    /**
     * True selects the category pager and false the media feed pager; it also decides whether a
     * recycled view can be reused.
     */
    private boolean isCategoriesType;



    public ViewPagerModulePresenter(Context context, tv.accedo.nbcu.domain.Module module, boolean isCategoriesType) {
        this.context = context;
        this.module = module;
        this.isCategoriesType = isCategoriesType;

    }

    @Override
    public int getViewType() {
        return ModuleAdapter.MODULE_TYPE_ID_VIEWPAGER;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public View getView(final Context context, View convertView, int position) {
        // The constructor's context wins; the passed one only fills a missing field, which
        // FetcherTask and getCategoriesList read.
        if (this.context == null && context != null) {
            this.context = context;
        }

        // A recycled view is reused only if its adapter type matches this presenter's mode. For
        // example, a view built for categories mode holds a ViewPagerCategoryModuleAdapter, so a
        // media presenter inflates a fresh view instead. This keeps the ViewPagerModuleAdapter
        // cast below from failing.
        if (convertView == null || isCategoriesType != (((ViewHolder) convertView.getTag()).pagerAdapter instanceof ViewPagerCategoryModuleAdapter)) {
            convertView = getEmptyView(context);
            viewholder = (ViewHolder) convertView.getTag();

        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        this.position = position;
        
        viewholder.refreshView.setOnRefreshClickListener(onClickListenerRefresh);
        // The refresh control is reset to gone on each bind; onPostExecute shows it again only on
        // failure.
        viewholder.refreshView.setState(RefreshView.STATE_GONE);
        // The pager is hidden whenever the module has no title.
        viewholder.viewPager.setVisibility(module.getTitle() == null ? View.GONE : View.VISIBLE);
        // The listener from the previous bind is removed first, so a recycled view keeps only one.
        if (viewholder.pageChangeHandler != null) {
            viewholder.viewPager.removeOnPageChangeListener(viewholder.pageChangeHandler);
        }
        // A new handler is built per bind around this holder's pager.
        viewholder.pageChangeHandler = new CircularViewPagerHandler(viewholder.viewPager);
        viewholder.viewPager.addOnPageChangeListener(viewholder.pageChangeHandler);


        // Only media mode loads data; the category adapter already got its list in getEmptyView.
        if(!isCategoriesType){
            ((ViewPagerModuleAdapter)viewholder.pagerAdapter).setOnItemClickListener(new ViewPagerModuleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The module listener is read at click time, so one set after binding is still
                    // used; position here is the page item index, not the row position.
                    if (getOnModuleEventListener() != null) {
                        getOnModuleEventListener().onModuleItemClick(view, module, position);
                    }
                }
            });
            //start request
            if (viewholder.fetcherTask != null) {
                // A task left from an earlier bind is cancelled before a new one starts, so two
                // fetches do not both fill the same holder.
                viewholder.fetcherTask.cancel(true);
            }
            viewholder.fetcherTask = new FetcherTask();
            viewholder.fetcherTask.execute();
        }


        // Stores this presenter under R.id.module, separately from the plain tag that holds the
        // ViewHolder.
        convertView.setTag(R.id.module, this);
        return convertView;
    }

    /**
     * Inflates the row without a parent and builds its holder, keeping it both in the field and as
     * the view's tag, where getView reads it back.
     */
    public View getEmptyView(Context context) {
        viewholder = new ViewHolder();

        View view = LayoutInflater.from(context).inflate(R.layout.module_viewpager, null);
        viewholder.viewPager = (ViewPager) view.findViewById(R.id.module_viewpager_viewpager);
        viewholder.refreshView = (RefreshView) view.findViewById((R.id.module_viewpager_refresh_view));
        viewholder.prevButton = (ImageButton) view.findViewById((R.id.previous_button_viewpager));
        viewholder.nextButton = (ImageButton) view.findViewById((R.id.next_button_viewpager));
        viewholder.circlePageIndicator = (PageIndicator) view.findViewById((R.id.circles_indicator));

        if (isCategoriesType) {
            viewholder.prevButton.setOnClickListener(this);
            viewholder.nextButton.setOnClickListener(this);
            // Category mode attaches its adapter immediately; media mode's adapter is set on the
            // pager only after a fetch succeeds.
            viewholder.pagerAdapter = new ViewPagerCategoryModuleAdapter(context,getCategoriesList());
            viewholder.viewPager.setAdapter(viewholder.pagerAdapter);
            showViewpagerButtons(true); //Force Category Viewpager to always show the buttons
        }else{
            viewholder.pagerAdapter = new ViewPagerModuleAdapter(context);
        }


        view.setTag(viewholder);
        return view;
    }

    @Override
    public tv.accedo.nbcu.domain.Module getModule() {
        return module;
    }

    /**
     * Builds three placeholder entries sharing the title string from resources, each with an empty
     * second value.
     */
    private List<GuestCategory> getCategoriesList() {
        List<GuestCategory> guestCategoryList = new ArrayList<>();
        String categoryTitle = context.getResources().getString(R.string.category_title);
        context.getResources().getString(R.string.lorem_short);
        guestCategoryList.add(new GuestCategory(categoryTitle, ""));
        guestCategoryList.add(new GuestCategory(categoryTitle, ""));
        guestCategoryList.add(new GuestCategory(categoryTitle, ""));
        return guestCategoryList;
    }

    /**
     * Retry action of the refresh view: replaces any running fetch with a new one against the
     * current holder.
     */
    View.OnClickListener onClickListenerRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (viewholder.fetcherTask != null) {
                viewholder.fetcherTask.cancel(true);
            }
            viewholder.fetcherTask = new FetcherTask();
            viewholder.fetcherTask.execute();
        }
    };

    /**
     * Steps the pager one page back or forward with smooth scrolling; only category mode wires
     * these buttons to this listener.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.previous_button_viewpager:
                viewholder.viewPager.setCurrentItem(viewholder.viewPager.getCurrentItem() - 1, true);
                break;
            case R.id.next_button_viewpager:
                viewholder.viewPager.setCurrentItem(viewholder.viewPager.getCurrentItem() + 1, true);
                break;
        }
    }

    @Override
    public void cancel() {

    }

    /**
     * Cancels and drops the pending fetch, so its result is not applied to a row that is gone.
     */
    @Override
    public void destroy() {
        if (viewholder != null && viewholder.fetcherTask != null) {
            viewholder.fetcherTask.cancel(true);
            viewholder.fetcherTask = null;
        }
    }

    @Override
    public void resume() {
        // A fetch is started again only when the holder's adapter reports no pages, such as after
        // a failed media fetch; a pager already showing pages is left alone.
        if (viewholder != null && viewholder.pagerAdapter.getCount() == 0) {
            L.i("Grid Resume - running - position: " + position);

            if (viewholder.fetcherTask != null) {
                viewholder.fetcherTask.cancel(true);
            }
            viewholder.fetcherTask = new FetcherTask();
            viewholder.fetcherTask.execute();
        } else {
            L.i("Grid Resume - not running - position: " + position);
        }
    }

    /**
     * True hides the indicator, shows the buttons and starts a fake drag. False reverses this and
     * ends the fake drag only if one is active, because ViewPager.endFakeDrag throws when none is
     * in progress.
     */
    private void showViewpagerButtons(boolean showViewPagerButtons) {
        if (showViewPagerButtons) {
            viewholder.circlePageIndicator.setVisibility(View.GONE);
            viewholder.prevButton.setVisibility(View.VISIBLE);
            viewholder.nextButton.setVisibility(View.VISIBLE);
            viewholder.viewPager.beginFakeDrag();
        } else {
            viewholder.circlePageIndicator.setVisibility(View.VISIBLE);
            viewholder.prevButton.setVisibility(View.GONE);
            viewholder.nextButton.setVisibility(View.GONE);
            if (viewholder.viewPager.isFakeDragging()) {
                viewholder.viewPager.endFakeDrag();
            }
        }
    }

    /**
     * Views of one inflated row plus the fetch task and page listener bound to it; kept as the
     * view's tag so they stay with the view when it is recycled.
     */
    public static class ViewHolder {
        public ViewPager viewPager;
        public FetcherTask fetcherTask;
        public PagerAdapter pagerAdapter;
        public RefreshView refreshView;
        public ImageButton prevButton;
        public ImageButton nextButton;
        public PageIndicator circlePageIndicator;
        public CircularViewPagerHandler pageChangeHandler;

    }

    /**
     * Fetches the all-media feed off the UI thread, stores its entries on the module, then fills
     * the pager or shows the retry view on the UI thread.
     */
    private class FetcherTask extends AsyncTask<Void, Void, tv.accedo.nbcu.domain.Module> {
        @Override
        protected void onPreExecute() {
            // When the module already has items, the task cancels itself and calls onPostExecute
            // directly with them, so the pager is filled from the stored list instead of from the
            // feed result.
            if (module.getItems() != null && !module.getItems().isEmpty()) {
                this.cancel(true);
                onPostExecute(module);
            }
            viewholder.refreshView.setState(RefreshView.STATE_LOADING);
        }
        @Override
        protected tv.accedo.nbcu.domain.Module doInBackground(Void... voids) {
            // Runs on a background thread; a null response passes null to setItems, and
            // onPostExecute shows the retry view when the returned module or its items are null.
            FeedResponse feedResponse = Service.feed.fetchAllMediaFeed(context);
            return module.setItems(feedResponse != null ? feedResponse.getEntries() : null);
        }

        @Override
        protected void onPostExecute(tv.accedo.nbcu.domain.Module module) {
            // STATE_REFRESH with the pager hidden is the failure display; the refresh view's click
            // listener retries.
            if (module == null || module.getItems() == null) {
                viewholder.refreshView.setVisibility(View.VISIBLE);
                viewholder.refreshView.setState(RefreshView.STATE_REFRESH);
                viewholder.viewPager.setVisibility(View.INVISIBLE);
            } else {
                viewholder.refreshView.setVisibility(View.GONE);
                viewholder.viewPager.setVisibility(View.VISIBLE);
                // On the cached path from onPreExecute the task is already cancelled, so the
                // fade-in runs only after a completed fetch.
                if (!this.isCancelled()) {
                    // Schedule an animation
                    viewholder.viewPager.setAlpha(0.0f);
                    viewholder.viewPager.animate().alpha(1.0f).setDuration(300);
                }
                // Media mode shows the circle indicator in place of the buttons.
                showViewpagerButtons(false);
                List<Media> items = (List<Media>) module.getItems();

                // Caps the list at the all_tv_grid_total_items resource. For example, with a cap
                // of 10, 25 entries become the first 10, and 6 entries are copied whole. Either
                // way mediaList is a new list detached from the module's.
                if (items != null && items.size() >= context.getResources().getInteger(R.integer.all_tv_grid_total_items)) {
                    mediaList = new ArrayList<>(items.subList(0, context.getResources().getInteger(R.integer.all_tv_grid_total_items)));
                } else if (items != null && items.size() < context.getResources().getInteger(R.integer.all_tv_grid_total_items)) {
                    mediaList = new ArrayList<>(items.subList(0, items.size()));
                }

                ((ViewPagerModuleAdapter)viewholder.pagerAdapter).setItems(mediaList);
                // Setting the adapter again after setItems makes the pager rebuild its pages
                // before the indicator is bound to it.
                viewholder.viewPager.setAdapter(viewholder.pagerAdapter);
                viewholder.circlePageIndicator.setViewPager(viewholder.viewPager);

            }

        }
    }
}
