/*
 * Loads a media list in the background and shows a capped part of it in a grid on phones or a
 * single-column list on tablets. onCreateView binds views, builds the adapter and wires the retry
 * click; onViewCreated then starts the first fetch. The fragment is itself the Observer: results
 * arrive on the main thread, where onNext stores the capped copy in mediaList and hands it to the
 * adapter, and onCompleted or onError update the refresh view. The item click listener reads
 * mediaList by position to build the Bundle for the video detail screen. The subscription field
 * holds the latest fetch and is cancelled before a retry and in onDestroy.
 */
package tv.accedo.nbcu.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import tv.accedo.nbcu.adapters.DetailScreenAdapter;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.task.BackgroundTask;
import tv.accedo.nbcu.ui.RefreshView;
import tv.accedo.nbcu.util.Util;

public class ContinueWatchingFragment extends Fragment
    implements Observer<List<Media>> {

    @Bind(R.id.module_grid_recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.module_grid_refresh_view)
    RefreshView refreshView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Capped copy shown by the adapter; click positions index straight into it, so it must hold
     * the same items as the adapter.
     */
    private ArrayList<Media> mediaList;
    private DetailScreenAdapter detailScreenAdapter;
    private Subscription subscription;


    public ContinueWatchingFragment() {
    }

    /**
     * The arguments bundle is empty, and no code here reads arguments.
     */
    public static ContinueWatchingFragment newInstance() {
        ContinueWatchingFragment fragment = new ContinueWatchingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_view_layout, container, false);
        ButterKnife.bind(this, view);
        refreshView.setOnRefreshClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Cancels the previous fetch first so a late result from it cannot reach this
                // observer after the retry starts.
                subscription.unsubscribe();
                runFetchPage();
            }
        });
        setupRecyclerView(mRecyclerView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started here, after onCreateView has built the adapter that onNext writes into.
        runFetchPage();
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // Phones get a grid whose column count comes from resources; tablets get a linear list.
        if (!Util.isTablet(getActivity())) {
            mLayoutManager = new GridLayoutManager(recyclerView.getContext(),
                getResources().getInteger(R.integer.all_tv_grid_columns));
        } else {
            mLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        }
        recyclerView.setLayoutManager(mLayoutManager);
        // Nested scrolling is turned off on phones only, matching the grid branch above.
        if (!Util.isTablet(getActivity())) {
            recyclerView.setNestedScrollingEnabled(false);
        }
        detailScreenAdapter = new DetailScreenAdapter(getActivity());
        recyclerView.setAdapter(detailScreenAdapter);
        detailScreenAdapter.setOnItemClickListener(new DetailScreenAdapter.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // The adapter position maps directly to mediaList, since the adapter was given
                // this same list.
                Media selectedMedia = mediaList.get(position);
                Bundle bundle = new Bundle();
                if (selectedMedia != null) {
                    // media_url is put only when the content list is non-empty, taking the first
                    // entry's file URL; otherwise the key is absent from the Bundle.
                    if (selectedMedia.getMediaContent() != null && !selectedMedia.getMediaContent().isEmpty()) {
                        bundle.putString("media_url", selectedMedia.getMediaContent().get(0).getplFileUrl());
                    }
                    bundle.putString("media_id", selectedMedia.getId());
                    bundle.putString("media_title", selectedMedia.getTitle());
                    bundle.putString("media_author", selectedMedia.getAuthor());
                    bundle.putString("media_description", selectedMedia.getDescription());
                    NavigationHelper.startVideoDetailActivity(getActivity(), bundle);
                }
            }

        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops results from being delivered to this fragment once it is destroyed.
        subscription.unsubscribe();
        ButterKnife.unbind(this);
    }

    public void runFetchPage() {
        // refreshView is null before binding and after unbind. The state is STATE_LOADING while fetching,
        // onCompleted sets STATE_GONE, and onError sets STATE_REFRESH.
        if (refreshView != null) {
            refreshView.setState(RefreshView.STATE_LOADING);
        }

        // The fetch runs on an IO thread, and observeOn moves onNext, onCompleted and onError to
        // the main thread because they touch views and the adapter.
        subscription =
            BackgroundTask.fetcherTaskObservable(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    @Override public void onCompleted() {
        L.i("Completed", "OK");
        // Hides the loading indicator once the fetch finishes.
        refreshView.setState(RefreshView.STATE_GONE);
    }

    @Override public void onError(Throwable e) {
        L.e("ERROR::", String.valueOf(e));
        // The refresh state lets the user tap to retry, which calls runFetchPage again through the
        // click listener set in onCreateView.
        refreshView.setState(RefreshView.STATE_REFRESH);
    }

    @Override public void onNext(List<Media> medias) {
        // A null result leaves the previous list and adapter contents unchanged.
        if (medias != null) {
            // With a configured total of 12, a 20-item result keeps items 0 to 11, and a 5-item
            // result keeps all 5, because Math.min keeps subList within the list size.
            int totalItems = getResources().getInteger(R.integer.all_tv_grid_total_items);
            mediaList = new ArrayList<>(
                medias.subList(0, Math.min(totalItems, medias.size())));
            detailScreenAdapter.setItems(mediaList);
            detailScreenAdapter.notifyDataSetChanged();
        }
    }
}
