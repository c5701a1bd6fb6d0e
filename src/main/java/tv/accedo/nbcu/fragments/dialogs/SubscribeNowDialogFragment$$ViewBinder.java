/*
 * Binds the subscribe dialog fragment's view fields to views in its inflated layout and sends
 * clicks on five views to the fragment's doOnclick handler. bind looks up each required view by
 * id, casts it to the field's type and stores it on the target. Where a click method is declared,
 * it also attaches a listener. unbind clears the same fields again, so bind must run on a fresh
 * view before the fields are read.
 */
package tv.accedo.nbcu.fragments.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.accedo.nbcu.R;

public class SubscribeNowDialogFragment$$ViewBinder<T extends SubscribeNowDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field, and the method where there is one, in the error
    // ButterKnife raises when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.sign_up_paid_page_title, "field 'signUpPageTitle'");
    target.signUpPageTitle = finder.castView(view, R.id.sign_up_paid_page_title, "field 'signUpPageTitle'");
    view = finder.findRequiredView(source, R.id.sign_up_paid_page_desc, "field 'signUpPageDesc'");
    target.signUpPageDesc = finder.castView(view, R.id.sign_up_paid_page_desc, "field 'signUpPageDesc'");
    view = finder.findRequiredView(source, R.id.sign_up_email, "field 'signUpWithEmailBtn' and method 'doOnclick'");
    target.signUpWithEmailBtn = finder.castView(view, R.id.sign_up_email, "field 'signUpWithEmailBtn'");
    // The debouncing listener folds rapid repeated taps into a single doOnclick call, so a double
    // tap cannot open two follow-up dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sign_up_facebook, "field 'signUpWithFacebookBtn' and method 'doOnclick'");
    target.signUpWithFacebookBtn = finder.castView(view, R.id.sign_up_facebook, "field 'signUpWithFacebookBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sign_up_with_twitter, "field 'signUpWithTwitter' and method 'doOnclick'");
    target.signUpWithTwitter = finder.castView(view, R.id.sign_up_with_twitter, "field 'signUpWithTwitter'");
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
    view = finder.findRequiredView(source, R.id.smallLogo, "field 'smallLogo'");
    target.smallLogo = finder.castView(view, R.id.smallLogo, "field 'smallLogo'");
    // The close view has only a click listener and no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.close, "method 'doOnclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
  }

  /**
   * Nulls each bound field so the fragment keeps no references to the destroyed view hierarchy.
   * The click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.signUpPageTitle = null;
    target.signUpPageDesc = null;
    target.signUpWithEmailBtn = null;
    target.signUpWithFacebookBtn = null;
    target.signUpWithTwitter = null;
    target.loginHereTxt = null;
    target.smallLogo = null;
  }
}
