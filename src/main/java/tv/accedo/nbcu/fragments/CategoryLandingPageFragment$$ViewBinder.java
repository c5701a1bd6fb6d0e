/*
 * Finds the list view and refresh view of a CategoryLandingPageFragment layout by id and casts
 * them into its fields; unbind sets both fields back to null.
 */
package tv.accedo.nbcu.fragments;

import android.view.View;

import butterknife.ButterKnife;

import tv.accedo.nbcu.R;

public class CategoryLandingPageFragment$$ViewBinder<T extends CategoryLandingPageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id fails at once, with the field name in the description.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.refreshView, "field 'refreshView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.refreshView = null;
  }
}
