/*
 * Binds the episode screen's views to a VideoScreenEpisodeFragment. bind finds each of the five
 * required views by id in the source, casts it to the field's type and stores it on the target.
 * unbind nulls the same five fields. No click handlers are set here; the fragment wires its own
 * listeners after binding.
 */
package tv.accedo.nbcu.fragments;

import android.view.View;

import butterknife.ButterKnife;

import tv.accedo.nbcu.R;

public class VideoScreenEpisodeFragment$$ViewBinder<T extends VideoScreenEpisodeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.videos_recycler_view, "field 'videos_recycler_view'");
    target.videos_recycler_view = finder.castView(view, R.id.videos_recycler_view, "field 'videos_recycler_view'");
    view = finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.refreshView, "field 'refreshView'");
    // The strip's container is bound as well as its label and list, because the scroll listener
    // moves the whole container.
    view = finder.findRequiredView(source, R.id.season_horizontal_layout, "field 'seasonHorizontalList'");
    target.seasonHorizontalList = finder.castView(view, R.id.season_horizontal_layout, "field 'seasonHorizontalList'");
    view = finder.findRequiredView(source, R.id.season_label, "field 'seasonLabel'");
    target.seasonLabel = finder.castView(view, R.id.season_label, "field 'seasonLabel'");
    view = finder.findRequiredView(source, R.id.season_recycler_view, "field 'seasonRecyclerView'");
    target.seasonRecyclerView = finder.castView(view, R.id.season_recycler_view, "field 'seasonRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.videos_recycler_view = null;
    target.refreshView = null;
    target.seasonHorizontalList = null;
    target.seasonLabel = null;
    target.seasonRecyclerView = null;
  }
}
