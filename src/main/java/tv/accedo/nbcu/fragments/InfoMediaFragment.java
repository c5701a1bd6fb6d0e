/*
 * Shows the details of one Media item in a dialog. The item arrives serialized in the arguments
 * bundle and is read in onCreate. ButterKnife binds the layout's views in onCreateView, and
 * onViewCreated fills them. A top field with null or empty text hides only its own view, while an
 * empty bottom field hides a surrounding row found through a derived id. The close icon dismisses
 * the dialog.
 */
package tv.accedo.nbcu.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import hu.sydator.commons.logging.L;

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.activities.SeeAllPageActivity;
import tv.accedo.nbcu.domain.theplatform.Media;

public class InfoMediaFragment extends DialogFragment {

    /**
     * Bundle key under which callers put the Serializable Media that onCreate reads back.
     */
    public static final String MEDIA_INFO_FRAGMENT = "media_info";

    @Bind(R.id.info_layout)  LinearLayout infoLayout;
    @Bind(R.id.media_show)  TextView mediaShow;
    @Bind(R.id.media_ep_number)  TextView mediaEpisodeNumber;
    @Bind(R.id.media_season_number)  TextView mediaSeasonNumber;
    @Bind(R.id.colon_char)  TextView colonChar;
    @Bind(R.id.media_title)  TextView mediaTitle;
    @Bind(R.id.media_date)  TextView mediaDate;
    @Bind(R.id.media_rating)  TextView mediaRating;
    @Bind(R.id.media_duration)  TextView mediaDuration;
    @Bind(R.id.media_description)  TextView mediaDescription;
    @Bind(R.id.media_genre)  TextView mediaGenre;
    @Bind(R.id.media_release_date)  TextView mediaReleaseDate;
    @Bind(R.id.media_producer)  TextView mediaProducer;
    @Bind(R.id.media_starring)  TextView mediaStarring;
    @Bind(R.id.close) ImageView closeButton;

    private Media currentMedia;

    /**
     * The bundle should carry the Media under MEDIA_INFO_FRAGMENT; without it, currentMedia stays
     * null and every view keeps its layout defaults.
     */
    public static InfoMediaFragment newInstance(Bundle arguments) {

        InfoMediaFragment infoMediaFragment = new InfoMediaFragment();
        infoMediaFragment.setArguments(arguments);

        return infoMediaFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogAnimationFade);

        // With no arguments, or no value under the key, currentMedia is null and fillInfoLayout
        // later does nothing.
        if(getArguments() != null) {
            currentMedia = (Media) getArguments().getSerializable(MEDIA_INFO_FRAGMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_media, container, false);
        // Binding has to come first, since closeButton is null until bound.
        ButterKnife.bind(this, view);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Removes the dialog's title bar. Android only accepts feature requests before the dialog
        // window gets its content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        fillInfoLayout(currentMedia);
    }

