/*
 * Presents a carousel module as a row with a title, a list of media, a refresh view and a see-more
 * link, and is itself the RxJava observer for the row's feed fetch. getView reuses or inflates the
 * row through getEmptyView, then either fills the adapter from items already stored on the module
 * or calls runFetchPage. That fetch runs on the io scheduler and delivers to onNext, onCompleted
 * and onError on the main thread. The viewholder field is shared state: the callbacks, the refresh
 * click, destroy and getRailCollection dereference it without a null check, so getView must have
 * run first.
 */
package tv.accedo.nbcu.adapters.presenters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import tv.accedo.nbcu.session.NBCUSessionManager;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.ui.RefreshView;
import tv.accedo.nbcu.util.Util;

/**
 * Implementation of IModulePresenter for type Carousel which
 * implements the logic for set up and keeping track of module data.
 */
public class CarouselModulePresenter extends IModulePresenter implements Observer<List<Media>> {
    private static final long serialVersionUID = 1981910819736650017L;

    /**
     * Last position passed to getView; returned by getPosition and written to the cancel and
     * resume logs.
     */
    private int position;
    private Context context;
    private Module module;
    private int moduleResourceId;
    /**
     * Holder of the most recently bound view; null until the first getView call.
     */
    private ViewHolder viewholder;
    int carouselRecyclerResourceId;
    private String carouselModuleType;
    private CarouselRecyclerViewAdapter.ViewHolder.OnCarouselItemClickListener onCarouselItemClickListener;
    private int id;

