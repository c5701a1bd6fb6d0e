/*
 * Shows details of one episode on the season about screen, driven by episode lists posted on the
 * default EventBus. The fragment registers on the bus, binds its views with ButterKnife in
 * onCreateView, and unregisters and unbinds in onDestroyView. onEvent fades in the about layout
 * filled from the first episode, or fades in the no-results text when the list is null or empty.
 * fillAboutView routes each value through one of two helpers: top fields hide their own text view
 * when empty, while bottom fields hide an enclosing row that is found by a naming convention.
 */
package tv.accedo.nbcu.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import java.util.List;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.domain.theplatform.EpisodeEntries;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.util.Util;

public class SeasonAboutFragment extends Fragment {

    @Bind(R.id.about_layout) LinearLayout aboutLayout;
    @Bind(R.id.episode_title) TextView episodeTitle;
    @Bind(R.id.episode_ep_number) TextView episodeNumber;
    @Bind(R.id.episode_season_number) TextView episodeSeasonNumber;
    @Bind(R.id.episode_date) TextView episodeDate;
    @Bind(R.id.episode_rating) TextView episodeRating;
    @Bind(R.id.episode_duration) TextView episodeDuration;
    @Bind(R.id.episode_description) TextView episodeDescription;
    @Bind(R.id.episode_genre) TextView episodeGenre;
    @Bind(R.id.episode_release_date) TextView episodeReleaseDate;
    @Bind(R.id.episode_producer) TextView episodeProducer;
    @Bind(R.id.episode_starring) TextView episodeStarring;
    @Bind(R.id.no_results_text_view) TextView noResultsTextView;

    public SeasonAboutFragment() {
    }

    public static SeasonAboutFragment newInstance() {

        SeasonAboutFragment fragment = new SeasonAboutFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroyView unregisters, so onCreateView registers again when the view is rebuilt
        // without a new onCreate.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_season_about, container, false);
        ButterKnife.bind(this, view);
        // EventBus rejects a second registration of the same subscriber, so the check prevents a
        // failure when onCreate has already registered.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Stays invisible until an event decides between the episode details and the no-results
        // message.
        noResultsTextView.setAlpha(0f);

        return view;
    }

    /**
     * EventBus delivers by method name and parameter type, so any posted List reaches here on the
     * posting thread. Only the first episode of a non-empty list is shown.
     */
    public void onEvent(List<EpisodeEntries.Episode> episodeList) {
        if(episodeList != null && !episodeList.isEmpty()) {
            noResultsTextView.setAlpha(0f);
            aboutLayout.setAlpha(0);
            aboutLayout.animate().alpha(1).setDuration(300);
            fillAboutView(episodeList.get(0));
        } else {
            // Empty or null list: the details vanish at once and the no-results text fades from
            // its current alpha to 1 over 300 ms.
            aboutLayout.setAlpha(0);
            noResultsTextView.animate().alpha(1).setDuration(300);
        }
    }

    private void fillAboutView(EpisodeEntries.Episode episode) {
        getCorrectTopInfoView(episodeTitle, episode.getTitle());
        // The season number fills the placeholder of the episode_season string resource, and the
        // episode number fills episode_number the same way.
        getCorrectTopInfoView(episodeSeasonNumber, String.format(getActivity().getResources().getString(R.string.episode_season), episode.getPlprogram$tvSeasonNumber()));
        getCorrectTopInfoView(episodeNumber, String.format(getActivity().getResources().getString(R.string.episode_number), episode.getPlprogram$tvSeasonEpisodeNumber()));
        // The same airdate timestamp feeds both the year shown here and the full date in the
        // release-date row below.
        getCorrectTopInfoView(episodeDate, Util.getYearDateFromTimestamp(episode.getNbc_chaos$originalAirdate()));
        // Uses the first rating entry's value, or "N/A" when there are none. That keeps the rating
        // visible even without data, as long as the entry's value itself is non-empty.
        getCorrectTopInfoView(episodeRating, (episode.getPlprogram$ratings() != null && !episode.getPlprogram$ratings().isEmpty()) ? episode.getPlprogram$ratings().get(0).getPlprogram$rating() : "N/A");
        // Duration is read from the first content file of the first media entry; without one the
        // field is hidden.
        getCorrectTopInfoView(episodeDuration, (episode.getPlprogramavailability$media().get(0).getMediaContent() != null && !episode.getPlprogramavailability$media().get(0).getMediaContent().isEmpty()) ? Util.getDurationInMinutes(episode.getPlprogramavailability$media().get(0).getMediaContent().get(0).getPlfile$duration()) : null);
        getCorrectTopInfoView(episodeDescription, episode.getDescription());

        // Bottom fields toggle a whole row (label plus value) instead of only the text view.
        getCorrectBottomInfoView(episodeGenre, episode.getNbc_chaos$advertisingGenre());
        getCorrectBottomInfoView(episodeReleaseDate, Util.getFormattedDateFromTimestamp(episode.getNbc_chaos$originalAirdate()));
        getCorrectBottomInfoView(episodeProducer, episode.getAuthor());
        getCorrectBottomInfoView(episodeStarring, getStarring(episode));
    }

    /**
     * Both null and "" hide the view with GONE, so it takes no space in the layout. Otherwise the
     * text is set and the view is shown.
     */
    private void getCorrectTopInfoView(TextView tv, String value) {
        if(value != null && !value.isEmpty()) {
            tv.setText(value);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Derives the row id from the text view's id name. For example, R.id.episode_genre has the
     * entry name "episode_genre", so the row looked up is "layout_episode_genre". Renaming a view
     * id therefore requires renaming its row as well. The text is set even when there is no view,
     * but row visibility changes only while getView() is non-null.
     */
    private void getCorrectBottomInfoView(TextView tv, String value) {
        String tvName = getResources().getResourceEntryName(tv.getId());
        int layoutId = getActivity().getResources().getIdentifier("layout_" + tvName, "id", getActivity().getPackageName());
        if(value != null && !value.isEmpty()) {
            tv.setText(value);
            if(getView() != null) {
                LinearLayout layout = (LinearLayout) getView().findViewById(layoutId);
                layout.setVisibility(View.VISIBLE);
            }
        } else {
            if(getView() != null) {
                LinearLayout layout = (LinearLayout) getView().findViewById(layoutId);
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends each credit's person name followed by a newline, so credits "A" and "B" give
     * "A\nB\n". An empty credit list gives "", which hides the starring row.
     */
    private String getStarring(EpisodeEntries.Episode episode) {
        String starring = "";

        for(Media.Plprogram$creditsEntity credit : episode.getPlprogram$credits()) {
            starring = starring.concat(credit.getPlprogram$personName() + "\n");
        }

        return starring;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Nulls the bound views and stops event delivery together, so onEvent is not called on fields
     * that are no longer bound.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }
}
