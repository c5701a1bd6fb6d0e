/*
 * Binds and releases the single text view of a SettingsAdapter.ViewHolder. bind looks up the
 * required view with id settings_text in the source and casts it into the holder's settingsText
 * field, and unbind sets that field back to null.
 */
package tv.accedo.nbcu.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.accedo.nbcu.R;

public class SettingsAdapter$ViewHolder$$ViewBinder<T extends SettingsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.settings_text, "field 'settingsText'");
    target.settingsText = (TextView) finder.castView(view, R.id.settings_text, "field 'settingsText'");
  }

  @Override public void unbind(T target) {
    target.settingsText = null;
  }
}
