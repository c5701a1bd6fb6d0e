/*
 * Copies five views from the inflated video detail layout into the matching package-private fields
 * of a VideoDetailActivity, and clears them again later. ButterKnife.bind(activity) runs bind,
 * which finds each view by id and casts it to the field's type. The quoted field name is the label
 * ButterKnife puts in its error when a required view is absent. unbind sets the same five fields
 * back to null.
 */
package tv.accedo.nbcu.activities;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import tv.accedo.nbcu.R;

public class VideoDetailActivity$$ViewBinder<T extends VideoDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView fails if the id is not in the source hierarchy,
   * and castView converts the view to the field's declared type. Here the types are ViewPager,
   * Toolbar, two LinearLayouts and an AppBarLayout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.video_container, "field 'linearVideoContainerLayout'");
    target.linearVideoContainerLayout = finder.castView(view, R.id.video_container, "field 'linearVideoContainerLayout'");
    view = finder.findRequiredView(source, R.id.view_pager_container, "field 'viewPagerContainerLayout'");
    target.viewPagerContainerLayout = finder.castView(view, R.id.view_pager_container, "field 'viewPagerContainerLayout'");
    view = finder.findRequiredView(source, R.id.video_detail_app_bar_layout, "field 'videoDetailAppBarLayout'");
    target.videoDetailAppBarLayout = finder.castView(view, R.id.video_detail_app_bar_layout, "field 'videoDetailAppBarLayout'");
  }

  /**
   * Drops every reference that bind assigned, so the activity keeps no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.toolbar = null;
    target.linearVideoContainerLayout = null;
    target.viewPagerContainerLayout = null;
    target.videoDetailAppBarLayout = null;
  }
}
