/*
 * Binds the settings list view into SettingsContentFragment.listView, failing with the field's
 * name if the id is absent from the layout. unbind nulls the field again.
 */
package tv.accedo.nbcu.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import tv.accedo.nbcu.R;

public class SettingsContentFragment$$ViewBinder<T extends SettingsContentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.settings_about_listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.settings_about_listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
