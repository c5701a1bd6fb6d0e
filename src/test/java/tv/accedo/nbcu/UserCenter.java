package tv.accedo.nbcu;

import android.support.v7.widget.RecyclerView;

import tv.accedo.nbcu.activities.MainActivity;
import tv.accedo.nbcu.service.Service;

/** Reaches MainActivity with a user logged in as the app stores one, and opens the drawer's settings items. */
final class UserCenter {

    private UserCenter() {
    }

    /** The user logged in during an earlier run of the app, which starts again: the splash goes on to MainActivity. */
    static MainActivity logIn(String email, String password) throws Exception {
        return start(() -> Service.login.logInWithEmail(Driver.context(), email, password, false, null, null));
    }

    /** As logIn, for a new (unpaid) user who signed up with a password. */
    static MainActivity signUp(String email) throws Exception {
        return start(() -> Service.login.signUpWithEmail(Driver.context(), email, "Password-1", "Ann", "Lee", false));
    }

    private static MainActivity start(Runnable logIn) throws Exception {
        Service.config.fetchConfig(Driver.context());
        logIn.run();
        Driver.launch();
        return (MainActivity) Driver.next(10000);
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
}
