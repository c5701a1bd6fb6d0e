/*
 * Draws one dot per page of the attached pager and fills the dot of the selected page.
 * setViewPager registers the view as the pager's page listener and reads the starting page;
 * onPageSelected then stores each new position and redraws. onMeasure and onDraw both take the dot
 * count from getPageCount, which asks a carousel adapter for its actual count, and onDraw folds
 * the stored position into that count.
 */
package tv.accedo.nbcu.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot filled. For a
 * CarouselViewPager the dots stand for the user's pages, not the doubled carousel pages.
 */
public class PageIndicator extends View implements ViewPager.OnPageChangeListener {

	private static final float RADIUS_DP = 4f;
	private static final float GAP_DP = 8f;

	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Radius and gap are in pixels, converted once from the dp constants; at density 2 they are 8
	 * and 16.
	 */
	private final float radius;
	private final float gap;

	private ViewPager viewPager;
	private int currentItem;

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = RADIUS_DP * density;
		gap = GAP_DP * density;
		selectedPaint.setColor(Color.WHITE);
		pagePaint.setColor(0x80FFFFFF);
	}

	/**
	 * Shows the pager's pages and follows the page it selects from now on.
	 */
	public void setViewPager(ViewPager viewPager) {
		if (this.viewPager != null) {
			// Detaching from the old pager keeps its page changes from moving these dots.
			this.viewPager.removeOnPageChangeListener(this);
		}
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(this);
		// Read at once because the listener only hears later selections.
		currentItem = viewPager.getCurrentItem();
		// A new pager may have a different page count, so the width must be measured again.
		requestLayout();
		invalidate();
	}

	private int getPageCount() {
		PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
		if (adapter instanceof CarouselViewPager.CarouselAdapter) {
			return ((CarouselViewPager.CarouselAdapter) adapter).getActualCount();
		}
		// No pager or no adapter gives 0: onDraw then draws nothing and the measured width is only
		// the padding.
		return adapter != null ? adapter.getCount() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// With 3 pages, a radius of 8 px and a gap of 16 px, the width is 3·16 + 2·16 = 80 px plus
		// padding; the max keeps a zero count from subtracting a gap.
		int width = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		float rowWidth = count * 2 * radius + (count - 1) * gap;
		// Centers the row inside the padded width; the radius is added because drawCircle takes
		// the dot's center, not its left edge.
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f + radius;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// Maps a carousel position onto the user's pages, e.g. position 4 with 3 pages fills dot
		// 1.
		int selected = currentItem % count;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x, y, radius, i == selected ? selectedPaint : pagePaint);
			x += 2 * radius + gap;
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentItem = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
