/*
 * Binds one season carousel row in a module list: a title, a RecyclerView of media items and a
 * RefreshView that shows loading, empty or retry states. getView reuses the passed view only when
 * its ViewHolder was built for the same position. Otherwise it inflates a fresh view through
 * getEmptyView. Either way it keeps the holder in a field that the other methods read. On the
 * first bind, when the module has no items, setItems pushes the constructor's items into both the
 * module and the adapter, and later binds refill an empty adapter from the module copy. cancel,
 * destroy and resume end the holder's subscriptions.
 */
package tv.accedo.nbcu.adapters.presenters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.sydator.commons.logging.L;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.CarouselRecyclerViewAdapter;
import tv.accedo.nbcu.adapters.IModulePresenter;
import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.ui.RefreshView;

/**
 * Presenter to handle Season Carousel Module type.
 */
public class SeasonCarouselModulePresenter extends IModulePresenter {

    /**
     * Per-view state kept as the root view's tag; position records which list slot the view was
     * built for, so getView can tell whether a recycled view belongs to this row.
     */
    public static class ViewHolder {
        public Module module;
        public int position;
        public RecyclerView.LayoutManager layoutManager;
        public RecyclerView recyclerView;
        public CarouselRecyclerViewAdapter recyclerViewAdapter;
        public RefreshView refreshView;
        public TextView textViewTitle;
        public LinearLayout rlModuleCarousel;
        public CompositeSubscription compositeSubscription;
    }

    private static final long serialVersionUID = -7846256842713560338L;

    /**
     * Holder of the view most recently bound by getView, null until then; getModule and cancel
     * check it, but getRailCollection and destroy read it directly and so need a prior getView.
     */
    private ViewHolder viewholder;

    private Context context;

    private Module module;

    private int position;

    private Media episode;

    /**
     * Items supplied at construction; setItems copies them into the module the first time getView
     * finds the module without items.
     */
    private List<Media> items;

    /**
     * Text shown in the title view; that view's visibility follows whether the module's own title
     * is non-null, not this value.
     */
    private String title;

    /**
     * Item layout handed to the carousel adapter; when it equals R.layout.item_media the list
     * scrolls vertically, otherwise horizontally.
     */
    int carouselRecyclerResourceId;

    private CarouselRecyclerViewAdapter.ViewHolder.OnCarouselItemClickListener onCarouselItemClickListener;

