/*
 * Shows the series description panel (title, rating, year span, description and starring credits)
 * together with a focus-video panel that is filled from events. The constructor registers with the
 * default EventBus. SeasonNumbersDownloaded and VideoMediaFocusEnabled events that arrive before
 * getView are held in earlySeasons and earlyFocus, and getView replays them once a holder exists.
 * Each event kind is applied once, guarded by seasonNumberReceived and videoReceived. On phones a
 * switch image toggles between the two panels, and a "resume" or "watch next" focus brings the
 * video panel forward. On tablets the video panel is visible from the start. destroy unregisters
 * from the bus.
 */
package tv.accedo.nbcu.adapters.presenters.showpage;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.IModulePresenter;
import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.customviews.AutoResizeTextView;
import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.managers.ImageMan;
import tv.accedo.nbcu.model.SeasonNumbersDownloaded;
import tv.accedo.nbcu.model.VideoMediaFocusEnabled;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.util.ImageUtil;
import tv.accedo.nbcu.util.Util;

public class ShowPageDescriptionPresenter extends IModulePresenter {

    private static final long serialVersionUID = 7843540951134697772L;

    private Context context;
    private Media serie;
    private int position;
    private ViewHolder viewholder;
    /**
     * Set when the first event of each kind is applied, and never cleared.
     */
    private boolean seasonNumberReceived = false;
    private boolean videoReceived = false;
    /** Events that came before the row's first view; getView applies them. */
    private SeasonNumbersDownloaded earlySeasons;
    private VideoMediaFocusEnabled earlyFocus;
    /**
     * Credit type kept by getActors, compared ignoring case.
     */
    private static final String ACTOR = "Actor";

    public ShowPageDescriptionPresenter(Context context, Media serie) {
        this.context = context;
        this.serie = serie;

        EventBus.getDefault().register(this);
    }

    @Override
    public int getViewType() {
        // View type MODULE_TYPE_ID_SERIE_DESCRIPTION. The header image uses MODULE_TYPE_ID_SERIE_HEADER and the carousel uses MODULE_TYPE_ID_SHOW_PAGE_CAROUSEL.
        return ModuleAdapter.MODULE_TYPE_ID_SERIE_DESCRIPTION;
    }

    @Override
    public Module getModule() {
        // This row has no module.
        return null;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public View getView(Context cntx, View convertView, int position) {
        if (context == null && cntx != null) {
            this.context = cntx;
        }

        // A reused view must come from getEmptyView, because its tag is read as this presenter's
        // ViewHolder.
        if (convertView == null) {
            convertView = getEmptyView(cntx);
            viewholder = (ViewHolder) convertView.getTag();
        } else
            viewholder = (ViewHolder) convertView.getTag();

        this.position = position;

        // The text fields are rewritten from the series on every bind.
        setAllTextData();
        // The handlers clear their parked event once a holder exists, so each replay happens at
        // most once.
        if (earlySeasons != null) {
            onEventMainThread(earlySeasons);
        }
        if (earlyFocus != null) {
            onEventMainThread(earlyFocus);
        }
        convertView.setTag(R.id.module, this);

        return convertView;
    }

    /**
     * Inflates the container with no parent, sets the presenter's own viewholder field, binds
     * every panel view and attaches the panel toggle.
     */
    public View getEmptyView(final Context cntx) {
        viewholder = new ViewHolder();
        View view = LayoutInflater.from(cntx).inflate(R.layout.module_series_description_container, null);
        viewholder.focusVideoLayout = (LinearLayout) view.findViewById(R.id.focus_video_container);
        viewholder.focusTitle = (AutoResizeTextView) view.findViewById(R.id.focus_video_title);
        viewholder.descriptionLayout = (LinearLayout) view.findViewById(R.id.series_description_container);
        viewholder.switchImage = (ImageView) view.findViewById(R.id.description_and_video_switcher);
        viewholder.serieImage = (ImageView) view.findViewById(R.id.focus_video_thumbnail);
        viewholder.serieTitle = (AutoResizeTextView) view.findViewById(R.id.serie_title);
        viewholder.serieRating = (AutoResizeTextView) view.findViewById(R.id.serie_rating);
        viewholder.serieDate = (AutoResizeTextView) view.findViewById(R.id.serie_date);
        viewholder.serieSeasons = (AutoResizeTextView) view.findViewById(R.id.serie_seasons);
        viewholder.serieDescription = (AutoResizeTextView) view.findViewById(R.id.serie_description);
        viewholder.serieStarring = (AutoResizeTextView) view.findViewById(R.id.serie_starring);
        viewholder.imageCaption = (AutoResizeTextView) view.findViewById(R.id.focus_video_caption);

        // Each click flips the two panels independently of each other. They swap only when exactly
        // one of them starts out visible.
        viewholder.switchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewholder.focusVideoLayout.setVisibility(viewholder.focusVideoLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                viewholder.descriptionLayout.setVisibility(viewholder.descriptionLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        // Tablets show the video panel from the start. The toggle still works on them.
        if (Util.isTablet(cntx)) {
            viewholder.focusVideoLayout.setVisibility(View.VISIBLE);
        }

        view.setTag(viewholder);

        return view;
    }

    /**
     * Only the first event is applied, once the row has a view. A count of "1" gives "1  SEASON"
     * and any other string takes the plural, e.g. "3" gives "3  SEASONS".
     */
    public void onEventMainThread(SeasonNumbersDownloaded event) {
        // While there is no holder the event is parked. Only the latest early event is kept, and
        // it is cleared once a holder exists.
        earlySeasons = viewholder == null ? event : null;
        if (!seasonNumberReceived && viewholder != null) {
            seasonNumberReceived = true;
            viewholder.serieSeasons.setText(event.getSeasonNumber().equals("1") ? event.getSeasonNumber() + "  SEASON" :
               event.getSeasonNumber()+ "  SEASONS");
        }
    }

    /**
     * Only the first event is applied, once the row has a view. Without an image url the
     * placeholder drawable is shown.
     */
    public void onEventMainThread(final VideoMediaFocusEnabled event) {
        // Parked in the same way as the season event.
        earlyFocus = viewholder == null ? event : null;
        if (!videoReceived && viewholder != null) {
            videoReceived = true;

            if (ImageUtil.getMediaImageUrl(event.getMedia()) != null)
                ImageMan.displayImage(ImageUtil.getMediaImageUrl(event.getMedia()), event.getMedia().getGuid(), viewholder.serieImage, R.drawable.placeholder_new);
            else
                viewholder.serieImage.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_new));

            viewholder.serieImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationHelper.startDetailPageActivity(context, event.getMedia());
                }
            });

