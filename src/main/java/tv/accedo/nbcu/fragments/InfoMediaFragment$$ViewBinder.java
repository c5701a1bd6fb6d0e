/*
 * Wires the fifteen view fields of InfoMediaFragment to views in its inflated layout, and clears
 * them again. ButterKnife.bind calls bind with the fragment's root view as source, and the
 * fragment then reads and updates these fields. ButterKnife.unbind calls unbind from
 * onDestroyView, so the fields stop pointing at the destroyed view tree. Each resource id here
 * matches the one in the field's Bind annotation on the fragment.
 */
package tv.accedo.nbcu.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.accedo.nbcu.R;

public class InfoMediaFragment$$ViewBinder<T extends tv.accedo.nbcu.fragments.InfoMediaFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each id under source and casts the view to the field's declared type. Every id must
   * exist in the layout. The quoted field name only appears in the error ButterKnife raises when a
   * required view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The one local variable is reused for each lookup and holds the untyped view until castView
    // assigns it to the field.
    view = finder.findRequiredView(source, R.id.info_layout, "field 'infoLayout'");
    target.infoLayout = finder.castView(view, R.id.info_layout, "field 'infoLayout'");
    view = finder.findRequiredView(source, R.id.media_show, "field 'mediaShow'");
    target.mediaShow = finder.castView(view, R.id.media_show, "field 'mediaShow'");
    view = finder.findRequiredView(source, R.id.media_ep_number, "field 'mediaEpisodeNumber'");
    target.mediaEpisodeNumber = finder.castView(view, R.id.media_ep_number, "field 'mediaEpisodeNumber'");
    view = finder.findRequiredView(source, R.id.media_season_number, "field 'mediaSeasonNumber'");
    target.mediaSeasonNumber = finder.castView(view, R.id.media_season_number, "field 'mediaSeasonNumber'");
    view = finder.findRequiredView(source, R.id.colon_char, "field 'colonChar'");
    target.colonChar = finder.castView(view, R.id.colon_char, "field 'colonChar'");
    view = finder.findRequiredView(source, R.id.media_title, "field 'mediaTitle'");
    target.mediaTitle = finder.castView(view, R.id.media_title, "field 'mediaTitle'");
    view = finder.findRequiredView(source, R.id.media_date, "field 'mediaDate'");
    target.mediaDate = finder.castView(view, R.id.media_date, "field 'mediaDate'");
    view = finder.findRequiredView(source, R.id.media_rating, "field 'mediaRating'");
    target.mediaRating = finder.castView(view, R.id.media_rating, "field 'mediaRating'");
    view = finder.findRequiredView(source, R.id.media_duration, "field 'mediaDuration'");
    target.mediaDuration = finder.castView(view, R.id.media_duration, "field 'mediaDuration'");
    view = finder.findRequiredView(source, R.id.media_description, "field 'mediaDescription'");
    target.mediaDescription = finder.castView(view, R.id.media_description, "field 'mediaDescription'");
    view = finder.findRequiredView(source, R.id.media_genre, "field 'mediaGenre'");
    target.mediaGenre = finder.castView(view, R.id.media_genre, "field 'mediaGenre'");
    view = finder.findRequiredView(source, R.id.media_release_date, "field 'mediaReleaseDate'");
    target.mediaReleaseDate = finder.castView(view, R.id.media_release_date, "field 'mediaReleaseDate'");
    view = finder.findRequiredView(source, R.id.media_producer, "field 'mediaProducer'");
    target.mediaProducer = finder.castView(view, R.id.media_producer, "field 'mediaProducer'");
    view = finder.findRequiredView(source, R.id.media_starring, "field 'mediaStarring'");
    target.mediaStarring = finder.castView(view, R.id.media_starring, "field 'mediaStarring'");
    view = finder.findRequiredView(source, R.id.close, "field 'closeButton'");
    target.closeButton = finder.castView(view, R.id.close, "field 'closeButton'");
  }

  /**
   * Clears the same fifteen fields that bind sets, so after unbind each of them reads as null on
   * the target until the next bind.
   */
  @Override public void unbind(T target) {
    target.infoLayout = null;
    target.mediaShow = null;
    target.mediaEpisodeNumber = null;
    target.mediaSeasonNumber = null;
    target.colonChar = null;
    target.mediaTitle = null;
    target.mediaDate = null;
    target.mediaRating = null;
    target.mediaDuration = null;
    target.mediaDescription = null;
    target.mediaGenre = null;
    target.mediaReleaseDate = null;
    target.mediaProducer = null;
    target.mediaStarring = null;
    target.closeButton = null;
  }
}
