/*
 * Presents the description block of an episode page. It shows series artwork, credits, rating, run
 * years and season count, then the episode's air year, season and episode numbers, duration, title
 * and description. getView inflates or reuses the row, fades it in and fills it from the two Media
 * objects given at construction. The season count arrives separately as an EventBus event. The
 * constructor registers the presenter and seasonsText caches the count for later binds, so destroy
 * must be called to unregister.
 */
package tv.accedo.nbcu.adapters.presenters.episodepage;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.IModulePresenter;
import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.managers.ImageMan;
import tv.accedo.nbcu.model.SeasonNumbersDownloaded;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.util.ImageUtil;
import tv.accedo.nbcu.util.Util;

public class EpisodeDescriptionPresenter extends IModulePresenter {

    private static final long serialVersionUID = -8033899491892191392L;
    private Context context;
    private Media media;
    private Media serie;
    private int position;
    private Activity activity;
    /**
     * Holder of the last bound row, which lets the event handler update the season text in place.
     */
    private ViewHolder viewholder;
    /**
     * Latest season text from the event bus, null until an event arrives; setContent applies it on
     * every bind.
     */
    private String seasonsText;

    public EpisodeDescriptionPresenter(Activity activity, Context context, Media serie, Media media) {
        this.activity = activity;
        this.context = context;
        this.media = media;
        this.serie = serie;
        EventBus.getDefault().register(this);
    }

