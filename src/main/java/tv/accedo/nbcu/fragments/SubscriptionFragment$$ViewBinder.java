/*
 * Binds the subscription screen's four text views and subscribe button into SubscriptionFragment,
 * and routes clicks on that button to its doOnclick. The listener is ButterKnife's
 * DebouncingOnClickListener, which drops a further click arriving before the previous one has been
 * handled. unbind nulls the five fields but leaves the click listener on the button view.
 */
package tv.accedo.nbcu.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.accedo.nbcu.R;

public class SubscriptionFragment$$ViewBinder<T extends SubscriptionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.contract_state, "field 'contractState'");
    target.contractState = finder.castView(view, R.id.contract_state, "field 'contractState'");
    view = finder.findRequiredView(source, R.id.billing_amount, "field 'billingAmount'");
    target.billingAmount = finder.castView(view, R.id.billing_amount, "field 'billingAmount'");
    view = finder.findRequiredView(source, R.id.paid_1st_line, "field 'paidLine1'");
    target.paidLine1 = finder.castView(view, R.id.paid_1st_line, "field 'paidLine1'");
    view = finder.findRequiredView(source, R.id.paid_2nd_line, "field 'paidLine2'");
    target.paidLine2 = finder.castView(view, R.id.paid_2nd_line, "field 'paidLine2'");
    // The button view found here serves both as the field value and as the view that receives the
    // click listener.
    view = finder.findRequiredView(source, R.id.subscribe, "field 'subscribeBtn' and method 'doOnclick'");
    target.subscribeBtn = finder.castView(view, R.id.subscribe, "field 'subscribeBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.doOnclick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.contractState = null;
    target.billingAmount = null;
    target.paidLine1 = null;
    target.paidLine2 = null;
    target.subscribeBtn = null;
  }
}
