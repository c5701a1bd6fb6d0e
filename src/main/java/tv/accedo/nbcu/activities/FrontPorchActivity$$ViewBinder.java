/*
 * Wires the views of a FrontPorchActivity (or a subclass) to its fields and click handlers, and
 * clears those fields again. bind looks up each view by id through the Finder. A required lookup
 * fails with the given description when the view is missing; an optional lookup may yield null.
 * castView then converts the view to the field's type. Three views get debouncing click listeners
 * that call back into the target. unbind nulls every field that bind sets, so it is meant to run
 * after bind, when the target is torn down.
 */
package tv.accedo.nbcu.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.accedo.nbcu.R;

public class FrontPorchActivity$$ViewBinder<T extends FrontPorchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the Finder searches for ids; the target's fields are written in the order
   * listed, and a missing required view stops binding at that point.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_rail_container, "field 'loginRailContainer'");
    target.loginRailContainer = finder.castView(view, R.id.login_rail_container, "field 'loginRailContainer'");
    // Optional lookup: when the inflated layout has no such id the field gets null, so the
    // activity has to null-check these fields before use.
    view = finder.findOptionalView(source, R.id.layout_all_screen, null);
    target.frameLayoutAllScreen = finder.castView(view, R.id.layout_all_screen, "field 'frameLayoutAllScreen'");
    view = finder.findOptionalView(source, R.id.logo_layout, null);
    target.splashLogoLayout = finder.castView(view, R.id.logo_layout, "field 'splashLogoLayout'");
    view = finder.findOptionalView(source, R.id.blue_square, null);
    // Declared as a plain View, so no cast step is needed.
    target.splashSquareBlue = view;
    // The description names both the field and the click method, so the error for a missing play
    // button says which binding needed it.
    view = finder.findRequiredView(source, R.id.play_button, "field 'splashPlayButton' and method 'doOnclick'");
    target.splashPlayButton = finder.castView(view, R.id.play_button, "field 'splashPlayButton'");
    // The debouncing listener ignores a click that follows another one too closely, so a fast
    // double tap opens the full-screen player only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnclick();
      }
    });
    view = finder.findRequiredView(source, R.id.text_watch, "field 'splashTextWatch'");
    target.splashTextWatch = finder.castView(view, R.id.text_watch, "field 'splashTextWatch'");
    view = finder.findRequiredView(source, R.id.buttons_layout, "field 'buttonsLayout'");
    target.buttonsLayout = finder.castView(view, R.id.buttons_layout, "field 'buttonsLayout'");
    view = finder.findRequiredView(source, R.id.first_tv, "field 'firstTv'");
    target.firstTv = finder.castView(view, R.id.first_tv, "field 'firstTv'");
    view = finder.findRequiredView(source, R.id.second_tv, "field 'secondTv'");
    target.secondTv = finder.castView(view, R.id.second_tv, "field 'secondTv'");
    view = finder.findRequiredView(source, R.id.btn_start_free, "field 'buttonStartFree' and method 'doOnStartFree'");
    target.buttonStartFree = finder.castView(view, R.id.btn_start_free, "field 'buttonStartFree'");
    // The start button and the login text share one handler and pass the clicked view, which the
    // activity uses to tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnStartFree(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_go_login, "field 'textGoLogin' and method 'doOnStartFree'");
    target.textGoLogin = finder.castView(view, R.id.txt_go_login, "field 'textGoLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnStartFree(p0);
      }
    });
    view = finder.findOptionalView(source, R.id.characters_image, null);
    target.charactersImage = finder.castView(view, R.id.characters_image, "field 'charactersImage'");
    view = finder.findRequiredView(source, R.id.logo, "field 'logoImageView'");
    target.logoImageView = finder.castView(view, R.id.logo, "field 'logoImageView'");
  }

  /**
   * Only clears references; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.loginRailContainer = null;
    target.frameLayoutAllScreen = null;
    target.splashLogoLayout = null;
    target.splashSquareBlue = null;
    target.splashPlayButton = null;
    target.splashTextWatch = null;
    target.buttonsLayout = null;
    target.firstTv = null;
    target.secondTv = null;
    target.buttonStartFree = null;
    target.textGoLogin = null;
    target.charactersImage = null;
    target.logoImageView = null;
  }
}