    @Override
    public int getViewType() {
        return ModuleAdapter.MODULE_TYPE_ID_SERIE_DESCRIPTION;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public View getView(final Context context, View convertView, int position) {
        // The constructor's context wins; the passed one only fills a missing field.
        if (this.context == null && context != null) {
            this.context = context;
        }

        if (convertView == null) {
            convertView = getEmptyView(context);
            viewholder = (ViewHolder) convertView.getTag();

        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        this.position = position;
        // Every bind restarts a 300 ms fade-in from fully transparent.
        convertView.setAlpha(0.0f);
        convertView.animate().alpha(1.0f).setDuration(300);
        setContent(context);

        convertView.setTag(R.id.module, this);
        return convertView;
    }

    /**
     * EventBus calls this on the main thread, so the TextView is updated directly. A count of "1"
     * gives "1  SEASON", and any other value such as "3" gives "3  SEASONS". If the event arrives
     * before the first getView, the text is only cached and setContent shows it later.
     */
    public void onEventMainThread(SeasonNumbersDownloaded event) {
        seasonsText = event.getSeasonNumber().equals("1") ? event.getSeasonNumber()+"  SEASON" : event.getSeasonNumber()+"  SEASONS";
        if (viewholder != null && viewholder.serieSeasons != null) {
            viewholder.serieSeasons.setText(seasonsText);
        }else{
            L.e("viewholder is still null");
        }
    }

    /**
     * For example, 2 gives "SEASON 2," while 0 gives an empty string, so a missing season shows no
     * label.
     */
    private String getSeasonsNumberText(int seasonNumber){
        return seasonNumber != 0 ? "SEASON "+ seasonNumber + "," : "";
    }

    /**
     * Same pattern: 5 gives "EPISODE 5", 0 gives an empty string.
     */
    private String getEpisodeNumberText(int episodeNumber){
        return episodeNumber != 0 ? "EPISODE "+episodeNumber : "";
    }

    /**
     * Rounds to the nearest minute: 1350 seconds is 22.5 minutes, shown as "(23 MIN)".
     */
    private String  getDurationInMinutes(double seconds){
        long minutes = Math.round(seconds / 60);
        return "("+String.valueOf(minutes)+" MIN)";
    }

    /**
     * Formats only the year of a millisecond timestamp, in the default time zone, after an
     * "AIRDATE: " prefix.
     */
    private String  getYearDateFromTimestamp(long timestampInMilliSeconds){
        Date date = new Date();
        date.setTime(timestampInMilliSeconds);
        String formattedDate= new SimpleDateFormat("yyyy").format(date);
        return "AIRDATE: "+formattedDate;
    }

    public View getEmptyView(Context context) {
        viewholder = new ViewHolder();

        View view = LayoutInflater.from(context).inflate(R.layout.module_episode_description_container, null);
        viewholder.serieImage = (ImageView) view.findViewById(R.id.serie_image);
        viewholder.serieStarring = (TextView) view.findViewById(R.id.serie_starring);
        viewholder.serieRating = (TextView) view.findViewById(R.id.serie_rating);
        viewholder.serieDate = (TextView) view.findViewById(R.id.serie_date);
        viewholder.serieSeasons = (TextView) view.findViewById(R.id.serie_seasons);
        viewholder.serieAirdate = (TextView) view.findViewById(R.id.serie_airdate);
        viewholder.seasonNumber = (TextView) view.findViewById(R.id.season_number);
        viewholder.episodeNumber = (TextView) view.findViewById(R.id.episode_number);
        viewholder.episodeDuration = (TextView) view.findViewById(R.id.episode_duration);
        viewholder.episodeTitle = (TextView) view.findViewById(R.id.episode_title);
        viewholder.episodeDescription = (TextView) view.findViewById(R.id.episode_description);

        // The series title view is looked up only on tablets; on phones serieTitle stays null, and
        // setContent touches it only under the same check.
        if(Util.isTablet(context)){
            viewholder.serieTitle = (TextView) view.findViewById(R.id.serie_title);
        }

        view.setTag(viewholder);
        return view;
    }

    private void setContent(Context context) {
        // An empty thumbnail URL sets the placeholder directly; otherwise ImageMan loads the URL
        // with the same placeholder, given the series guid.
        if(!ImageUtil.getThumbImageUrl(serie, "series-thumb").isEmpty()) {
            ImageMan.displayImage(ImageUtil.getThumbImageUrl(serie, "series-thumb"), serie.getGuid(), viewholder.serieImage, R.drawable.placeholder_new);
        }else{
            viewholder.serieImage.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_new));
        }

        if(Util.isTablet(context)){
            viewholder.serieTitle.setText(serie.getTitle());
            // Tapping the title opens the show page for the series and finishes this activity.
            viewholder.serieTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationHelper.startShowPageActivity(context,serie);
                    activity.finish();
                }
            });
        }
        viewholder.serieStarring.setText(Util.getAllSerieCredits(serie));
        if (seasonsText != null) {
            viewholder.serieSeasons.setText(seasonsText);
        }
        // Only the first rating is shown, uppercased; with no ratings the text is not set.
        if(serie.getPlprogram$ratings() != null && !serie.getPlprogram$ratings().isEmpty()) {
            viewholder.serieRating.setText(serie.getPlprogram$ratings().get(0).getPlprogram$rating().toUpperCase());
        }
        // Keeps the part before the first '-' of both publication dates, so "2010-09-14" and
        // "2015-05-20" give "2010 - 2015". Any exception, such as from a null date, clears the
        // text instead.
        try{
            viewholder.serieDate.setText(serie.getPlprogram$pubDate().split("-")[0]+" - "+serie.getPlprogram$lastPubDate().split("-")[0]);
        }catch (Exception e){
            viewholder.serieDate.setText("");
        }

        viewholder.serieAirdate.setText(getYearDateFromTimestamp(media.getOriginalAirDate()));
        viewholder.seasonNumber.setText(getSeasonsNumberText(media.getSeasonNumber()));
        viewholder.episodeNumber.setText(getEpisodeNumberText(media.getEpisodeNumber()));
        // Duration comes from the first media content entry only; without one the text is not set.
        if(media.getMediaContent() != null && media.getMediaContent().size() > 0) {
            viewholder.episodeDuration.setText(getDurationInMinutes(media.getMediaContent().get(0).getPlfile$duration()));
        }
        viewholder.episodeTitle.setText(media.getTitle());
        viewholder.episodeDescription.setText(media.getDescription());
    }
    /**
     * This presenter has no backing module and returns null.
     */
    @Override
    public tv.accedo.nbcu.domain.Module getModule() {
        return null;
    }

    @Override
    public void cancel() {
    }


    @Override
    public void resume() {

    }


    /**
     * Unregisters from EventBus, undoing the constructor's registration so the bus drops its
     * reference to this presenter.
     */
    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }


    /**
     * Views of one inflated description row, kept as the view's tag; serieTitle is filled only on
     * tablets.
     */
    public static class ViewHolder {
        public ImageView serieImage;
        public TextView serieTitle;
        public TextView serieStarring;
        public TextView serieRating;
        public TextView serieDate;
        public TextView serieSeasons;
        public TextView serieAirdate;
        public TextView seasonNumber;
        public TextView episodeNumber;
        public TextView episodeDuration;
        public TextView episodeTitle;
        public TextView episodeDescription;

    }
}
