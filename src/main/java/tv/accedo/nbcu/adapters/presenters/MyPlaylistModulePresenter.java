/*
 * Shows the signed-in user's playlist as one carousel row in a module list, with a Seeso Now panel
 * on the same row. getView inflates a row or reuses a recycled one, binds it to this presenter
 * through its ViewHolder tag, and starts a fetch when the module has no items yet. The fetch reads
 * the user's playlist entries and resolves them to media on the io scheduler. This class observes
 * that fetch on the main thread: onNext stores the sorted items in the module, the adapter and
 * autoplay; onCompleted fades the row in and may start autoplay; onError offers a retry. The
 * constructor registers with EventBus, so playlist add and remove events edit the shown list until
 * destroy unregisters, and every callback acts on the row held in the viewholder field.
 */
package tv.accedo.nbcu.adapters.presenters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import java.util.ArrayList;
import java.util.Iterator;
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
import tv.accedo.nbcu.domain.theplatform.playlist.UserList;
import tv.accedo.nbcu.model.SeesoNowExitEvent;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.session.NBCUSessionManager;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.ui.RefreshView;
import tv.accedo.nbcu.util.MediaWithUserlistType;
import tv.accedo.nbcu.util.Util;

/**
 * The presenter subscribes itself to each fetch, so results always land on whichever row
 * viewholder points at when they arrive.
 */
public class MyPlaylistModulePresenter extends IModulePresenter implements Observer<List<Media>>{

    private static final long serialVersionUID = -6547067744064929506L;
    /**
     * Set once autoplay has been triggered, so later reloads that reach onCompleted do not trigger
     * it again.
     */
    private boolean isAutoplayStarted = false;
    /**
     * Holder of the most recently bound row, assigned in getView and read by every callback,
     * listener and event handler; null until the first getView.
     */
    private ViewHolder viewholder;
    private Context context;
    private int moduleResourceId;
    private int position;
    private Module module;
    int carouselRecyclerResourceId;
    private boolean isTablet = false;
    /**
     * Built once and passed to every adapter that getEmptyView creates, so a tapped item reports
     * this presenter's module and the tapped position to the module event listener.
     */
    private CarouselRecyclerViewAdapter.ViewHolder.OnCarouselItemClickListener onCarouselItemClickListener;


