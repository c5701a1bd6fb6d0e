/*
 * Connects a FullVideoDetailFragment's title, author and description text fields to views found by
 * id in the inflated layout, and nulls them on unbind.
 */
package tv.accedo.nbcu.fragments;

import android.view.View;

import butterknife.ButterKnife;

import tv.accedo.nbcu.R;

public class FullVideoDetailFragment$$ViewBinder<T extends tv.accedo.nbcu.fragments.FullVideoDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView call fails with the quoted field name if its id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.video_title_text, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.video_title_text, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.video_creators_name_text, "field 'mAuthor'");
    target.mAuthor = finder.castView(view, R.id.video_creators_name_text, "field 'mAuthor'");
    view = finder.findRequiredView(source, R.id.video_desc_text, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.video_desc_text, "field 'mDescription'");
  }

  @Override
  public void unbind(T target) {
    // Clearing all three fields drops the references to the old view hierarchy; the fragment calls
    // unbind from onDestroyView.
    target.mTitle = null;
    target.mAuthor = null;
    target.mDescription = null;
  }
}
