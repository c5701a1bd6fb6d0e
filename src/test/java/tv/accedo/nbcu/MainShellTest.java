/*
 * Robolectric tests of a returning user's start and the main screen around it, run against the
 * ReplacementServer from Driver.server(). startLoggedIn logs Pat in, can spoil the stored cookies,
 * and marks the server's request count, so callsSinceRestart reads only what the restarted app
 * sent. refreshTimerFires runs TokenService's timer task by hand and waits on the AsyncTask that
 * task leaves in tokenRequest. settled waits until the app stops sending requests. The tests cover
 * the splash's refresh and loading calls, the drawer and toolbar, one and then two failed
 * refreshes, logging out, and the double back press that exits.
 */
package tv.accedo.nbcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;
import tv.accedo.nbcu.activities.FrontPorchActivity;
import tv.accedo.nbcu.activities.MainActivity;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.service.implementation.TokenService;
import tv.accedo.nbcu.session.NBCUSessionManager;

/** The logged-in start, the main screen's shell (toolbar, drawer, back to exit), log out and the token refresh. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    /**
     * Pat's login email, also a text the drawer must show and the user whose session the tests
     * check.
     */
    private static final String PAT = "pat.morgan@example.com";
    /**
     * Method and path of the refresh call: callsSinceRestart is searched for the whole string,
     * while the server is queried with substring(4), which drops the four characters of "GET ".
     */
    private static final String REFRESH = "GET /middleware/v1/user/refreshUserToken";

    private ReplacementServer server;
    /** How many requests the server had when the app started again. */
    private int requestsBeforeRestart;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
    }

    /** Pat logged in during an earlier run of the app; the app starts again, as a new process. */
    private Activity startLoggedIn(boolean sessionAlive) throws Exception {
        return Browsing.start(() -> {
            Service.login.logInWithEmail(Driver.context(), PAT, "Harbor-2016", false, null, null);
            if (!sessionAlive) {
                Service.tokenService.saveCookies(Driver.context(), Collections.singletonList("session=expired"));
            }
            Driver.server();
            // Taken last in the setup, so the slice in callsSinceRestart holds only what the
            // restarted app sends.
            requestsBeforeRestart = server.requests("").size();
        });
    }

    private String callsSinceRestart() {
        // Joins the requests after the mark with line breaks, so a test can look for any call with
        // one contains.
        return String.join("\n", server.requests("").subList(requestsBeforeRestart, server.requests("").size()));
    }

    private static DrawerLayout drawer(Activity main) {
        return (DrawerLayout) main.findViewById(R.id.drawer_layout);
    }

    /** Runs the token refresh that TokenService's timer runs, and waits for the app to take its answer. */
    private void refreshTimerFires(Context context) throws Exception {
        int before = server.requests(REFRESH.substring(4)).size();
        // The nested class TokenService$1 is built with the service and a context, as the timer
        // would build it, and its run starts the refresh.
        Constructor<?> task = Class.forName(TokenService.class.getName() + "$1").getDeclaredConstructors()[0];
        task.setAccessible(true);
        ((TimerTask) task.newInstance(Service.tokenService, context)).run();
        // Read after run, so the field holds the AsyncTask this run started; waiting on it lets
        // the app handle the answer before the test checks the session.
        Field request = TokenService.class.getDeclaredField("tokenRequest");
        request.setAccessible(true);
        AsyncTask<?, ?, ?> refresh = (AsyncTask<?, ?, ?>) request.get(Service.tokenService);
        assertTrue(Driver.waitUntil(() -> refresh.getStatus() == AsyncTask.Status.FINISHED, 5000));
        assertTrue(server.requests(REFRESH.substring(4)).size() > before);
    }

    /** Waits until the app has sent no request for a second of its clock: the screen has loaded. */
    private void settled() throws Exception {
        // sent starts at -1 so the first pass always runs; counts of 5, 8 and 8 idle twice and
        // stop, and ten passes cap the wait at ten seconds of app clock.
        for (int sent = -1, i = 0; sent != server.requests("").size() && i < 10; i++) {
            sent = server.requests("").size();
            Driver.idle(1000);
        }
    }

    @Test
    public void splashWithAStoredUserRefreshesAndOpensMain() throws Exception {
        Activity main = startLoggedIn(true);
        assertTrue(main instanceof MainActivity);
        String calls = callsSinceRestart();
        for (String call : new String[] { REFRESH, "GET /storefront/data/Contract?", "UserListItem?schema=1.0&form=json&byUserListId=5011",
                "byUserListId=5012", "byUserListId=5013", "byUserListId=5014", "POST /userprofile/data/UserProfile/501?" }) {
            // Each expected call is its own failure message, so a missing one is named.
            assertTrue(call, calls.contains(call));
        }
        Driver.idle(500);
        assertFalse(drawer(main).isDrawerOpen(Gravity.START));
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.search).isVisible());
        assertTrue(((MainActivity) main).getSupportActionBar().isShowing());

        // The home button opens the drawer; Driver.frames lets it animate before the check.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Driver.frames(main, 300);
        assertTrue(drawer(main).isDrawerOpen(Gravity.START));
        assertTrue(Driver.texts(main).containsAll(Arrays.asList(PAT, "Home", "Series", "Films", "All Series")));
        // The settings icon swaps the drawer's list for the settings entries.
        main.findViewById(R.id.settings_icon_layout).performClick();
        Driver.idle(100);
        assertTrue(Driver.texts(main).containsAll(Arrays.asList("Profile", "Subscription", "Activity", "Help Center",
                "Terms of Service", "Privacy Policy", "Log out")));

        // With a live session the timed refresh keeps Pat logged in.
        refreshTimerFires(main);
        assertTrue(NBCUSessionManager.isLoggedIn(PAT));
    }

    @Test
    public void splashWithAnExpiredSessionOpensTheFrontPorch() throws Exception {
        // The spoiled cookie makes the splash's refresh fail, yet the refresh is still sent before
        // the porch opens.
        assertTrue(startLoggedIn(false) instanceof FrontPorchActivity);
        assertTrue(callsSinceRestart().contains(REFRESH));
    }

    @Test
    public void twoFailedTokenRefreshesInARowLogOut() throws Exception {
        Activity main = startLoggedIn(true);
        settled(); // a token read in between would restart the count
        Service.tokenService.saveCookies(main, Collections.singletonList("session=expired"));
        // One failed refresh leaves Pat logged in and the screen open; a second in a row logs out
        // and finishes main.
        refreshTimerFires(main);
        assertTrue(NBCUSessionManager.isLoggedIn(PAT));
        assertFalse(main.isFinishing());
        refreshTimerFires(main);
        assertFalse(NBCUSessionManager.isLoggedIn(PAT));
        assertTrue(main.isFinishing());
    }

    @Test
    public void logOutFromTheSettingsOpensTheFrontPorch() throws Exception {
        Browsing.openSettings((MainActivity) startLoggedIn(true), "Log out");
        Activity porch = Driver.next(2000);
        assertTrue(porch instanceof FrontPorchActivity);
        assertFalse(NBCUSessionManager.isLoggedIn(PAT));
        assertFalse(NBCUSessionManager.isFirstLogin(PAT));
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() throws Exception {
        Activity main = startLoggedIn(true);
        main.onBackPressed();
        assertEquals(main.getString(R.string.verify_exit), ShadowToast.getTextOfLatestToast());
        // 3100 ms is past the three-second window, so the next press counts as a first press again
        // and only shows the toast.
        Driver.idle(3100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // The third press, within the window, finishes main; the status Driver.exitStatus reports
        // over a further 100 ms of idling is 0.
        assertEquals(Integer.valueOf(0), Driver.exitStatus(() -> {
            Driver.idle(100);
            return null;
        }));
    }
}
