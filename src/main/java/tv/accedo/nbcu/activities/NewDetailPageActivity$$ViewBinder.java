package tv.accedo.nbcu.activities;

import android.view.View;

import butterknife.ButterKnife;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.customviews.NestedScrollableListView;

/**
 * A view binder for {@link NewDetailPageActivity}
 * <p/>
 * It is called when someone calls {@link ButterKnife#bind(android.app.Activity)}.<br>
 * It binds the {@link butterknife.Bind} annotations inside the {@link NewDetailPageActivity}.
 */
public class NewDetailPageActivity$$ViewBinder<T extends NewDetailPageActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView throws if the layout has no listView view. castView then casts it to the
     * field's type.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.listView = finder.castView(view = (View) finder.findRequiredView(source, R.id.listView, "field 'listView'"), R.id.listView, "field 'listView'");
    }

    @Override
    public void unbind(T target) {
        // Clears the reference so the list is not held after unbinding.
        target.listView = null;
    }
}
