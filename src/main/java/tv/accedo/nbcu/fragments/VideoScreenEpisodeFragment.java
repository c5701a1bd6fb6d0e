/*
 * Shows the episodes of a detail page in a RecyclerView filled by a background fetch, with a
 * horizontal season strip above it for series. onCreate keeps the arguments, onCreateView binds
 * the views and builds both lists from those arguments, and onViewCreated starts the fetch. The
 * Observer methods then fill the adapter and move the RefreshView between its loading, gone and
 * retry states. A tap on the retry view cancels the current fetch and starts a new one. As the
 * episode list scrolls, HidingScrollListener slides the season strip up by as much as
 * SEASON_LAYOUT_HEIGHT pixels, and back down again.
 */
package tv.accedo.nbcu.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import hu.sydator.commons.logging.L;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.activities.VideoDetailActivity;
import tv.accedo.nbcu.adapters.DetailScreenAdapter;
import tv.accedo.nbcu.adapters.SeasonsAdapter;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.domain.theplatform.Series;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.ui.RefreshView;

public class VideoScreenEpisodeFragment extends Fragment implements Observer<List<Media>>, SeasonsAdapter.IOnChangeSeason {

    @Bind(R.id.videos_recycler_view)
    RecyclerView videos_recycler_view;
    @Bind(R.id.refreshView)
    RefreshView refreshView;

    private DetailScreenAdapter adapter;
    private RecyclerView.LayoutManager manager;
    private Subscription subscription;
    /**
     * Set in onCreate from the fragment arguments; initView reads "tabletMode" and "mediaType"
     * from it.
     */
    private Bundle args ;


    private ArrayList<Media> items = new ArrayList<>();
    private ArrayList<Series.Season> seasons;

    /** Seasons layout in the Episodes page and their animation support. */

    @Bind(R.id.season_label)TextView seasonLabel;
    @Bind(R.id.season_recycler_view)RecyclerView seasonRecyclerView;
    @Bind(R.id.season_horizontal_layout)LinearLayout seasonHorizontalList;
    private RecyclerView.LayoutManager seasonLayoutManager;
    private SeasonsAdapter seasonAdapter;
    /**
     * Largest upward shift of the season strip, in pixels, since the offset goes to
     * setTranslationY.
     */
    private static final int SEASON_LAYOUT_HEIGHT = 200;

    public static VideoScreenEpisodeFragment getInstance(Bundle args) {
        VideoScreenEpisodeFragment mVideoScreenEpisodeFragment = new VideoScreenEpisodeFragment();
        mVideoScreenEpisodeFragment.setArguments(args);
        return mVideoScreenEpisodeFragment;
    }


    public VideoScreenEpisodeFragment(){
        seasons = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            args = getArguments();
        }


    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_video_episodes, container, false);
        ButterKnife.bind(this, view);
        // initView needs both the bound views and args, so it runs after bind.
        initView();
        refreshView.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the running fetch before fillView replaces the subscription.
                subscription.unsubscribe();
                fillView();
            }
        });
        return view;
    }


    private void initView(){

        videos_recycler_view.setHasFixedSize(true);
        // Outside tablet mode the episodes form a two-column grid; in tablet mode they form a
        // single column.
        if (!args.getBoolean("tabletMode")){
            manager = new GridLayoutManager(getActivity(), 2);
        }
        else{
            manager = new LinearLayoutManager(getActivity());

        }

        // Only series get a season strip; other media types hide it and leave seasons empty.
        if (args.getInt("mediaType") == VideoDetailActivity.MEDIA_SERIE){
            seasonHorizontalList.setVisibility(View.VISIBLE);
            //Stub the seasons data
                seasonLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                seasonRecyclerView.setLayoutManager(seasonLayoutManager);

            // Season numbers run from 20 down to 1, highest first.
            for (int i=20;i>=1;i--){
                Series.Season s = new Series.Season();
                s.setPltvseason$tvSeasonNumber(i);
                seasons.add(s);
            }
            // The fragment itself is the adapter's season-change listener.
            seasonAdapter = new SeasonsAdapter(this, seasons);
            seasonRecyclerView.setAdapter(seasonAdapter);
        }
        else{
            seasonHorizontalList.setVisibility(View.GONE);
        }

        videos_recycler_view.setLayoutManager(manager);
        adapter = new DetailScreenAdapter(getActivity(), items);
        videos_recycler_view.setAdapter(adapter);

        videos_recycler_view.addOnScrollListener(new HidingScrollListener(getActivity()) {
            @Override
            public void onMoved(int distance) {
                // A negative distance moves the strip up and off the top as the list scrolls down.
                seasonHorizontalList.setTranslationY(-distance);
            }
        });

    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the fetch once the view exists, since onNext and the state changes use the bound
        // adapter and RefreshView.
        fillView();
    }


    private void fillView(){
        if (refreshView != null){
            // STATE_LOADING is set while fetching, STATE_GONE on completion and STATE_REFRESH on error.
            refreshView.setState(RefreshView.STATE_LOADING);
        }

        // The fetch runs on the io scheduler and results arrive on the main thread. The
        // subscription is kept for retry and for onDestroyView.
        subscription = BackgroundTask.fetcherTaskObservable(getActivity()).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(this);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the fetch before the views are released.
        subscription.unsubscribe();
        ButterKnife.unbind(this);
    }


    @Override
    public void onCompleted() {
        L.i("Completed","OK");
        refreshView.setState(RefreshView.STATE_GONE);
    }

    @Override
    public void onError(Throwable e) {
        L.e("ERROR::",String.valueOf(e));
        refreshView.setState(RefreshView.STATE_REFRESH);
    }

    @Override
    public void onNext(List<Media> medias) {
        if (medias!= null){
            // A null result leaves the current episodes in place.
            adapter.setItems(medias);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChangeSeason(Series.Season season) {

    }

    public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

        /**
         * How far the strip is hidden, from 0 (fully shown) up to seasonsLayoutHeight.
         */
        private int seasonsLayoutOffset = 0;
        private int seasonsLayoutHeight = SEASON_LAYOUT_HEIGHT;

        public HidingScrollListener(Context context) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Clamping before onMoved keeps the distance it passes within 0..seasonsLayoutHeight,
            // while the update below may overshoot for one event. Example: offset 190 and dy 30
            // give onMoved(190) and an offset of 220. The next scroll clamps that to 200 and calls
            // onMoved(200), so the strip trails the list by one scroll event.
            clipToolbarOffset();

            onMoved(seasonsLayoutOffset);

            // The offset grows only while below the limit and scrolling down, and shrinks only
            // while above 0 and scrolling up.
            if((seasonsLayoutOffset < seasonsLayoutHeight && dy>0) || (seasonsLayoutOffset > 0 && dy<0)) {
                seasonsLayoutOffset += dy;
            }
        }

        private void clipToolbarOffset() {
            if(seasonsLayoutOffset > seasonsLayoutHeight) {
                seasonsLayoutOffset = seasonsLayoutHeight;
            } else if(seasonsLayoutOffset < 0) {
                seasonsLayoutOffset = 0;
            }
        }

        /**
         * Receives the clamped offset; the subclass in initView turns it into a translation.
         */
        public abstract void onMoved(int distance);
    }

}
