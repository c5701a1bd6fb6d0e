/*
 * Shows adapter items in one horizontal row of fixed-width slots inside a scroll view, and creates
 * views only for the visible range plus a margin of offscreen items. Each item sits in an inner
 * RelativeLayout at a left margin of index times slot step plus the left offset, and an item's
 * index is later read back from that margin. populate builds or refreshes the window of views once
 * an adapter and a measured width both exist. Scrolling then moves views from one end of the
 * window to the other, and an optional poll snaps to the nearest slot once scrolling stops.
 */
package hu.sydator.commons.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

@Deprecated
public class HorizontalListView extends HorizontalScrollView {
  
  /**
   * Milliseconds between polls of the scroll position while deciding whether scrolling has
   * stopped.
   */
  private static final int SCROLLFINISH_CHECK_DELAY = 100;

  public interface OnScrollListener {
    void onScrollChanged(int left);
  }

  public interface OnPopulatedListener {
    void onPopulated(HorizontalListView view);
  }

  private int divider = 0;
  /**
   * Slot width in pixels; the divider is added to it to get the step between slots, and init
   * rejects zero.
   */
  private int itemWidth;
  private int leftOffset = 0;
  private int rightOffset = 0;
  /**
   * Scroll position populate uses to pick its first index and restores after a retained refresh;
   * only setStartX changes it, scrolling does not.
   */
  private int startX;
  private DataSetObserver dataSetObserver;
  private Adapter adapter;
  private RelativeLayout relativeLayout;
  private OnScrollListener onScrollListener;
  /**
   * Items kept beyond the visible ones, split in half between the two sides by integer division.
   */
  private int offscreenItemLimit = 4;
  private boolean snapToItem = false;
  private boolean snapToEnd = true;

  /**
   * Width from the first non-zero measure; populate does nothing while it is zero.
   */
  private int selfWidth;
  private View header, footer;
  /**
   * Set around the scroll that populate restores, so that scroll skips the listener and recycling.
   */
  private boolean ignoreNextScroll = false;
  /**
   * Live item views in ascending adapter index with no gaps; recycling takes a view from one end
   * and appends it at the other.
   */
  private ArrayList<View> items = new ArrayList<View>();
  private AdapterView.OnItemClickListener itemClickListener;
  /**
   * Passed as the parent AdapterView to item click listeners; it shares this view's tag and
   * adapter.
   */
  private HorizontalListViewAdapterView adapterview = new HorizontalListViewAdapterView(getContext());
  private OnPopulatedListener onPopulatedListener;
  
