/*
 * Copies each view the fragment needs from the inflated layout into the matching field on the
 * target, then routes clicks on the settings icon layout to target.settingsClick(). bind must run
 * after the layout is inflated, and unbind clears the same seven fields when the fragment lets go
 * of its views.
 */
package tv.accedo.nbcu.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.accedo.nbcu.R;

public class NavigationFragment$$ViewBinder<T extends tv.accedo.nbcu.fragments.NavigationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that includes the description string, such as "field
    // 'mNavigationRecyclerView'", when the id is absent, so a layout missing any of these ids
    // fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.nav_view, "field 'mNavigationRecyclerView'");
    target.mNavigationRecyclerView = finder.castView(view, R.id.nav_view, "field 'mNavigationRecyclerView'");
    view = finder.findRequiredView(source, R.id.settings_view, "field 'mSettingsRecyclerView'");
    target.mSettingsRecyclerView = finder.castView(view, R.id.settings_view, "field 'mSettingsRecyclerView'");
    view = finder.findRequiredView(source, R.id.settings_icon, "field 'settingsIcon'");
    target.settingsIcon = finder.castView(view, R.id.settings_icon, "field 'settingsIcon'");
    view = finder.findRequiredView(source, R.id.settings_arrow, "field 'settingsArrow'");
    target.settingsArrow = finder.castView(view, R.id.settings_arrow, "field 'settingsArrow'");
    view = finder.findRequiredView(source, R.id.profile_photo, "field 'profilePhoto'");
    target.profilePhoto = finder.castView(view, R.id.profile_photo, "field 'profilePhoto'");
    view = finder.findRequiredView(source, R.id.navigation_username, "field 'mUsername'");
    target.mUsername = finder.castView(view, R.id.navigation_username, "field 'mUsername'");
    view = finder.findRequiredView(source, R.id.navigation_email, "field 'mEmail'");
    target.mEmail = finder.castView(view, R.id.navigation_email, "field 'mEmail'");
    // The click is wired on the surrounding layout rather than the icon, and no field keeps this
    // view.
    view = finder.findRequiredView(source, R.id.settings_icon_layout, "method 'settingsClick'");
    // The debouncing listener drops repeated taps that land before the first is handled, so one
    // burst of taps toggles the settings panel once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.settingsClick();
        }
      });
  }

  /**
   * Only the fields are cleared; the click listener stays on the settings layout view.
   */
  @Override public void unbind(T target) {
    target.mNavigationRecyclerView = null;
    target.mSettingsRecyclerView = null;
    target.settingsIcon = null;
    target.settingsArrow = null;
    target.profilePhoto = null;
    target.mUsername = null;
    target.mEmail = null;
  }
}