    /**
     * From the EventBus registration at the end of the constructor, the onEvent methods receive
     * events even before any view is bound; destroy is the matching unregister.
     */
    public MyPlaylistModulePresenter(Context context, Module module, int moduleResourceId, int carouselRecyclerResourceId) {
        this.context = context;
        this.module = module;
        this.moduleResourceId = moduleResourceId;
        this.carouselRecyclerResourceId = carouselRecyclerResourceId;
        this.isTablet = Util.isTablet(context);
        onCarouselItemClickListener = new CarouselRecyclerViewAdapter.ViewHolder.OnCarouselItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                getOnModuleEventListener().onModuleItemClick(view, module, position);
            }
        };
        EventBus.getDefault().register(this);

    }

    /**
     * Needs a prior getView, since viewholder is null until then.
     */
    public String getRailCollection(){
        return viewholder.module.getCollectionId();
    }

    @Override
    public int getViewType() {
        // getView casts a recycled view's tag to this class's ViewHolder, so this type has to keep
        // recycled views apart. RampModulePresenter uses MODULE_TYPE_ID_RAMP.
        return ModuleAdapter.MODULE_TYPE_ID_MY_PLAYLIST;
    }

    @Override
    public Module getModule() {
        // Returns null before the first getView instead of dereferencing the empty field.
        return viewholder == null ? null : viewholder.module;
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

        // A new row is inflated and its holder read back from the tag that getEmptyView set; a
        // recycled row keeps its holder, and its carousel scroll is stopped before rebinding.
        if (convertView == null) {
            convertView = getEmptyView(context);
            viewholder = (ViewHolder) convertView.getTag();
        } else {
            viewholder = (ViewHolder) convertView.getTag();
            viewholder.recyclerView.stopScroll();
        }

        this.position = position;

        viewholder.refreshView.setOnRefreshClickListener(onClickListenerRefresh);
        // States as used here: STATE_LOADING while fetching, STATE_REFRESH after an error, STATE_GONE when idle or loaded.
        viewholder.refreshView.setState(RefreshView.STATE_GONE);

        // Null items means the module was never loaded, so a fetch starts; items present with an
        // empty adapter means data already exists and the adapter is refilled without a fetch.
        if (viewholder.module != null) {
            // The title shows only when it is non-null and non-empty, and its container copies the
            // title's visibility.
            viewholder.textViewTitle.setVisibility(viewholder.module.getTitle() != null && !viewholder.module.getTitle().isEmpty() ? View.VISIBLE : View.GONE);
            viewholder.titleContainer.setVisibility(viewholder.textViewTitle.getVisibility());
            viewholder.textViewTitle.setText(viewholder.module.getTitle());
            if (viewholder.module.getItems() == null){
                loadCorrectList();
            } else if (viewholder.recyclerViewAdapter.getItemCount() == 0){
                viewholder.recyclerViewAdapter.setItems((List<Media>) viewholder.module.getItems());
            }
        }

        // On tablets the title and its container are hidden whatever the module title holds.
        if (isTablet){
            viewholder.textViewTitle.setVisibility(View.GONE);
            viewholder.titleContainer.setVisibility(viewholder.textViewTitle.getVisibility());
        }

        // This keyed tag points to the presenter, while the plain tag still holds the ViewHolder
        // that getView reads back.
        convertView.setTag(R.id.module, this);
        return convertView;
    }

    /**
     * The retry tap first drops the running subscription, so a late result from the old fetch
     * cannot reach the row, and then fetches again.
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
        runFetchMyPlaylist();
    }

    /**
     * This returns an empty view that is populated later
     * @param context Context
     * @return the View
     */
    public View getEmptyView(final Context context) {
        // This local holder shadows the field; getView copies it into the field from the view's
        // tag afterwards.
        ViewHolder viewholder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(moduleResourceId, null);
        viewholder.module = module;
        viewholder.rlModuleCarousel = (RelativeLayout) view.findViewById(R.id.rl_module_carousel);
        viewholder.titleContainer = view.findViewById(R.id.titleContainer);
        viewholder.textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
        viewholder.recyclerView = (RecyclerView) view.findViewById(R.id.module_carousel_recyclerView);
        viewholder.recyclerView.setHasFixedSize(true);
        viewholder.refreshView = (RefreshView) view.findViewById(R.id.refreshView);
        viewholder.seeMoreTextView = (TextView) view.findViewById(R.id.seeMoreTextView);
        viewholder.emptyListLayout = (LinearLayout) view.findViewById(R.id.empty_list_identifier_layout);
        // Each row gets its own adapter, built with the presenter's module and shared click
        // listener.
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
                // The listener captures the local holder of this view, not the field, so the tap
                // reports the module of the row it sits in.
                getOnModuleEventListener().onSeeMoreClick(viewholder.module);
            }
        });

        viewholder.seesooNowContainer = (FrameLayout)view.findViewById(R.id.seesoonow_container);
        // The Seeso Now container is shown on every row built here, and only the small panel gets
        // a tap listener at this point.
        viewholder.seesooNowContainer.setVisibility(View.VISIBLE);
        viewholder.seesooNowBigContainer = (LinearLayout)view.findViewById(R.id.seesonow_big_container);
        viewholder.seesooNowSmallContainer = (LinearLayout)view.findViewById(R.id.seesonow_small_container);
        viewholder.seesooNowSmallContainer.setOnClickListener(onSeesoNowSmallClickListener);
        viewholder.seesooNowDivider = view.findViewById(R.id.seeso_divider);

        // moduleStyle reads this.context, so the constructor or getView must have set it.
        moduleStyle(viewholder);
        view.setTag(viewholder);
        return view;

    }

    /**
     * Applies the module's colours and see-more visibility
     * @param viewholder
     */
    private void moduleStyle(ViewHolder viewholder) {
        // Styling runs only when the layout contains rl_module_carousel; otherwise the layout's
        // own colours and see-more visibility remain.
        if (viewholder.rlModuleCarousel != null) {
            viewholder.rlModuleCarousel.setBackgroundColor(context.getResources().getColor(R.color.primaryMiddleDark_color));
            viewholder.textViewTitle.setTextColor(context.getResources().getColor(R.color.blue_label));
            viewholder.seeMoreTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetch user playlist and display
     */
    public void runFetchMyPlaylist() {
        // The spinner is shown first, and onCompleted or onError replaces it when the fetch ends.
        if (viewholder.refreshView != null) {
            viewholder.refreshView.setState(RefreshView.STATE_LOADING);
        }

        // The entries are read on the calling thread and only the media lookup runs on io;
        // "playlist" is the same list key used for sorting in onNext and for filtering in onEvent.
        List<UserList.PluserListItems> userList = Service.userList.getUserList(context, "playlist");

        viewholder.subscription = BackgroundTask.fetchUserListMediasList(context, userList).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this);
    }


    @Override
    public void onCompleted() {
        L.i("Completed", "OK");
        // lets fade in on load success
        if (viewholder.module.getItems() != null && viewholder.module.getItems().size() > 0) {
            // Alpha is reset to 0 and animated to 1 over 300 ms, only when the module holds at
            // least one item.
            viewholder.recyclerView.setAlpha(0f);
            viewholder.recyclerView.animate().alpha(1f).setDuration(300L);
        }

        // Autoplay needs the session's autoplay flag, a user who is not on first login, and no
        // earlier trigger; the user profile lookup runs only when the first two checks pass, and
        // onLoaded receives 0.
        if (!isAutoplayStarted && NBCUSessionManager.isAutoPlay() && !NBCUSessionManager.isFirstLogin(Service.userprofile.getUserEntry(context).getUserName())) {
            isAutoplayStarted = true;
            getOnModuleEventListener().onLoaded(0);
        }
        viewholder.refreshView.setState(RefreshView.STATE_GONE);
    }

    @Override
    public void onError(Throwable e) {
        // Switching to the refresh state lets the user retry through onClickListenerRefresh.
        L.e("ERROR::", String.valueOf(e));
        e.printStackTrace();
        viewholder.refreshView.setState(RefreshView.STATE_REFRESH);
    }

    @Override
    public void onNext(List<Media> medias) {
        // A null or empty result leaves the earlier items in the module and adapter untouched and
        // only shows the empty-list layout.
        if (medias != null && medias.size() > 0) {

            // The single sorted list is shared by the module, the adapter and autoplay.
            List<Media> sortedMediasList = Service.userList.getSortedMedias(context, medias, "playlist");
            viewholder.module.setItems(sortedMediasList);
            viewholder.recyclerViewAdapter.setItems(sortedMediasList);
            viewholder.emptyListLayout.setVisibility(View.GONE);
            // Playlist autoplay plays from the list shown here.
            Service.autoplay.setMyPlaylistMediaList(context, sortedMediasList);
        } else {
            viewholder.emptyListLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * EventBus delivers the exit event, and the handler restores the small panel and the title on
     * the bound row.
     */
    public void onEvent(SeesoNowExitEvent event){
        exitSeesoNowAnimation();
    }

    /**
     * Keeps the shown playlist in step with add and remove actions made elsewhere, without a new
     * fetch.
     */
    public void onEvent(MediaWithUserlistType event){
        // we filter only by playlist items
        if (viewholder != null && event.getUserListType().equalsIgnoreCase("playlist")) {
            // A fresh list is used when the module has none; otherwise the module's own list is
            // edited in place and then set back.
            List<Media> medias = new ArrayList<>();
            if (viewholder.module.getItems() != null) {
                medias = (List<Media>) viewholder.module.getItems();
            }
            if (!event.getSelectedMedia().isAddedToPlaylist()) {
                // then remove from new list
                for (Iterator<Media> iter = medias.iterator(); iter.hasNext(); ) {
                    Media mediaItem = iter.next();
                    // Ids are compared ignoring case and only the first match is removed, so
                    // removing b from [a, b, c] gives [a, c]; an id that isn't present leaves the
                    // list unchanged.
                    if (event.getSelectedMedia().getId().equalsIgnoreCase(mediaItem.getId())) {
                        iter.remove();
                        break;
                    }
                }
            } else {
                if (event.getSelectedMedia().getIsAddedToPlaylistFromIcon()) {
                    // place in last position when added from icon
                    medias.add(event.getSelectedMedia());
                } else {
                    // Media added any other way goes to the front, so adding x to [a, b] gives [x,
                    // a, b]; an add from the icon would give [a, b, x].
                    medias.add(0,event.getSelectedMedia());
                }
            }

            viewholder.module.setItems(medias);
            viewholder.recyclerViewAdapter.setItems(medias);

            // An empty list shows the placeholder; a non-empty list hides it and clears any
            // spinner or retry state left by a fetch.
            if (viewholder.recyclerViewAdapter.getItemCount() == 0){
                viewholder.emptyListLayout.setVisibility(View.VISIBLE);
            } else {
                viewholder.emptyListLayout.setVisibility(View.GONE);
                viewholder.refreshView.setState(RefreshView.STATE_GONE);
            }

        }

    }


    // This holds the views of the module
    public static class ViewHolder {
        public RelativeLayout rlModuleCarousel;
        public View titleContainer; // hidden together with the title on tablets
        public TextView textViewTitle;
        public TextView seeMoreTextView;
        public RecyclerView.LayoutManager layoutManager;
        public RecyclerView recyclerView;
        public RefreshView refreshView;
        public CarouselRecyclerViewAdapter recyclerViewAdapter;
        public Module module;
        public Subscription subscription;
        public LinearLayout emptyListLayout;

        // UI Seeso Now
        public FrameLayout seesooNowContainer;
        public LinearLayout seesooNowBigContainer;
        public LinearLayout seesooNowSmallContainer;
        public View seesooNowDivider;
    }

    /**
     * A tap on the small panel expands to the big panel and tells autoplay to enter Seeso Now
     * mode.
     */
    private View.OnClickListener onSeesoNowSmallClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            enterSeesoNowAnimation();
            Service.autoplay.enterSeesoNowMode(context);
        }

    };
    private View.OnClickListener onSeesoNowBigClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            exitSeesoNowAnimation();
        }

    };

    /**
     * Shows the big panel and makes it tappable, hides the title, and leaves the small panel laid
     * out but transparent and untappable; the divider is optional in the layout.
     */
    private void enterSeesoNowAnimation() {
        viewholder.seesooNowBigContainer.setVisibility(View.VISIBLE);
        viewholder.seesooNowBigContainer.setAlpha(1);
        viewholder.seesooNowSmallContainer.setEnabled(false);
        viewholder.seesooNowSmallContainer.setClickable(false);
        viewholder.textViewTitle.setVisibility(View.GONE);
        viewholder.titleContainer.setVisibility(View.GONE);
        viewholder.seesooNowSmallContainer.setAlpha(0);
        viewholder.seesooNowBigContainer.setEnabled(true);
        viewholder.seesooNowBigContainer.setClickable(true);
        if (viewholder.seesooNowDivider != null) {
            viewholder.seesooNowDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses enterSeesoNowAnimation step by step: the small panel is shown and tappable again,
     * the big panel and divider are hidden, and the title returns.
     */
    private void exitSeesoNowAnimation() {
        viewholder.seesooNowSmallContainer.setVisibility(View.VISIBLE);
        viewholder.seesooNowSmallContainer.setAlpha(1);
        viewholder.seesooNowBigContainer.setEnabled(false);
        viewholder.seesooNowBigContainer.setClickable(false);
        viewholder.textViewTitle.setVisibility(View.VISIBLE);
        viewholder.titleContainer.setVisibility(View.VISIBLE);
        viewholder.seesooNowBigContainer.setVisibility(View.GONE);
        viewholder.seesooNowBigContainer.setAlpha(0);
        viewholder.seesooNowSmallContainer.setEnabled(true);
        viewholder.seesooNowSmallContainer.setClickable(true);
        if (viewholder.seesooNowDivider != null) {
            viewholder.seesooNowDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Only stops a fetch in progress; the row's views and items are left as they are.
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
     * Unregisters both the presenter and its adapter from the bus; it dereferences viewholder, so
     * a prior getView is required.
     */
    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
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
