/*
 * Binds the season about screen's layout and text views into the fields of a SeasonAboutFragment,
 * and clears them again. ButterKnife.bind and ButterKnife.unbind, called from the fragment's view
 * lifecycle, find this class by its name and call bind and unbind. bind looks up each id in the
 * inflated view, casts it to the field's type and assigns it. unbind sets each of those same
 * fields back to null. The fragment may only touch the fields between the two calls.
 */
package tv.accedo.nbcu.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.accedo.nbcu.R;

public class SeasonAboutFragment$$ViewBinder<T extends SeasonAboutFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the field when an id is absent from the source, so
   * every id below must exist in the inflated layout. castView reports a type mismatch the same
   * way, using the quoted description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.about_layout, "field 'aboutLayout'");
    target.aboutLayout = finder.castView(view, R.id.about_layout, "field 'aboutLayout'");
    view = finder.findRequiredView(source, R.id.episode_title, "field 'episodeTitle'");
    target.episodeTitle = finder.castView(view, R.id.episode_title, "field 'episodeTitle'");
    view = finder.findRequiredView(source, R.id.episode_ep_number, "field 'episodeNumber'");
    target.episodeNumber = finder.castView(view, R.id.episode_ep_number, "field 'episodeNumber'");
    view = finder.findRequiredView(source, R.id.episode_season_number, "field 'episodeSeasonNumber'");
    target.episodeSeasonNumber = finder.castView(view, R.id.episode_season_number, "field 'episodeSeasonNumber'");
    view = finder.findRequiredView(source, R.id.episode_date, "field 'episodeDate'");
    target.episodeDate = finder.castView(view, R.id.episode_date, "field 'episodeDate'");
    view = finder.findRequiredView(source, R.id.episode_rating, "field 'episodeRating'");
    target.episodeRating = finder.castView(view, R.id.episode_rating, "field 'episodeRating'");
    view = finder.findRequiredView(source, R.id.episode_duration, "field 'episodeDuration'");
    target.episodeDuration = finder.castView(view, R.id.episode_duration, "field 'episodeDuration'");
    view = finder.findRequiredView(source, R.id.episode_description, "field 'episodeDescription'");
    target.episodeDescription = finder.castView(view, R.id.episode_description, "field 'episodeDescription'");
    view = finder.findRequiredView(source, R.id.episode_genre, "field 'episodeGenre'");
    target.episodeGenre = finder.castView(view, R.id.episode_genre, "field 'episodeGenre'");
    view = finder.findRequiredView(source, R.id.episode_release_date, "field 'episodeReleaseDate'");
    target.episodeReleaseDate = finder.castView(view, R.id.episode_release_date, "field 'episodeReleaseDate'");
    view = finder.findRequiredView(source, R.id.episode_producer, "field 'episodeProducer'");
    target.episodeProducer = finder.castView(view, R.id.episode_producer, "field 'episodeProducer'");
    view = finder.findRequiredView(source, R.id.episode_starring, "field 'episodeStarring'");
    target.episodeStarring = finder.castView(view, R.id.episode_starring, "field 'episodeStarring'");
    // The no-results text lives in the same layout as the episode fields and is required like
    // them, even though it is shown only when no episode arrives.
    view = finder.findRequiredView(source, R.id.no_results_text_view, "field 'noResultsTextView'");
    target.noResultsTextView = finder.castView(view, R.id.no_results_text_view, "field 'noResultsTextView'");
  }

  /**
   * Clears every field bound above so the fragment holds no views after its view is gone. A field
   * added to bind must also be nulled here.
   */
  @Override public void unbind(T target) {
    target.aboutLayout = null;
    target.episodeTitle = null;
    target.episodeNumber = null;
    target.episodeSeasonNumber = null;
    target.episodeDate = null;
    target.episodeRating = null;
    target.episodeDuration = null;
    target.episodeDescription = null;
    target.episodeGenre = null;
    target.episodeReleaseDate = null;
    target.episodeProducer = null;
    target.episodeStarring = null;
    target.noResultsTextView = null;
  }
}
