// Stand-in for the Cast Companion Library: the overlay that introduces the cast button. The
// stand-in draws nothing and so is never dismissed; show() logs the call.
package com.google.android.libraries.cast.companionlibrary.widgets;

import android.app.Activity;
import android.util.Log;
import android.view.MenuItem;

public class IntroductoryOverlay {

    private final Builder builder;

    private IntroductoryOverlay(Builder builder) {
        this.builder = builder;
    }

    /**
     * Only logs; the library draws the overlay over the menu item.
     */
    public void show() {
        Log.d("IntroductoryOverlay", "show for " + builder.menuItem + " in " + builder.activity.getLocalClassName());
    }

    public interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    public static class Builder {

        private final Activity activity;
        private MenuItem menuItem;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMenuItem(MenuItem menuItem) {
            this.menuItem = menuItem;
            return this;
        }

        public Builder setTitleText(int resId) {
            return this;
        }

        public Builder setSingleTime() {
            return this;
        }

        /**
         * The listener is dropped and never called, unlike the library, which calls it on
         * dismissal.
         */
        public Builder setOnDismissed(OnOverlayDismissedListener listener) {
            return this;
        }

        public IntroductoryOverlay build() {
            return new IntroductoryOverlay(this);
        }
    }
}
