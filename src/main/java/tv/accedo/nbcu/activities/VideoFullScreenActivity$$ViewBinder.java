/*
 * Connects VideoFullScreenActivity's linearVideoContainerLayout field to the R.id.video_container
 * view when ButterKnife binds the activity, and clears that field again on unbind.
 */
package tv.accedo.nbcu.activities;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import tv.accedo.nbcu.R;

public class VideoFullScreenActivity$$ViewBinder<T extends tv.accedo.nbcu.activities.VideoFullScreenActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout lacks this id, and its error message names the quoted
    // field.
    view = finder.findRequiredView(source, R.id.video_container, "field 'linearVideoContainerLayout'");
    target.linearVideoContainerLayout = finder.castView(view, R.id.video_container, "field 'linearVideoContainerLayout'");
  }

  @Override
  public void unbind(T target) {
    target.linearVideoContainerLayout = null;
  }
}
