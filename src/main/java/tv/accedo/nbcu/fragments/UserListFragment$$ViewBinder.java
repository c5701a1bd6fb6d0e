/*
 * Binds the user list screen's views to a UserListFragment. bind looks up each view by id in the
 * source, casts it to the field's type and stores it on the target. It also hooks the delete and
 * select-all buttons to the fragment's click methods. unbind clears the same five fields, so bind
 * must run before any of them is read.
 */
package tv.accedo.nbcu.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.accedo.nbcu.R;

public class UserListFragment$$ViewBinder<T extends UserListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_list_list_view, "field 'UserListListView'");
    target.UserListListView = finder.castView(view, R.id.user_list_list_view, "field 'UserListListView'");
    view = finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.refreshView, "field 'refreshView'");
    view = finder.findRequiredView(source, R.id.no_results_text_view, "field 'noResultsTextView'");
    target.noResultsTextView = finder.castView(view, R.id.no_results_text_view, "field 'noResultsTextView'");
    // The description names both the field and the click method, so a missing view reports both of
    // them.
    view = finder.findRequiredView(source, R.id.delete_list_item_button, "field 'deleteListItemButton' and method 'deleteButtonClick'");
    target.deleteListItemButton = finder.castView(view, R.id.delete_list_item_button, "field 'deleteListItemButton'");
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so one tap starts one delete pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.deleteButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.select_all_items_button, "field 'selectAllItemsButton' and method 'selectAllButtonClick'");
    target.selectAllItemsButton = finder.castView(view, R.id.select_all_items_button, "field 'selectAllItemsButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.selectAllButtonClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.UserListListView = null;
    target.refreshView = null;
    target.noResultsTextView = null;
    target.deleteListItemButton = null;
    target.selectAllItemsButton = null;
  }
}
