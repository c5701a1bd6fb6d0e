/*
 * Turns a ViewPager into a carousel that seems to have no ends. setAdapter wraps the caller's
 * adapter in CarouselAdapter, which reports twice the real page count and maps each position back
 * with a modulo, so two copies of the pages sit side by side. Requested indexes are shifted toward
 * the middle of that doubled range. An internal page listener jumps back toward the middle,
 * without animation, whenever scrolling stops near either end, and reports selections to the one
 * outside listener as real indexes.
 */
package tv.accedo.nbcu.ui;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class CarouselViewPager extends ViewPager {

	private boolean enabled = true;
	/**
	 * Only one outside listener is kept, because addOnPageChangeListener replaces it instead of
	 * adding another.
	 */
	private OnPageChangeListener mPageChangeListener;
	private CarouselAdapter mAdapter;
	/**
	 * Distance from either end of the doubled range that counts as near an edge;
	 * setOffscreenPageLimit stores its argument plus one.
	 */
	private int mOffscreenLimit = 1;

	public CarouselViewPager(Context context) {
		super(context);
		initialize();
	}

	public CarouselViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void initialize() {
		// Registered through super because this class's own addOnPageChangeListener only stores
		// the outside listener and would never attach this one.
		super.addOnPageChangeListener(new CarouselPagerListener());
		enabled = true;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		// A null or empty adapter makes CarouselAdapter throw IllegalArgumentException. mAdapter
		// must be set before setCurrentItem runs so that the offset is applied.
		mAdapter = new CarouselAdapter(adapter);
		super.setAdapter(mAdapter);

		// With 4 real pages, index 0 becomes 4, so the pager starts on the first page of the
		// second copy.
		setCurrentItem(0);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(calculateOffsetItem(item));
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(calculateOffsetItem(item), smoothScroll);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While paging is disabled, touches are neither handled nor intercepted, so the user
		// cannot swipe.
		return this.enabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return this.enabled && super.onInterceptTouchEvent(event);
	}

	/**
	 * Enables or disables the paging functionality of the ViewPager.
	 * 
	 * @param enabled
	 *            true to enable selecting sliding between pages, false to
	 *            disable.
	 */
	public void setPagingEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		mPageChangeListener = listener;
	}

	@Override
	public void setOffscreenPageLimit(int limit) {
		mOffscreenLimit = limit + 1;
		super.setOffscreenPageLimit(limit);
	}

	/**
	 * Moves an index into the middle of the doubled range. With 4 real pages (half 2), 0 to 2 get
	 * 4 added (0 becomes 4), 6 and above are reduced modulo 4 (7 becomes 3), and 3 to 5 stay
	 * unchanged. Before an adapter is set, the index passes through unchanged.
	 */
	private int calculateOffsetItem(int item) {
		if (mAdapter != null) {
			final int size = mAdapter.getActualCount();
			final int half = size / 2;

			if (item <= half) {
				item += size;
			} else if (item >= size + half) {
				item %= size;
			}
		}
		return item;
	}

	private final class CarouselPagerListener implements OnPageChangeListener {

		private boolean mJumping;

		public void onPageScrollStateChanged(int state) {
			final int position = getCurrentItem();
			final boolean nearLeftEdge = position < mOffscreenLimit;
			// With 4 real pages the range is 0 to 7, and with the default limit of 1 only
			// positions 0 and 7 are near an edge.
			final boolean nearRightEdge = position >= (mAdapter.getCount() - mOffscreenLimit);

			// It jumps only once scrolling has stopped: position 7 is re-set as 3 and position 0
			// as 4, which show the same page, without animation.
			if (state == ViewPager.SCROLL_STATE_IDLE && (nearLeftEdge || nearRightEdge)) {
				// mJumping stays true during the jump so that onPageSelected does not report it;
				// finally resets it even if setCurrentItem throws.
				mJumping = true;
				try {
					setCurrentItem(position, false);
				} finally {
					mJumping = false;
				}
			}

			if (mPageChangeListener != null)
				mPageChangeListener.onPageScrollStateChanged(state);
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mPageChangeListener != null)
				mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		public void onPageSelected(int position) {
			// Positions are reported modulo the real count, so 4 and 0 both arrive as 0.
			if (mPageChangeListener != null && !mJumping)
				mPageChangeListener.onPageSelected(mAdapter.getVirtualPosition(position));
		}
	}

	public static final class CarouselAdapter extends PagerAdapter {

		private final PagerAdapter mUserAdapter;

		public CarouselAdapter(PagerAdapter adapter) {
			if (adapter == null || adapter.getCount() < 1)
				throw new IllegalArgumentException("The adapter provided is invalid");
			this.mUserAdapter = adapter;
		}

		@Override
		public int getCount() {
			// Doubling creates the two copies that the pager moves between.
			return this.mUserAdapter.getCount() * 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return mUserAdapter.isViewFromObject(view, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return mUserAdapter.instantiateItem(container, getVirtualPosition(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mUserAdapter.destroyItem(container, getVirtualPosition(position), object);
		}

		@Override
		public Parcelable saveState() {
			return mUserAdapter.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			mUserAdapter.restoreState(state, loader);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			mUserAdapter.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			mUserAdapter.finishUpdate(container);
		}

		public int getActualCount() {
			return mUserAdapter.getCount();
		}

		/**
		 * Maps a pager position to the wrapped adapter's index; for example, position 6 with 4
		 * real pages gives 2. Throws IllegalStateException if the wrapped adapter has become
		 * empty.
		 */
		public int getVirtualPosition(int position) {
			final int count = getActualCount();
			if (count < 1)
				throw new IllegalStateException("There are no items to iterate through");

			return position % count;
		}
	}
}
