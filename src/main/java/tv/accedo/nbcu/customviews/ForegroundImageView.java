package tv.accedo.nbcu.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of the pager and marquee items. None of them sets a foreground drawable, so it
 * draws as a plain ImageView.
 */
public class ForegroundImageView extends ImageView {

	public ForegroundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
