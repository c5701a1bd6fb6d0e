/*
 * Connects PromptForEmailDialogFragment to its inflated layout. bind looks up the email field and
 * the logo by id, casts them into the target's fields, and sends clicks on the login and close
 * views to doOnclick, which tells them apart by id. findRequiredView throws when an id is missing
 * from the layout, and unbind clears only the two fields.
 */
package tv.accedo.nbcu.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.accedo.nbcu.R;

public class PromptForEmailDialogFragment$$ViewBinder<T extends tv.accedo.nbcu.fragments.dialogs.PromptForEmailDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.email_address, "field 'emailAddressEditTxt'");
    target.emailAddressEditTxt = finder.castView(view, R.id.email_address, "field 'emailAddressEditTxt'");
    view = finder.findRequiredView(source, R.id.smallLogo, "field 'smallLogo'");
    target.smallLogo = finder.castView(view, R.id.smallLogo, "field 'smallLogo'");
    view = finder.findRequiredView(source, R.id.login_email, "method 'doOnclick'");
    // DebouncingOnClickListener ignores further clicks until its posted reset runs, so a quick
    // double tap on login reaches doOnclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.close, "method 'doOnclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnclick(p0);
      }
    });
  }

  /**
   * Only the field references are dropped; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.emailAddressEditTxt = null;
    target.smallLogo = null;
  }
}
