/*
 * Binds three views from the see-all layout to fields of SeeAllRailActivity and clears them again.
 * bind looks up each id in the source and casts the view to the field's type. unbind sets the same
 * three fields to null.
 */
package tv.accedo.nbcu.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.ui.RefreshView;

public class SeeAllRailActivity$$ViewBinder<T extends SeeAllRailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted field name appears in its error
    // message.
    view = finder.findRequiredView(source, R.id.grid_view_see_all, "field 'listView'");
    target.listView = finder.castView(view, R.id.grid_view_see_all, "field 'listView'");
    view = finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.refreshView, "field 'refreshView'");
    view = finder.findRequiredView(source, R.id.no_results_text_view, "field 'noResultsTextView'");
    target.noResultsTextView = finder.castView(view, R.id.no_results_text_view, "field 'noResultsTextView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.refreshView = null;
    target.noResultsTextView = null;
  }
}
