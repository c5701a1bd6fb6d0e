/*
 * Shows a module as a titled horizontal carousel of media and loads the module's items in the
 * background when it has none yet. getView reuses or builds a row through getEmptyView. It then
 * fills the carousel adapter from the module's cached items or calls runFetchPage. runFetchPage
 * makes this presenter the RxJava observer of a feed fetch. onNext, onCompleted and onError update
 * the ViewHolder held in the viewholder field, whose subscription is dropped before each new fetch
 * and by cancel, destroy and resume. Item and see-more clicks go to the listener from
 * getOnModuleEventListener.
 */
package tv.accedo.nbcu.adapters.presenters;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.sydator.commons.logging.L;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.CarouselRecyclerViewAdapter;
import tv.accedo.nbcu.adapters.IModulePresenter;
import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.ui.RefreshView;
import tv.accedo.nbcu.util.Util;

/**
 *
 * Root module presenter
 */

public class FrontPorchModulePresenter extends IModulePresenter implements Observer<List<Media>> {

    private static final long serialVersionUID = 4782063086185358872L;

    private Module module;
    private int moduleResourceId;
    private Context context;
    /**
     * Holder of the row bound last by getView; runFetchPage, the Rx callbacks, the refresh handler
     * and the lifecycle methods all act on it, so getView must run before any of them.
     */
    private ViewHolder viewholder;
    /**
     * Created once in the constructor and handed to every carousel adapter this presenter builds;
     * it reports the constructor's module, not the holder's.
     */
    private CarouselRecyclerViewAdapter.ViewHolder.OnCarouselItemClickListener onCarouselItemClickListener;
    private int position;
    private String carouselModuleType;
    private int id;
    /**
     * Item layout passed to each CarouselRecyclerViewAdapter created in getEmptyView.
     */
    int carouselRecyclerResourceId;

