/*
 * Shows the state of the PIN confirmation line. setError shows a mismatch message and paints both
 * the title and the line beneath it in the error colour, while reset restores the prompt in dark
 * gray. Both methods rely on init having found the two views.
 */
package tv.accedo.nbcu.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.accedo.nbcu.R;

public class PinModule extends LinearLayout {

	public PinModule(Context context) {
		super(context);
		init();
	}

	public PinModule(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PinModule(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Layout initialisation
	 */
	private void init() {
		inflate(getContext(), R.layout.profile_pin, this );
		pinLine2Bg = (LinearLayout) findViewById(R.id.pin_line_2);
		pinLine2Title = (TextView) findViewById(R.id.pin_line_2_title);
	}

	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Calling reset afterwards undoes every change made here, because both methods set the same
	 * three properties.
	 */
	public void setError() {
		pinLine2Title.setText("PINS do not match");
		pinLine2Title.setTextColor(getResources().getColor(R.color.profile_pin_error));
		pinLine2Bg.setBackgroundColor(getResources().getColor(R.color.profile_pin_error));
	}
	
	public void reset() {
		pinLine2Title.setText("Enter the PIN again");
		pinLine2Title.setTextColor(getResources().getColor(R.color.dark_gray));
		pinLine2Bg.setBackgroundColor(getResources().getColor(R.color.dark_gray));
	}
	
	LinearLayout pinLine2Bg;
	TextView pinLine2Title;
	

}
