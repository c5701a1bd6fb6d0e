/*
 * Draws a two-segment on/off selector from two ToggleButtons inflated from a layout resource, and
 * records which segment is selected in st. setType is the only method that changes the look. It
 * restyles both buttons together: the chosen one turns blue with white text and no margins, and
 * the other takes the off colours with a one-dip top and bottom margin. Each constructor calls
 * init, which finds the views and then selects ON.
 */
package tv.accedo.nbcu.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import tv.accedo.nbcu.R;

public class CustomSwitch extends RelativeLayout {

	public enum SwitchType {
		ON, OFF;
	}

	public CustomSwitch(Context context) {
		super(context);
		init();
	}

	public CustomSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Layout initialisation
	 */
	private void init() {
		// Passing this as the root attaches the inflated views as children, so the findViewById
		// calls below can find them.
		inflate(getContext(), R.layout.profile_switch, this );
		background = (RelativeLayout) findViewById(R.id.profile_switch);
		mSwitchOn = (ToggleButton) findViewById(R.id.toggle_on);
		mSwitchOff = (ToggleButton) findViewById(R.id.toggle_off);
		// This call must come after the lookups, because setType uses both buttons.
		setType(SwitchType.ON);
	}

	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Get the enabled toggle button
	 */
	public ToggleButton getSwitchOn() {
		return mSwitchOn;
	}
	
	/**
	 * Get the disabled toggle button
	 */
	public ToggleButton getmSwitchOff() {
		return mSwitchOff;
	}
	
	public SwitchType getType() {
		return st;
	}
	
	public void setType(SwitchType st) {
		this.st = st;
		if(st.equals(SwitchType.ON)) {
			// The existing params are edited and set back, so the layout rules from the XML are
			// kept and only the margins change.
			LayoutParams lpOn = (LayoutParams) mSwitchOn.getLayoutParams();
			Resources r = getResources();
			lpOn.setMargins(0, 0, 0, 0);
			mSwitchOn.setBackgroundColor(getResources().getColor(R.color.blue_label));
			mSwitchOn.setLayoutParams(lpOn);
			mSwitchOn.setTextColor(getResources().getColor(R.color.white));
			LayoutParams lpOff = (LayoutParams) mSwitchOff.getLayoutParams();
			// This is one dip in pixels, cut down by the int cast. At density 2.0 it gives 2 px,
			// but at density 0.75 it gives 0.75, which becomes 0 and leaves no margin.
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics());
			lpOff.setMargins(0, (int)px,0,(int)px);
			mSwitchOff.setBackgroundColor(getResources().getColor(R.color.profile_switch_off_bg));
			mSwitchOff.setLayoutParams(lpOff);
			mSwitchOff.setTextColor(getResources().getColor(R.color.profile_switch_off_text_color));
		} else if(st.equals(SwitchType.OFF)) {
			// This mirrors the ON branch with the two buttons' roles swapped.
			LayoutParams lpOff = (LayoutParams) mSwitchOff.getLayoutParams();
			Resources r = getResources();
			lpOff.setMargins(0, 0, 0, 0);
			mSwitchOff.setBackgroundColor(getResources().getColor(R.color.blue_label));
			mSwitchOff.setLayoutParams(lpOff);
			mSwitchOff.setTextColor(getResources().getColor(R.color.white));
			LayoutParams lpOn = (LayoutParams) mSwitchOn.getLayoutParams();
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics());
			lpOn.setMargins(0, (int)px,0,(int)px);
			mSwitchOn.setBackgroundColor(getResources().getColor(R.color.profile_switch_off_bg));
			mSwitchOn.setLayoutParams(lpOn);
			mSwitchOn.setTextColor(getResources().getColor(R.color.profile_switch_off_text_color));
		}
	}
	
	private RelativeLayout background;
	private ToggleButton mSwitchOn, mSwitchOff;
	private SwitchType st = SwitchType.ON;
	
	
}