            viewholder.imageCaption.setText(event.getFocusText());

            // Falls back to the tvSeason numbers when the media's own numbers are 0. For example,
            // season 0 with a tvSeasonNumber of 4 gives 4. If both are 0 the title reads "SEASON
            // 0,  EPISODE 0".
            int season = event.getMedia().getSeasonNumber();
            if (season == 0) {
                season = event.getMedia().getPlprogram$tvSeasonNumber();
            }

            int episode = event.getMedia().getEpisodeNumber();
            if (episode == 0) {
                episode = event.getMedia().getPlprogram$tvSeasonEpisodeNumber();
            }

            // On phones, focus text containing "resume" or "watch next" (any case) switches to the
            // video panel with a 300 ms fade-in.
            if (!Util.isTablet(context) && (event.getFocusText().toLowerCase().contains("resume") || event.getFocusText().toLowerCase().contains("watch next"))) {
                viewholder.focusVideoLayout.setVisibility(View.VISIBLE);
                viewholder.descriptionLayout.setVisibility(View.GONE);
                viewholder.focusVideoLayout.setAlpha(0f);
                viewholder.focusVideoLayout.animate().alpha(1f).setDuration(300);
            }
            viewholder.focusTitle.setText("SEASON " + season + ",  EPISODE " + episode);
        }
    }

    /**
     * Only the first rating is shown, in upper case. The date keeps the part of each pub date
     * before its first "-": "2012-05-01" and "2016-02-03" give "2012 - 2016". If that throws, the
     * date text is left unchanged.
     */
    private void setAllTextData() {
        viewholder.serieTitle.setText(serie.getTitle());
        if (serie.getPlprogram$ratings() != null && !serie.getPlprogram$ratings().isEmpty())
            viewholder.serieRating.setText(serie.getPlprogram$ratings().get(0).getPlprogram$rating().toUpperCase());
        try {
            viewholder.serieDate.setText(serie.getPlprogram$pubDate().split("-")[0] + " - " + serie.getPlprogram$lastPubDate().split("-")[0]);
        } catch (Exception e) {

        }
        viewholder.serieDescription.setText(serie.getDescription());
        String stars = "<b>STARRING:  </b> "+ getActors();
        viewholder.serieStarring.setText(Html.fromHtml(stars));
    }

    /**
     * Joins actor names with a leading space and a trailing comma each, then drops the final
     * comma. For example, credits A (Actor), B (Director) and C (actor) build " A, C," and return
     * " A, C". With no actors the result is "".
     */
    private String getActors() {
        String actorsString = "";
        if (serie != null && serie.getPlprogram$credits()!= null && serie.getPlprogram$credits().size()>0) {
            for (int i=0;i<serie.getPlprogram$credits().size();i++){
                if (serie.getPlprogram$credits().get(i).getPlprogram$creditType().equalsIgnoreCase(ACTOR))
                    actorsString += " "+serie.getPlprogram$credits().get(i).getPlprogram$personName()+",";
            }
            if (actorsString.length()>1)
            actorsString = actorsString.substring(0, actorsString.length()-1);
        }
        return actorsString;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void resume() {
    }

    /**
     * Only the bus registration needs releasing.
     */
    @Override
    public void destroy() { EventBus.getDefault().unregister(this);  }

    public static class ViewHolder {
        public ImageView serieImage;
        public AutoResizeTextView serieTitle;
        public AutoResizeTextView serieRating;
        public AutoResizeTextView serieDate;
        public AutoResizeTextView serieSeasons;
        public AutoResizeTextView serieDescription;
        public AutoResizeTextView serieStarring;
        public ImageView switchImage;
        public LinearLayout focusVideoLayout;
        public LinearLayout descriptionLayout;
        public AutoResizeTextView focusTitle;
        public AutoResizeTextView imageCaption;
    }
}
