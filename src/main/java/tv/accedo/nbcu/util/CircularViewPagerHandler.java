package tv.accedo.nbcu.util;

import android.support.v4.view.ViewPager;

/**
 * Makes a ViewPager wrap around. Dragging past the first page jumps to the last one and dragging
 * past the last page jumps to the first. Such a drag ends without the pager settling on a new
 * page, which tells it apart from a swipe that just arrived at an end page.
 */
public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {

    private final ViewPager viewPager;
    private int currentPosition;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public CircularViewPagerHandler(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.currentPosition = viewPager.getCurrentItem();
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            wrapAround();
        }
        scrollState = state;
    }

    private void wrapAround() {
        if (viewPager.getAdapter() == null) {
            return;
        }
        int lastPosition = viewPager.getAdapter().getCount() - 1;
        if (currentPosition == 0) {
            viewPager.setCurrentItem(lastPosition, false);
        } else if (currentPosition == lastPosition) {
            viewPager.setCurrentItem(0, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