    /**
     * Creates a new instance.
     */
    public SeasonCarouselModulePresenter(Context context, Module module, int carouselRecyclerResourceId, Media episode, List<Media> items, String title) {
        // Stores the context and the module.
        this.context = context;
        this.module = module;
        this.episode = episode;
        this.items = items;
        this.title = title;

        this.carouselRecyclerResourceId = carouselRecyclerResourceId;

        // Forwards a carousel item click to the module event listener together with the
        // constructor's module, so the listener receives the index inside this carousel rather
        // than the row's list position.
        onCarouselItemClickListener = new CarouselRecyclerViewAdapter.ViewHolder.OnCarouselItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                getOnModuleEventListener().onModuleItemClick(view, module, position);
            }
        };
    }

    public String getRailCollection(){
        return viewholder.module.getCollectionId();
    }

    @Override
    public int getViewType() {
        return ModuleAdapter.MODULE_TYPE_ID_SHOW_PAGE_CAROUSEL;
    }

    @Override
    public Module getModule() {
        // Returns the bound holder's module, which getEmptyView assigns from the constructor's
        // module, so both are the same reference once a view exists.
        if(viewholder != null) {
            return viewholder.module;
        }
        return null;
    }

    @Override
    public int getPosition() {
        return position;
    }

    /**
     * Retry handler for the refresh view: unsubscribes every request held by the current holder
     * before asking for the episodes again.
     */
    View.OnClickListener onClickListenerRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewholder.compositeSubscription.unsubscribe();
            loadEpisodesFromSeason();
        }
    };

    @Override
    public View getView(Context context, View convertView, int position) {
        // Keeps the first non-null context seen; a later, different context never replaces it.
        if(this.context == null && context != null) {
            this.context = context;
        }
        this.position = position;
        ViewHolder viewholder = null;
        // A recycled view is kept only when its holder was built for this same position; e.g. a
        // view built for position 2 that is passed in for position 5 is discarded and a new one
        // inflated.
        if(convertView == null || ((ViewHolder) convertView.getTag()).position != position) {
            viewholder = (ViewHolder) (convertView = getEmptyView(context, position)).getTag();
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        this.viewholder = viewholder;

        // Halts any fling left from the view's previous binding and hides the refresh view before
        // the item state is worked out again.
        viewholder.recyclerView.stopScroll();
        viewholder.refreshView.setState(RefreshView.STATE_GONE);
        if(viewholder.module != null) {
            viewholder.textViewTitle.setVisibility(viewholder.module.getTitle() == null ? View.GONE : View.VISIBLE);
            viewholder.textViewTitle.setText(title);


            // First bind with no stored items: fills module and adapter from the constructor list,
            // or shows the empty message when that list is null or empty.
            if(viewholder.module.getItems() == null) {
                loadEpisodesFromSeason();
                setItems(items);
            }else if(viewholder.recyclerViewAdapter.getItemCount() == 0) {
                viewholder.recyclerViewAdapter.setItems((List) viewholder.module.getItems());
            }
        }

        // Tags the view with this presenter under R.id.module, separate from the holder kept in
        // the default tag.
        convertView.setTag(R.id.module, this);

        return convertView;
    }

    private void loadEpisodesFromSeason(){
    }

    /**
     * Inflates module_season_carousel without a parent and wires a new holder; each call creates
     * its own CompositeSubscription and adapter, so nothing from an earlier holder is carried
     * over.
     */
    public View getEmptyView(Context context, int position) {
        ViewHolder viewholder = new ViewHolder();

        View view = LayoutInflater.from(context).inflate(R.layout.module_season_carousel, null);
        viewholder.module = module;
        viewholder.position = position;
        viewholder.compositeSubscription = new CompositeSubscription();

        viewholder.rlModuleCarousel = (LinearLayout) view.findViewById(R.id.rl_module_carousel);
        viewholder.textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);

        viewholder.recyclerView = (RecyclerView) view.findViewById(R.id.module_carousel_recyclerView);
        viewholder.recyclerView.setHasFixedSize(true);

        viewholder.refreshView = (RefreshView) view.findViewById(R.id.refreshView);
        viewholder.refreshView.setOnRefreshClickListener(onClickListenerRefresh);

        // The adapter gets the constructor's module and the shared click listener, so clicks in
        // any holder report the same module.
        viewholder.recyclerViewAdapter = new CarouselRecyclerViewAdapter(context, carouselRecyclerResourceId, module, onCarouselItemClickListener);
        viewholder.recyclerView.setAdapter(viewholder.recyclerViewAdapter);

        if(carouselRecyclerResourceId == R.layout.item_media ) {
            viewholder.layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        }else{
            viewholder.layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        }

        viewholder.recyclerView.setLayoutManager(viewholder.layoutManager);

        view.setTag(viewholder);

        return view;
    }

    /**
     * Fades the list out over 300 ms and sets STATE_LOADING while loading. It fades back in on
     * completion only if the module then has at least one item.
     */
    private void getEpisodesFromSeason(String seasonId){
        viewholder.recyclerView.setAlpha(1f);
        viewholder.recyclerView.animate().alpha(0f).setDuration(300);
        if (viewholder.refreshView != null) {
            viewholder.refreshView.setState(RefreshView.STATE_LOADING);
        }

        viewholder.compositeSubscription.add(BackgroundTask.getEpisodesFromSeasonId(context, seasonId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Media>>(){
                    @Override
                    public void onCompleted() {
                        L.i("Completed", "OK");
                        if (viewholder.module.getItems() != null && viewholder.module.getItems().size() > 0) {
                            viewholder.refreshView.setState(RefreshView.STATE_GONE);
                            viewholder.recyclerView.setAlpha(0f);
                            viewholder.recyclerView.animate().alpha(1f).setDuration(300);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", String.valueOf(e));
                        viewholder.refreshView.setState(RefreshView.STATE_REFRESH);
                    }

                    @Override
                    public void onNext(List<Media> medias) {
                        // A non-empty result is stored in the module and in the adapter. The
                        // module copy is what getView reuses when a view is rebuilt. A null or
                        // empty result sets STATE_EMPTY_MESSAGE.
                        if (medias != null && medias.size() > 0) {
                            viewholder.module.setItems(medias);
                            viewholder.recyclerViewAdapter.setItems(medias);
                        }else{
                            viewholder.refreshView.setState(RefreshView.STATE_EMPTY_MESSAGE);
                        }
                    }
                })
        );
    }

    /**
     * Follows the same rule as onNext: a non-empty list is stored and faded in over 300 ms, while
     * a null or empty list sets STATE_EMPTY_MESSAGE.
     */
    private void setItems(List<Media> medias) {
        if (medias != null && medias.size() > 0) {
            viewholder.refreshView.setState(RefreshView.STATE_GONE);
            viewholder.module.setItems(medias);
            viewholder.recyclerViewAdapter.setItems(medias);
            // Alpha is set to 0 first so the list visibly fades in over 300 ms even if it was
            // already opaque.
            viewholder.recyclerView.setAlpha(0f);
            viewholder.recyclerView.animate().alpha(1f).setDuration(300);
        }else{
            viewholder.refreshView.setState(RefreshView.STATE_EMPTY_MESSAGE);
        }
    }

    @Override
    public void cancel() {
        // Does nothing before the first bind; afterwards it unsubscribes the holder's requests and
        // logs the row position with the list's horizontal scroll offset.
        if(viewholder != null && viewholder.compositeSubscription != null) {
            viewholder.compositeSubscription.unsubscribe();
            L.i("Carousel Cancel - position: " + position + " rcv X: " + viewholder.recyclerView.getScrollX());
        }
    }

    @Override
    public void destroy() {
        // Calls the adapter's unregisterBus before ending the holder's subscriptions.
        viewholder.recyclerViewAdapter.unregisterBus();

        if(viewholder.compositeSubscription != null) {
            viewholder.compositeSubscription.unsubscribe();
        }
    }

    @Override
    public void resume() {
        // Reloads only when the adapter is empty, e.g. after an earlier empty or failed load; a
        // carousel that already shows items is left as it is.
        if(viewholder != null && viewholder.recyclerViewAdapter.getItemCount() == 0) {
            L.i("Carousel Resume - running - position: " + position);
            if(viewholder.compositeSubscription != null) {
                viewholder.compositeSubscription.unsubscribe();
            }
            loadEpisodesFromSeason();
        } else {
            L.i("Carousel Resume - not running - position: " + position);
        }
    }
}
