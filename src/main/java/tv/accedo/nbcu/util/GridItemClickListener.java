/*
 * Callback for a clicked grid item, given its view, position and a long value.
 */
package tv.accedo.nbcu.util;

import android.view.View;

public interface GridItemClickListener {
    public void onGridItemClicked(View item, int position, long longValue);
}
