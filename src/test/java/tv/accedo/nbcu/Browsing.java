package tv.accedo.nbcu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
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


import tv.accedo.nbcu.activities.MainActivity;
import tv.accedo.nbcu.adapters.SeeAllGridAdapter;
import tv.accedo.nbcu.service.Service;

/** Using the app as a user does: logged in, find a text on screen and tap what shows it, open a settings item. */
final class Browsing {

    private Browsing() {
    }

    /** Steps of an earlier run of the app: a log-in, a sign-up, a profile change. */
    interface Steps {
        void run() throws Exception;
    }

    /** The app starts again after the steps of its earlier run: the screen the splash goes on to. */
    static Activity start(Steps earlier) throws Exception {
        Service.config.fetchConfig(Driver.context());
        earlier.run();
        Driver.launch();
        return Driver.next(10000);
    }

    /** As start, for a user the steps logged in: the main screen, once its watch page has its feeds. */
    static MainActivity main(Steps earlier) throws Exception {
        MainActivity main = (MainActivity) start(earlier);
        // the marquee's first title
        Driver.waitUntil(() -> find(main, "New: Apogee") != null, 5000);
        return main;
    }

    /** The main screen of a user who logged in earlier with a password, or (a null password) by e-mail alone. */
    static MainActivity main(String email, String password) throws Exception {
        return main(() -> Service.login.logInWithEmail(Driver.context(), email, password, false, null, null));
    }

    /** Clicks the settings row with this title, as a user does in the drawer. */
    static void openSettings(MainActivity main, String title) throws Exception {
        main.findViewById(R.id.settings_icon_layout).performClick();
        Driver.idle(100);
        RecyclerView settings = (RecyclerView) main.findViewById(R.id.settings_view);
        for (int i = 0; i < settings.getChildCount(); i++) {
            if (Driver.texts(settings.getChildAt(i)).contains(title)) {
                settings.getChildAt(i).performClick();
                Driver.idle(500);
                return;
            }
        }
        throw new AssertionError("no settings item " + title);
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

    /** The showing dialog of the given fragment type, found whatever its tag. */
    static Dialog shown(FragmentActivity activity, Class<? extends DialogFragment> type) throws Exception {
        Driver.idle(200);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return ((DialogFragment) f).getDialog();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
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
        ListView list = activity.findViewById(R.id.grid_view_see_all);
        SeeAllGridAdapter grid = (SeeAllGridAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getItemCount(); i++) {
            titles.add(grid.getItem(i).getTitle());
        }
        return titles;
    }
}
