package tv.accedo.nbcu;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.function.Consumer;

import tv.accedo.nbcu.activities.MainActivity;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.session.NBCUSessionManager;

/** Reaches MainActivity with a user logged in as the app stores one, and opens the drawer's settings items. */
final class UserCenter {

    private UserCenter() {
    }

    /**
     * Logs the user in from the front porch as the app stores one, and starts MainActivity as the app
     * does after a log-in. A returning user is past the first login.
     */
    static MainActivity logIn(final String email, final String password, boolean returning) throws Exception {
        return start(email, returning, porch -> Service.login.logInWithEmail(porch, email, password, false, null, null));
    }

    /** Signs a new (unpaid) user up with a password, as logIn does. */
    static MainActivity signUp(final String email) throws Exception {
        return start(email, true, porch -> Service.login.signUpWithEmail(porch, email, "Password-1", "Ann", "Lee", false));
    }

    private static MainActivity start(String email, boolean returning, Consumer<Activity> logIn) throws Exception {
        Driver.launch();
        final Activity porch = Driver.next(10000);
        inBackground(() -> logIn.accept(porch));
        NBCUSessionManager.setFirstLogin(email, !returning);
        NavigationHelper.startMainActivity(porch, MainActivity.class);
        return (MainActivity) Driver.next(10000);
    }

    static void inBackground(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        while (thread.isAlive()) {
            Driver.idle(20);
        }
    }

    /** Clicks the settings row with this title, as a user does in the drawer. */
    static void openSettings(MainActivity main, String title) throws Exception {
        main.findViewById(R.id.settings_icon_layout).performClick();
        Driver.idle(100);
        RecyclerView settings = (RecyclerView) main.findViewById(R.id.settings_view);
        for (int i = 0; i < settings.getChildCount(); i++) {
            if (((TextView) settings.getChildAt(i).findViewById(R.id.settings_text)).getText().toString().equals(title)) {
                settings.getChildAt(i).performClick();
                Driver.idle(500);
                return;
            }
        }
        throw new AssertionError("no settings item " + title);
    }
}
