/*
 * Shows one show-page rail of clips or trailers for a series, and loads its items only after a
 * series id arrives on the default EventBus. The constructor registers for events. getView builds
 * or reuses a row view whose tagged ViewHolder carries the module, an adapter and a
 * CompositeSubscription, and it either hands cached module items to the adapter or calls
 * loadCorrectList. loadCorrectList picks fetchClips or fetchTrailers by the Type, but starts
 * nothing until onEventMainThread has stored the id, so a first bind before the event only shows
 * the loading state. Refresh, resume and cancel each replace or unsubscribe the current holder's
 * subscription, and destroy unregisters from the bus and the adapter.
 */
package tv.accedo.nbcu.adapters.presenters.showpage;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import java.util.List;
import java.util.Map;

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
import tv.accedo.nbcu.managers.ImageMan;
import tv.accedo.nbcu.model.SeriedIdDownloaded;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.ui.RefreshView;

public class ShowPageCarouselModulePresenter extends IModulePresenter {

    private static final long serialVersionUID = -3636593174773559250L;
    private static final String BANNER_IMAGE = "series-background";
    /**
     * Unsubscribes the holder's pending fetches and installs a new CompositeSubscription before
     * reloading. A CompositeSubscription that has been unsubscribed in RxJava 1 unsubscribes
     * anything added to it later, so reusing it would cancel the new fetch at once.
     */
    View.OnClickListener onClickListenerRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                viewholder.compositeSubscription.unsubscribe();
                viewholder.compositeSubscription = new CompositeSubscription();
                loadCorrectList();
        }
    };
    /**
     * Layout used for each carousel item. getEmptyView checks for R.layout.item_media to choose a
     * vertical list over a horizontal one.
     */
    int carouselRecyclerResourceId;
    /**
     * Only CLIPS and TRAILERS have a fetch. With RELATED, loadCorrectList sets the loading state
     * and starts nothing.
     */
    private Type mType;
    private Context context;
    private Media serie;
    /**
     * Set by the first SeriedIdDownloaded event while it is null or empty. Both fetches are
     * skipped until then.
     */
    private String correctSeriesId;
    private Module module;
    private ModuleAdapter moduleAdapter;
    private int position;
    private CarouselRecyclerViewAdapter.ViewHolder.OnCarouselItemClickListener onCarouselItemClickListener;
    /**
     * Holder of the most recently bound view. The refresh listener, the fetch callbacks, cancel,
     * resume and destroy all act on this holder.
     */
    private ViewHolder viewholder;

    public ShowPageCarouselModulePresenter(ModuleAdapter moduleAdapter, Context context, Type type, Module module, int carouselRecyclerResourceId, Media serie) {
        this.moduleAdapter = moduleAdapter;
        this.context = context;
        this.module = module;
        this.serie = serie;
        this.carouselRecyclerResourceId = carouselRecyclerResourceId;
        mType = type;

        // Events can arrive before getView. Each registration is paired with the unregister call
        // in destroy.
        EventBus.getDefault().register(this);

        // Forwards item clicks to the module event listener, with the constructor's module and the
        // clicked index.
        this.onCarouselItemClickListener = new CarouselRecyclerViewAdapter.ViewHolder.OnCarouselItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                getOnModuleEventListener().onModuleItemClick(view, module, position);
            }
        };

    }

    /**
     * Reads the bound holder's module, so getView must have run first.
     */
    public String getRailCollection() {
        return viewholder.module.getCollectionId();
    }

    @Override
    public int getViewType() {
        // View type MODULE_TYPE_ID_SHOW_PAGE_CAROUSEL keeps this row apart from the description (MODULE_TYPE_ID_SERIE_DESCRIPTION) and header image (MODULE_TYPE_ID_SERIE_HEADER)
        // presenters.
        return ModuleAdapter.MODULE_TYPE_ID_SHOW_PAGE_CAROUSEL;
    }

    @Override
    public Module getModule() {
        // Returns null until getView has bound a holder.
        return this.viewholder != null ? this.viewholder.module : null;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public View getView(final Context context, View convertView, int position) {
        if (this.context == null && context != null) {
            this.context = context;
        }

        this.position = position;
        // A recycled view is kept only if its holder was built for this same position. For
        // example, a view tagged for position 2 and offered at position 3 is replaced by a newly
        // inflated one, so rows never share an adapter or a subscription.
        if (convertView == null || ((ViewHolder) convertView.getTag()).position != position) {
            convertView = getEmptyView(context, position);
        }
        this.viewholder = (ViewHolder) convertView.getTag();
        // Stops any fling in the reused list before its contents may change.
        this.viewholder.recyclerView.stopScroll();

        // Clears any earlier refresh state. loadCorrectList may set the loading state again just
        // below.
        this.viewholder.refreshView.setState(RefreshView.STATE_GONE);
        if (viewholder.module != null) {
            viewholder.railTitle.setVisibility(viewholder.module.getTitle() == null ? View.GONE : View.VISIBLE);
            viewholder.railTitle.setText(viewholder.module.getTitle());

            // Null items means the module has never been fetched. Items present with an empty
            // adapter means a new view for cached data, and those items are handed over without a
            // refetch.
            if (viewholder.module.getItems() == null) {
                loadCorrectList();
            } else {
                if (viewholder.recyclerViewAdapter.getItemCount() == 0) {
                    // The unchecked cast hands the module's items over as
                    // List<Media> with no element check.
                    viewholder.recyclerViewAdapter.setItems((List<Media>) viewholder.module.getItems());
                }
            }
        }
        // The banner is redrawn on every bind, whether or not a module is set.
        displayBannerImage(context);
        // Stores the presenter under R.id.module. The ViewHolder stays in the view's default tag.
        convertView.setTag(R.id.module, this);
        return convertView;
    }

    private void loadCorrectList() {
        // STATE_LOADING is set only while the rail is empty. A reload over existing items leaves the
        // refresh view as it is.
        if (viewholder != null && (viewholder.recyclerViewAdapter == null || viewholder.recyclerViewAdapter.getItemCount() == 0) && viewholder.refreshView != null) {
            viewholder.refreshView.setState(RefreshView.STATE_LOADING);
        }

        // Both fetch branches need the stored series id. Any other Type starts no fetch.
        if (mType == Type.CLIPS) {
            if (correctSeriesId != null && !correctSeriesId.isEmpty()) {
                fetchClips();
            }
        } else if (mType == Type.TRAILERS) {
            if (correctSeriesId != null && !correctSeriesId.isEmpty()) {
                fetchTrailers();
            }
        }
    }


    /**
     * Inflates the row with no parent and wires a new holder with its own
     * CarouselRecyclerViewAdapter and CompositeSubscription. It also assigns the shared refresh
     * listener, then tags the view with the holder so that getView can read it back.
     */
    public View getEmptyView(Context context, int position) {

        ViewHolder viewholder = new ViewHolder();
        View view = LayoutInflater.from(context).

                inflate(R.layout.module_showpage_carousel, null);

        viewholder.module = module;
        viewholder.position = position;
        viewholder.compositeSubscription = new CompositeSubscription();
        viewholder.background = (ImageView) view.findViewById(R.id.carousel_module_background);
        viewholder.railTitle = (TextView) view.findViewById(R.id.rail_title);
        viewholder.recyclerView = (RecyclerView) view.findViewById(R.id.module_carousel_recyclerView);
        // Lets RecyclerView skip a full relayout of the rail when adapter contents change.
        viewholder.recyclerView.setHasFixedSize(true);
        viewholder.recyclerViewAdapter = new CarouselRecyclerViewAdapter(context, carouselRecyclerResourceId, module, onCarouselItemClickListener);
        viewholder.recyclerView.setAdapter(viewholder.recyclerViewAdapter);
        viewholder.refreshView = (RefreshView) view.findViewById(R.id.refreshView);
        viewholder.refreshView.setOnRefreshClickListener(onClickListenerRefresh);

        if (carouselRecyclerResourceId == R.layout.item_media) {
            viewholder.layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        } else {
            viewholder.layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        }
        viewholder.recyclerView.setLayoutManager(viewholder.layoutManager);

        view.setTag(viewholder);

        return view;
    }

    /**
     * Scans the series thumbnails in the map's iteration order and takes the url of the first
     * entry whose asset types include "series-background", ignoring case. Once a url is set, the
     * outer loop breaks on the next entry. With no match the background view is hidden; no
     * placeholder is shown.
     */
    private void displayBannerImage(final Context context) {
        String bannerImageUrl = "";
        Map<String, Media.Plprogram$thumbnails.SerieThumbnail> images = serie.getPlprogram$thumbnails();
        if (images != null && images.size() > 0) {
            for (Map.Entry<String, Media.Plprogram$thumbnails.SerieThumbnail> entry : images.entrySet()) {
                if (bannerImageUrl == null || bannerImageUrl.isEmpty()) {
                    String[] assetTypes = entry.getValue().getPlprogram$assetTypes();
                    for (String assetType : assetTypes) {
                        if (assetType.equalsIgnoreCase(BANNER_IMAGE)) {
                            bannerImageUrl = entry.getValue().getPlprogram$url();
                            break;
                        }
                    }
                } else {
                    break;
                }
            }
        }

        if (bannerImageUrl != null && !bannerImageUrl.isEmpty()) {
            ImageMan.displayImage(bannerImageUrl, serie.getGuid(), viewholder.background, R.drawable.placeholder_new);
        } else {
            viewholder.background.setVisibility((View.GONE));
        }
        // Logs the chosen url at error level on every bind. The url is empty when no thumbnail
        // matched.
        L.e("!!!!!!!!!!!!!!!!!! BANNER URL !!!!!!!!!!!!!!!!!" + bannerImageUrl);
    }

    /**
     * Only the first non-empty series id is kept. Later events are ignored, and refreshes keep
     * using that id. Any exception thrown while loading is swallowed here.
     */
    public void onEventMainThread(SeriedIdDownloaded event) {
        try {
            if (correctSeriesId == null || correctSeriesId.isEmpty()) {
                correctSeriesId = event.getmSeriesId();
                loadCorrectList();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Results are observed on the main thread because they touch views. onNext stores the list in
     * both the module and the adapter, so a later getView sees the items and does not refetch.
     * onCompleted reads the module's items, so an empty result ends in STATE_EMPTY_MESSAGE.
     */
    private void fetchClips() {

        // The fetch goes into the holder's CompositeSubscription so that cancel, resume, refresh
        // and destroy can stop it.
        viewholder.compositeSubscription.add(BackgroundTask.fetchClipsForSerie(context, correctSeriesId)
                .subscribeOn(Schedulers.io())
                .observeOn((AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<Media>>() {
                    @Override
                    public void onCompleted() {
                        L.i("Completed", "OK");
                        if (viewholder.module.getItems() != null && viewholder.module.getItems().size() > 0) {
                            viewholder.refreshView.setState(RefreshView.STATE_GONE);
                            // Fades the rail in from transparent to opaque over 300 ms once items
                            // exist.
                            viewholder.recyclerView.setAlpha(0f);
                            viewholder.recyclerView.animate().alpha(1f).setDuration(300);
                        } else {
                            viewholder.refreshView.setState(RefreshView.STATE_EMPTY_MESSAGE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", String.valueOf(e));
                        // An error resets the state to STATE_GONE and leaves any existing items in place.
                        viewholder.refreshView.setState(RefreshView.STATE_GONE);
                    }

                    @Override
                    public void onNext(List<Media> medias) {
                        // An empty or null result shows the empty message and leaves any earlier
                        // items in the adapter.
                        if (medias != null && medias.size() > 0) {
                            viewholder.module.setItems(medias);
                            viewholder.recyclerViewAdapter.setItems(medias);
                        } else {
                            viewholder.refreshView.setState(RefreshView.STATE_EMPTY_MESSAGE);
                        }
                    }
                }));

    }

    /**
     * Follows the same flow as fetchClips with the trailers source. A non-empty list is stored on
     * both the module and the adapter, an empty one gives STATE_EMPTY_MESSAGE, and an error resets
     * to STATE_GONE.
     */
    private void fetchTrailers() {

        viewholder.compositeSubscription.add(BackgroundTask.fetchTrailersForSerie(context, correctSeriesId)
                .subscribeOn(Schedulers.io())
                .observeOn((AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<Media>>() {
                    @Override
                    public void onCompleted() {
                        L.i("Completed", "OK");
                        if (viewholder.module.getItems() != null && viewholder.module.getItems().size() > 0) {
                            viewholder.refreshView.setState(RefreshView.STATE_GONE);
                            viewholder.recyclerView.setAlpha(0f);
                            viewholder.recyclerView.animate().alpha(1f).setDuration(300);
                        } else {
                            viewholder.refreshView.setState(RefreshView.STATE_EMPTY_MESSAGE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", String.valueOf(e));
                        viewholder.refreshView.setState(RefreshView.STATE_GONE);
                    }

                    @Override
                    public void onNext(List<Media> medias) {
                        if (medias != null && medias.size() > 0) {
                            viewholder.module.setItems(medias);
                            viewholder.recyclerViewAdapter.setItems(medias);
                        } else {
                            viewholder.refreshView.setState(RefreshView.STATE_EMPTY_MESSAGE);
                        }
                    }
                }));

    }

    /**
     * Leaves the unsubscribed CompositeSubscription in place. resume and the refresh button
     * replace it before they fetch again.
     */
    @Override
    public void cancel() {
        if (viewholder != null && viewholder.compositeSubscription != null) {
            viewholder.compositeSubscription.unsubscribe();
            L.i("Carousel Cancel");
        }
    }

    @Override
    public void resume() {
        // Refetches only when the rail has no items. A rail that already shows items is left as it
        // is.
        if (viewholder != null && viewholder.recyclerViewAdapter.getItemCount() == 0) {
            L.i("Carousel Resume");
            if (viewholder.compositeSubscription != null) {
                viewholder.compositeSubscription.unsubscribe();
            }
            viewholder.compositeSubscription = new CompositeSubscription();
            loadCorrectList();
        } else {
            L.i("Carousel Resume - not running");
        }
    }

    @Override
    public void destroy() {
        // Needs a bound holder. Tears down in three steps: the adapter's bus registration, then
        // the pending fetches, then this presenter's own bus registration.
        viewholder.recyclerViewAdapter.unregisterBus();
        if (viewholder.compositeSubscription != null) {
            viewholder.compositeSubscription.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Selects which fetch loadCorrectList runs.
     */
    public enum Type {
        CLIPS,
        TRAILERS,
        RELATED;
    }

    /**
     * Per-view state kept in the row view's tag. position records which row the holder was built
     * for. module is the presenter's module, so fetched items written to it outlive the view.
     */
    public static class ViewHolder {
        public RecyclerView recyclerView;
        public RecyclerView.LayoutManager layoutManager;
        public CarouselRecyclerViewAdapter recyclerViewAdapter;
        public TextView railTitle;
        public int position;
        public ImageView background;
        public CompositeSubscription compositeSubscription;
        public Module module;
        public RefreshView refreshView;
    }
}
