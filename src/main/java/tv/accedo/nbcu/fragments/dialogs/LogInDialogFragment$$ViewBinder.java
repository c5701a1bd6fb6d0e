/*
 * Connects the login dialog's layout views to the fields and click handler of LogInDialogFragment.
 * bind looks up each view by id and casts it into its field, and attaches listeners to the email,
 * Facebook, Twitter, sign-up and close views that all forward to the same doOnclick. unbind clears
 * the field references again.
 */
package tv.accedo.nbcu.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.accedo.nbcu.R;

public class LogInDialogFragment$$ViewBinder<T extends LogInDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.email_address, "field 'emailAddressEditTxt'");
    target.emailAddressEditTxt = finder.castView(view, R.id.email_address, "field 'emailAddressEditTxt'");
    view = finder.findRequiredView(source, R.id.login_with_email, "field 'loginWithEmailBtn' and method 'doOnclick'");
    target.loginWithEmailBtn = finder.castView(view, R.id.login_with_email, "field 'loginWithEmailBtn'");
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a fast double tap reaches doOnclick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_facebook, "field 'loginWithFacebookBtn' and method 'doOnclick'");
    target.loginWithFacebookBtn = finder.castView(view, R.id.login_facebook, "field 'loginWithFacebookBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_twitter, "field 'loginWithTwitter' and method 'doOnclick'");
    target.loginWithTwitter = finder.castView(view, R.id.login_twitter, "field 'loginWithTwitter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sign_up_here_txt, "field 'signUpHereText' and method 'doOnclick'");
    target.signUpHereText = finder.castView(view, R.id.sign_up_here_txt, "field 'signUpHereText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_not_a_member, "field 'loginNotAMember'");
    target.loginNotAMember = finder.castView(view, R.id.login_not_a_member, "field 'loginNotAMember'");
    view = finder.findRequiredView(source, R.id.login_welcome, "field 'loginWelcome'");
    target.loginWelcome = finder.castView(view, R.id.login_welcome, "field 'loginWelcome'");
    view = finder.findRequiredView(source, R.id.login_welcome_user_name, "field 'loginWelcomeUserName'");
    target.loginWelcomeUserName = finder.castView(view, R.id.login_welcome_user_name, "field 'loginWelcomeUserName'");
    view = finder.findRequiredView(source, R.id.smallLogo, "field 'smallLogo'");
    target.smallLogo = finder.castView(view, R.id.smallLogo, "field 'smallLogo'");
    // The close view gets only a listener and no field, which is why unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.close, "method 'doOnclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.emailAddressEditTxt = null;
    target.loginWithEmailBtn = null;
    target.loginWithFacebookBtn = null;
    target.loginWithTwitter = null;
    target.signUpHereText = null;
    target.loginNotAMember = null;
    target.loginWelcome = null;
    target.loginWelcomeUserName = null;
    target.smallLogo = null;
  }
}
