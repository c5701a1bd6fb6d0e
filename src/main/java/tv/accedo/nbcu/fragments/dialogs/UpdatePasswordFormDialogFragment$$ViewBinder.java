/*
 * Connects the views of the inflated update-password layout to the fragment's fields and click
 * handler. bind looks up each view by id and casts it into the matching field; it fails with a
 * message naming the field if a view is absent. It also attaches debouncing click listeners to the
 * submit and close buttons, and both forward to doOnclick. unbind nulls the seven view fields so
 * the fragment stops holding views after teardown.
 */
package tv.accedo.nbcu.fragments.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.accedo.nbcu.R;

public class UpdatePasswordFormDialogFragment$$ViewBinder<T extends UpdatePasswordFormDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.firstname, "field 'firstNameEditTxt'");
    target.firstNameEditTxt = finder.castView(view, R.id.firstname, "field 'firstNameEditTxt'");
    view = finder.findRequiredView(source, R.id.lastname, "field 'lastNameEditTxt'");
    target.lastNameEditTxt = finder.castView(view, R.id.lastname, "field 'lastNameEditTxt'");
    view = finder.findRequiredView(source, R.id.email_address, "field 'emailAddressEditTxt'");
    target.emailAddressEditTxt = finder.castView(view, R.id.email_address, "field 'emailAddressEditTxt'");
    view = finder.findRequiredView(source, R.id.password, "field 'passwordEditTxt'");
    target.passwordEditTxt = finder.castView(view, R.id.password, "field 'passwordEditTxt'");
    view = finder.findRequiredView(source, R.id.password_confirm, "field 'passwordConfirmEditTxt'");
    target.passwordConfirmEditTxt = finder.castView(view, R.id.password_confirm, "field 'passwordConfirmEditTxt'");
    // The submit button is looked up once and serves both as the subscribeBtn field and as the
    // click target, so the description names both uses for the error message.
    view = finder.findRequiredView(source, R.id.subscribe_btn, "field 'subscribeBtn' and method 'doOnclick'");
    target.subscribeBtn = finder.castView(view, R.id.subscribe_btn, "field 'subscribeBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.smallLogo, "field 'smallLogo'");
    target.smallLogo = finder.castView(view, R.id.smallLogo, "field 'smallLogo'");
    // The close view has no field; it is found only to attach the listener.
    view = finder.findRequiredView(source, R.id.close, "method 'doOnclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
  }

  /**
   * Clears only the fields; the listeners set in bind remain on their views.
   */
  @Override public void unbind(T target) {
    target.firstNameEditTxt = null;
    target.lastNameEditTxt = null;
    target.emailAddressEditTxt = null;
    target.passwordEditTxt = null;
    target.passwordConfirmEditTxt = null;
    target.subscribeBtn = null;
    target.smallLogo = null;
  }
}
