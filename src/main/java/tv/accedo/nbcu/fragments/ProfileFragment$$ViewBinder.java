/*
 * Binds every view field and click handler of a ProfileFragment from its inflated layout, and
 * later clears those fields. bind looks up each id through the finder, which throws when a
 * required view is absent, casts the view to the field's type and stores it on the target. Six ids
 * get debounced click listeners that forward to the fragment's handler methods. unbind only nulls
 * the fields and leaves listeners and views alone, so it belongs after bind. The description
 * string passed with each lookup only appears in the failure message, naming the field or method
 * being bound.
 */
package tv.accedo.nbcu.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.accedo.nbcu.R;

// Generated code from Butter Knife. Do not modify!
public class ProfileFragment$$ViewBinder<T extends tv.accedo.nbcu.fragments.ProfileFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup resolves the id within source, the layout that ProfileFragment.createView
   * inflates, and castView turns the result into the field's declared type. A missing id or a view
   * of the wrong type throws at once: every field before it has been set and every field after it
   * stays null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.twitter_badge, "field 'twitterBadge'");
    target.twitterBadge = finder.castView(view, R.id.twitter_badge, "field 'twitterBadge'");
    view = finder.findRequiredView(source, R.id.face_badge, "field 'faceBadge'");
    target.faceBadge = finder.castView(view, R.id.face_badge, "field 'faceBadge'");
    view = finder.findRequiredView(source, R.id.autoplay_switch, "field 'autoplaySwitch'");
    target.autoplaySwitch = finder.castView(view, R.id.autoplay_switch, "field 'autoplaySwitch'");
    view = finder.findRequiredView(source, R.id.parental_switch, "field 'parentalSwitch'");
    target.parentalSwitch = finder.castView(view, R.id.parental_switch, "field 'parentalSwitch'");
    view = finder.findRequiredView(source, R.id.profile_photo, "field 'profilePhoto'");
    target.profilePhoto = finder.castView(view, R.id.profile_photo, "field 'profilePhoto'");
    view = finder.findRequiredView(source, R.id.profile_username, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.profile_username, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.profile_email, "field 'mUserEmail'");
    target.mUserEmail = finder.castView(view, R.id.profile_email, "field 'mUserEmail'");
    view = finder.findRequiredView(source, R.id.pinBox1, "field 'pinBox1'");
    target.pinBox1 = finder.castView(view, R.id.pinBox1, "field 'pinBox1'");
    view = finder.findRequiredView(source, R.id.pinBox2, "field 'pinBox2'");
    target.pinBox2 = finder.castView(view, R.id.pinBox2, "field 'pinBox2'");
    view = finder.findRequiredView(source, R.id.pinBox3, "field 'pinBox3'");
    target.pinBox3 = finder.castView(view, R.id.pinBox3, "field 'pinBox3'");
    view = finder.findRequiredView(source, R.id.pinBox4, "field 'pinBox4'");
    target.pinBox4 = finder.castView(view, R.id.pinBox4, "field 'pinBox4'");
    view = finder.findRequiredView(source, R.id.pinBox5, "field 'pinBox5'");
    target.pinBox5 = finder.castView(view, R.id.pinBox5, "field 'pinBox5'");
    view = finder.findRequiredView(source, R.id.pinBox6, "field 'pinBox6'");
    target.pinBox6 = finder.castView(view, R.id.pinBox6, "field 'pinBox6'");
    view = finder.findRequiredView(source, R.id.pinBox7, "field 'pinBox7'");
    target.pinBox7 = finder.castView(view, R.id.pinBox7, "field 'pinBox7'");
    view = finder.findRequiredView(source, R.id.pinBox8, "field 'pinBox8'");
    target.pinBox8 = finder.castView(view, R.id.pinBox8, "field 'pinBox8'");
    view = finder.findRequiredView(source, R.id.progress_module_divider, "field 'progressDivider'");
    // progressDivider is declared as a plain View, so the found view is stored directly with no
    // cast.
    target.progressDivider = view;
    view = finder.findRequiredView(source, R.id.profile_tv_module, "field 'mTvModule'");
    target.mTvModule = finder.castView(view, R.id.profile_tv_module, "field 'mTvModule'");
    view = finder.findRequiredView(source, R.id.profile_movies_module, "field 'mMoviesModule'");
    target.mMoviesModule = finder.castView(view, R.id.profile_movies_module, "field 'mMoviesModule'");
    view = finder.findRequiredView(source, R.id.pin_module, "field 'mPinModule'");
    target.mPinModule = finder.castView(view, R.id.pin_module, "field 'mPinModule'");
    view = finder.findRequiredView(source, R.id.profile_scrollview, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.profile_scrollview, "field 'mScrollView'");
    // The update button is both a field and a click target, so one lookup serves both and the
    // failure message names the field and the method.
    view = finder.findRequiredView(source, R.id.update, "field 'mUpdateBtn' and method 'onUpdateClick'");
    target.mUpdateBtn = finder.castView(view, R.id.update, "field 'mUpdateBtn'");
    // The debouncing listeners share one enabled flag. After any of these clicks, a further click
    // on any of them is ignored until the main thread has run its pending work, so a quick double
    // tap on update runs onUpdateClick once instead of checking and saving the PIN twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onUpdateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.resetpindialog, "field 'resetPinDialog'");
    target.resetPinDialog = finder.castView(view, R.id.resetpindialog, "field 'resetPinDialog'");
    view = finder.findRequiredView(source, R.id.resetPinBox1, "field 'resetPinBox1'");
    target.resetPinBox1 = finder.castView(view, R.id.resetPinBox1, "field 'resetPinBox1'");
    view = finder.findRequiredView(source, R.id.resetPinBox2, "field 'resetPinBox2'");
    target.resetPinBox2 = finder.castView(view, R.id.resetPinBox2, "field 'resetPinBox2'");
    view = finder.findRequiredView(source, R.id.resetPinBox3, "field 'resetPinBox3'");
    target.resetPinBox3 = finder.castView(view, R.id.resetPinBox3, "field 'resetPinBox3'");
    view = finder.findRequiredView(source, R.id.resetPinBox4, "field 'resetPinBox4'");
    target.resetPinBox4 = finder.castView(view, R.id.resetPinBox4, "field 'resetPinBox4'");
    view = finder.findRequiredView(source, R.id.resetPinBoxBg, "field 'resetPinBg'");
    target.resetPinBg = finder.castView(view, R.id.resetPinBoxBg, "field 'resetPinBg'");
    view = finder.findRequiredView(source, R.id.modifyPinDialog, "field 'modifyPinDialog'");
    target.modifyPinDialog = finder.castView(view, R.id.modifyPinDialog, "field 'modifyPinDialog'");
    view = finder.findRequiredView(source, R.id.modifyPinBox1, "field 'modifyPinBox1'");
    target.modifyPinBox1 = finder.castView(view, R.id.modifyPinBox1, "field 'modifyPinBox1'");
    view = finder.findRequiredView(source, R.id.modifyPinBox2, "field 'modifyPinBox2'");
    target.modifyPinBox2 = finder.castView(view, R.id.modifyPinBox2, "field 'modifyPinBox2'");
    view = finder.findRequiredView(source, R.id.modifyPinBox3, "field 'modifyPinBox3'");
    target.modifyPinBox3 = finder.castView(view, R.id.modifyPinBox3, "field 'modifyPinBox3'");
    view = finder.findRequiredView(source, R.id.modifyPinBox4, "field 'modifyPinBox4'");
    target.modifyPinBox4 = finder.castView(view, R.id.modifyPinBox4, "field 'modifyPinBox4'");
    view = finder.findRequiredView(source, R.id.modifyPinBoxBg, "field 'modifyPinBg'");
    target.modifyPinBg = finder.castView(view, R.id.modifyPinBoxBg, "field 'modifyPinBg'");
    // main_profile_layout gets no field, only a click handler; tapping the page background calls
    // onMainClick, which hides the soft keyboard.
    view = finder.findRequiredView(source, R.id.main_profile_layout, "method 'onMainClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onMainClick();
      }
    });
    // The close buttons of the reset and modify dialogs hide them and empty their PIN boxes
    // through the fragment's handlers.
    view = finder.findRequiredView(source, R.id.closeresetpin, "method 'onCloseResetPinDialogClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onCloseResetPinDialogClick();
      }
    });
    view = finder.findRequiredView(source, R.id.closemodifypin, "method 'onCloseModifyPinDialogClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onCloseModifyPinDialogClick();
      }
    });
    // The confirm buttons of both dialogs check the typed PIN against the stored one. These
    // handlers, not the switch listeners, are what turn parental controls off or save new rating
    // limits.
    view = finder.findRequiredView(source, R.id.resetpin, "method 'onResetPinBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onResetPinBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.modifypindialogbutton, "method 'onModifyPinBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onModifyPinBtnClick();
      }
    });
  }

  /**
   * Clears the same fields that bind set, so the fragment no longer refers to views of a destroyed
   * layout. Click listeners stay attached to the views themselves. ProfileFragment reaches this
   * method from onDestroy through ButterKnife.unbind.
   */
  @Override public void unbind(T target) {
    target.twitterBadge = null;
    target.faceBadge = null;
    target.autoplaySwitch = null;
    target.parentalSwitch = null;
    target.profilePhoto = null;
    target.mUserName = null;
    target.mUserEmail = null;
    target.pinBox1 = null;
    target.pinBox2 = null;
    target.pinBox3 = null;
    target.pinBox4 = null;
    target.pinBox5 = null;
    target.pinBox6 = null;
    target.pinBox7 = null;
    target.pinBox8 = null;
    target.progressDivider = null;
    target.mTvModule = null;
    target.mMoviesModule = null;
    target.mPinModule = null;
    target.mScrollView = null;
    target.mUpdateBtn = null;
    target.resetPinDialog = null;
    target.resetPinBox1 = null;
    target.resetPinBox2 = null;
    target.resetPinBox3 = null;
    target.resetPinBox4 = null;
    target.resetPinBg = null;
    target.modifyPinDialog = null;
    target.modifyPinBox1 = null;
    target.modifyPinBox2 = null;
    target.modifyPinBox3 = null;
    target.modifyPinBox4 = null;
    target.modifyPinBg = null;
  }
}
