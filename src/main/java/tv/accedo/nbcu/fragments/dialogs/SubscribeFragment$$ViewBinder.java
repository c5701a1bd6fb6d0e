/*
 * Connects SubscribeFragment to the views in its layout. bind looks up each required view by id,
 * casts it to the field's type and assigns it to the target. It also routes clicks from the close,
 * terms, privacy and subscribe views to the fragment's doOnclick or subscribe methods. unbind
 * later clears the view fields.
 */
package tv.accedo.nbcu.fragments.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.accedo.nbcu.R;

/**
 * Typed on T so that one binder serves SubscribeFragment and any subclass; the fields it writes
 * must be non-private for this to compile.
 */
public class SubscribeFragment$$ViewBinder<T extends SubscribeFragment> implements ButterKnife.ViewBinder<T>
{
  /**
   * findRequiredView fails with the given description if an id is absent from source, so each
   * listed view must exist in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.subscribe_now_title,
        "field 'subscribeNowTitle'");
    target.subscribeNowTitle = finder.castView(view, R.id.subscribe_now_title,
        "field 'subscribeNowTitle'");
    view = finder.findRequiredView(source, R.id.subscribe_now_desc,
        "field 'subscribeNowDesc'");
    target.subscribeNowDesc = finder.castView(view, R.id.subscribe_now_desc,
        "field 'subscribeNowDesc'");
    view = finder.findRequiredView(source, R.id.subs_by_clicking,
        "field 'subscribeByClicking'");
    target.subscribeByClicking = finder.castView(view, R.id.subs_by_clicking,
        "field 'subscribeByClicking'");
    view = finder.findRequiredView(source, R.id.subs_i_accept,
        "field 'subscribeIAccept'");
    target.subscribeIAccept = finder.castView(view, R.id.subs_i_accept,
        "field 'subscribeIAccept'");
    // This view is needed twice, as a field and as a click target, so the local view is reused for
    // the listener right after the cast.
    view = finder.findRequiredView(source, R.id.subs_tou,
        "field 'subscribeTou' and method 'doOnclick'");
    target.subscribeTou = finder.castView(view, R.id.subs_tou,
        "field 'subscribeTou'");
    // The debouncing listener forwards a click to doClick, and doOnclick then tells the three
    // views apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override public void doClick(View view)
      {
        target.doOnclick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.subs_and,
        "field 'subscribeAnd'");
    target.subscribeAnd = finder.castView(view, R.id.subs_and,
        "field 'subscribeAnd'");
    view = finder.findRequiredView(source, R.id.subs_pp,
        "field 'subscribePP' and method 'doOnclick'");
    target.subscribePP = finder.castView(view, R.id.subs_pp,
        "field 'subscribePP'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override public void doClick(View view)
      {
        target.doOnclick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.smallLogo,
        "field 'smallLogo'");
    target.smallLogo = finder.castView(view, R.id.smallLogo,
        "field 'smallLogo'");
    // The close and subscribe views are looked up only to attach listeners, so neither gets a
    // field and unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.close,
        "method 'doOnclick'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override public void doClick(View view)
      {
        target.doOnclick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.subscribe,
        "method 'subscribe'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override public void doClick(View view)
      {
        target.subscribe(view);
      }
    });
  }

  /**
   * Only the fields are nulled here; the listeners set in bind stay on the views and keep their
   * reference to target.
   */
  @Override public void unbind(T target)
  {
    target.subscribeNowTitle = null;
    target.subscribeNowDesc = null;
    target.subscribeByClicking = null;
    target.subscribeIAccept = null;
    target.subscribeTou = null;
    target.subscribeAnd = null;
    target.subscribePP = null;
    target.smallLogo = null;
  }
}
