package tv.accedo.nbcu.customviews;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text until it fits the view's height and maximum line count. The
 * size set in the layout or through setTextSize is the largest size used; the text never goes
 * below MIN_TEXT_SIZE_SP.
 */
public class AutoResizeTextView extends TextView {

	private static final float MIN_TEXT_SIZE_SP = 8f;
	private static final float STEP_PX = 1f;

	private float maxTextSize;
	private boolean needsResize = true;

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		maxTextSize = getTextSize();
		needsResize = true;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		needsResize = true;
		// A view of fixed size is not laid out again for new text, so ask for it.
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed || needsResize) {
			resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
					bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
		}
	}

	private void resizeText(int width, int height) {
		CharSequence text = getText();
		if (width <= 0 || height <= 0 || text == null || text.length() == 0 || maxTextSize <= 0) {
			return;
		}
		needsResize = false;
		float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				getResources().getDisplayMetrics());
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		while (size > minTextSize && !fits(text, paint, size, width, height)) {
			size = Math.max(minTextSize, size - STEP_PX);
		}
		if (size != getTextSize()) {
			// super keeps maxTextSize, which only the caller's own sizes change
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
		paint.setTextSize(size);
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), true);
		return layout.getHeight() <= height && layout.getLineCount() <= getMaxLines();
	}
}
