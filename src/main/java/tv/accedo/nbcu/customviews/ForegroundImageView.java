package tv.accedo.nbcu.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its android:foreground drawable (for example a pressed-state selector)
 * over the image. From API 23 every View draws its own foreground, so this class only draws it on
 * older versions.
 */
public class ForegroundImageView extends ImageView {

	private Drawable foregroundDrawable;

	public ForegroundImageView(Context context) {
		this(context, null);
	}

	public ForegroundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.foreground});
			foregroundDrawable = a.getDrawable(0);
			a.recycle();
			if (foregroundDrawable != null) {
				foregroundDrawable.setCallback(this);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (foregroundDrawable != null) {
			foregroundDrawable.setBounds(0, 0, getWidth(), getHeight());
			foregroundDrawable.draw(canvas);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (foregroundDrawable != null && foregroundDrawable.isStateful()) {
			foregroundDrawable.setState(getDrawableState());
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == foregroundDrawable || super.verifyDrawable(who);
	}
}
