// Stand-in for mediarouter-v7's MediaRouteButton (the cast button): a plain View. No cast device
// is ever found, so it never has a route to offer.
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {

    public MediaRouteButton(Context context) {
        super(context);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
