package tv.accedo.nbcu.activities;

import android.view.View;
import android.widget.VideoView;

import butterknife.ButterKnife;

import tv.accedo.nbcu.R;

/**
 * A view binder for {@link NativeVideoFullScreenActivity}
 * <p/>
 * It is called when someone calls {@link ButterKnife#bind(android.app.Activity)}.<br>
 * It binds the {@link butterknife.Bind} annotations inside the {@link NativeVideoFullScreenActivity}.
 */
public class NativeVideoFullScreenActivity$$ViewBinder<T extends NativeVideoFullScreenActivity> implements ButterKnife.ViewBinder<T> {

	/**
	 * findRequiredView throws if the layout has no video_container. castView then casts that view
	 * to VideoView.
	 */
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		target.videoView = finder.castView(view = (View) finder.findRequiredView(source, R.id.video_container, "field 'videoView'"), R.id.video_container, "field 'videoView'");
	}

	@Override
	public void unbind(T target) {
		// Clears the reference so the view is not held after unbinding.
		target.videoView = null;
	}
}
