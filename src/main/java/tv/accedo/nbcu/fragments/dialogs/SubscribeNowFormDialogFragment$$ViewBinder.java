/*
 * Binds the subscribe form's views from an inflated layout into the fragment's fields and wires
 * four clickable views to its one doOnclick handler. bind looks up each view by id and casts it to
 * the field's type, and unbind clears those fields again. The close button gets a click listener
 * but no field. Each listener is a DebouncingOnClickListener, so rapid repeated taps are dropped
 * before they reach doOnclick. The description strings passed in name the field or method for the
 * error message if a lookup fails.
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

public class SubscribeNowFormDialogFragment$$ViewBinder<T extends SubscribeNowFormDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not in the inflated layout, so every view bound here
    // must exist there. castView then fails if the view's type does not match the field's type.
    view = finder.findRequiredView(source, R.id.sign_up_form_title, "field 'signupFormTitle'");
    target.signupFormTitle = finder.castView(view, R.id.sign_up_form_title, "field 'signupFormTitle'");
    view = finder.findRequiredView(source, R.id.sign_up_form_desc, "field 'signupFormDesc'");
    target.signupFormDesc = finder.castView(view, R.id.sign_up_form_desc, "field 'signupFormDesc'");
    view = finder.findRequiredView(source, R.id.firstname, "field 'firstNameEditTxt'");
    target.firstNameEditTxt = finder.castView(view, R.id.firstname, "field 'firstNameEditTxt'");
    view = finder.findRequiredView(source, R.id.lastname, "field 'lastNameEditTxt'");
    target.lastNameEditTxt = finder.castView(view, R.id.lastname, "field 'lastNameEditTxt'");
    view = finder.findRequiredView(source, R.id.email_address, "field 'emailAddressEditTxt'");
    target.emailAddressEditTxt = finder.castView(view, R.id.email_address, "field 'emailAddressEditTxt'");
    view = finder.findRequiredView(source, R.id.email_address_confirm, "field 'emailAddressConfirmEditTxt'");
    target.emailAddressConfirmEditTxt = finder.castView(view, R.id.email_address_confirm, "field 'emailAddressConfirmEditTxt'");
    view = finder.findRequiredView(source, R.id.password, "field 'passwordEditTxt'");
    target.passwordEditTxt = finder.castView(view, R.id.password, "field 'passwordEditTxt'");
    view = finder.findRequiredView(source, R.id.password_confirm, "field 'passwordConfirmEditTxt'");
    target.passwordConfirmEditTxt = finder.castView(view, R.id.password_confirm, "field 'passwordConfirmEditTxt'");
    // This view is both stored in subscribeBtn and given a click listener, so one lookup serves
    // the field and the doOnclick binding.
    view = finder.findRequiredView(source, R.id.subscribe_btn, "field 'subscribeBtn' and method 'doOnclick'");
    target.subscribeBtn = finder.castView(view, R.id.subscribe_btn, "field 'subscribeBtn'");
    // All four listeners pass the clicked view to doOnclick, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.subs_by_clicking, "field 'signupByClicking'");
    target.signupByClicking = finder.castView(view, R.id.subs_by_clicking, "field 'signupByClicking'");
    view = finder.findRequiredView(source, R.id.subs_i_accept, "field 'signupIAccept'");
    target.signupIAccept = finder.castView(view, R.id.subs_i_accept, "field 'signupIAccept'");
    view = finder.findRequiredView(source, R.id.subs_tou, "field 'signupFormTou' and method 'doOnclick'");
    target.signupFormTou = finder.castView(view, R.id.subs_tou, "field 'signupFormTou'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.subs_and, "field 'signupFormAnd'");
    target.signupFormAnd = finder.castView(view, R.id.subs_and, "field 'signupFormAnd'");
    view = finder.findRequiredView(source, R.id.subs_pp, "field 'signupFormPP' and method 'doOnclick'");
    target.signupFormPP = finder.castView(view, R.id.subs_pp, "field 'signupFormPP'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.subtitle, "field 'subtitle'");
    target.subtitle = finder.castView(view, R.id.subtitle, "field 'subtitle'");
    view = finder.findRequiredView(source, R.id.smallLogo, "field 'smallLogo'");
    target.smallLogo = finder.castView(view, R.id.smallLogo, "field 'smallLogo'");
    // The close view is looked up only to attach the listener. No field holds it, which is why
    // unbind has nothing to clear for it.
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
    target.signupFormTitle = null;
    target.signupFormDesc = null;
    target.firstNameEditTxt = null;
    target.lastNameEditTxt = null;
    target.emailAddressEditTxt = null;
    target.emailAddressConfirmEditTxt = null;
    target.passwordEditTxt = null;
    target.passwordConfirmEditTxt = null;
    target.subscribeBtn = null;
    target.signupByClicking = null;
    target.signupIAccept = null;
    target.signupFormTou = null;
    target.signupFormAnd = null;
    target.signupFormPP = null;
    target.subtitle = null;
    target.smallLogo = null;
  }
}