    View.OnClickListener onClickListenerRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Refresh button: drops the running fetch and starts a new one for the bound row's
            // collection, going through the viewholder field rather than the clicked view.
            viewholder.subscription.unsubscribe();
            loadCorrectList(viewholder.module.getCollectionId());
        }
    };

    public FrontPorchModulePresenter(final Context context, final Module module, int moduleResourceId, int carouselRecyclerResourceId) {


        this.context = context;
        this.module = module;
        this.moduleResourceId = moduleResourceId;
        this.carouselRecyclerResourceId = carouselRecyclerResourceId;



        this.onCarouselItemClickListener = new CarouselRecyclerViewAdapter.ViewHolder.OnCarouselItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                getOnModuleEventListener().onModuleItemClick(view, module, position);
            }
        };
    }

    /**
     * Reads the bound holder, so it is only usable after getView.
     */
    public String getRailCollection(){
       return viewholder.module.getCollectionId();
    }

    @Override
    public int getViewType() {
        return ModuleAdapter.MODULE_TYPE_ID_FRONT_PORCH;
    }

    @Override
    public Module getModule() {
        return viewholder.module;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public View getView(Context context, View convertView, int position) {

        // Keeps the first non-null context; a later different context does not replace it.
        if(this.context == null && context != null){
            this.context = context;
        }

        this.position = position;

        // The view holder keeps the position it was built for, so a recycled view is reused only for the same row
        if (convertView != null && ((ViewHolder) convertView.getTag()).position == position) {

            viewholder = (ViewHolder) convertView.getTag();

            viewholder.recyclerView.stopScroll(); //To avoid cross scrolling between recyclers
        } else {

            // A null or mismatched recycled view is replaced by a fresh row built for this module
            // and position.
            convertView = getEmptyView(this.context, position);

            viewholder = (ViewHolder) convertView.getTag();
        }

        // Hidden first; a fetch started below sets it back to loading.
        viewholder.refreshView.setState(RefreshView.STATE_GONE);

        if (viewholder.module != null) {

            viewholder.textViewTitle.setText(viewholder.module.getTitle());

            if(viewholder.module.getTitle() == null){
                viewholder.textViewTitle.setVisibility(View.GONE);
            } else {
                // The title fades in from transparent over 300 ms on each bind.
                viewholder.textViewTitle.setAlpha(0);
                viewholder.textViewTitle.animate().alpha(1).setDuration(300);
            }

            // Only null items trigger a fetch; a non-null empty list is handed to the adapter as
            // it is.
            if (viewholder.module.getItems() == null) {
                loadCorrectList(viewholder.module.getCollectionId());

            } else {

                // An adapter that already shows items keeps them, so a reused row is not refilled
                // on every bind.
                if (viewholder.recyclerViewAdapter.getItemCount() == 0) {
                    viewholder.recyclerViewAdapter.setItems((List) viewholder.module.getItems());

                }
            }
        }

        // Stored under R.id.module, separate from the default tag, which still holds the
        // ViewHolder.
        convertView.setTag(R.id.module, this);


        return convertView;
    }

    private void loadCorrectList(String collectionId){

        runFetchPage(collectionId);
    }

    /**
     * The view is inflated with no parent, and the holder records the module and position used by
     * getView's reuse test.
     */
    public View getEmptyView(Context context, int position) {
        ViewHolder viewholder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(moduleResourceId, null);


        viewholder.module = module;
        viewholder.position = position;

        viewholder.rlModuleCarousel = (RelativeLayout) view.findViewById(R.id.rl_module_carousel);
        viewholder.textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
        viewholder.recyclerView = (RecyclerView) view.findViewById(R.id.module_carousel_recyclerView);
        viewholder.recyclerView.setHasFixedSize(true);
        viewholder.refreshView = (RefreshView) view.findViewById(R.id.refreshView);
        viewholder.refreshView.setOnRefreshClickListener(onClickListenerRefresh);
        // Tints the progress spinner yellow while loading; onCompleted turns it blue.
        viewholder.refreshView.getProgressBar().getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.yellow_label),
                android.graphics.PorterDuff.Mode.MULTIPLY);
        viewholder.seeMoreTextView = (TextView) view.findViewById(R.id.seeMoreTextView);
        viewholder.emptyListLayout = (LinearLayout) view.findViewById(R.id.empty_list_identifier_layout);

        viewholder.recyclerViewAdapter = new CarouselRecyclerViewAdapter(context, carouselRecyclerResourceId, module, onCarouselItemClickListener);
        viewholder.recyclerView.setAdapter(viewholder.recyclerViewAdapter);

        viewholder.seeMoreTextView.setVisibility(View.GONE);

        // Tablets in portrait get a two-span staggered grid set to horizontal, so items flow in
        // two rows. Landscape tablets and phones get a single horizontal row.
        if(Util.isTablet(context)){
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                viewholder.staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                viewholder.staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.HORIZONTAL);
                viewholder.recyclerView.setLayoutManager(viewholder.staggeredGridLayoutManager);
            } else {
                viewholder.layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                viewholder.recyclerView.setLayoutManager(viewholder.layoutManager);
            }
        } else {
            viewholder.layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            viewholder.recyclerView.setLayoutManager(viewholder.layoutManager);
        }

        // The listener captures this method's local holder, so it reports the module of the row it
        // was built with.
        viewholder.seeMoreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnModuleEventListener().onSeeMoreClick( viewholder.module);
            }
        });

        moduleStyle(viewholder);

        view.setTag(viewholder);

        return view;
    }

    /**
     * Does nothing; getEmptyView calls it once the holder is wired.
     */
    private void moduleStyle(ViewHolder viewholder){
    }


    /**
     * Reads the viewholder field, so getView must have bound a row first.
     */
    public void runFetchPage(String collectionId) {

        if(viewholder.refreshView != null){
            // STATE_LOADING is set while a fetch runs, STATE_REFRESH after an error or an empty result, and STATE_GONE once
            // items are shown.
            viewholder.refreshView.setState(RefreshView.STATE_LOADING);
        }

        // Unsubscribing first keeps only one fetch feeding the holder; a late result from an older
        // fetch cannot overwrite the new one.
        if (viewholder.subscription != null) {
            viewholder.subscription.unsubscribe();
        }

        // Turns the collection id into its configured collection, which
        // BackgroundTask.fetchFeedTaskObservable then fetches.
        Config.Collection collection = Service.config.getCollectionById(context, collectionId);

        // The fetch runs on the io scheduler and the callbacks run on the main thread, where the
        // views are updated.
        viewholder.subscription = BackgroundTask.fetchFeedTaskObservable(context, collection)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
    }


    @Override
    public void onCompleted() {
        viewholder.refreshView.getProgressBar().getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.blue_label),
                android.graphics.PorterDuff.Mode.MULTIPLY);

        L.i("Completed", "OK");

        // The refresh view is hidden only when the module now holds items; for an empty result,
        // onNext has already chosen the refresh or empty-list state.
        if (viewholder.module.getItems() != null && viewholder.module.getItems().size() > 0) {
            viewholder.refreshView.setState(RefreshView.STATE_GONE);
            viewholder.recyclerView.setAlpha(0);
            viewholder.recyclerView.animate().alpha(1).setDuration(300);
        }
    }

    @Override
    public void onError(Throwable e) {
        L.e("ERROR::", String.valueOf(e));
        // An error shows the refresh button, styled with the primary-colour highlight.
        viewholder.refreshView.setState(RefreshView.STATE_REFRESH);
        viewholder.refreshView.getRefreshButton().setBackgroundResource(R.drawable.highlight_rectangular_effect_primary_color);
    }

    @Override
    public void onNext(List<Media> medias) {

        // Stored on the module as well as on the adapter, so a later getView finds items and skips
        // the fetch.
        if (medias != null && medias.size() > 0) {
            viewholder.module.setItems(medias);
            viewholder.recyclerViewAdapter.setItems(medias);
            viewholder.emptyListLayout.setVisibility(View.GONE);
        } else {

            // An empty "playlist" collection, matched ignoring case, counts as a valid empty state
            // and shows the empty-list layout. Any other empty collection shows the refresh
            // button.
            if(viewholder.module.getCollectionId().equalsIgnoreCase("playlist")){
                viewholder.emptyListLayout.setVisibility(View.VISIBLE);
                viewholder.refreshView.setState(RefreshView.STATE_GONE);
            } else {
                viewholder.refreshView.setState(RefreshView.STATE_REFRESH);
            }
        }
    }

    @Override
    public void cancel() {

        // Safe to call before any bind; it only stops the subscription and leaves the adapter's
        // items in place.
        if (viewholder != null && viewholder.subscription != null) {
            viewholder.subscription.unsubscribe();
            L.i("Carousel Cancel - position: " + position + " rcv X: " + viewholder.recyclerView.getScrollX());
        }
    }

    @Override
    public void destroy() {

        // Assumes a row was bound; it unregisters the adapter from its bus before stopping the
        // fetch.
        viewholder.recyclerViewAdapter.unregisterBus();

        if (viewholder.subscription != null) {
            viewholder.subscription.unsubscribe();
        }
    }

    @Override
    public void resume() {
        // Refetches only when the carousel shows nothing; a row with items is left as it is.
        if (viewholder != null && viewholder.recyclerViewAdapter.getItemCount() == 0) {
            L.i("Carousel Resume - running - position: " + position);

            if(viewholder.subscription != null){
                viewholder.subscription.unsubscribe();
            }
            loadCorrectList(viewholder.module.getCollectionId());
        } else {
            L.i("Carousel Resume - not running - position: " + position);
        }
    }


    /**
     * Kept as the row view's default tag. Only one of layoutManager and staggeredGridLayoutManager
     * is set, depending on device and orientation.
     */
    public static class ViewHolder {

        public int position;
        public Module module;
        public LinearLayout emptyListLayout;
        public RelativeLayout rlModuleCarousel;
        public TextView textViewTitle;
        public TextView seeMoreTextView;
        public RecyclerView recyclerView;
        public RecyclerView.LayoutManager layoutManager;
        public StaggeredGridLayoutManager staggeredGridLayoutManager;
        public CarouselRecyclerViewAdapter recyclerViewAdapter;
        public Subscription subscription;
        public RefreshView refreshView;
    }


}
