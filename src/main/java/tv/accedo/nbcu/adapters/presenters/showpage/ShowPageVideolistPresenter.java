/*
 * Builds and binds a show-page module row that shows a show's seasons and the episodes of one
 * season, and picks which episode to feature. Construction starts an asynchronous chain. The
 * user's watch history is read to find this show's most recent media. The show id is then looked
 * up from its guid, the seasons are fetched, and the chosen season's episodes fill the carousel.
 * Results arrive on the main thread and write into the shared view holder, which stays null until
 * getView binds a view, so most callbacks check it first. Every request goes into one
 * CompositeSubscription that cancel, destroy, refresh and resume unsubscribe and, where work
 * restarts, replace, while the featured episode, series id and season count are announced through
 * EventBus.
 */
package tv.accedo.nbcu.adapters.presenters.showpage;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import java.util.ArrayList;
import java.util.HashMap;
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
import tv.accedo.nbcu.adapters.SeasonsAdapter;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.domain.theplatform.Series;
import tv.accedo.nbcu.domain.theplatform.playlist.UserList;
import tv.accedo.nbcu.model.SeasonNumbersDownloaded;
import tv.accedo.nbcu.model.SeriedIdDownloaded;
import tv.accedo.nbcu.model.VideoMediaFocusEnabled;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.ui.RefreshView;
import tv.accedo.nbcu.util.Util;

/**
 * Implements the season-change callback so SeasonsAdapter can report a picked season back here,
 * which reloads the carousel from that season's episodes.
 */
