/*
 * Presents the description block of a movie page: poster, title, credits, first rating, release
 * year, duration and description, all read from the one Media given at construction. getView
 * inflates or reuses the row, restarts a fade-in and fills every view through setContent, which
 * reads the holder that getView has just stored.
 */
package tv.accedo.nbcu.adapters.presenters.episodepage;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.IModulePresenter;
import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.managers.ImageMan;
import tv.accedo.nbcu.util.ImageUtil;
import tv.accedo.nbcu.util.Util;

public class MovieDescriptionPresenter extends IModulePresenter {

    private static final long serialVersionUID = -8033899491892191392L;
    private Context context;
    private Media movie;
    private int position;
    private Activity activity;
    /**
     * Holder of the last bound row; setContent writes into whichever holder this field points to.
     */
    private ViewHolder viewholder;

    public MovieDescriptionPresenter(Activity activity, Context context, Media movie) {
        this.activity = activity;
        this.context = context;
        this.movie = movie;
    }

    @Override
    public int getViewType() {
        return ModuleAdapter.MODULE_TYPE_ID_MOVIE_DESCRIPTION;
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
     * Rounds to the nearest minute: 5430 seconds is 90.5 minutes, shown as "(91 MIN)".
     */
    private String  getDurationInMinutes(double seconds){
        long minutes = Math.round(seconds / 60);
        return "("+String.valueOf(minutes)+" MIN)";
    }

    /**
     * Returns the bare year in the default time zone, without the "AIRDATE: " prefix the episode
     * presenter adds.
     */
    private String  getYearDateFromTimestamp(long timestampInMilliSeconds){
        Date date = new Date();
        date.setTime(timestampInMilliSeconds);
        String formattedDate= new SimpleDateFormat("yyyy").format(date);
        return formattedDate;
    }

    /**
     * Inflates the layout without a parent, fills a new holder and stores it as the view's tag,
     * where getView reads it back on reuse.
     */
    public View getEmptyView(Context context) {
        viewholder = new ViewHolder();

        View view = LayoutInflater.from(context).inflate(R.layout.module_movie_description_container, null);
        viewholder.movieImage = (ImageView) view.findViewById(R.id.movie_image);
        viewholder.movieStarring = (TextView) view.findViewById(R.id.movie_starring);
        viewholder.movieRating = (TextView) view.findViewById(R.id.movie_rating);
        viewholder.movieAirdate = (TextView) view.findViewById(R.id.movie_airdate);
        viewholder.movieDuration = (TextView) view.findViewById(R.id.movie_duration);
        viewholder.movieDescription = (TextView) view.findViewById(R.id.movie_description);
        viewholder.movieTitle = (TextView) view.findViewById(R.id.movie_title);
        if(Util.isTablet(context)){}

        view.setTag(viewholder);
        return view;
    }

    private void setContent(Context context) {
        // An empty thumbnail URL sets the placeholder directly; otherwise ImageMan loads the URL
        // with the same placeholder, given the movie guid.
        if(!ImageUtil.getThumbImageUrl(movie, "film-thumb").isEmpty()) {
            ImageMan.displayImage(ImageUtil.getThumbImageUrl(movie, "film-thumb"), movie.getGuid(), viewholder.movieImage, R.drawable.placeholder_new);
        }else{
            viewholder.movieImage.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_new));
        }

        if(Util.isTablet(context)){}
        viewholder.movieStarring.setText(Util.getAllMovieCredits(movie));
        // Only the first rating is shown, uppercased; with no ratings the text is not set.
        if(movie.getMedia$ratings() != null && !movie.getMedia$ratings().isEmpty()) {
            viewholder.movieRating.setText(movie.getMedia$ratings().get(0).getRating().toUpperCase());
        }

        // The original air date is shown as a year only.
        viewholder.movieAirdate.setText(getYearDateFromTimestamp(movie.getOriginalAirDate()));

        // Duration comes from the first media content entry only; without one the text is not set.
        if(movie.getMediaContent() != null && movie.getMediaContent().size() > 0) {
            viewholder.movieDuration.setText(getDurationInMinutes(movie.getMediaContent().get(0).getPlfile$duration()));
        }
        viewholder.movieTitle.setText(movie.getTitle());
        viewholder.movieDescription.setText(movie.getDescription());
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


    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }


    /**
     * Views of one inflated movie description row, kept as the view's tag.
     */
    public static class ViewHolder {
        public ImageView movieImage;
        public TextView movieTitle;
        public TextView movieStarring;
        public TextView movieRating;
        public TextView movieAirdate;
        public TextView movieDuration;
        public TextView movieDescription;

    }
}