  private View.OnClickListener clickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      if (itemClickListener != null) {
        // The index comes from the view's left margin, not its place in the list, so a recycled
        // view reports the adapter index it currently shows.
        int index = getIndex(v);
        itemClickListener.onItemClick(adapterview, v, index, adapter.getItemId(index));
      }
    }

  };

  /**
   * Each constructor goes through init, which reads styled attributes and throws when the item
   * width resolves to zero.
   */
  public HorizontalListView(Context context) throws Throwable {
    super(context);
    init(context, null);
  }

  public HorizontalListView(Context context, AttributeSet attrs) throws Throwable {
    super(context, attrs);
    init(context, attrs);
  }

  public HorizontalListView(Context context, AttributeSet attrs, int defStyle) throws Throwable {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  public void setOnScrollListener(OnScrollListener onScrollListener) {
    this.onScrollListener = onScrollListener;
  }

  /**
   * The header is added as child 0 with its own layout params; unlike the footer it is not moved
   * to a slot.
   */
  public void setHeader(View header) {
    if (this.header != null) {
      relativeLayout.removeView(this.header);
    }
    if (header != null) {
      relativeLayout.addView(header, 0);
    }
    this.header = header;
  }

  public void setFooter(View footer) {
    if (this.footer != null) {
      relativeLayout.removeView(this.footer);
    }
    if (footer != null) {
      // The footer takes the slot after the last item, at index equal to the item count, and
      // populate moves it again when the count changes.
      relativeLayout.addView(footer, 0);
    }
    if (footer != null && adapter != null) {
      positionView(footer, adapter.getCount());
    }
    this.footer = footer;
  }

  /**
   * Refreshes with retained views so item positions and the inner layout width pick up the new
   * offset.
   */
  public void setLeftOffset(int leftOffset) {
    this.leftOffset = leftOffset;
    populate(true);
  }

  public void setRightOffset(int rightOffset) {
    this.rightOffset = rightOffset;
    populate(true);
  }

  public void setStartX(int startX) {
    this.startX = startX;
  }

  public void setOnPopulatedListener(OnPopulatedListener onPopulatedListener) {
    this.onPopulatedListener = onPopulatedListener;
  }

  @Override
  public void setVisibility(int visibility) {
    // Item views get the same visibility before the base call; the header and footer are not
    // changed here.
    for (View view : items) {
      view.setVisibility(visibility);
    }
    super.setVisibility(visibility);
  };
  
  public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public Adapter getAdapter() {
    return adapter;
  }
  
  @Override
  public void setTag(Object tag) {
    // Copied onto the inner AdapterView so click listeners reading the parent's tag see the same
    // value.
    adapterview.setTag(tag);
    super.setTag(tag);
  }

  /**
   * The new adapter must be non-null, since its observer is registered without a check, and the
   * old one is detached first. Passing false clears and rebuilds every child view.
   */
  public void setAdapter(Adapter adapter) {
    if (this.adapter != null) {
      this.adapter.unregisterDataSetObserver(dataSetObserver);
    }

    this.adapter = adapter;
    this.adapter.registerDataSetObserver(dataSetObserver);

    populate(false);
  }

  /**
   * Does not refresh; later populate calls and index math use the new width.
   */
  public void setItemWidth(int width) {
    this.itemWidth = width;
  }

  public int getFirstVisiblePosition() {
    // Example: scrollX 250, leftOffset 10, step 100 plus divider 20 gives (250 - 10) / 120 = 2.
    return (getScrollX() - leftOffset) / getTotalItemWidth();
  }

  public int getLastVisiblePosition() {
    // Right edge in list coordinates; an edge landing exactly on a slot boundary belongs to the
    // previous item. Example: scroll 0, width 360, step 120 gives 360 / 120 = 3 with remainder 0,
    // so 2.
    int x = getScrollX() + selfWidth - leftOffset;
    int itemWidth = getTotalItemWidth();
    
    int mod = x % itemWidth;
    int div = x / itemWidth;
    if(mod == 0) {
      --div;
    }
    return div;
  }

  ///
  /// internal methods
  ///

  private void init(Context context, AttributeSet attrs) throws Throwable {
    if (attrs != null) {
      // Dimensions are truncated to whole pixels; defaults are an offscreen limit of 4, snapping
      // to items off and snapping to the end on.
      TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView, 0, 0);
      itemWidth = (int) ta.getDimension(R.styleable.HorizontalListView_list_item_width, 0);
      divider = (int) ta.getDimension(R.styleable.HorizontalListView_list_divider_width, 0);
      leftOffset = (int) ta.getDimension(R.styleable.HorizontalListView_list_offset_left, 0);
      rightOffset = (int) ta.getDimension(R.styleable.HorizontalListView_list_offset_right, 0);
      offscreenItemLimit = ta.getInteger(R.styleable.HorizontalListView_list_offscreen_item_limit, 4);
      snapToItem = ta.getBoolean(R.styleable.HorizontalListView_list_snap_to_item, false);
      snapToEnd = ta.getBoolean(R.styleable.HorizontalListView_list_snap_to_end, true);
      ta.recycle();
    }

    if (itemWidth == 0) {
      throw new Throwable("HorizontalListView: Item width not set or 0.");
    }

    // add inner layout
    relativeLayout = new RelativeLayout(context);
    this.requestDisallowInterceptTouchEvent(true);
    this.addView(relativeLayout);

    // Any data change refreshes with retained views, so only the views the new window lacks are
    // created.
    dataSetObserver = new DataSetObserver() {

      @Override
      public void onChanged() {
        populate(true);
      }
    };
  }

  /*
   * (non-Javadoc)
   * @see android.view.View#onMeasure(int, int)
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Width is read only until a non-zero value is stored, so later size changes neither update it
    // nor refresh.
    if (selfWidth == 0) {
      selfWidth = MeasureSpec.getSize(widthMeasureSpec);
      populate(true);
    }
  }

  @Override
  @SuppressLint("NewApi")
  public void setScrollX(int value) {
    // Base setScrollX goes through scrollTo, which reports to onScrollChanged, so programmatic
    // scrolls trigger recycling and snapping too.
    super.setScrollX(value);
  }

  @Override
  public void scrollTo(int x, int y) {
    super.scrollTo(x, y);
  }

  public void scrollToPosition(float index, boolean smooth) {
    // A fractional index is allowed; the target is clamped to the inner layout's width minus this
    // view's width. Example: step 120, offset 10, index 2.5 gives 310.
    float position = (float) getTotalItemWidth() * index + leftOffset;
    if (position < 0)
      position = 0;
    if (position + selfWidth > relativeLayout.getMeasuredWidth())
      position = relativeLayout.getMeasuredWidth() - selfWidth;

    if (smooth) {
      smoothScrollTo((int) position, 0);
    } else {
      scrollTo((int) position, 0);
    }
  }

  /**
   * Returns early until an adapter and a width exist, so an adapter set before measuring is first
   * shown by the populate call in onMeasure.
   */
  public void populate(boolean retainItems) {
    // check if view width and adapter is available
    if (adapter == null || selfWidth == 0)
      return;

    // set up host view dimensions
    relativeLayout.setMinimumWidth(getTotalItemWidth() * adapter.getCount() - divider + leftOffset + rightOffset);

    // if not retainitems we rebuild the views list
    if (!retainItems) {
      // Header and footer are added back because removing all views detaches them as well.
      relativeLayout.removeAllViews();
      items.clear();

      // add header
      if (header != null) {
        relativeLayout.addView(header);
      }

      // add footer
      if (footer != null) {
        relativeLayout.addView(footer);
      }
    }

    // reposition footer
    if (footer != null && adapter != null) {
      positionView(footer, adapter.getCount());
    }

    // get indexes
    int offscreenStart = offscreenItemLimit / 2;
    int offscreenEnd = offscreenItemLimit / 2;
    // The window starts half the offscreen limit before the slot holding startX, plus one; any
    // part cut off below zero is added to the end instead. Example: startX 0, limit 4 gives 0 - 2
    // + 1 = -1, so offscreenEnd becomes 3 and start 0.
    int startIndex = (startX / getTotalItemWidth() - offscreenStart) + 1;
    if (startIndex < 0) {
      offscreenEnd = offscreenEnd - startIndex;
      startIndex = 0;
    }
    // Example: width 360, step 120 gives end 3 + 0 + 3 + 1 = 7; with 5 items end becomes 4 and
    // start moves back 7 - 5 + 1 = 3, then clamps to 0.
    int endIndex = ((selfWidth / getTotalItemWidth()) + startIndex + offscreenEnd) + 1;
    if (endIndex >= adapter.getCount()) {
      startIndex = startIndex - ((endIndex - adapter.getCount()) + 1);
      endIndex = adapter.getCount() - 1;
      if (startIndex < 0) {
        startIndex = 0;
      }
    }

    // populate
    int i = startIndex;
    for (; i < adapter.getCount() && i <= endIndex; i++) {
      // recycle or create adapter view
      View view;
      // The k-th existing view is rebound to index start plus k; only new views get the click
      // listener and are added to the layout.
      if (retainItems && i - startIndex < items.size()) {
        view = adapter.getView(i, items.get(i - startIndex), relativeLayout);
      } else {
        view = adapter.getView(i, null, relativeLayout);
        view.setOnClickListener(clickListener);
        relativeLayout.addView(view);
        items.add(view);
      }

      // reposition view
      positionView(view, i);
    }

    // remove remaining items in the list
    for (; i - startIndex < items.size();) {
      // Drops views from the tail while the list holds more views than the window just bound.
      View viewToRemove = items.get(items.size() - 1);
      items.remove(viewToRemove);
      relativeLayout.removeView(viewToRemove);
    }

    // a possible scroll
    post(new Runnable() {
      @Override
      public void run() {
        // Posted so the scroll runs after the new inner width is laid out; the populated listener
        // is called in either case.
        if (retainItems) {
          // onScrollChanged runs inside scrollTo only when the position changes, and it clears the
          // flag itself; the reset afterwards covers a scroll to the current position.
          ignoreNextScroll = true;
          scrollTo(startX, 0);
          ignoreNextScroll = false;
        }
        if(onPopulatedListener != null) {
          onPopulatedListener.onPopulated(HorizontalListView.this);
        }
      }
    });
  }

  @Override
  protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
    
    // do the scroll finish check, if we snap to scrollfinished items and we are not already running one check
    if (snapToItem && !isScrollFinishedCheckRunning && left != oldLeft) {
      // Only one poll chain runs at a time, and it starts from this position so the runnable can
      // tell whether scrolling moved.
      lastPosition = left;
      isScrollFinishedCheckRunning = true;
      postDelayed(scrollFinishCheckRunnable, SCROLLFINISH_CHECK_DELAY);
    }

    if (!ignoreNextScroll) {
      if (onScrollListener != null) {
        onScrollListener.onScrollChanged(left);
      }
      if (left > oldLeft) {
        // Repeats until no end view is out of range, so a long jump moves several views in one
        // callback.
        while (recycleScrollingRight(left, top, oldLeft, oldTop)) {
        }
      } else if (left < oldLeft) {
        while (recycleScrollingLeft(left, top, oldLeft, oldTop)) {
        }
      }
    } else {
      ignoreNextScroll = false;
    }
    
    super.onScrollChanged(left, top, oldLeft, oldTop);
  }

  /**
   * Moves the leftmost view to the right end when its index is below the first drawable index and
   * the window has not reached the last item. The new index is normally one past the current last,
   * but after a jump it is raised to the first drawable index, capped so the window still fits.
   * Returns true when a view moved.
   */
  private boolean recycleScrollingRight(int left, int top, int oldLeft, int oldTop) {
    if (items.isEmpty()) {
      return false;
    }

    View leftItem = items.get(0);
    int firstDrawableIndex = getFirstVisiblePosition() - offscreenItemLimit / 2;

    if (getIndex(leftItem) < firstDrawableIndex && getIndex(items.get(items.size() - 1)) != adapter.getCount() - 1) {
      int nextindex = getIndex(items.get(items.size() - 1)) + 1;
      if (items.size() + firstDrawableIndex >= adapter.getCount()) {
        // Example: 10 items, 6 views, first drawable 7 gives 6 + 7 >= 10, so it becomes 10 - 6 =
        // 4.
        firstDrawableIndex = adapter.getCount() - items.size();
      }
      if (nextindex < firstDrawableIndex) {
        nextindex = firstDrawableIndex;
      }
      leftItem = adapter.getView(nextindex, leftItem, relativeLayout);
      positionView(leftItem, nextindex);
      items.remove(0);
      items.add(leftItem);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Mirror of the right-scroll case: moves the rightmost view to the front when it lies past the
   * last drawable index and the window does not yet start at 0.
   */
  private boolean recycleScrollingLeft(int left, int top, int oldLeft, int oldTop) {
    if (items.isEmpty()) {
      return false;
    }
    View rightItem = items.get(items.size() - 1);
    int lastDrawableIndex = getLastVisiblePosition() + offscreenItemLimit / 2;
    if (getIndex(rightItem) > lastDrawableIndex && getIndex(items.get(0)) != 0) {
      int previndex = getIndex(items.get(0)) - 1;
      if (lastDrawableIndex + 1 - items.size() < 0) {
        // Keeps the target at least size minus one, so a window of the current size still fits
        // from index 0.
        lastDrawableIndex = items.size() - 1;
      }
      if (lastDrawableIndex < previndex) {
        previndex = lastDrawableIndex;
      }
      rightItem = adapter.getView(previndex, rightItem, relativeLayout);
      positionView(rightItem, previndex);
      items.remove(items.size() - 1);
      items.add(0, rightItem);
      return true;
    } else {
      return false;
    }
  }

  private int getIndex(View view) {
    // Reverses positionView and clamps the result to the adapter range; a view without
    // RelativeLayout params reads as margin 0.
    int index = (getViewPosition(view) - leftOffset) / getTotalItemWidth();
    if (index < 0) {
      index = 0;
    } else if (index > adapter.getCount() - 1) {
      index = adapter.getCount() - 1;
    }
    return index;
  }

  private int getTotalItemWidth() {
    return itemWidth + divider;
  }

  private int getViewPosition(View view) {
    return (view.getLayoutParams() != null && view.getLayoutParams() instanceof RelativeLayout.LayoutParams) ? ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin : 0;
  }

  private void positionView(View view, int index) {
    // Params are replaced each time at wrap-content size; only the left margin carries the
    // position, and getIndex reads it back.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    params.leftMargin = (getTotalItemWidth() * index) + leftOffset;

    view.setLayoutParams(params);
  }
  
  @Override
  protected void finalize() throws Throwable {
    if(this.adapter != null) {
      // Detaches the observer and drops the adapter, children and item list when the object is
      // finalized.
      this.adapter.unregisterDataSetObserver(dataSetObserver);
    }
    this.dataSetObserver = null;
    this.adapter = null;
    this.removeAllViews();
    this.items = null;
    super.finalize();
  }
  
  /**
   * Minimal AdapterView over the outer adapter; it has no selection, and setAdapter forwards to
   * the outer view.
   */
  private class HorizontalListViewAdapterView extends AdapterView<Adapter> {
    
    public HorizontalListViewAdapterView(Context context) {
      super(context);
    }

    @Override
    public Adapter getAdapter() {
      return adapter;
    }

    @Override
    public View getSelectedView() {
      return null;
    }

    @Override
    public void setAdapter(Adapter a) {
      HorizontalListView.this.setAdapter(a);
    }

    @Override
    public void setSelection(int p) {
    }
    
  }
  
  /*
   * Fields and methods related to snapToScroll feature 
   * */

  private int lastPosition; 

  /**
   * True while a poll is pending, so onScrollChanged does not post a second one.
   */
  private boolean isScrollFinishedCheckRunning = false;
  
  private Runnable scrollFinishCheckRunnable = new Runnable() {

    @Override
    public void run() {
      if (snapToItem) {
        // Equal positions mean no movement since the previous poll.
        if (lastPosition - getScrollX() == 0) {
          // ok, no movement since DELAY ms, probably completely stopped
          isScrollFinishedCheckRunning = false;

          // Skipped when snapToEnd is on and the right edge has reached the content end, so the
          // end stays flush instead of snapping back.
          if (!snapToEnd || ((lastPosition + selfWidth) < leftOffset + (getTotalItemWidth() * adapter.getCount()) - divider + rightOffset)) {
            // snap to the nearest item, unless snapToEnd is set and the end of the list is reached

            float scrollTo = (float) lastPosition - leftOffset;
            // Example: offset 10, step 120, position 190 gives 180 / 120 = 1.5, which rounds to 2,
            // so the target is 250.
            scrollTo = (float) Math.round(scrollTo / getTotalItemWidth()) * (float) getTotalItemWidth() + leftOffset;
            smoothScrollTo((int) scrollTo, 0);
          }
        } else {
          // still moving, save current position, poll in next run
          lastPosition = getScrollX();
          // Polls again from the new position until two polls in a row see the same value.
          postDelayed(scrollFinishCheckRunnable, SCROLLFINISH_CHECK_DELAY);
        }
      }

    }
  };

}
