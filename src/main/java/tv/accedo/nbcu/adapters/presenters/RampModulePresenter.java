/*
 * Shows recommendations from BackgroundTask.fetchRampRecommendationList as one carousel row in a
 * module list. getView inflates a row or reuses a recycled one, binds it to this presenter through
 * its ViewHolder tag, and starts a fetch when the module has no items. The presenter observes its
 * own fetch on the main thread: onNext stores the items in the module and adapter in the order
 * received, onCompleted clears the spinner and fades the row in, and onError offers a retry. Every
 * callback acts on the row held in the viewholder field, and this presenter never registers with
 * EventBus.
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
import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.ui.RefreshView;

/**
 * The presenter subscribes itself to each fetch, so results land on whichever row viewholder
 * points at when they arrive.
 */
public class RampModulePresenter extends IModulePresenter implements Observer<List<Media>>{

    private static final long serialVersionUID = -6547067744064929506L;
    /**
     * Holder of the most recently bound row, set in getView and read by all callbacks; null until
     * the first getView.
     */
    private ViewHolder viewholder;
    private Context context;
    private int moduleResourceId;
    private int position;
    private Module module;
    int carouselRecyclerResourceId;
    private CarouselRecyclerViewAdapter.ViewHolder.OnCarouselItemClickListener onCarouselItemClickListener;


