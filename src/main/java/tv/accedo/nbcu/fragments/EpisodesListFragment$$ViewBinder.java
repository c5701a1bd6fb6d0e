/*
 * Connects an EpisodesListFragment's list view and no-results text fields to views found by id in
 * the inflated layout, and nulls them on unbind.
 */
package tv.accedo.nbcu.fragments;

import android.view.View;

import butterknife.ButterKnife;

import tv.accedo.nbcu.R;

public class EpisodesListFragment$$ViewBinder<T extends tv.accedo.nbcu.fragments.EpisodesListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the layout lacks the id, so a missing
    // view shows up at bind time.
    view = finder.findRequiredView(source, R.id.grid_view_seasons, "field 'listView'");
    target.listView = finder.castView(view, R.id.grid_view_seasons, "field 'listView'");
    view = finder.findRequiredView(source, R.id.no_results_text_view, "field 'noResultsTextView'");
    target.noResultsTextView = finder.castView(view, R.id.no_results_text_view, "field 'noResultsTextView'");
  }

  @Override
  public void unbind(T target) {
    // Clearing both fields releases the destroyed view hierarchy held by the fragment.
    target.listView = null;
    target.noResultsTextView = null;
  }
}
