/*
 * Looks up the splash screen's version label, logo layout and refresh view by resource id and
 * assigns them to the activity's fields, and unbind later clears the same three fields.
 */
package tv.accedo.nbcu.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.ui.RefreshView;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is used in the error that findRequiredView raises when the
    // layout has no view with this id.
    view = finder.findRequiredView(source, R.id.app_version, "field 'appVersionTv'");
    target.appVersionTv = finder.castView(view, R.id.app_version, "field 'appVersionTv'");
    view = finder.findRequiredView(source, R.id.logo_layout, "field 'splashLogoLayout'");
    target.splashLogoLayout = finder.castView(view, R.id.logo_layout, "field 'splashLogoLayout'");
    view = finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.refreshView, "field 'refreshView'");
  }

  @Override public void unbind(T target) {
    // SplashActivity.onDestroy calls ButterKnife.unbind, which reaches here and drops the
    // references to the destroyed layout's views.
    target.appVersionTv = null;
    target.splashLogoLayout = null;
    target.refreshView = null;
  }
}
