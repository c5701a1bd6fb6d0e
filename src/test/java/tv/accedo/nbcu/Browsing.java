package tv.accedo.nbcu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import tv.accedo.nbcu.activities.MainActivity;
import tv.accedo.nbcu.adapters.SeeAllGridAdapter;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.service.Service;

/** Browsing the app as a user does: log in, find a text on screen and tap what shows it. */
final class Browsing {

    private Browsing() {
    }

    /**
     * Past the splash to the front porch, then logged in as the log-in dialog does it, into the
     * main screen by the app's own intent. A null password logs a trusted user in by e-mail alone.
     */
    static Activity main(String email, String password) throws Exception {
        return main(() -> Service.login.logInWithEmail(Driver.context(), email, password, false, null, null));
    }

    /** As above, with the account's own steps (a sign-up, a profile change) on a background thread. */
    static Activity main(Runnable account) throws Exception {
        Driver.launch();
        Activity porch = Driver.next(10000);
        Thread steps = new Thread(account);
        steps.start();
        Driver.waitUntil(() -> !steps.isAlive(), 10000);
        NavigationHelper.startMainActivity(porch, MainActivity.class);
        porch.finish();
        Activity main = Driver.next(5000);
        // the marquee's first title: the page has its feeds
        Driver.waitUntil(() -> find(main, "New: Apogee") != null, 5000);
        return main;
    }

    /** The shown text view with exactly this text, or null. */
    static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text once shown: the nearest view around it that takes taps (a tile's image, a row). */
    static void tap(Activity activity, String text) throws Exception {
        Driver.waitUntil(() -> find(activity, text) != null, 5000);
        tap(find(activity, text));
    }

    static void tap(View view) {
        for (View around = view; around != null; around = (View) around.getParent()) {
            View target = tappable(around);
            if (target != null) {
                target.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap at " + view);
    }

    private static View tappable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tappable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger drags the view's content up. */
    static void drag(View view) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, 100, 600 - step * 50, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 120, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** The page a pager shows now. */
    static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no current page");
    }

    /** The next screen the app asks for, without starting it. */
    static Intent started(long maxMillis) throws Exception {
        Intent[] intent = new Intent[1];
        Driver.waitUntil(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, maxMillis);
        if (intent[0] == null) {
            throw new AssertionError("no activity was started");
        }
        return intent[0];
    }

    static Bundle extras(Activity activity) {
        return extras(activity.getIntent());
    }

    static Bundle extras(Intent intent) {
        return intent.getBundleExtra(MainActivity.BUNDLE_EXTRA_ACTIVITY);
    }

    /** A search from the main screen's toolbar: the results screen. */
    static Activity search(Activity main, String query) throws Exception {
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
        return Driver.next(5000);
    }

    /** The titles in a see-all or search grid. */
    static List<String> grid(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.grid_view_see_all);
        SeeAllGridAdapter grid = (SeeAllGridAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getItemCount(); i++) {
            titles.add(grid.getItem(i).getTitle());
        }
        return titles;
    }
}
