/*
 * Shows three lists (history, playlist and favorites) in a ViewPager, under a tab strip where each
 * tab has a title and an underline view. onCreateView inflates the layout, binds the fields,
 * attaches an ActivityPagerAdapter built on the child fragment manager, and opens the favorites
 * page. The page-change listener is added only after that first page is set. From then on, tab
 * clicks move the pager, and onPageSelected marks exactly one tab pair as selected. The host's
 * first options menu item is hidden while this fragment is shown.
 */
package tv.accedo.nbcu.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.ActivityPagerAdapter;

public class ActivityFragment extends Fragment {

    /**
     * Keeps up to two pages on each side of the current one alive, so all three pages stay in
     * memory.
     */
    public static final int OFFSCREEN_PAGE_LIMIT = 2;
    ActivityPagerAdapter adapterViewPager;
    @Bind(R.id.lists_view_pager) ViewPager listsViewPager;
    @Bind(R.id.history_title_tab) TextView historyTitle;
    @Bind(R.id.history_line_tab) View historyLine;
    @Bind(R.id.playlist_title_tab) TextView playlistTitle;
    @Bind(R.id.playlist_line_tab) View playlistLine;
    @Bind(R.id.favorites_title_tab) TextView favoriteTitle;
    @Bind(R.id.favorites_line_tab) View favoriteLine;
    /**
     * These page positions are shared by the tab clicks, setFirstCurrentPage and onPageSelected.
     * As constant finals they can serve as switch case labels.
     */
    private final int HISTORY_PAGE = 0;
    private final int PLAYLIST_PAGE = 1;
    private final int FAVORITES_PAGE = 2;
    /**
     * The bundle is stored as arguments without change; this class never reads it back.
     */
    public static ActivityFragment newInstance(Bundle bundle) {
        ActivityFragment fragment = new ActivityFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity, container, false);
        ButterKnife.bind(this, view);
        // The pages are nested fragments, so they belong to this fragment's child manager and not
        // to the activity's manager.
        adapterViewPager = new ActivityPagerAdapter(getChildFragmentManager());
        listsViewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        listsViewPager.setAdapter(adapterViewPager);
        // This runs before the listener is attached, so it sets the tab selection itself instead
        // of relying on onPageSelected.
        setFirstCurrentPage(FAVORITES_PAGE);
        listsViewPager.addOnPageChangeListener(viewPagerListener);
        return view;
    }

    /**
     * Only sets the chosen tab pair to selected and clears no other, so it relies on freshly
     * inflated views where nothing is selected. For example, position 2 selects favoriteTitle and
     * favoriteLine. A value outside 0–2 moves the pager but marks no tab.
     */
    private void setFirstCurrentPage(int position){
        listsViewPager.setCurrentItem(position);
        if (position == FAVORITES_PAGE) {
            favoriteTitle.setSelected(true);
            favoriteLine.setSelected(true);
        } else if(position == HISTORY_PAGE) {
            historyTitle.setSelected(true);
            historyLine.setSelected(true);
        } else if(position == PLAYLIST_PAGE) {
            playlistTitle.setSelected(true);
            playlistLine.setSelected(true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without this, onPrepareOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The host menu must contain at least one item here.
        menu.getItem(0).setVisible(false);
    }

    ViewPager.OnPageChangeListener viewPagerListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Each case selects one pair and clears the other two, so the strip stays consistent
            // after swipes. A position outside 0–2 leaves the strip unchanged.
            switch (position) {
                case HISTORY_PAGE:
                    historyTitle.setSelected(true);
                    historyLine.setSelected(true);

                    playlistTitle.setSelected(false);
                    playlistLine.setSelected(false);

                    favoriteTitle.setSelected(false);
                    favoriteLine.setSelected(false);
                    break;
                case PLAYLIST_PAGE:
                    historyTitle.setSelected(false);
                    historyLine.setSelected(false);

                    playlistTitle.setSelected(true);
                    playlistLine.setSelected(true);

                    favoriteTitle.setSelected(false);
                    favoriteLine.setSelected(false);
                    break;
                case FAVORITES_PAGE:
                    historyTitle.setSelected(false);
                    historyLine.setSelected(false);

                    playlistTitle.setSelected(false);
                    playlistLine.setSelected(false);

                    favoriteTitle.setSelected(true);
                    favoriteLine.setSelected(true);
                    break;
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * The tab handlers only move the pager; onPageSelected then updates the strip. Tapping the tab
     * that is already current changes nothing.
     */
    @OnClick(R.id.favorites_tab)
    public void favoriteTabClick() {
        listsViewPager.setCurrentItem(FAVORITES_PAGE);
    }

    @OnClick(R.id.playlist_tab)
    public void playlistTabClick(){
        listsViewPager.setCurrentItem(PLAYLIST_PAGE);
    }

    @OnClick(R.id.history_tab)
    public void historyTabClick(){
        listsViewPager.setCurrentItem(HISTORY_PAGE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs in onDestroy, so after onDestroyView and before this call the bound fields still
        // point at the old views.
        ButterKnife.unbind(this);
    }
}