    /**
     * There is no bus registration here, so destroy has only the adapter's bus to release.
     */
    public RampModulePresenter(Context context, Module module, int moduleResourceId, int carouselRecyclerResourceId) {
        this.context = context;
        this.module = module;
        this.moduleResourceId = moduleResourceId;
        this.carouselRecyclerResourceId = carouselRecyclerResourceId;
        onCarouselItemClickListener = new CarouselRecyclerViewAdapter.ViewHolder.OnCarouselItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                getOnModuleEventListener().onModuleItemClick(view, module, position);
            }
        };
    }

    /**
     * Needs a prior getView, since viewholder is null until then.
     */
    public String getRailCollection(){
        return viewholder.module.getCollectionId();
    }

    @Override
    public int getViewType() {
        // getView casts recycled tags to this class's ViewHolder. MyPlaylistModulePresenter uses
        // MODULE_TYPE_ID_MY_PLAYLIST.
        return ModuleAdapter.MODULE_TYPE_ID_RAMP;
    }

    @Override
    public Module getModule() {
        // Dereferences viewholder directly, so it needs a prior getView.
        return viewholder.module;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public View getView(Context context, View convertView, int position) {

        // The constructor's context is kept; the context passed here is used only when none was
        // stored.
        if (this.context == null && context != null)
            this.context = context;

        // A new row is inflated and its holder read back from its tag; a recycled row keeps its
        // holder, and its scroll is stopped before rebinding.
        if (convertView == null) {
            convertView = getEmptyView(context);
            viewholder = (ViewHolder) convertView.getTag();
        } else {
            viewholder = (ViewHolder) convertView.getTag();
            viewholder.recyclerView.stopScroll();
        }

        this.position = position;

        viewholder.refreshView.setOnRefreshClickListener(onClickListenerRefresh);
        viewholder.refreshView.setState(RefreshView.STATE_GONE);

        if (viewholder.module != null) {
            // Only a null title hides the title view; an empty title keeps it visible.
            viewholder.textViewTitle.setVisibility(viewholder.module.getTitle() == null ? View.GONE : View.VISIBLE);
            viewholder.textViewTitle.setText(viewholder.module.getTitle());
            // Null items means never loaded, so a fetch starts; existing items with an empty
            // adapter are refilled without a fetch.
            if (viewholder.module.getItems() == null){
                loadCorrectList();
            } else if (viewholder.recyclerViewAdapter.getItemCount() == 0){
                viewholder.recyclerViewAdapter.setItems((List<Media>) viewholder.module.getItems());
            }
        }

        // This keyed tag points to the presenter, while the plain tag keeps the ViewHolder.
        convertView.setTag(R.id.module, this);
        return convertView;
    }

    /**
     * The retry tap drops the running subscription before fetching again.
     */
    View.OnClickListener onClickListenerRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewholder.subscription.unsubscribe();
            loadCorrectList();
        }
    };

    /**
     * Loads the list shown by this module
     */
    private void loadCorrectList() {
        runFetchRampRecommendations();
    }

    /**
     * This returns an empty view that is populated later
     * @param context Context
     * @return the View
     */
    public View getEmptyView(final Context context) {
        // This local holder shadows the field, and the see-more listener below captures it, so a
        // tap reports this row's module.
        ViewHolder viewholder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(moduleResourceId, null);
        viewholder.module = module;
        viewholder.rlModuleCarousel = (RelativeLayout) view.findViewById(R.id.rl_module_carousel);
        viewholder.textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
        viewholder.recyclerView = (RecyclerView) view.findViewById(R.id.module_carousel_recyclerView);
        viewholder.recyclerView.setHasFixedSize(true);
        viewholder.refreshView = (RefreshView) view.findViewById(R.id.refreshView);
        viewholder.seeMoreTextView = (TextView) view.findViewById(R.id.seeMoreTextView);
        viewholder.emptyListLayout = (LinearLayout) view.findViewById(R.id.empty_list_identifier_layout);
        viewholder.recyclerViewAdapter = new CarouselRecyclerViewAdapter(context, carouselRecyclerResourceId, module, onCarouselItemClickListener);
        viewholder.recyclerView.setAdapter(viewholder.recyclerViewAdapter);
        // set layout manager depending on the adapter layout resources files
        if (carouselRecyclerResourceId == R.layout.item_media) {
            viewholder.layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        } else {
            viewholder.layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        }
        viewholder.recyclerView.setLayoutManager(viewholder.layoutManager);

        viewholder.seeMoreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnModuleEventListener().onSeeMoreClick(viewholder.module);
            }
        });
        moduleStyle(viewholder);
        view.setTag(viewholder);
        return view;

    }

    /**
     * Applies the module's colours and see-more visibility
     * @param viewholder
     */
    private void moduleStyle(ViewHolder viewholder) {
        // Styling runs only when the layout has rl_module_carousel; this row keeps see-more
        // visible.
        if (viewholder.rlModuleCarousel != null) {
                viewholder.rlModuleCarousel.setBackgroundColor(context.getResources().getColor(R.color.primary_color));
                viewholder.textViewTitle.setTextColor(context.getResources().getColor(R.color.dark_gray));
                viewholder.seeMoreTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetch ramp recommendations and display
     */
    public void runFetchRampRecommendations() {
        if (viewholder.refreshView != null) {
            // STATE_LOADING is the fetching state. onCompleted resets it to STATE_GONE and onError sets it to STATE_REFRESH.
            viewholder.refreshView.setState(RefreshView.STATE_LOADING);
        }
        // The fetch runs on the io scheduler, and callbacks run on the main thread where views are
        // touched. Any previous subscription is unsubscribed before it is replaced.
        if (viewholder.subscription != null)
            viewholder.subscription.unsubscribe();
        viewholder.subscription = BackgroundTask.fetchRampRecommendationList(context).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this);
    }


    @Override
    public void onCompleted() {
        L.i("Completed", "OK");
        // lets fade in on load success
        viewholder.refreshView.setState(RefreshView.STATE_GONE);
        // The spinner is cleared first; the 300 ms fade from alpha 0 to 1 runs only when the
        // module holds at least one item.
        if (viewholder.module.getItems() != null && viewholder.module.getItems().size() > 0) {
            viewholder.recyclerView.setAlpha(0f);
            viewholder.recyclerView.animate().alpha(1f).setDuration(300L);
        }
    }

    @Override
    public void onError(Throwable e) {
        L.e("ERROR::", String.valueOf(e));
        // Switching to the refresh state lets the user retry through onClickListenerRefresh.
        viewholder.refreshView.setState(RefreshView.STATE_REFRESH);
    }

    @Override
    public void onNext(List<Media> medias) {

        // A null or empty result keeps the earlier items and only shows the empty-list layout; a
        // non-empty result is stored unsorted in both the module and the adapter.
        if (medias != null && medias.size() > 0) {
            viewholder.module.setItems(medias);
            viewholder.recyclerViewAdapter.setItems(medias);
            viewholder.emptyListLayout.setVisibility(View.GONE);
        } else {
            viewholder.emptyListLayout.setVisibility(View.VISIBLE);
        }
    }


    // This holds the views of the module
    public static class ViewHolder {
        public RelativeLayout rlModuleCarousel;
        public TextView textViewTitle;
        public TextView seeMoreTextView;
        public RecyclerView.LayoutManager layoutManager;
        public RecyclerView recyclerView;
        public RefreshView refreshView;
        public CarouselRecyclerViewAdapter recyclerViewAdapter;
        public Module module;
        public Subscription subscription;
        public LinearLayout emptyListLayout;
    }

    /**
     * Only stops a fetch in progress; the views and items stay as they are.
     */
    @Override
    public void cancel(){
        // stop subscription if not completed
        if (viewholder != null && viewholder.subscription != null){
            viewholder.subscription.unsubscribe();
            L.i("Carousel Cancel - position: " +  position + " rcv X: " + viewholder.recyclerView.getScrollX());
        }
    }

    /**
     * Releases the adapter's bus registration and any fetch; it dereferences viewholder, so a
     * prior getView is required.
     */
    @Override
    public void destroy() {
        viewholder.recyclerViewAdapter.unregisterBus();
        if (viewholder.subscription != null)
            viewholder.subscription.unsubscribe();
    }

    /**
     * Refetches only when the adapter is empty, for example after a failed or cancelled fetch; a
     * row that has items keeps them.
     */
    @Override
    public void resume() {
        if (viewholder != null && viewholder.recyclerViewAdapter.getItemCount() == 0){
            L.i("Carousel Resume - running - position: " +position );
            if(viewholder.subscription!=null)
                viewholder.subscription.unsubscribe();

            loadCorrectList();
        } else {
            L.i("Carousel Resume - not running - position: " +position );
        }
    }


}
