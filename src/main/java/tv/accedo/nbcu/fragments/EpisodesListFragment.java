/*
 * Shows episodes received through EventBus in a ListView whose adapter uses three columns on
 * tablets and one on phones. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroy; onEvent either fades the list in and fills the adapter, or fades in the no-results
 * text. A tap converts the episode into a Media. A guest tapping non-free content is shown either
 * an update-password dialog or a subscribe dialog, depending on the profile's login type. Every
 * other tap brings MainActivity back to the front, posts events carrying the media, and finishes
 * the current activity.
 */
package tv.accedo.nbcu.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.activities.MainActivity;
import tv.accedo.nbcu.adapters.EpisodesGridAdapter;
import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.EpisodeEntries;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.fragments.dialogs.SubscribeFragment;
import tv.accedo.nbcu.fragments.dialogs.UpdatePasswordFormDialogFragment;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.util.GridItemClickListener;
import tv.accedo.nbcu.util.ImageUtil;
import tv.accedo.nbcu.util.MediaWithModule;
import tv.accedo.nbcu.util.Util;

public class EpisodesListFragment extends Fragment implements GridItemClickListener {

    /**
     * Both dialog fragments are created once per fragment instance and reused on each tap.
     */
    private SubscribeFragment mSubscribeFragment = new SubscribeFragment();

    private UpdatePasswordFormDialogFragment mUpdatePwDialogFragment = new UpdatePasswordFormDialogFragment();

    public static EpisodesListFragment newInstance() {
        EpisodesListFragment episodesListFragment = new EpisodesListFragment();
        return episodesListFragment;
    }

    @Bind(R.id.grid_view_seasons)
    ListView listView;

    private CompositeSubscription compositeSubscription;
    private EpisodesGridAdapter gridAdapter;
    @Bind(R.id.no_results_text_view)
    TextView noResultsTextView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // While registered, EventBus delivers posted episode lists to onEvent; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_season_list, container, false);
        ButterKnife.bind(this, view);
        compositeSubscription = new CompositeSubscription();
        // The no-results text starts invisible and fades in only when a null or empty list
        // arrives.
        noResultsTextView.setAlpha(0);
        if (!Util.isTablet(getActivity())) {
            // Phones are locked to portrait while this list is shown.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setupGridView(listView);
        return view;
    }

    private void setupGridView(ListView listView) {
        gridAdapter = new EpisodesGridAdapter(getActivity(), this);
        if (Util.isTablet(getActivity())) {
            gridAdapter.setNumColumns(3);
        } else {
            gridAdapter.setNumColumns(1);
        }

        gridAdapter.setOnGridClickListener(this);

        // Empty, non-selectable footer adds space below the last row
        listView.addFooterView(new View(getContext()), null, false);
        listView.setFooterDividersEnabled(false);

        listView.setAdapter(gridAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes only when something was added and it is not already unsubscribed.
        if (compositeSubscription.hasSubscriptions() && !compositeSubscription.isUnsubscribed()) {
            compositeSubscription.unsubscribe();
        }
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(List<EpisodeEntries.Episode> episodes) {
        // A non-empty list hides the text, fades the list from 0 to 1 over 300 ms and loads the
        // items; a null or empty list hides the list and fades the text in, leaving the adapter's
        // previous items in place.
        if (episodes != null && !episodes.isEmpty()) {
            noResultsTextView.setAlpha(0);
            listView.setAlpha(0);
            listView.animate().alpha(1).setDuration(300);
            fillListSeasonView(episodes);
        } else {
            listView.setAlpha(0);
            noResultsTextView.animate().alpha(1).setDuration(300);
        }
    }

    private void fillListSeasonView(List<EpisodeEntries.Episode> episodes) {
        if (episodes != null && episodes.size() > 0) {
            gridAdapter.setItems(episodes);
        }
    }

    @Override public void onGridItemClicked(View v, int position, long itemId) {
        // The adapter's episode at the tapped position is converted into a Media before any
        // checks.
        Media selectedItem = getCorrectMediaItem(gridAdapter.getItem(position));
        // The dialog path applies only to guests tapping content that is not free; all other taps
        // go to the playback path below.
        if(Util.isGuestState(getContext())&& selectedItem!=null&&!selectedItem.getFreeContent()) {
            try {
                // A login type that is neither "password" nor "social", ignoring case, gets the
                // update-password dialog; those two types get the subscribe dialog.
                if(!Service.userprofile.getUserProfile(getContext()).getPublicDataMap().getLoginType()
                        .equalsIgnoreCase("password")&& !Service.userprofile.getUserProfile(getContext()).getPublicDataMap().getLoginType().equalsIgnoreCase("social")) {
                    Dialog dialog = mUpdatePwDialogFragment.getDialog();
                    // A non-null dialog means the fragment is already showing, so it is not shown
                    // a second time.
                    if (dialog == null) {
                        mUpdatePwDialogFragment.show(getActivity().getSupportFragmentManager(), null);

                    }
                }else {
                    mSubscribeFragment.show(getActivity().getSupportFragmentManager(), null);

                }
            }catch (Exception e){
                Dialog dialog = mUpdatePwDialogFragment.getDialog();
                if (dialog == null) {
                    mUpdatePwDialogFragment.show(getActivity().getSupportFragmentManager(), null);

                }
            }
        }

        else {

            Intent i = new Intent(getContext(), MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and removes
            // the activities above it, instead of starting another instance.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            Module module = new Module("", "featured", "all-media", "", "");
            // "page_watch" is posted first, then the selected media wrapped with a fixed
            // featured/all-media module; the current activity finishes afterwards.
            EventBus.getDefault().post("page_watch");
            EventBus.getDefault().post(new MediaWithModule(selectedItem, module));
            getActivity().finish();
        }
    }

    /**
     * Builds a Media from the first availability entry of the episode, filling its ids, guid,
     * title and public URL from its own pl$ fields and its show, season, episode number,
     * description, genre, air date and credits from the episode.
     */
    public Media getCorrectMediaItem(EpisodeEntries.Episode item){
        Media media = item.getPlprogramavailability$media().get(0);
        media.setId(media.getPl$id());
        media.setGuid(media.getPl$guid());
        media.setShow(item.getNbc_chaos$show());
        media.setSeasonNumber(item.getPlprogram$tvSeasonNumber());
        media.setEpisodeNumber(item.getPlprogram$tvSeasonEpisodeNumber());
        media.setTitle(media.getPl$title());
        media.setDescription(item.getDescription());
        media.setGenre(item.getNbc_chaos$advertisingGenre());
        media.setOriginalAirDate(item.getNbc_chaos$originalAirdate());
        // The public URL is replaced only when the availability URL is non-empty; otherwise any
        // existing value stays.
        if(media.getPlprogramavailability$publicUrl()!=null && !media.getPlprogramavailability$publicUrl().isEmpty()) {
            media.setPlmedia$publicUrl(media.getPlprogramavailability$publicUrl());
        }
        media.setPlprogram$credits(item.getPlprogram$credits());

        // The thumbnail URL is computed from the media after the fields above have been set.
        media.setPlmedia$defaultThumbnailUrl(ImageUtil.getMediaImageUrl(media));
        media.setNbc_chaos$freeContent(media.getFreeContent());
        return  media;
    }
}
