// Stand-in for kogitune's activity-transition library (shared-view transition between activities):
// starts the given activity with its intent as it is, without the animation.
package com.kogitune.activity_transition;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class ActivityTransitionLauncher {

    private final Activity activity;

    private ActivityTransitionLauncher(Activity activity) {
        this.activity = activity;
    }

    public static ActivityTransitionLauncher with(Activity activity) {
        return new ActivityTransitionLauncher(activity);
    }

    /**
     * The view the transition would start from; no animation is made, so it is not kept.
     */
    public ActivityTransitionLauncher from(View fromView) {
        return this;
    }

    public void launch(Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