    private void fillInfoLayout(Media currentMedia) {
        if(currentMedia != null) {
            getCorrectTopInfoView(mediaShow, currentMedia.getShow());

            // Season and episode are shown only when the first category's name equals the series
            // type, ignoring case. Otherwise both are hidden, together with the colon placed
            // between them.
            if (currentMedia.getMediaCategories() != null && !currentMedia.getMediaCategories().isEmpty() &&
                    currentMedia.getMediaCategories().get(0).getName().equalsIgnoreCase(SeeAllPageActivity.PROGRAM_TYPE_SERIES)) {
                getCorrectTopInfoView(mediaSeasonNumber, String.format(
                        getActivity().getResources().getString(R.string.media_season_number),
                        currentMedia.getSeasonNumber()));

                getCorrectTopInfoView(mediaEpisodeNumber, String.format(
                        getActivity().getResources().getString(R.string.media_episode_number),
                        currentMedia.getEpisodeNumber()));

            } else {
                mediaSeasonNumber.setVisibility(View.GONE);
                mediaEpisodeNumber.setVisibility(View.GONE);
                colonChar.setVisibility(View.GONE);
            }

            getCorrectTopInfoView(mediaTitle, currentMedia.getTitle());
            getCorrectTopInfoView(mediaDate, getYearDateFromTimestamp(currentMedia.getOriginalAirDate()));

            // Only the first rating is shown, with N/A as the fallback, so this view is never
            // hidden.
            getCorrectTopInfoView(mediaRating, (currentMedia.getMedia$ratings() != null && !currentMedia.getMedia$ratings().isEmpty()) ? currentMedia.getMedia$ratings().get(0).getRating() : "N/A");

            // A null or empty content list makes get(0) throw. The exception is logged, and the
            // duration view keeps the text the layout gave it.
            try {
                getCorrectTopInfoView(mediaDuration, getDurationInMinutes(currentMedia.getMediaContent().get(0).getPlfile$duration()));
            } catch(Exception e) {
                L.e("Cannot parse mediaDuration");
                e.printStackTrace();
            }
            getCorrectTopInfoView(mediaDescription, currentMedia.getDescription());

            // These calls hide a whole row rather than a single text view. The release date always
            // formats to non-empty text, so its row stays visible.
            getCorrectBottomInfoView(mediaGenre, currentMedia.getGenre());
            getCorrectBottomInfoView(mediaStarring, getStarring(currentMedia));
            getCorrectBottomInfoView(mediaProducer, currentMedia.getAuthor());
            getCorrectBottomInfoView(mediaReleaseDate, getFormattedDateFromTimestamp(currentMedia.getOriginalAirDate()));
        }
    }

    private void getCorrectTopInfoView(TextView v, String s) {
        if(s == null || s.isEmpty()) {
            v.setVisibility(View.GONE);
        } else {
            v.setText(s);
        }
    }

    /**
     * For example, an empty genre on the view media_genre looks up layout_media_genre in the app
     * package and hides that LinearLayout. Each row must be a LinearLayout with that name.
     */
    private void getCorrectBottomInfoView(TextView v, String s) {
        if(s == null || s.isEmpty()) {
            // Hide the enclosing row whose id is "layout_" + the text view's id name
            String result = getResources().getResourceEntryName(v.getId());

            int id = getActivity().getResources().getIdentifier("layout_" + result, "id", getActivity().getPackageName());
            if(getView() != null) {
                LinearLayout llV = (LinearLayout) getView().findViewById(id);
                llV.setVisibility(View.GONE);
            }
        } else {
            v.setText(s);
        }
    }

    /**
     * Rounds to the nearest minute: 1500.0 seconds gives 25 and "25m", while 90.0 seconds gives
     * 1.5, which rounds to 2, giving "2m".
     */
    private String getDurationInMinutes(double duration_in_sec) {
        long minutes = Math.round(duration_in_sec / 60);
        return String.valueOf(minutes) + "m";
    }

    /**
     * Lists one person name per line, each followed by a newline. Credits take precedence over
     * program credits, and when both are null the empty result hides the starring row.
     */
    private String getStarring(Media m) {
        String str = "";

        if(m.getCredits()!=null) {
            for (Media.MediaCredit credit : m.getCredits()) {
                str = str.concat(credit.getPersonName() + "\n");
            }
        }else if(m.getPlprogram$credits()!=null){
            for (Media.Plprogram$creditsEntity credit : m.getPlprogram$credits()) {
                str = str.concat(credit.getPlprogram$personName() + "\n");
            }
        }

        return str;
    }

    /**
     * Formats milliseconds since the epoch as abbreviated month, day and four-digit year, in the
     * default time zone and locale.
     */
    private String getFormattedDateFromTimestamp(long timeStamp) { // timestamp in milli seconds
        Date d = new Date();
        d.setTime(timeStamp);
        String takenDate = new SimpleDateFormat("MMM d, yyyy").format(d);
        return takenDate;
    }

    /**
     * Same conversion as above but keeps only the year, which the top date view shows.
     */
    private String getYearDateFromTimestamp(long timeStamp) { // timestamp in milli seconds
        Date d = new Date();
        d.setTime(timeStamp);
        String takenDate = new SimpleDateFormat("yyyy").format(d);
        return takenDate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound field through the generated binder, so nothing may use them until the
        // next onCreateView.
        ButterKnife.unbind(this);
    }
}
