/*
 * Connects a DetailScreenViewHolder to its row views. bind looks up the views with ids imageView
 * and textView, requires both to exist, and casts them into episodeImage and episodeContentTitle.
 * unbind sets both fields to null.
 */
package tv.accedo.nbcu.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.accedo.nbcu.R;

public class DetailScreenAdapter$DetailScreenViewHolder$$ViewBinder<T extends DetailScreenAdapter.DetailScreenViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'episodeImage'");
    target.episodeImage = finder.castView(view, R.id.imageView, "field 'episodeImage'");
    view = finder.findRequiredView(source, R.id.textView, "field 'episodeContentTitle'");
    target.episodeContentTitle = finder.castView(view, R.id.textView, "field 'episodeContentTitle'");
  }

  @Override public void unbind(T target) {
    target.episodeImage = null;
    target.episodeContentTitle = null;
  }
}
