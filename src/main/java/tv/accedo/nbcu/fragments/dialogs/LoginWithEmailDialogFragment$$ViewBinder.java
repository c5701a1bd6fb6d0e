/*
 * Binds the views of the email-login dialog layout to the fragment's fields and routes clicks on
 * three of them to its single doOnclick handler. bind looks up each view by resource id in the
 * source, casts it to the field's type and stores it. unbind clears the same fields so the
 * fragment no longer holds views after teardown. bind must run before the fields are read.
 */
package tv.accedo.nbcu.fragments.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.accedo.nbcu.R;

public class LoginWithEmailDialogFragment$$ViewBinder<T extends tv.accedo.nbcu.fragments.dialogs.LoginWithEmailDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error that names the field if the id is absent from the layout,
    // so a removed or renamed view fails at bind time rather than as a null later.
    view = finder.findRequiredView(source, R.id.welcome_back_user_name, "field 'welcomeUserName'");
    target.welcomeUserName = finder.castView(view, R.id.welcome_back_user_name, "field 'welcomeUserName'");
    view = finder.findRequiredView(source, R.id.email_address, "field 'emailAddressEditTxt'");
    target.emailAddressEditTxt = finder.castView(view, R.id.email_address, "field 'emailAddressEditTxt'");
    view = finder.findRequiredView(source, R.id.password, "field 'passwordEditTxt'");
    target.passwordEditTxt = finder.castView(view, R.id.password, "field 'passwordEditTxt'");
    view = finder.findRequiredView(source, R.id.login_email, "field 'loginBtn' and method 'doOnclick'");
    target.loginBtn = finder.castView(view, R.id.login_email, "field 'loginBtn'");
    // The debouncing listener forwards the click to doOnclick, which branches on the view id, so
    // the same handler serves the login button, the forgot-password text and the close view.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.doOnclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.forgot_px_click_here_txt, "field 'clickHereTxt' and method 'doOnclick'");
    target.clickHereTxt = finder.castView(view, R.id.forgot_px_click_here_txt, "field 'clickHereTxt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.doOnclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.smallLogo, "field 'smallLogo'");
    target.smallLogo = finder.castView(view, R.id.smallLogo, "field 'smallLogo'");
    // The close view gets only a click listener and no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.close, "method 'doOnclick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.doOnclick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only field references are dropped here; the click listeners set in bind stay on the views.
    target.welcomeUserName = null;
    target.emailAddressEditTxt = null;
    target.passwordEditTxt = null;
    target.loginBtn = null;
    target.clickHereTxt = null;
    target.smallLogo = null;
  }
}
