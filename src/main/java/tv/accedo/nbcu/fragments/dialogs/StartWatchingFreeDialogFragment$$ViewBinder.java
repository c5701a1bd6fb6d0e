/*
 * Connects StartWatchingFreeDialogFragment to its layout. bind finds each required view by id,
 * casts it into the matching field, and attaches debounced click listeners that all call
 * doOnclick, which tells the views apart by id. Three views are both fields and click targets,
 * three text views and the logo are fields only, and close is a click target with no field. unbind
 * clears the seven fields.
 */
package tv.accedo.nbcu.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.accedo.nbcu.R;

public class StartWatchingFreeDialogFragment$$ViewBinder<T extends tv.accedo.nbcu.fragments.dialogs.StartWatchingFreeDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so the error thrown for a missing view
    // says which bindings need it.
    view = finder.findRequiredView(source, R.id.btn_sign_up_as_guest, "field 'signUpAsGuestBtn' and method 'doOnclick'");
    target.signUpAsGuestBtn = finder.castView(view, R.id.btn_sign_up_as_guest, "field 'signUpAsGuestBtn'");
    // The debounced listener ignores clicks until its posted reset runs, so a double tap opens the
    // next dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_subscribe_now, "field 'susbcribeNowBtn' and method 'doOnclick'");
    target.susbcribeNowBtn = finder.castView(view, R.id.btn_subscribe_now, "field 'susbcribeNowBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_here_text, "field 'loginHereTxt' and method 'doOnclick'");
    target.loginHereTxt = finder.castView(view, R.id.login_here_text, "field 'loginHereTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
    // The three description texts and the logo are filled later in onCreateView, so they need
    // fields but no click listeners.
    view = finder.findRequiredView(source, R.id.sign_up_guest_desc, "field 'signupGuestDesc'");
    target.signupGuestDesc = finder.castView(view, R.id.sign_up_guest_desc, "field 'signupGuestDesc'");
    view = finder.findRequiredView(source, R.id.sign_up_paid_desc, "field 'signupPaidDesc'");
    target.signupPaidDesc = finder.castView(view, R.id.sign_up_paid_desc, "field 'signupPaidDesc'");
    view = finder.findRequiredView(source, R.id.sign_up_already_member, "field 'signupAlreadyMember'");
    target.signupAlreadyMember = finder.castView(view, R.id.sign_up_already_member, "field 'signupAlreadyMember'");
    view = finder.findRequiredView(source, R.id.smallLogo, "field 'smallLogo'");
    target.smallLogo = finder.castView(view, R.id.smallLogo, "field 'smallLogo'");
    // close gets a listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.close, "method 'doOnclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
  }

  /**
   * Only the field references are dropped; the listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.signUpAsGuestBtn = null;
    target.susbcribeNowBtn = null;
    target.loginHereTxt = null;
    target.signupGuestDesc = null;
    target.signupPaidDesc = null;
    target.signupAlreadyMember = null;
    target.smallLogo = null;
  }
}
