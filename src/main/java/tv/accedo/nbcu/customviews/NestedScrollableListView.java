package tv.accedo.nbcu.customviews;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The pages' main list. It takes part in nested scrolling, so a scrolling parent such as a
 * CoordinatorLayout can move its app bar as the list scrolls. Android supports this for a ListView
 * from API 21; on older versions the list scrolls on its own.
 */
public class NestedScrollableListView extends ListView {

	public NestedScrollableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewCompat.setNestedScrollingEnabled(this, true);
	}
}
