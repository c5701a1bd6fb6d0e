package hu.sydator.commons.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Like {@link HorizontalScrollView} but autoscroll, and doesn't stop if you are at last position.
 * 
 * Use {@link #setAdapter(Adapter)} to fill its views.
 * 
 * Rework in process, don't use...
 *
 */
@Deprecated
public class RollingHorizontalListView extends HorizontalScrollView {

	/** Set or manipulate adapter through {@link #setAdapter(Adapter)} */
	private Adapter adapter; 
	
	/** Inner layout for views */
	private LinearLayout linearLayout; 
	
	/** Its task is to autoscroll */
	private CountDownTimer countDownTimer; 
	
	/** Maximum views on page */
	private int max_views_on_page = 10; 
	
	/** Ratio of refreshing the position */
	private int refresh_ratio = 16; 
	
	/** Scroll speed */
	private int scroll_speed = 2; 
	
	/** Add the middle view of item according to ui design */ 
	private boolean add_middle_item_to_make_even = false;

	/** disable autoscrolling by touch event */
	private boolean autoScrollable = true; 
	
	/** True while the last original view has not been reached yet (our wierd trick) */
	private boolean beforeLastView = true; 
	
	/** The last original view, followed by the repeated first views */
	private View lastView; 
	
	/** Stores where the last element is (because on device you can't scroll further so you can't determine if you are at last position or not.) */
	private int lastViewPositionX = 0; 
	
	/** Data observer: if you edit your adapter, this is called */
	private DataSetObserver dataSetObserver;
	
	/**
	 * Makes the strip look endless. populate appends copies of the first views after lastView, so
	 * once lastView has scrolled fully out of sight to the left, jumping back to 0 shows the same
	 * picture. This relies on lastView, which only populate sets.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) { 
		Rect scrollBounds = new Rect();
        getHitRect(scrollBounds);
        
        // getLocalVisibleRect overwrites scrollBounds. The result is true while any part of
        // lastView is on screen.
        boolean recthit = lastView != null && lastView.getLocalVisibleRect(scrollBounds); // return true if we are at the last position by user pos.
		
		
        if(l > oldl) { // the content is scrolled to left -> viewer scrolls right
        	if(beforeLastView && recthit) {	// here's the wierd trick I talked above. if we were before last pos, and now we are at, it's over
        		beforeLastView = false;
        	}
        	else
        		if(!beforeLastView && !recthit) {	// if we were at over, and after a scroll left it's not we want to scroll to the last element
        			// Remembered so that a leftward scroll at the left edge can jump back to where
        			// the wrap happened.
        			lastViewPositionX = l; 
        			// scrollTo calls onScrollChanged again with l == 0 < oldl. lastView is then
        			// out of sight, so that nested call resets beforeLastView to true.
        			this.scrollTo(0,0);	// so we back to 0,0 position
        		}
        }
        else {	// the content is scrolled to right -> viewer scrolls left
        	if(l == 0 && oldl == 0 && beforeLastView) {	// if you already at left-most, you scroll left, nothing occurs in old and act position, so we fix it by set position to near last view where it was 
        		this.scrollTo(lastViewPositionX, 0);
        		beforeLastView = false;
         	}
        	else
        	if(!beforeLastView && !recthit) { // if we were at over and now it's over, we want it back to normal so we turn beforeLastView variable to true.
        		beforeLastView = true;
        	}
        }
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	public RollingHorizontalListView(Context context) {
		super(context);
		init(context, null); 
	}

	public RollingHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RollingHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	/**
	 * Set the adapter you want to use for listview population.
	 * 
	 * Register data set observer to auto invalidate changing.
	 * 
	 * @param adapter Adapter to set on the list.
	 */
	public void setAdapter(Adapter adapter) {
		// Detach from the old adapter so its changes no longer repopulate this view.
		if(this.adapter != null)
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		this.adapter = adapter; 
		adapter.registerDataSetObserver(dataSetObserver);
		populate();
	}
	
	/**
	 * Gives you the adapter which the list currently use.
	 */
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		countDownTimer.cancel();
		countDownTimer.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		countDownTimer.cancel();
		super.onDetachedFromWindow();
	}
    
	/**Inits the list. */
	private void init(Context context, AttributeSet attrs) {
		if(attrs != null) {
	        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RollingHorizontalListView, 0, 0);
	        max_views_on_page = ta.getInteger(R.styleable.RollingHorizontalListView_roller_max_views_on_page, 10);
	        refresh_ratio = ta.getInteger(R.styleable.RollingHorizontalListView_roller_refresh_ratio, 16);
	        scroll_speed = ta.getInteger(R.styleable.RollingHorizontalListView_roller_scroll_speed, 2);
	        add_middle_item_to_make_even = ta.getBoolean(R.styleable.RollingHorizontalListView_roller_add_middle_item_to_make_even, false);
	        ta.recycle();
		}
		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		super.addView(linearLayout); 
		this.setOverScrollMode(OVER_SCROLL_NEVER);
		// Long.MAX_VALUE makes the timer practically endless. It ticks every refresh_ratio ms, so
		// it has to be created after the XML attributes are read.
		countDownTimer = new CountDownTimer(Long.MAX_VALUE, refresh_ratio) {			
			@Override
			public void onTick(long millisUntilFinished) {
				if(autoScrollable) 
					RollingHorizontalListView.this.smoothScrollBy(scroll_speed, 0);
			}
			
			@Override
			public void onFinish() { }
		};
		countDownTimer.start();
		// Returning false leaves the touch to the scroll view. The listener only pauses autoscroll
		// between ACTION_DOWN and ACTION_UP or ACTION_CANCEL.
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					autoScrollable = false;
				if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
					autoScrollable = true;
				return false;
			}
		});
		dataSetObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				populate();
			}
		};
	}
	
	/**
	 * Child order is every adapter view, then the optional extra view, then copies of the first
	 * min(max_views_on_page, count) views. For example, count 5 with max 10 gives 5 + 1 + 5 = 11
	 * children.
	 */
	private void populate() {
		linearLayout.removeAllViews(); 
		int i;
		for(i = 0; i < adapter.getCount(); i++)
			linearLayout.addView(adapter.getView(i, null, null)); 
		if(add_middle_item_to_make_even && adapter.getCount() % 2 != 0) {
			// if the count of views are have no middle addable position
			// then add middle item if has one.
			i = adapter.getCount() / 2;
			// Picks an odd index near the middle: count 5 gives 2, bumped to 3; count 7 gives 3,
			// which is kept.
			if(i%2 == 0 && i + 1 < adapter.getCount()) i++;
			linearLayout.addView(adapter.getView(i, null, null)); // add our view
		}
		// Taken before the copies are appended, so it marks the boundary between the originals and
		// the repeats.
		lastView = linearLayout.getChildAt(linearLayout.getChildCount() - 1); // last view
		for(i = 0; i < max_views_on_page && i < adapter.getCount(); i++) 
			linearLayout.addView(adapter.getView(i, null, null)); // fill up to line up max views on screen
	}
	
}
