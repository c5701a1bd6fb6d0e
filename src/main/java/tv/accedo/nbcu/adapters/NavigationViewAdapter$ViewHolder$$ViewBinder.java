/*
 * Binds a NavigationViewAdapter.ViewHolder to its row. bind looks up the nav_icon and nav_text
 * views, both required, casts them and stores them in navIcon and navText. unbind sets both fields
 * back to null.
 */
package tv.accedo.nbcu.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.accedo.nbcu.R;

public class NavigationViewAdapter$ViewHolder$$ViewBinder<T extends NavigationViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nav_icon, "field 'navIcon'");
    target.navIcon = finder.castView(view, R.id.nav_icon, "field 'navIcon'");
    view = finder.findRequiredView(source, R.id.nav_text, "field 'navText'");
    target.navText = finder.castView(view, R.id.nav_text, "field 'navText'");
  }

  @Override public void unbind(T target) {
    target.navIcon = null;
    target.navText = null;
  }
}
