/*
 * Fills the sign-up dialog's view fields from an inflated layout and routes their clicks back to
 * the fragment. bind finds each view by id, casts it into the matching field of the target, and
 * gives up to seven of them a debouncing click listener that forwards to target.doOnclick, where
 * the fragment dispatches on the view id. unbind clears the fourteen fields so the fragment keeps
 * no view references once its views are gone. The listeners stay on the views themselves.
 */
package tv.accedo.nbcu.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.accedo.nbcu.R;

public class SignUpAsGuestDialogFragment$$ViewBinder<T extends SignUpAsGuestDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a description naming the field, so a missing view or one of the wrong type
   * fails with a message that says which field could not be bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sign_up_guest_page_title, "field 'signUpPageTitle'");
    target.signUpPageTitle = finder.castView(view, R.id.sign_up_guest_page_title, "field 'signUpPageTitle'");
    view = finder.findRequiredView(source, R.id.sign_up_guest_page_desc, "field 'signUpPageDesc'");
    target.signUpPageDesc = finder.castView(view, R.id.sign_up_guest_page_desc, "field 'signUpPageDesc'");
    view = finder.findRequiredView(source, R.id.email_address, "field 'emailAddressEditTxt'");
    target.emailAddressEditTxt = finder.castView(view, R.id.email_address, "field 'emailAddressEditTxt'");
    view = finder.findRequiredView(source, R.id.sign_up_as_guest, "field 'signUpAsGuestBtn'");
    target.signUpAsGuestBtn = finder.castView(view, R.id.sign_up_as_guest, "field 'signUpAsGuestBtn'");
    // The listener is attached to the view just found, before view is reassigned to the next
    // lookup. Debouncing drops rapid repeat taps, so a double tap does not start two sign-ups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sign_up_facebook, "field 'signUpWithFacebookBtn'");
    target.signUpWithFacebookBtn = finder.castView(view, R.id.sign_up_facebook, "field 'signUpWithFacebookBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sign_up_with_twitter, "field 'signUpWithTwitterBtn'");
    target.signUpWithTwitterBtn = finder.castView(view, R.id.sign_up_with_twitter, "field 'signUpWithTwitterBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sign_up_guest_page_already_member, "field 'alreadyAMember'");
    target.alreadyAMember = finder.castView(view, R.id.sign_up_guest_page_already_member, "field 'alreadyAMember'");
    view = finder.findRequiredView(source, R.id.sign_up_guest_page_login_here, "field 'loginHereTxt'");
    target.loginHereTxt = finder.castView(view, R.id.sign_up_guest_page_login_here, "field 'loginHereTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sign_up_tou_pp_0, "field 'signUpTouPp0'");
    target.signUpTouPp0 = finder.castView(view, R.id.sign_up_tou_pp_0, "field 'signUpTouPp0'");
    view = finder.findRequiredView(source, R.id.sign_up_tou_pp_1, "field 'signUpTouPp1'");
    target.signUpTouPp1 = finder.castView(view, R.id.sign_up_tou_pp_1, "field 'signUpTouPp1'");
    view = finder.findRequiredView(source, R.id.sign_up_tou_pp_2, "field 'signUpTouPp2'");
    target.signUpTouPp2 = finder.castView(view, R.id.sign_up_tou_pp_2, "field 'signUpTouPp2'");
    // Of the five terms lines, only the third and fifth (pp_2 and pp_4) get click handlers. The
    // other three are plain text.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sign_up_tou_pp_3, "field 'signUpTouPp3'");
    target.signUpTouPp3 = finder.castView(view, R.id.sign_up_tou_pp_3, "field 'signUpTouPp3'");
    view = finder.findRequiredView(source, R.id.sign_up_tou_pp_4, "field 'signUpTouPp4'");
    target.signUpTouPp4 = finder.castView(view, R.id.sign_up_tou_pp_4, "field 'signUpTouPp4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.smallLogo, "field 'smallLogo'");
    target.smallLogo = finder.castView(view, R.id.smallLogo, "field 'smallLogo'");
    // The close button is looked up as optional and stored in no field. A layout without it still
    // binds, and unbind has nothing to clear for it.
    view = finder.findOptionalView(source, R.id.close, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.doOnclick(p0);
        }
      });
    }
  }

  /**
   * Only fields are cleared here. Nothing is unbound for the optional close view, because bind
   * never stored it.
   */
  @Override public void unbind(T target) {
    target.signUpPageTitle = null;
    target.signUpPageDesc = null;
    target.emailAddressEditTxt = null;
    target.signUpAsGuestBtn = null;
    target.signUpWithFacebookBtn = null;
    target.signUpWithTwitterBtn = null;
    target.alreadyAMember = null;
    target.loginHereTxt = null;
    target.signUpTouPp0 = null;
    target.signUpTouPp1 = null;
    target.signUpTouPp2 = null;
    target.signUpTouPp3 = null;
    target.signUpTouPp4 = null;
    target.smallLogo = null;
  }
}