    /**
     *
     * @param context to inflate views
     * @param module assigned module
     * @param moduleResourceId module layout to use
     * @param carouselRecyclerResourceId Carousel items layout to use
     */
    public CarouselModulePresenter(Context context, Module module, int moduleResourceId, int carouselRecyclerResourceId) {
        this.context = context;
        this.module = module;
        this.moduleResourceId = moduleResourceId;
        this.carouselRecyclerResourceId = carouselRecyclerResourceId;

        // Passed to every adapter that getEmptyView builds, and forwards taps with the
        // constructor's module. The module listener is looked up at click time, so one set after
        // construction is still used.
        onCarouselItemClickListener = new CarouselRecyclerViewAdapter.ViewHolder.OnCarouselItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                getOnModuleEventListener().onModuleItemClick(view, module, position);
            }
        };
    }

    /**
     * @return string ID connected to carousel
     */
    public String getRailCollection(){
        // Reads through viewholder, so it only works after getView has run.
        return viewholder.module.getCollectionId();
    }

    @Override
    public int getViewType() {
        return ModuleAdapter.MODULE_TYPE_ID_CAROUSEL;
    }

    @Override
    public Module getModule() {
        // Null before the first bind, even though the constructor already received a module.
        return viewholder != null ? viewholder.module : null;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public View getView(Context context, View convertView, int position) {
        // Only the first non-null context is kept; getEmptyView still inflates with whichever
        // context this call passes in.
        if (this.context == null && context != null) {
            this.context = context;
        }

        this.position = position;

        // A recycled view is reused only if its holder was built for the same adapter position.
        // For example, a view tagged for position 3 that is offered for position 5 is thrown away
        // and a new one is inflated. The tag must be this class's ViewHolder.
        if (convertView == null || ((ViewHolder) convertView.getTag()).position != position) {
            convertView = getEmptyView(context, position);
        }

        viewholder = (ViewHolder) convertView.getTag();

        // Halts any fling still running from the previous bind before the row's state is reset.
        viewholder.recyclerView.stopScroll();
        // Refresh view states used here: STATE_LOADING while a fetch runs, STATE_GONE once items are shown, STATE_REFRESH on error,
        // STATE_EMPTY_MESSAGE on an empty result.
        viewholder.refreshView.setState(RefreshView.STATE_GONE);

        if (viewholder.module != null) {
            viewholder.textViewTitle.setVisibility(viewholder.module.getTitle() == null ? View.GONE : View.VISIBLE);
            viewholder.textViewTitle.setText(viewholder.module.getTitle());

            // Null items mean no non-empty result has been stored yet, because onNext leaves them
            // null on an empty list. Every bind of such a row starts a new fetch.
            if (viewholder.module.getItems() == null) {
                loadCorrectList(viewholder.module.getCollectionId());
            } else {
                // Only fill the adapter if it doesn't hold any items yet.
                if (viewholder.recyclerViewAdapter.getItemCount() == 0) {
                    viewholder.recyclerViewAdapter.setItems((List) viewholder.module.getItems());
                }
            }
        }

        // Sets a reverse reference of this presenter on the view.
        convertView.setTag(R.id.module, this);

        return convertView;
    }
    /**
     *
     * @param collectionId modules collection ID for content refreshing
     */
    private void loadCorrectList(String collectionId){
        runFetchPage(collectionId);
    }

    /**
     *
     * @param context to inflate views
     * @param position current adapters iten position
     * @return carousel view
     */
    public View getEmptyView(Context context, int position) {
        // View holder pattern
        final ViewHolder viewholder = new ViewHolder();
        // Inflated with a null parent, so the layout params on the layout's root element are not
        // applied here.
        View view = LayoutInflater.from(context).inflate(moduleResourceId, null);

        viewholder.module = module;
        viewholder.position = position;
        viewholder.rlModuleCarousel = (RelativeLayout) view.findViewById(R.id.rl_module_carousel);
        viewholder.textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);

        viewholder.recyclerView = (RecyclerView) view.findViewById(R.id.module_carousel_recyclerView);
        viewholder.recyclerView.setHasFixedSize(true);

        viewholder.refreshView = (RefreshView) view.findViewById(R.id.refreshView);
        viewholder.refreshView.setOnRefreshClickListener(onClickListenerRefresh);

        viewholder.seeMoreTextView = (TextView) view.findViewById(R.id.seeMoreTextView);
        viewholder.emptyListLayout = (LinearLayout) view.findViewById(R.id.empty_list_identifier_layout);

        // Each inflated row gets its own adapter, built from the constructor's module and item
        // layout.
        viewholder.recyclerViewAdapter = new CarouselRecyclerViewAdapter(context, carouselRecyclerResourceId, module, onCarouselItemClickListener);
        viewholder.recyclerView.setAdapter(viewholder.recyclerViewAdapter);

        // The item_media layout is listed vertically; every other item layout scrolls
        // horizontally.
        if (carouselRecyclerResourceId == R.layout.item_media) {
            viewholder.layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        } else {
            viewholder.layoutManager =  new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        }

        viewholder.recyclerView.setLayoutManager(viewholder.layoutManager);

        viewholder.seeMoreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the final local holder, not the field, so see-more reports this row's
                // module even after the field points at another row.
                getOnModuleEventListener().onSeeMoreClick(viewholder.module);
            }
        });

        // Decides which background and font colour to use
        moduleStyle(viewholder);

        view.setTag(viewholder);

        return view;
    }

    /**
     *
     * @param viewholder module viewholder instance
     */
    // Sets textColor & backgroundColor
    private void moduleStyle (ViewHolder viewholder)
    {

        // Without an rl_module_carousel view in the layout, no colours are set and see-more keeps
        // its layout visibility.
        if (viewholder.rlModuleCarousel != null)
        {
            // The template is compared ignoring case, so "Featured" also matches. Only the
            // non-featured branch makes see-more visible.
            if(viewholder.module.getTemplate().equalsIgnoreCase("featured"))
            {
                viewholder.rlModuleCarousel.setBackgroundColor(context.getResources().getColor(R.color.primaryMiddleDark_color));
                viewholder.textViewTitle.setTextColor(context.getResources().getColor(R.color.blue_label));
            }
            else
            {
                viewholder.rlModuleCarousel.setBackgroundColor(context.getResources().getColor(R.color.primary_color));
                viewholder.textViewTitle.setTextColor((context.getResources().getColor(R.color.dark_gray)));
                viewholder.seeMoreTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    // Runs the asynchronous fetchTask.
    public void runFetchPage(String collectionId) {
        if (viewholder.refreshView != null) {
            viewholder.refreshView.setState(RefreshView.STATE_LOADING);
        }

        // The config collection is looked up by the module's collection id and handed to the fetch
        // task.
        Config.Collection collection = Service.config.getCollectionById(context, collectionId);

        // Drops any earlier fetch for this holder, so a slow old result cannot overwrite the new
        // one.
        if (viewholder.subscription != null) {
            viewholder.subscription.unsubscribe();
        }

        // Work runs on the io scheduler and results come back on the main thread, because the
        // callbacks change views. This presenter is the subscriber.
        viewholder.subscription = BackgroundTask.fetchCarouselFeedTaskObservable(context, collection).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(this);
    }

    /***************** Observer ********************/
    @Override
    public void onCompleted() {

        L.i("Completed", "OK", new Object[0]);

        // The fade-in runs only when items were stored. After an empty result, the state that
        // onNext set stays on screen.
        if(viewholder.module.getItems() != null && viewholder.module.getItems().size() > 0)
        {
            viewholder.refreshView.setState(RefreshView.STATE_GONE);
            viewholder.recyclerView.setAlpha(0.0f);
            viewholder.recyclerView.animate().alpha(1).setDuration(300);

        }

        // Autoplay is reported only when auto-play is on and this is the first login for the
        // current user's name.
        if(NBCUSessionManager.isAutoPlay() && NBCUSessionManager.isFirstLogin(Service.userprofile.getUserEntry(context).getUserName())) {
            // On tablets in landscape mode, autoplay starts on the next module.
            if(!Util.isTablet(context) || Util.isPortrait(context)) {
                getOnModuleEventListener().onLoaded(viewholder.position );
            }
            else {
                // For example, a row at position 2 on a landscape tablet reports 3, while on a
                // phone or in portrait it reports 2.
                getOnModuleEventListener().onLoaded(viewholder.position + 1);
            }
        }
    }

    @Override
    public void onError(Throwable e) {

        L.e("ERROR::",String.valueOf(e), new Object[0]);
        // Shows the retry control; tapping it runs onClickListenerRefresh, which fetches again.
        viewholder.refreshView.setState(RefreshView.STATE_REFRESH);
    }

    @Override
    public void onNext(List<Media> medias) {

        // On a null or empty list the module items stay null, so the next bind or resume fetches
        // again. A collection id of "playlist" shows the empty layout instead of STATE_EMPTY_MESSAGE.
        if (medias == null || medias.size() == 0) {
            if(viewholder.module.getCollectionId().equalsIgnoreCase("playlist")){
                viewholder.refreshView.setState(RefreshView.STATE_GONE);
                viewholder.emptyListLayout.setVisibility(View.VISIBLE);
            }else {
                viewholder.refreshView.setState(RefreshView.STATE_EMPTY_MESSAGE);
            }

        } else {
            // Stored on the module first, so later binds and resume read the cached list instead
            // of fetching.
            viewholder.module.setItems(medias);
            viewholder.recyclerViewAdapter.setItems(medias);
            if (viewholder.emptyListLayout != null) {
                viewholder.emptyListLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Stored as the row view's tag. position records the adapter position it was built for, which
     * the reuse check in getView compares against.
     */
    public static class ViewHolder {
        public int position;
        public Module module;
        public TextView textViewTitle;
        public TextView seeMoreTextView;
        public RecyclerView recyclerView;
        public CarouselRecyclerViewAdapter recyclerViewAdapter;
        public RelativeLayout rlModuleCarousel;
        /**
         * Subscription of the fetch in flight; replaced by each runFetchPage call.
         */
        public Subscription subscription;
        public RefreshView refreshView;
        public RecyclerView.LayoutManager layoutManager;
        public LinearLayout emptyListLayout;
    }

    /**
     * onRefresh, refreshes the data
     */
    View.OnClickListener onClickListenerRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancels the current fetch before starting a new one for the same collection.
            viewholder.subscription.unsubscribe();
            loadCorrectList(viewholder.module.getCollectionId());
        }
    };

    @Override
    public void cancel() {
        // Only unsubscribes. It logs the list's horizontal scroll offset at that moment.
        if (viewholder != null && viewholder.subscription != null) {
            viewholder.subscription.unsubscribe();
            L.i("Carousel Cancel - position: " + position +
                    " rcv X: " + viewholder.recyclerView.getScrollX());
        }
    }

    @Override
    public void destroy() {
        // Detaches the adapter from its bus before cancelling any fetch; it requires a bound
        // viewholder.
        viewholder.recyclerViewAdapter.unregisterBus();

        if (viewholder.subscription != null) {
            viewholder.subscription.unsubscribe();
        }
    }

    @Override
    public void resume() {
        // Refetches only when the adapter is still empty; a row that already shows items is left
        // alone.
        if(viewholder != null && viewholder.recyclerViewAdapter.getItemCount() == 0){
            L.i("Carousel Resume - running - position: " + position);

            if (viewholder.subscription != null) {
                viewholder.subscription.unsubscribe();
            }
            loadCorrectList(viewholder.module.getCollectionId());
        } else {
            L.i("Carousel Resume - not running - position: " + position);
        }
    }
}
