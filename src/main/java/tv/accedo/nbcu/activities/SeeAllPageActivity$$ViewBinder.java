/*
 * Connects a SeeAllPageActivity to three views from its layout through a ButterKnife Finder, and
 * later releases them. bind looks up each view by resource id in the source and casts it to its
 * field's type. unbind clears the same three fields.
 */
package tv.accedo.nbcu.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.ui.RefreshView;

public class SeeAllPageActivity$$ViewBinder<T extends tv.accedo.nbcu.activities.SeeAllPageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted string names the target field, so any failure the finder reports for this lookup
    // or cast points to that field.
    view = (View) finder.findRequiredView(source, R.id.grid_view_see_all, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.grid_view_see_all, "field 'listView'");
    view = (View) finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
    target.refreshView = (RefreshView) finder.castView(view, R.id.refreshView, "field 'refreshView'");
    view = (View) finder.findRequiredView(source, R.id.no_results_text_view, "field 'noResultsTextView'");
    target.noResultsTextView = (TextView) finder.castView(view, R.id.no_results_text_view, "field 'noResultsTextView'");
  }

  /**
   * Nulls exactly the fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.refreshView = null;
    target.noResultsTextView = null;
  }
}
