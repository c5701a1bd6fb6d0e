package tv.accedo.nbcu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import butterknife.internal.DebouncingOnClickListener;

import com.calbeto.adk.videokernel.impl.android.exoplayer.ExoPlayerImplementation;

import replacement.ReplacementServer;
import tv.accedo.nbcu.managers.RampTrackerMan;
import tv.accedo.nbcu.service.Service;

/**
 * Runs the app as it joins itself under Robolectric: the replacement server on this machine, the
 * launcher activity, and each activity the app starts after it.
 */
public final class Driver {

    private static ReplacementServer server;
    private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    private Driver() {
    }

    /**
     * The replacement server, started once for the test run, with the app pointed at it. The
     * app's services start afresh, as in a new process.
     */
    public static ReplacementServer server() throws Exception {
        if (server == null) {
            server = ReplacementServer.start();
        }
        running.clear();
        // ButterKnife ignores clicks until a posted runnable re-enables them; a test may end before it runs.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        Field playerCookies = ExoPlayerImplementation.class.getDeclaredField("defaultCookieManager");
        playerCookies.setAccessible(true);
        ((CookieManager) playerCookies.get(null)).getCookieStore().removeAll();
        // A new process has a new event bus and snackbar queue: the screens of earlier tests hear no
        // more events, and their snackbars hold back no new one. No social account is signed in.
        for (String[] classAndField : new String[][] {{"de.greenrobot.event.EventBus", "defaultInstance"},
                {"android.support.design.widget.SnackbarManager", "sSnackbarManager"},
                {"com.gigya.socialize.android.GSAPI", "instance"}}) {
            Field instance = Class.forName(classAndField[0]).getDeclaredField(classAndField[1]);
            instance.setAccessible(true);
            instance.set(null, null);
        }
        System.setProperty(Service.BACKEND_PROPERTY, server.url());
        for (Field field : Service.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.set(null, field.get(null).getClass().getDeclaredConstructor().newInstance());
            }
        }
        // The per-process state: no activity started yet, no cookie handler (the player installs
        // one, and keeps its cookies; the JVM's HTTP client then hides HttpOnly cookies from the
        // app), no AppGrid client (with its session and log level) and no tracker taken.
        MainApplication.activityCounter = 0;
        CookieHandler.setDefault(null);
        for (Field singleton : new Field[] {Service.class.getDeclaredField("appGrid"),
                RampTrackerMan.class.getDeclaredField("mTracker")}) {
            singleton.setAccessible(true);
            singleton.set(null, null);
        }
        return server;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Connects the device to a network of the given type (ConnectivityManager.TYPE_WIFI, ...). */
    public static void network(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Starts the activity that the manifest names as the launcher. */
    public static Activity launch() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        running.add(controller);
        closeFinished();
        return controller.get();
    }

    /** Waits for the app to start its next activity, and starts it. */
    public static Activity next(long maxMillis) throws Exception {
        return start(started(maxMillis));
    }

    /** The next screen the app asks for, without starting it. */
    public static Intent started(long maxMillis) throws Exception {
        Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, maxMillis);
        if (intent[0] == null) {
            throw new AssertionError("no activity was started");
        }
        return intent[0];
    }

    /** Lets the app run for a while: the main looper's clock and real threads both move. */
    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // As on Android, an activity that finished while starting the next one stays until
            // that one has started.
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
                closeFinished();
            }
            Thread.sleep(5);
        }
    }

    /** As idle, drawing the activity's window at each step as a screen does: animations that move as they draw (a drawer) move. */
    public static void frames(Activity activity, long millis) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 20) {
            idle(20);
            root.draw(canvas);
        }
    }

    /** As Android does, destroys the activities that have finished. */
    private static void closeFinished() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
            if (controller.get().isFinishing()) {
                running.remove(controller);
                controller.close();
            }
        }
    }

    /** Runs the action with the process's exit stopped; gives the status it exited with, or null. */
    public static Integer exitStatus(Callable<?> action) throws Exception {
        final Integer[] status = new Integer[1];
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int exit) {
                status[0] = exit;
                throw new SecurityException("exit " + exit);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            action.call();
        } catch (SecurityException exit) {
            if (status[0] == null) {
                throw exit;
            }
        } finally {
            System.setSecurityManager(before);
        }
        return status[0];
    }

    /** Waits at least maxMillis of the looper's clock and of real time, for a busy machine. */
    public static boolean waitUntil(Callable<Boolean> condition, long maxMillis) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        for (long t = 0; t < maxMillis || System.currentTimeMillis() < end; t += 50) {
            if (condition.call()) {
                return true;
            }
            idle(50);
        }
        return condition.call();
    }

    /** The texts an activity shows, its dialog's included. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The texts a view and its children show (e.g. a dialog's window, with its snackbar). */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** A tap on a seek bar at a fraction of its length, as a finger would make it. */
    public static void tapAt(View bar, float fraction) {
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
        }
    }

    /** Draws the activity's window once, as a frame on a screen would (Robolectric draws none itself). */
    public static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void screenshot(Activity activity, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            draw(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
