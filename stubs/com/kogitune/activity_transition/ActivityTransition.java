// Stand-in for kogitune's activity-transition library: the receiving side of the transition. No
// animation is made; the target view is shown as laid out.
package com.kogitune.activity_transition;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class ActivityTransition {

    private final Intent intent;
    private View toView;

    private ActivityTransition(Intent intent) {
        this.intent = intent;
    }

    public static ActivityTransition with(Intent intent) {
        return new ActivityTransition(intent);
    }

    public ActivityTransition to(View toView) {
        this.toView = toView;
        return this;
    }

    public void start(Bundle savedInstanceState) {
        Log.d("ActivityTransition", "to " + toView + " from " + intent.getComponent() + ", no animation");
    }
}
