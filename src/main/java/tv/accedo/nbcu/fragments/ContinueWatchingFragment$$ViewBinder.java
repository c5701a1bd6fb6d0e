/*
 * Connects a ContinueWatchingFragment's recycler grid and refresh view fields to views found by id
 * in the inflated layout, and nulls them again on unbind.
 */
package tv.accedo.nbcu.fragments;

import android.view.View;

import butterknife.ButterKnife;

import tv.accedo.nbcu.R;

public class ContinueWatchingFragment$$ViewBinder<T extends tv.accedo.nbcu.fragments.ContinueWatchingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, if the id is absent, so a layout missing
    // either view fails at bind time.
    view = finder.findRequiredView(source, R.id.module_grid_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.module_grid_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.module_grid_refresh_view, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.module_grid_refresh_view, "field 'refreshView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling both fields drops references to the destroyed view hierarchy; the null check on
    // refreshView in runFetchPage relies on this.
    target.mRecyclerView = null;
    target.refreshView = null;
  }
}
