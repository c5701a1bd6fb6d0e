/*
 * Copies the views of IndividualShowPageActivity's layout into its bound fields and sends taps on
 * the about tab to aboutTabClick; unbind clears those fields again.
 */
package tv.accedo.nbcu.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.accedo.nbcu.R;

public class IndividualShowPageActivity$$ViewBinder<T extends IndividualShowPageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is not in the layout, so every
    // listed view must exist.
    view = finder.findRequiredView(source, R.id.viewpager_serie_detail, "field 'viewpagerDetail'");
    target.viewpagerDetail = finder.castView(view, R.id.viewpager_serie_detail, "field 'viewpagerDetail'");
    view = finder.findRequiredView(source, R.id.about_tab, "field 'aboutTab' and method 'aboutTabClick'");
    target.aboutTab = finder.castView(view, R.id.about_tab, "field 'aboutTab'");
    // The debouncing listener drops a repeated click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.aboutTabClick();
      }
    });
    view = finder.findRequiredView(source, R.id.masthead_first_episode, "field 'mastheadFirstEpisode'");
    target.mastheadFirstEpisode = finder.castView(view, R.id.masthead_first_episode, "field 'mastheadFirstEpisode'");
    view = finder.findRequiredView(source, R.id.spinner_seasons, "field 'spinnerSeasons'");
    target.spinnerSeasons = finder.castView(view, R.id.spinner_seasons, "field 'spinnerSeasons'");
    view = finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.refreshView, "field 'refreshView'");
  }

  /**
   * Clears every field set in bind, so the activity does not keep views after unbinding.
   */
  @Override public void unbind(T target) {
    target.viewpagerDetail = null;
    target.aboutTab = null;
    target.mastheadFirstEpisode = null;
    target.spinnerSeasons = null;
    target.refreshView = null;
  }
}
