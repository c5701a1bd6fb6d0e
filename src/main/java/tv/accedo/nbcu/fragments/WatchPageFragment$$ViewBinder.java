/*
 * Looks up the list and refresh views by resource id in the given source, casts them into the
 * fragment's two bound fields, and clears both again on unbind.
 */
package tv.accedo.nbcu.fragments;

import android.view.View;

import butterknife.ButterKnife;

import tv.accedo.nbcu.R;

public class WatchPageFragment$$ViewBinder<T extends WatchPageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.refreshView, "field 'refreshView'");
  }

  @Override public void unbind(T target) {
    // Drops both view references so the fragment keeps no views after teardown.
    target.listView = null;
    target.refreshView = null;
  }
}
