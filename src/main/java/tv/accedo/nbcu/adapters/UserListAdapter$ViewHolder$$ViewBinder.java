/*
 * Binds four required views from a user-list row into a UserListAdapter.ViewHolder: the media
 * thumbnail frame, title text, heart button and checkbox. Each is looked up by id and cast to its
 * field type. unbind sets all four fields back to null.
 */
package tv.accedo.nbcu.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.customviews.MediaFrameLayout;

public class UserListAdapter$ViewHolder$$ViewBinder<T extends UserListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field in the error ButterKnife raises when the id is
    // missing from the layout.
    view = (View) finder.findRequiredView(source, R.id.mediaThumbnail, "field 'mediaThumbnail'");
    target.mediaThumbnail = (MediaFrameLayout) finder.castView(view, R.id.mediaThumbnail, "field 'mediaThumbnail'");
    view = (View) finder.findRequiredView(source, R.id.video_title, "field 'videoTitle'");
    target.videoTitle = (TextView) finder.castView(view, R.id.video_title, "field 'videoTitle'");
    view = (View) finder.findRequiredView(source, R.id.heart_button, "field 'heartButton'");
    target.heartButton = (ImageView) finder.castView(view, R.id.heart_button, "field 'heartButton'");
    view = (View) finder.findRequiredView(source, R.id.checkbox_button, "field 'checkBoxButton'");
    target.checkBoxButton = (CheckBox) finder.castView(view, R.id.checkbox_button, "field 'checkBoxButton'");
  }

  @Override public void unbind(T target) {
    target.mediaThumbnail = null;
    target.videoTitle = null;
    target.heartButton = null;
    target.checkBoxButton = null;
  }
}
