package tv.accedo.nbcu.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import tv.accedo.nbcu.R;

/**
 * A titled slider with a row of labels under it and a description
 * for the selected position.
 */
public class ProfileProgressModule extends RelativeLayout {

	private AutoResizeTextView mDescription;
	private TextView mTitle;
	private SeekBar mSeekBar;
	private String[] mDescriptionArray;

	public ProfileProgressModule(Context context) {
		super(context);
		init();
	}

	public ProfileProgressModule(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProfileProgressModule(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Layout initialisation
	 */
	private void init() {
		inflate(getContext(), R.layout.profile_slider_component, this );
		mTitle = (TextView) findViewById(R.id.title);
		mDescription = (AutoResizeTextView) findViewById(R.id.profile_shows_description);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
	}

	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Adds one label per entry to the holder row, and the seek bar gets one step per label. For
	 * example, 5 labels give max 4. A null labels array leaves the bar and labels untouched but still
	 * stores descriptions.
	 */
	public void setTexts(String[] labels, String[] descriptions) {
		if(labels != null) {
			mSeekBar.setMax(labels.length-1);
			LinearLayout.LayoutParams lp;
			// The holder is only assigned here. getRating needs setTexts to have run with a
			// non-null labels first.
			labelRow = (LinearLayout) findViewById(R.id.ll_holder);
			for(int i = 0; i<labels.length; i++) {
				// the outer labels get a smaller weight than the inner ones
				if(i == 0 || (i+1) == labels.length) {
					// With 4 labels the weights are 0.7, 1, 1, 0.7 (total 3.7). The outer labels
					// take about 19% of the width each. A single label takes the first-label
					// branch.
					lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f);
				} else {
					lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
				}
				AutoResizeTextView category = new AutoResizeTextView(getContext());
				if(i==0) {
					category.setGravity(Gravity.LEFT);
				} else if ((i+1) == labels.length){
					category.setGravity(Gravity.RIGHT);
				} else {
					category.setGravity(Gravity.CENTER);
				}
				category.setLayoutParams(lp);
				category.setText(labels[i]);
				category.setTextColor(Color.WHITE);
				labelRow.addView(category);
			}
			invalidate();
		}
		mDescriptionArray = descriptions;
	}

	/**
	 * i indexes the array passed as descriptions to setTexts. That array must be set and cover every seek
	 * bar position.
	 */
	public void showDescription(int i) {
		mDescription.setText(mDescriptionArray[i]);
	}
	
	public SeekBar getSeekBar() {
		return mSeekBar;
	}
	
	public AutoResizeTextView getDescription() {
		return mDescription;
	}

	public TextView getTitle() {
		return mTitle;
	}
	
	/**
	 * Gets the rating at index
	 */
	public String getRating(int index){
		String rating = ((AutoResizeTextView)labelRow.getChildAt(index)).getText().toString();
		return rating;
	}
	
	/**
	 * Gets the position of the rating
	 * @return index, or -1 if not found
	 */
	public int getRatingPosition(String[] ratings, String receivedRating){
		if(receivedRating != null){
			for (int i = 0; i < ratings.length; i ++){
				if (ratings[i].equals(receivedRating)){
					return i;
				}
			}
		}
		
		return -1;
	}

	private LinearLayout labelRow;
}
