/*
 * Binds the four view fields of ContinueWatchingModulePresenter.ViewHolder to views looked up by
 * id in the given source, and unbind sets the same fields back to null.
 */
package tv.accedo.nbcu.adapters.presenters;

import android.view.View;

import butterknife.ButterKnife;

import tv.accedo.nbcu.R;

public class ContinueWatchingModulePresenter$ViewHolder$$ViewBinder<T extends ContinueWatchingModulePresenter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if an id is missing from the source, and the quoted field name appears
   * in that error. castView converts each view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabs, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.continue_watching_see_more_btn, "field 'continueWatchingSeeMoreBtn'");
    target.continueWatchingSeeMoreBtn = finder.castView(view, R.id.continue_watching_see_more_btn, "field 'continueWatchingSeeMoreBtn'");
    view = finder.findRequiredView(source, R.id.video_container, "field 'linearVideoContainerLayout'");
    target.linearVideoContainerLayout = finder.castView(view, R.id.video_container, "field 'linearVideoContainerLayout'");
  }

  /**
   * Clearing the fields lets the views be released once the row is no longer used.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.tabLayout = null;
    target.continueWatchingSeeMoreBtn = null;
    target.linearVideoContainerLayout = null;
  }
}