public class ShowPageVideolistPresenter extends IModulePresenter implements
        SeasonsAdapter.IOnChangeSeason {

    /**
     * Season and episode cursor used by fetchNextMedia to walk forward from a finished episode;
     * both zero means there is nothing to advance from.
     */
    private int mEpisodeNumber;
    private int mSeasonNumber;

    /**
     * Per-row view references kept as the inflated view's tag; position records which adapter slot
     * the view was built for, so getView can tell whether a recycled view fits.
     */
    public static class ViewHolder {
        public int position;
        public tv.accedo.nbcu.domain.Module module;
        public RecyclerView recyclerView;
        public CarouselRecyclerViewAdapter recyclerViewAdapter;
        public RecyclerView.LayoutManager layoutManager;
        public TextView textViewTitle;
        public TextView seasonText;
        public RefreshView refreshView;
        public LinearLayout seasonsContainer;
        public RecyclerView seasonsRecyclerView;
    }

    private static final long serialVersionUID = -7846256842713560338L;

    /**
     * Share of a media's duration past which its watch-history resume point counts as finished, so
     * the next episode is offered instead of resuming.
     */
    private static final double MAX_RESUME_POINT_PERCENTAGE = 0.95;

    /**
     * Item layout passed to the carousel adapter; item_media also switches the carousel to a
     * vertical list.
     */
    int carouselRecyclerResourceId;
    /**
     * Season list inside the phone popup; tablets show seasons in viewholder.seasonsRecyclerView
     * instead.
     */
    private RecyclerView seasonsRecyclerViewPopUp;

    private Context context;
    private int position;
    private PopupWindow seasonsPopupWindow;
    private TextView selectedSeason;
    private View view;
    private tv.accedo.nbcu.domain.Module module;
    /**
     * Starts empty and is handed to each new SeasonsAdapter; fillSeasonsSpinner replaces the
     * reference and pushes the loaded seasons into the adapter.
     */
    private List<Series.Season> seasonsList = new ArrayList<>();
    /**
     * Holds every pending request so cancel, destroy, refresh and resume can stop them all at
     * once.
     */
    private CompositeSubscription compositeSubscription;
    private SeasonsAdapter seasonsAdapter;
    /**
     * The view holder most recently bound by getView; null until then, so callbacks that may run
     * earlier guard against it.
     */
    private ViewHolder viewholder;
    private CarouselRecyclerViewAdapter.ViewHolder.OnCarouselItemClickListener onCarouselItemClickListener;
    /**
     * The show whose guid drives both the history match and the show id lookup.
     */
    private Media serie;
    private final ModuleAdapter moduleAdapter;
    private List<Media> sortedMediasList;
    private boolean isAlreadyHidden = false;
    /**
     * Episode to feature, taken from watch history and possibly replaced by the next episode;
     * while it stays null the first loaded episode is offered to start watching instead.
     */
    private Media videoFocusMedia;

    public ShowPageVideolistPresenter(final Context context, final tv.accedo.nbcu.domain.Module module,
            int carouselRecyclerResourceId, Media serie, final ModuleAdapter moduleAdapter) {
        super();
        this.context = context;
        this.module = module;
        this.serie = serie;
        this.carouselRecyclerResourceId = carouselRecyclerResourceId;
        this.moduleAdapter = moduleAdapter;
        isAlreadyHidden = false;
        compositeSubscription = new CompositeSubscription();
        // Item clicks are forwarded with this presenter's module and the tapped position to the
        // listener returned by getOnModuleEventListener.
        onCarouselItemClickListener = new CarouselRecyclerViewAdapter.ViewHolder.OnCarouselItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                getOnModuleEventListener().onModuleItemClick(view, module, position);
            }
        };
        // Loading starts before any view exists, so viewholder is still null when the first
        // results arrive; episodes that arrive then are not stored, and getView restarts loading
        // if the module still has no items.
        loadCorrectList();
    }

    public String getRailCollection() {
        // Reads through the bound view holder, so it may only be called after getView.
        return viewholder.module.getCollectionId();
    }

    @Override
    public int getViewType() {
        return ModuleAdapter.MODULE_TYPE_ID_SHOW_PAGE_VIDEO_LIST;
    }

    @Override
    public tv.accedo.nbcu.domain.Module getModule() {
        // Null until a view has been bound.
        return viewholder != null ? viewholder.module : null;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public View getView(Context context, View convertView, final int position) {
        // Keeps the first context, only filling it in if construction received none.
        if (this.context == null && context != null) {
            this.context = context;
        }
        this.position = position;
        // A recycled view is reused only if it was built for this same position; any other view,
        // or none, is replaced by a freshly inflated one, which also rebuilds the season controls
        // and the carousel adapter.
        if (convertView == null || ((ViewHolder) convertView.getTag()).position != position) {
            convertView = getEmptyView(context, position);
        }
        viewholder = (ViewHolder) convertView.getTag();
        viewholder.recyclerView.stopScroll(); // stop any ongoing scroll
        // Hides the indicator on rebind; any loader started below sets it again.
        viewholder.refreshView.setState(RefreshView.STATE_GONE);
        if (viewholder.module != null) {
            viewholder.textViewTitle.setVisibility(viewholder.module.getTitle() == null ? View.GONE : View.VISIBLE);
            viewholder.textViewTitle.setText(viewholder.module.getTitle());
            // No items means no episodes were stored, so the whole history-to-episodes chain
            // starts again; otherwise an empty adapter, as on a new view, is refilled from the
            // module's cached items.
            if (viewholder.module.getItems() == null) {
                loadCorrectList();
            } else if (viewholder.recyclerViewAdapter.getItemCount() == 0) {
                  viewholder.recyclerViewAdapter.setItems((List)viewholder.module.getItems());
                }
        }
        // Stored under its own key, so the view's plain tag stays the ViewHolder read above.
        convertView.setTag(R.id.module, this);
        return convertView;
    }

    /**
     * Single entry point for loading, used by the constructor, getView, the refresh control and
     * resume.
     */
    private void loadCorrectList() {
        getUserListMediaItems();
    }

    /**
     * Inflates the row and wires a new ViewHolder to it, returning the view with that holder as
     * its tag. It also replaces the shared view field and seasonsAdapter, so season lists and
     * callbacks go through the adapter of the newest view.
     */
    public View getEmptyView(final Context context, final int position) {
        ViewHolder viewholder = new ViewHolder();
        view = LayoutInflater.from(context).inflate(R.layout.module_showpage_carousel_with_spinner, null);
        viewholder.module = module;
        viewholder.position = position;
        seasonsAdapter = new SeasonsAdapter(this, seasonsList);
        viewholder.textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
        viewholder.seasonText = (TextView) view.findViewById(R.id.season_title);
        viewholder.seasonsContainer = (LinearLayout) view.findViewById(R.id.seasons_container);

        // Phones show seasons in a popup opened from the container; tablets show them in an inline
        // horizontal list.
        if (!Util.isTablet(context)) {
            viewholder.seasonsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The negative offset of the container height plus 30 pixels lifts the popup
                    // so it covers the container rather than hanging below it.
                    seasonsPopupWindow.showAsDropDown(viewholder.seasonsContainer, 0, -(viewholder.seasonsContainer.getHeight() + 30));
                }
            });
            initSeasonsSpinner();
        } else {
            viewholder.seasonsRecyclerView = (RecyclerView) view.findViewById(R.id.season_recycler_view);
            initSeasonsRecyclerView(viewholder.seasonsRecyclerView);
        }

        viewholder.recyclerView = (RecyclerView) view.findViewById(R.id.module_carousel_recyclerView);
        viewholder.recyclerView.setHasFixedSize(true);
        viewholder.recyclerViewAdapter = new CarouselRecyclerViewAdapter(context, carouselRecyclerResourceId, module, onCarouselItemClickListener);
        viewholder.recyclerView.setAdapter(viewholder.recyclerViewAdapter);
        // The item_media layout gets a vertical list; every other item layout scrolls
        // horizontally.
        if (carouselRecyclerResourceId == R.layout.item_media) {
            viewholder.layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        } else {
            viewholder.layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        }
        viewholder.recyclerView.setLayoutManager(viewholder.layoutManager);
        viewholder.refreshView = (RefreshView) view.findViewById(R.id.refreshView);
        // The refresh control restarts the full loading chain.
        viewholder.refreshView.setOnRefreshClickListener(onClickListenerRefresh);
        view.setTag(viewholder);
        return view;
    }

    /**
     * Builds the phone popup: a focusable wrap-content window whose header label closes it and
     * whose vertical list uses the current seasonsAdapter, so it must run after that adapter is
     * created.
     */
    private void initSeasonsSpinner() {
        seasonsPopupWindow = new PopupWindow(context);
        seasonsPopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        seasonsPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        seasonsPopupWindow.setFocusable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.seasons_popup_view, null);
        seasonsPopupWindow.setContentView(view);
        // API 21 added the getDrawable overload that takes a theme; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= 21) {
            seasonsPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_season_spinner, null));
        } else {
            seasonsPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_season_spinner));
        }

        seasonsRecyclerViewPopUp = (RecyclerView) view.findViewById(R.id.seasons_recycler_view);
        seasonsRecyclerViewPopUp.setHasFixedSize(true);
        LinearLayoutManager seasonLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        seasonsRecyclerViewPopUp.setLayoutManager(seasonLayoutManager);
        selectedSeason = (TextView)view.findViewById(R.id.selected_season);
        selectedSeason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(seasonsPopupWindow.isShowing())
                    seasonsPopupWindow.dismiss();
            }
        });
        seasonsRecyclerViewPopUp.setAdapter(seasonsAdapter);
    }

    /**
     * Tablet variant: a horizontal list bound to the same seasonsAdapter; a failure is only logged
     * and leaves the list without an adapter.
     */
    private void initSeasonsRecyclerView(RecyclerView seasonsRecyclerView){
        try{
            seasonsRecyclerView.setHasFixedSize(true);
            LinearLayoutManager seasonLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            seasonsRecyclerView.setLayoutManager(seasonLayoutManager);
            seasonsRecyclerView.setAdapter(seasonsAdapter);
        }catch (Exception e){
            L.e("error in seasons stuff");
            e.printStackTrace();
        }

    }

    /**
     * Shows the season container and pushes the loaded seasons into the adapter. On phones it
     * reads seasons.get(0), so the list must be non-empty, which runFetchSeasons checks; it also
     * touches viewholder and selectedSeason without null checks, so it relies on a bound view.
     */
    private void fillSeasonsSpinner(List<Series.Season> seasons){
        if(seasons != null) {
            seasonsList = seasons;
            viewholder.seasonsContainer.setVisibility(View.VISIBLE);
            if (!Util.isTablet(context)){
                // Labels default to the first season in the list; onChangeSeason updates them
                // later.
                int firstSeasonNumber = seasons.get(0).getPltvseason$tvSeasonNumber();
                viewholder.seasonText.setText("SEASON:  " + firstSeasonNumber);
                selectedSeason.setText("SEASON:  " + firstSeasonNumber);
            }
            else {
                viewholder.seasonText.setText("SEASON:");
            }
            seasonsAdapter.updateSeasonsList(seasons);
        }
    }

    /**
     * First stage: the watchHistory user list is resolved to media, sorted, and scanned for the
     * first media whose series id contains the show's guid. That media becomes videoFocusMedia and
     * decides the focus label. On success or error the season chain then starts through
     * runFetchShowIdAndTitleFromGuid.
     */
    private void getUserListMediaItems(){
        List<UserList.PluserListItems> userList = Service.userList.getUserList(context, "watchHistory");
        compositeSubscription.add(BackgroundTask.fetchUserListMediasList(context, userList)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Media>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", String.valueOf(e));
                        // A history failure still loads the show's seasons, just without a focus
                        // media.
                        runFetchShowIdAndTitleFromGuid(serie.getGuid());
                    }

                    @Override
                    public void onNext(List<Media> medias) {
                        if(medias != null && medias.size() > 0){
                            sortedMediasList = Service.userList.getSortedMedias(context, medias, "watchHistory");
                            for(Media media : sortedMediasList){
                                // String containment, not equality; the loop stops at the first
                                // match in sorted order.
                                if(media.getPlmedia$seriesId().contains(serie.getGuid())) {
                                    videoFocusMedia = media;
                                    if(videoFocusMedia.getMediaContent() != null && videoFocusMedia.getMediaContent().size() > 0) {
                                        L.e(videoFocusMedia.getMediaContent().get(0).getPlfile$duration() + ", "
                                            + getMediaResumePoint(videoFocusMedia)  + ", "
                                            + (getMediaResumePoint( videoFocusMedia) / videoFocusMedia.getMediaContent().get(0).getPlfile$duration()));
                                        // Past the threshold the media counts as finished: its
                                        // season and episode seed the cursor and fetchNextMedia
                                        // looks for the following episode and posts the event
                                        // itself; below it, or with no content duration, the user
                                        // is offered to resume this media.
                                        if((getMediaResumePoint( videoFocusMedia) / videoFocusMedia.getMediaContent().get(0).getPlfile$duration()) > MAX_RESUME_POINT_PERCENTAGE){
                                            // fetch video content to set episode/season number and identify the next selection
                                            mSeasonNumber = videoFocusMedia.getSeasonNumber();
                                            mEpisodeNumber = videoFocusMedia.getEpisodeNumber();
                                            fetchNextMedia(videoFocusMedia.getPlmedia$seriesId());
                                        } else {
                                            EventBus.getDefault().post(new VideoMediaFocusEnabled(videoFocusMedia, "RESUME WATCHING"));
                                        }
                                    } else {
                                        L.e("no duration available");
                                        EventBus.getDefault().post(new VideoMediaFocusEnabled(videoFocusMedia, "RESUME WATCHING"));
                                    }
                                    break;
                                }
                            }
                        }
                        // Runs whether or not a history match was found, alongside any pending
                        // fetchNextMedia request.
                        runFetchShowIdAndTitleFromGuid(serie.getGuid());
                    }
                }));
    }

    /**
     * Resolves the show guid to a season record whose id is then used as the series id for
     * fetching seasons; a null result stops the chain there.
     */
    private void runFetchShowIdAndTitleFromGuid(String showGuid) {
        if (viewholder != null && viewholder.refreshView != null) {
            viewholder.refreshView.setState(RefreshView.STATE_LOADING);
        }
        compositeSubscription.add(BackgroundTask.getShowIdFromGuid(context, showGuid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Series.Season>() {
                    @Override
                    public void onCompleted() {
                        L.i("Completed", "OK");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", String.valueOf(e));
                        // Hides the indicator rather than offering refresh; only an episode
                        // failure shows the refresh state.
                        if (viewholder != null)
                            viewholder.refreshView.setState(RefreshView.STATE_GONE);
                    }

                    @Override
                    public void onNext(Series.Season show) {
                        if (show != null) {
                            runFetchSeasons(show.getId());
                        }
                    }
                }));
    }

    /**
     * Fetches the show's seasons; on completion the season container fades in over 300 ms.
     */
    private void runFetchSeasons(String seriesId) {
        if (viewholder != null && viewholder.refreshView != null) {
            viewholder.refreshView.setState(RefreshView.STATE_LOADING);
        }
        compositeSubscription.add(BackgroundTask.getSeasonsFromSeriesId(context, seriesId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Series.Season>>() {
                    @Override
                    public void onCompleted() {
                        L.i("Completed", "OK");
                        if (viewholder != null) {
                            viewholder.seasonsContainer.setAlpha(0.0f);
                            viewholder.seasonsContainer.animate().alpha(1.0f).setDuration(300);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", String.valueOf(e));
                        if (viewholder != null)
                            viewholder.refreshView.setState(RefreshView.STATE_GONE);
                    }

                    @Override
                    public void onNext(List<Series.Season> seasons) {
                        if (seasons != null && seasons.size() > 0) {

                            // Any exception from filling the season controls is discarded, so
                            // episode loading and the events below still run.
                            try {
                                fillSeasonsSpinner(seasons);
                            } catch (Exception e){

                            }

                            // With a focus media, the season whose number matches it is loaded and
                            // selected; if none matches, no episodes are loaded and no series id
                            // is posted. Without a focus media the first season is used.
                            if (videoFocusMedia != null) {
                                for (Series.Season s : seasons) {
                                    if (s.getPltvseason$tvSeasonNumber() == videoFocusMedia.getSeasonNumber()) {
                                        getEpisodesFromSeason(s.getId());
                                        EventBus.getDefault().post(new SeriedIdDownloaded(s.getPltvseason$seriesId()));
                                        try {
                                            // onChangeSeason also sets the phone season labels,
                                            // closes the popup and requests the same season's
                                            // episodes again.
                                            onChangeSeason(s);
                                        } catch (Exception e){
                                            L.e("erroooor");
                                        }
                                        break;
                                    }
                                }
                            } else {
                                getEpisodesFromSeason(seasons.get(0).getId());
                                EventBus.getDefault().post(new SeriedIdDownloaded(seasons.get(0).getPltvseason$seriesId()));
                            }
                            // The season count is posted on every non-empty result, whichever
                            // branch ran.
                            EventBus.getDefault().post(new SeasonNumbersDownloaded(seasons.size()));
                        }
                    }
                }));
    }

    /**
     * Fades the carousel out, shows loading, and replaces the module's and carousel's items with
     * the season's episodes; the carousel fades back in only when the module ends up with items.
     */
    private void getEpisodesFromSeason(String seasonId) {
        // The fade-out only starts from full opacity, so it is not restarted while already faded
        // or fading.
        if (viewholder != null && viewholder.recyclerView.getAlpha() == 1) {
            viewholder.recyclerView.setAlpha(1.0f);
            viewholder.recyclerView.animate().alpha(0.0f).setDuration(300);
        }
        if (viewholder != null && viewholder.refreshView != null) {
            viewholder.refreshView.setState(RefreshView.STATE_LOADING);
        }
        compositeSubscription.add(BackgroundTask.getEpisodesFromSeasonId(context, seasonId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Media>>() {
                    @Override
                    public void onCompleted() {
                        L.i("Completed", "OK");
                        if (viewholder != null && viewholder.module.getItems() != null && viewholder.module.getItems().size() > 0) {
                            viewholder.refreshView.setState(RefreshView.STATE_GONE);
                            viewholder.recyclerView.setAlpha(0.0f);
                            viewholder.recyclerView.animate().alpha(1.0f).setDuration(300);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", String.valueOf(e));
                        // A failed episode fetch is the one case that shows the refresh control.
                        if (viewholder != null)
                            viewholder.refreshView.setState(RefreshView.STATE_REFRESH);
                    }

                    // A non-empty list fills the module and carousel. Without a history focus, the
                    // first episode is offered to start. An empty list removes this presenter from
                    // the module adapter. Only a null result sets STATE_EMPTY_MESSAGE.
                    @Override
                    public void onNext(List<Media> episodes) {
                        if (episodes != null && episodes.size() > 0) {
                            if (viewholder != null) {
                                viewholder.module.setItems(episodes);
                                viewholder.recyclerViewAdapter.setItems(episodes);
                            }

                            if(videoFocusMedia == null) {
                                EventBus.getDefault().post(new VideoMediaFocusEnabled(episodes.get(0), "START WATCHING"));
                            }
                        } else if(episodes != null) {
                            moduleAdapter.remove(ShowPageVideolistPresenter.this);
                        } else if (viewholder != null) {
                            viewholder.refreshView.setState(RefreshView.STATE_EMPTY_MESSAGE);
                        }
                    }
                }));
    }

    /**
     * An unsubscribed CompositeSubscription unsubscribes anything added to it later, so a new one
     * is created before reloading.
     */
    View.OnClickListener onClickListenerRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            compositeSubscription.unsubscribe();
            compositeSubscription = new CompositeSubscription();
            loadCorrectList();
        }
    };

    /**
     * Advances the cursor by one episode and asks the series feed for that episode as a Full
     * Episode. Example: a finished season 2 episode 5 queries season 2 episode 6. If that is
     * empty, the cursor moves to season 3 episode 0 and recurses, querying season 3 episode 1; if
     * that too is empty, the episode is 1, so both reset to 0 and no event is posted.
     */
    private void fetchNextMedia(String seriesId) {
        L.e("fetchNextMedia");
        // Zero season and episode, as when the history media carries no numbers, posts the
        // finished media itself as the next-episode focus.
        if (mSeasonNumber == 0 && mEpisodeNumber == 0) {
            L.e("fetchNextMedia returned");
            EventBus.getDefault().post(new VideoMediaFocusEnabled(videoFocusMedia, "WATCH NEXT EPISODE"));
            return;
        }
        mEpisodeNumber++;
        Map<String, String> queryMap = new HashMap<String, String>();
        // The filter names the exact season and episode numbers and the Full Episode programming
        // type.
        queryMap.put("byCustomValue", "{seasonNumber}{" + mSeasonNumber + "},{episodeNumber}{" + mEpisodeNumber + "},{programmingType}{Full Episode}");
        compositeSubscription.add(BackgroundTask.fetchAllMediaFeedBySeriesId(context, seriesId, queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Media>>() {
                    @Override
                    public void onCompleted() {
                        L.i("Completed", "OK");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", String.valueOf(e));
                        // On a failed lookup the finished media itself is posted with the
                        // next-episode label.
                        EventBus.getDefault().post(new VideoMediaFocusEnabled(videoFocusMedia, "WATCH NEXT EPISODE"));
                    }

                    @Override
                    public void onNext(List<Media> medias) {
                        if (medias != null && medias.size() > 0) {
                            // The first result becomes the focus media and is posted with the
                            // next-episode label.
                            videoFocusMedia = medias.get(0);
                            EventBus.getDefault().post(new VideoMediaFocusEnabled(videoFocusMedia, "WATCH NEXT EPISODE"));
                        } else {
                            if (mEpisodeNumber != 1) {
                                mSeasonNumber = mSeasonNumber + 1;
                                mEpisodeNumber = 0;
                                fetchNextMedia(seriesId);
                            } else {
                                mSeasonNumber = 0;
                                mEpisodeNumber = 0;
                            }
                        }
                    }
                }));
    }

    /**
     * Called by SeasonsAdapter when a season is picked and by runFetchSeasons for the focus
     * season. On phones it needs the popup and its label from initSeasonsSpinner; tablets go
     * straight to loading the season's episodes.
     */
    @Override
    public void onChangeSeason(Series.Season season) {
        if(!Util.isTablet(context)) {
            viewholder.seasonText.setText("SEASON:  " + season.getPltvseason$tvSeasonNumber());
            selectedSeason.setText("SEASON:  " + season.getPltvseason$tvSeasonNumber());
            seasonsPopupWindow.dismiss();
        }
        getEpisodesFromSeason(season.getId());
    }

    /**
     * Stops pending requests only once a view is bound, without replacing the container; resume
     * creates a live one again.
     */
    @Override
    public void cancel() {
        if (viewholder != null && compositeSubscription != null) {
            compositeSubscription.unsubscribe();
            L.i("Carousel Cancel - position: " + position + " rcv X: " + viewholder.recyclerView.getScrollX());
        }
    }

    @Override
    public void destroy() {
        // Only a bound view holder has an adapter to unregister.
        if (viewholder != null) {
            viewholder.recyclerViewAdapter.unregisterBus();
        }
        isAlreadyHidden = false;
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
    }

    /**
     * Reloads only when the bound carousel is empty, after discarding old requests; otherwise it
     * just makes sure a live subscription container exists for later loads.
     */
    @Override
    public void resume() {
        L.e("resume");
        if (viewholder != null && viewholder.recyclerViewAdapter.getItemCount() == 0) {
            L.i("Carousel Resume - running - position: " + position);
            if (compositeSubscription != null) {
                compositeSubscription.unsubscribe();
            }
            compositeSubscription = new CompositeSubscription();
            loadCorrectList();
        } else {
            L.i("Carousel Resume - not running - position: " + position);
            if (compositeSubscription == null || compositeSubscription.isUnsubscribed()) {
                compositeSubscription = new CompositeSubscription();
            }
        }
    }

    /**
     * Looks up this media's watchHistory entry by id and returns its resume point cast to int, or
     * 0 when there is no entry.
     */
    private int getMediaResumePoint(Media media) {
        UserList.PluserListItems useListItem = Service.userList.getUserListItem(context, "watchHistory", media.getId());
        return useListItem != null ? (int) useListItem.getNbcuField$resumePoint() : 0;
    }
}
