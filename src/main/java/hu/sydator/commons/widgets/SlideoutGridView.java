package hu.sydator.commons.widgets;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * Add items to the grid through
 * 
 * {@link #setAdapter(SlideoutAdapter)}
 *  
 */
@Deprecated
public class SlideoutGridView extends ScrollView {

	/** STATE_NOTFOUND, STATE_FOUND_NOW, STATE_FOUND_ALREADY; used for {@link #toggleView(View, boolean, boolean)} */
	private static final int STATE_NOTFOUND = 0, STATE_FOUND_NOW = 1, STATE_FOUND_ALREADY = 2;
	
	/** Set or manipulate adapter through {@link #setAdapter(SlideoutAdapter)} */
	private SlideoutAdapter adapter; 
	
	/** For all the vertical arrangement of the items */
	private LinearLayout linearLayoutHorizontal; 
	
	/** Little helper class. We have to populate the grid with own data. This is the array of the vertical layouts. */
	private RelativeLayout[] relativeLayoutVerticals;
	
	/** On portrait, how many columns? */
	private int columnsPortrait = 3; 
	
	/** On landscape, how many columns? */
	private int columnsLandscape = 4;
	
	/** Size of the divider between columns in pixels; 0 means no divider. */
	private int columnDivider = 0;
	
	/** Animation duration of the slideout items in milliseconds. */
	private int duration = 300;
	
	/** Whether the bottom views start closed or open. */
	private boolean startClosed = true;
	
	/** If this is true we can open only one item at a time. */
	private boolean onlyOneOpenataTime = false;
	
	/** Assign onToggle Listener
	 * @see OnToggleListener  */
	private OnToggleListener onToggleListener;
	
	/** Height of the tallest column, used as the measured height. */
	private int maxheight = Integer.MAX_VALUE;
	
	/** Used to prevent from double layout height refresh. */
	private Runnable fixHeightRunnable = new Runnable() {			
		@Override
		public void run() {
			fixHeight();
		}
	};
	
	/**
	 * On Global click enabled or not
	 */
	private boolean globalClicksEnabled;
		
	/**
	 * Click state of the views when they are animated
	 */
	private boolean[] clickEnabled;
	
	/**
	 * Top Views array. Right now Shown and hidden.
	 */
	private ArrayList<View> topViews;
	
	/**
	 * BottomViews array. 
	 */
	private ArrayList<View> bottomViews;
	
	/**
	 * Number of animations currently running.
	 */
	private volatile int animationsRunning = 0;
	
	/**
	 * The last toggled topview. Just in case.
	 */
	private View lastToggledTopView;
	
	/**
	 * The last toggled bottom view. Just in case.
	 */
	private View lastToggledBottomView;
	
	/** This is called by grid cell click to chanelize clicks to {@link #toggleView(View, boolean, boolean)}
	 * 
	 * gets a view which have clicks, then open (animate) 
	 */
	private View.OnClickListener onClickTopView = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// pass through click event if:
			//  - animations have no issues
			//  - slideout view have no issues
			//  - we don't allow more to open at a time
			if(globalClicksEnabled
					&& (clickEnabled[(Integer) v.getTag(R.id.column)])
					) {
							// With one-at-a-time, a click is dropped while the last toggled item's
							// column is animating. Clicking a different item closes the open one
							// first. In the same column, the opening waits until that close
							// finishes, because both move the same views.
							if(onlyOneOpenataTime)
							{
								boolean ignoreEvent = false;
								if(lastToggledBottomView != null)
								{
									if(clickEnabled[(Integer) lastToggledBottomView.getTag(R.id.column)])
									{
										ignoreEvent = false;
									}
									else
									{
										ignoreEvent = true;
									}
								}
								
								if(!ignoreEvent)
								{
									if(lastToggledTopView!=null && lastToggledBottomView!=null)
									{
										if(!v.equals(lastToggledTopView))
										{
											if((Boolean) lastToggledBottomView.getTag(R.id.isOpen))
											{
												toggleView(lastToggledTopView, true, false);
												if((Integer) v.getTag(R.id.column) == (Integer) lastToggledBottomView.getTag(R.id.column))
												{
													toggleAfterAnimations(v, true, true);
												}
												else
												{
													toggleView(v, true, true);
												}
												
											}
											else
											{
												toggleView(v, true, true);
											}
										}
										else
										{
											// Clicking the last toggled item itself just toggles
											// it.
											toggleView(v, true, true);
										}
									}
									else
									{
										toggleView(v, true, true);
									}
								}
							}
							else
							{
								toggleView(v, true, true);
							}
						}
		}
	};
	
	
	
	
	/** When we change the adapter, the observer tells us that it has to be updated. */
	private DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate(null);
		}
	};
	
	/**
	 * Interface definition of a callback to be invoked when a toggling executed
	 */
	public interface OnToggleListener {
		/**
		 * Called when a open or close animation is started. 
		 * @param adapter The adapter the array is using.
		 * @param position The position in the adapter of the view opened. It counts columns too.
		 * @param topView Top view of the toggle.
		 * @param bottomView Bottom view of the toggle.
		 * @param isOpen Whether the bottom view is open after the toggle.
		 */
		public void onToggle(SlideoutAdapter adapter, int position, View topView, View bottomView, boolean isOpen);
	}
	
	/**
	 * Adapter which gives you two views => minimal Construction: one top, other bottom.
	 * 
	 * Extending this class you are forced to implement the adapter's method getView and get an additional second View.
	 */
	public static abstract class SlideoutAdapter extends BaseAdapter {

		/** 
		 * The bottom view of the slide out
		 * 
		 * @param position Position of the view. See {@link android.widget.Adapter#getView(int, View, ViewGroup)}
		 * @param convertView The view that we can use. Decrease usage of memory. See {@link android.widget.Adapter#getView(int, View, ViewGroup)}
		 * @param parent The same view you use in the getView if you instantiate new view. See {@link android.widget.Adapter#getView(int, View, ViewGroup)}
		 * @return The bottom view.
		 */
		public abstract View getSecondaryView(int position, View convertView, ViewGroup parent);
		
	}
	
	/**
	 * Set the adapter you want to use for grid view population.
	 * 
	 * Register data set observer to auto invalidate changing.
	 * 
	 * DEVELOPER NOTE: Warning! Multiple usage of this method, multiply the working /and resource/ intensive task.
	 * 
	 * @param adapter Adapter to set on the list.
	 */
	public SlideoutGridView setAdapter(SlideoutAdapter adapter) {
		// Each call rebuilds every view and registers another layout listener. The old adapter is
		// detached first so it stops triggering rebuilds.
		if(this.adapter != null) // if we change adapter, than unregister old
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		this.adapter = adapter; 
		this.adapter.registerDataSetObserver(dataSetObserver);
		populate(null);
		
		return this; 
	}
	
	public SlideoutAdapter getAdapter() {
		return adapter;
	}
	
	/**
	 * Animations and callback sometime causes trouble, we use counter and this to control it.
	 */
	private class ViewAwareAnimationListener implements Animator.AnimatorListener {

		private View view;
		
		public ViewAwareAnimationListener(View targetView) {
			this.view = targetView;
			// Counted when the listener is created, not when the animation starts, so
			// toggleAfterAnimations also waits for animations that are set up but not yet begun.
			animationsRunning++;
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// Any ending animation re-enables clicks in its column.
			clickEnabled[(Integer)view.getTag(R.id.column)] = true;
			animationsRunning--;
		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationStart(Animator animation) {
			clickEnabled[(Integer)view.getTag(R.id.column)] = false;
		}
		
	};
	
	
	
	/**
	 * Set a listener that will be called when a toggle occurs.
	 * @param onToggleListener	{@link OnToggleListener} to attach to the view.
	 */
	public void setOnToggleListener(OnToggleListener onToggleListener) {
		this.onToggleListener = onToggleListener;
	};
	
	/**
	 * Gives you how many columns are in now.
	 */
	public int getColumns() {
		// The column count follows the current orientation, so a populate after rotation may use a
		// different count.
		return this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 
				columnsPortrait : columnsLandscape;
	}
	
	
	/**
	 * Gives you where the item is in the adapter from the grid
	 */
	public int getPosition(int column, int row) {
		// row is a child index within the column, as toggleView passes it, counted back from the
		// last child.
		return (relativeLayoutVerticals[column].getChildCount() -row-2) / 2 * this.getColumns() + column;
	}
	
	/**
	 * Pinning the scroll at 0,0 keeps the content from scrolling. super is not called.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		 // fix the view on 0 locked horizontal
		scrollTo(0, 0);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//recreate the list
		if(adapter!=null)
		{
			// bottomViews holds one entry per adapter position, so positions index the array
			// directly. The grid is rebuilt for the new column count with the same items open.
			boolean[] toggleStateOpen = new boolean[bottomViews.size()];
			
			for (int i=0; i< bottomViews.size(); i++)
			{
				int position = (Integer) bottomViews.get(i).getTag(R.id.position);
				toggleStateOpen[position] = (Boolean) bottomViews.get(i).getTag(R.id.isOpen);
			}
			
			populate(toggleStateOpen);
		}
	};
	
	/** The default constructor with code. */
	public SlideoutGridView(Context context) {
		super(context);
		init(context, null); 
	}

	/** The default constructor with xml layout inflater. */
	public SlideoutGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/** The default constructor with xml layout inflater. */
	public SlideoutGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    // The height spec is ignored; the height comes from fixHeight and stays Integer.MAX_VALUE
	    // until fixHeight first runs.
	    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), maxheight);
	}	
	
	/** Inits the list. */
	private void init(Context context, AttributeSet attrs) {
		if(attrs != null) {
	        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlideoutGridView, 0, 0);
	        columnsPortrait = ta.getInteger(R.styleable.SlideoutGridView_slideoutgrid_columns_portrait, 3);
	        columnsLandscape = ta.getInteger(R.styleable.SlideoutGridView_slideoutgrid_columns_landscape, 4);
	       	// When inflated from XML the divider defaults to 5 px. Views built in code keep 0 and
	       	// get no divider.
	       	columnDivider = ta.getDimensionPixelSize(R.styleable.SlideoutGridView_slideoutgrid_column_divider, 5);
	       	duration = ta.getInteger(R.styleable.SlideoutGridView_slideoutgrid_animation_duration, 300);
	        startClosed = ta.getBoolean(R.styleable.SlideoutGridView_slideoutgrid_start_closed, true);
	        onlyOneOpenataTime = ta.getBoolean(R.styleable.SlideoutGridView_slideoutgrid_only_one_open_at_a_time, false);
	        ta.recycle();
		}
		
		linearLayoutHorizontal = new LinearLayout(context);
		linearLayoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutHorizontal.setLayoutParams(layoutParams);
		super.addView(linearLayoutHorizontal); 
	}
	
	/**
	 * Function that can now arrange the grid with the predefined Card (top, bottom) strategy. 
	 */
	private void populate(final boolean[] toggleStateOpen) {
		
		int columns = getColumns(); // how many columns?
		
		// The old column layouts are emptied before being replaced, so the adapter views detach
		// from them.
		if(relativeLayoutVerticals != null)
			for(RelativeLayout relativeLayout : relativeLayoutVerticals) {
				relativeLayout.removeAllViews();
			}
		
		globalClicksEnabled = true;
		lastToggledTopView = null;
		lastToggledBottomView = null;
		// One flag per column, indexed by the column tag. A column ignores clicks while it
		// animates.
		clickEnabled = new boolean[columns];
		relativeLayoutVerticals = new RelativeLayout[columns]; // ready to fill with views
		linearLayoutHorizontal.removeAllViews(); // just to be sure we reset stacked views.
		
		// we know how much 'vertical' column we need reate them
		for(int i = 0; i < columns; i++) {
			clickEnabled[i] = true;
			relativeLayoutVerticals[i] = new RelativeLayout(getContext());
			relativeLayoutVerticals[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			linearLayoutHorizontal.addView(relativeLayoutVerticals[i]);
			// A divider goes only between columns, never after the last one.
			if(i!=columns-1 && columnDivider  != 0) {
				View divider = new View(getContext());
				LinearLayout.LayoutParams layoutParamsDivider = new LinearLayout.LayoutParams(columnDivider, columnDivider, 0.0f);
				divider.setLayoutParams(layoutParamsDivider);
				divider.setMinimumWidth(columnDivider);
				linearLayoutHorizontal.addView(divider);
			}
		}
		
		topViews = new ArrayList<View>();
		bottomViews = new ArrayList<View>();
		
		// Column j holds positions j, j+columns, j+2*columns and so on, added from the last row
		// up. Example with count 10 and 3 columns: column 0 gets 9,6,3,0; column 1 would start at
		// 10, which is past the end, so it gets 7,4,1; column 2 gets 8,5,2. With count 0 every
		// start is negative and nothing is added.
		for(int j = 0; j < relativeLayoutVerticals.length; j++) { // iterate these vertical groups
			View lastview = null;
			
			int items_in_last_row = adapter.getCount() % relativeLayoutVerticals.length;
			int where_to_start_countdown_from = adapter.getCount()-items_in_last_row + j;
			if (where_to_start_countdown_from >= adapter.getCount())
				where_to_start_countdown_from -= relativeLayoutVerticals.length;
			for(int i = where_to_start_countdown_from; i >= 0; i -= relativeLayoutVerticals.length) { // count down from the last row of the column to the first
				
				// Ids stay unique and positive across the grid: position 3 gets top 7 and bottom
				// 8. The BELOW rules refer to these ids.
				int topId = 1 + (i*2);
				int bottomId = 2 + (i*2);
								
				// get the bottom view
				View bottomView = adapter.getSecondaryView(i, null, null); // never use convertView
				bottomView.setId(bottomId);
				// Both views start open, and the layout listener closes them afterwards when
				// startClosed is set. The column and position tags are read by click handling, the
				// animation listener and the rebuild on configuration change.
				bottomView.setTag(R.id.isOpen, true);
				bottomView.setTag(R.id.column, j);
				bottomView.setTag(R.id.position, i);
		
				// The bottom view is added before its top view, so the top one draws over it when
				// it slides up beneath it. Children therefore sit in bottom-row-first order, which
				// toggleView walks in reverse.
				relativeLayoutVerticals[j].addView(bottomView);
				
				// get the top view
				View topView = adapter.getView(i, null, null); // never use convertView
				topView.setOnClickListener(onClickTopView); // add click listener
				topView.setId(topId);
				topView.setTag(R.id.isOpen, true);
				topView.setTag(R.id.column, j);
				topView.setTag(R.id.position, i);

				relativeLayoutVerticals[j].addView(topView);
				
				bottomViews.add(bottomView);
				topViews.add(topView);
				
				// addRule must run after addView, because it casts the view's existing params to
				// RelativeLayout.LayoutParams.
				addRule(bottomView, RelativeLayout.BELOW, topId);
				
				if(lastview != null) { // not the first in a group
					// The row below, added in the previous pass, hangs under this row's bottom
					// view. The column stacks top, bottom, top, bottom from position j downward.
					addRule(lastview, RelativeLayout.BELOW, bottomId);
				}
	
				lastview = topView;
				
				if(i==0) { // if first, than anchor to top
					addRule(topView, RelativeLayout.ALIGN_PARENT_TOP);
				}
				
			}
		}
				
		final ArrayList<View> populatedTopViews = topViews;
		// If every view is measured
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {	
			@Override
			public void onGlobalLayout() {
				// Runs once per populate, after the new views are measured. The listener removes
				// itself so later layouts do not close the views again.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);					
				if(populatedTopViews != topViews)
					return;
				for(int i=0; i<topViews.size(); i++)
				{
					//unless the option says the opposite we open everything at start.
					if (toggleStateOpen==null && startClosed)
					{
						toggleView(topViews.get(i), false, false);
					}
					else
					{
						//if toggle view option exists
						if (toggleStateOpen!=null)
						{
							int position = (Integer) topViews.get(i).getTag(R.id.position);
							if (toggleStateOpen[position])
							{
								//we shouldnt toggle the view in this case
								lastToggledTopView = topViews.get(i);
								// Open items are remembered so the one-at-a-time rule can close
								// them later.
								lastToggledBottomView = bottomViews.get(i);
							}
							else
							{
								//we toggle
								toggleView(topViews.get(i), false, false);
							}
						}
					}
				}
				
				// Needed here because toggleView only refreshes the height for user toggles.
				fixHeight(); // well give the views lets adjust the height.
			}
		});
	}
	
	/** Sets the height to the height of the tallest column. */
	private void fixHeight(){
		//find the biggest column 
		maxheight = 0;
		for(int i = 0; i < relativeLayoutVerticals.length; i++) {
			
			int height = 0;
			for(int j = 0; j < relativeLayoutVerticals[i].getChildCount(); j++) {
				View view = relativeLayoutVerticals[i].getChildAt(j);
				
				if((Boolean) view.getTag(R.id.isOpen))
					height += view.getMeasuredHeight()*view.getScaleY();
					
				
			}		
			
			if(height>maxheight) maxheight = height;
			
		}

		requestLayout();
		invalidate();
	}

	public static void addRule(View view, int verb, int anchor) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		params.addRule(verb, anchor);
		view.setLayoutParams(params);
	}
	public static void addRule(View view, int verb) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		params.addRule(verb);
		view.setLayoutParams(params);
	}
	
	/**
	 * Waits off the UI thread until no animation is running, then toggles on the UI thread. It
	 * polls every 50 ms and gives up after duration*2 ms, for example 600 ms at the default 300.
	 * All clicks are ignored meanwhile.
	 */
	private void toggleAfterAnimations(final View v, final boolean animated, final boolean isFromUser)
	{
		// kind of a shameless hack, but seems to work
		AsyncTask<Void, Void, Void> aTask = new AsyncTask<Void, Void, Void>()
		{
			
			@Override
			protected void onPreExecute() {
				globalClicksEnabled = false;
			};
			
			@Override
			protected Void doInBackground(Void... params) {
				int timeOut = duration*2;
				
				while(animationsRunning!=0 && timeOut>0) 
				{
					try {
				        Thread.sleep(50);
				    } catch(InterruptedException ex) { }
					timeOut -= 50;
				}

				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				toggleView(v, animated, isFromUser);
				globalClicksEnabled = true;
			};
			
		};
		
		aTask.execute();
	}
	
	/** Slides out or hides the bottom view belonging to the given top view, moving the views below it. */
	private void toggleView(final View v, boolean animated, boolean isFromUser)
	{

		int found = STATE_NOTFOUND;
		View foundview = null;
		
		boolean down = true;
		
		for(int j = 0; j < relativeLayoutVerticals.length && found==STATE_NOTFOUND; j++) {
			for (int i = relativeLayoutVerticals[j].getChildCount()-1; i >= 0; i--){
				
				View view = relativeLayoutVerticals[j].getChildAt(i);
				
				
				if(found==STATE_NOTFOUND && view.equals(v)) {
					found=STATE_FOUND_NOW;
				}
				else
				{
					if(found==STATE_FOUND_NOW) {
						foundview = view;
						if (!(Boolean) view.getTag(R.id.isOpen))
							down = true;
						else
							down = false;
						
						view.setTag(R.id.isOpen, down);
						
						float translatY = 0; 
						if (down)
						{
							translatY = view.getTranslationY() +
							foundview.getMeasuredHeight();
						}
						else
						{
							translatY = view.getTranslationY() - 
							foundview.getMeasuredHeight();
						}
	
						// Fires only for animated toggles, so the silent closing done in populate
						// reports nothing.
						if(onToggleListener != null && animated) {
							onToggleListener.onToggle(adapter, getPosition(j, i), v, view, down);
						}
						
						// Non-user toggles, such as closing the previously open item, leave the
						// remembered pair unchanged.
						if(isFromUser) {
							lastToggledTopView = v;
							lastToggledBottomView = view;
						}
						
						if(animated) {
							// Both listener kinds read the column tag, which v and every view in
							// this column share. clickEnabled therefore blocks this column while
							// it moves.
							view.animate()
							.translationY(translatY)
							.setDuration(duration)
							.setInterpolator(new AccelerateDecelerateInterpolator())
							.setListener(new ViewAwareAnimationListener(v));
						}
						else {
							view.setTranslationY(translatY);
						}
						
						// A closed bottom view and all its children stop taking clicks; reopening
						// restores them.
						setViewAndChildrenClickable(view, down);
						
						found=STATE_FOUND_ALREADY;
					}
					else if(found==STATE_FOUND_ALREADY) {
						
						float translatY = 0; 
						if (down)
						{
							translatY = view.getTranslationY() +
							foundview.getMeasuredHeight();
						}
						else
						{
							translatY = view.getTranslationY() - 
							foundview.getMeasuredHeight();
						}
						
						if(animated) {
							view.animate()
							.translationY(translatY)
							.setDuration(duration)
							.setInterpolator(new AccelerateDecelerateInterpolator())
							.setListener(new ViewAwareAnimationListener(view));
						}
						else {
							view.setTranslationY(translatY);
						}
						
					}
				}
			}
		}
		
		// Opening grows the height first so the sliding view is not clipped, while closing shrinks
		// it only after the animation. removeCallbacks keeps quick repeated closes from queueing
		// several refreshes.
		if(isFromUser) {
			if (down) {
				fixHeight();
			}
			else {
				removeCallbacks(fixHeightRunnable);
				postDelayed(fixHeightRunnable, duration);
			}
		}
	}
	
	
	public static void setViewAndChildrenClickable(View view, boolean clickable) {
	    view.setClickable(clickable);

	    if (view instanceof ViewGroup) {
	        ViewGroup viewGroup = (ViewGroup) view;
	        for (int i = 0; i < viewGroup.getChildCount(); i++) {
	            setViewAndChildrenClickable(viewGroup.getChildAt(i), clickable);
	        }
	    }
	}
	
}
