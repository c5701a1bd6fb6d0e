/*
 * Connects an ActivityFragment to the views of its inflated layout and clears those links again.
 * bind finds each required view by id in source. The ViewPager and title TextViews are cast to
 * their field types, while the underline views are stored as plain View. Each of the three tab
 * containers gets a click listener that forwards to the matching tab method on the target. unbind
 * only nulls the fields; the click listeners stay set on the tab views.
 */
package tv.accedo.nbcu.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.accedo.nbcu.R;

public class ActivityFragment$$ViewBinder<T extends ActivityFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the description string names
    // the field in that failure.
    view = finder.findRequiredView(source, R.id.lists_view_pager, "field 'listsViewPager'");
    target.listsViewPager = finder.castView(view, R.id.lists_view_pager, "field 'listsViewPager'");
    view = finder.findRequiredView(source, R.id.history_title_tab, "field 'historyTitle'");
    target.historyTitle = finder.castView(view, R.id.history_title_tab, "field 'historyTitle'");
    view = finder.findRequiredView(source, R.id.history_line_tab, "field 'historyLine'");
    // The field is declared as View, so no cast step is needed.
    target.historyLine = view;
    view = finder.findRequiredView(source, R.id.playlist_title_tab, "field 'playlistTitle'");
    target.playlistTitle = finder.castView(view, R.id.playlist_title_tab, "field 'playlistTitle'");
    view = finder.findRequiredView(source, R.id.playlist_line_tab, "field 'playlistLine'");
    target.playlistLine = view;
    view = finder.findRequiredView(source, R.id.favorites_title_tab, "field 'favoriteTitle'");
    target.favoriteTitle = finder.castView(view, R.id.favorites_title_tab, "field 'favoriteTitle'");
    view = finder.findRequiredView(source, R.id.favorites_line_tab, "field 'favoriteLine'");
    target.favoriteLine = view;
    view = finder.findRequiredView(source, R.id.favorites_tab, "method 'favoriteTabClick'");
    // DebouncingOnClickListener collapses rapid repeated taps, so a double tap switches the tab
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.favoriteTabClick();
      }
    });
    view = finder.findRequiredView(source, R.id.playlist_tab, "method 'playlistTabClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.playlistTabClick();
      }
    });
    view = finder.findRequiredView(source, R.id.history_tab, "method 'historyTabClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.historyTabClick();
      }
    });
  }

  /**
   * The tab listeners hold the target, so clearing fields does not release it from the tab views.
   */
  @Override public void unbind(T target) {
    target.listsViewPager = null;
    target.historyTitle = null;
    target.historyLine = null;
    target.playlistTitle = null;
    target.playlistLine = null;
    target.favoriteTitle = null;
    target.favoriteLine = null;
  }
}
