/*
 * Robolectric tests of the app's start against the replacement server. They cover the path from
 * splash to front porch, the no-internet dialog when the connection drops, the porch closing when
 * opened on its own, and the crash screen restarting into the splash with an apology. Each test
 * gets the server from Driver and moves through activities with Driver's launch, next and start.
 */
package tv.accedo.nbcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.ReplacementServer;
import tv.accedo.nbcu.activities.ErrorActivity;
import tv.accedo.nbcu.activities.FrontPorchActivity;
import tv.accedo.nbcu.activities.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // Kept in a field so each test can read the requests the app sent to the server.
        server = Driver.server();
    }

    @Test
    public void startWithoutUserReachesFrontPorchWithConfigTextsAndRail() throws Exception {
        // A baseline count, because the server's log may already hold sessions; the assertion
        // below compares against it.
        int sessions = server.requests("/session").size();
        Activity splash = Driver.launch();
        assertTrue(splash instanceof SplashActivity);

        Activity porch = Driver.next(10000);
        assertTrue(porch instanceof FrontPorchActivity);
        // The rail titles appear after the porch itself, so the test waits up to 5 s for one of
        // them before reading the texts once.
        assertTrue(Driver.waitUntil(() -> Driver.texts(porch).contains("Harbor Lights (22m)"), 5000));
        List<String> texts = Driver.texts(porch);
        assertTrue(texts.contains("Start your free week"));
        assertTrue(texts.contains("Comedy and drama, all in one place"));
        assertTrue(texts.contains("Orbit Station (43m)"));
        assertTrue(splash.isFinishing());
        // Exactly one new /session request, so splash and porch together open a single session.
        assertEquals(sessions + 1, server.requests("/session").size()); // one AppGrid session serves the whole start
    }

    @Test
    public void losingTheConnectionShowsTheNoInternetDialog() throws Exception {
        Driver.launch();
        Activity porch = Driver.next(10000);
        ConnectivityManager connectivity = (ConnectivityManager) Driver.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees no connection; the broadcast reaches its receiver,
        // and 100 ms of idling lets the dialog show.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        porch.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Driver.idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(porch.getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void frontPorchWithoutConfigCloses() throws Exception {
        // Started directly rather than through the splash, the porch has no configuration and
        // finishes at once.
        Activity porch = Driver.start(new Intent(Driver.context(), FrontPorchActivity.class));
        assertTrue(porch.isFinishing());
    }

    @Test
    public void crashScreenRestartsIntoSplashWithApology() throws Exception {
        // the restart ends this process, which a test can't let happen
        Driver.exitStatus(() -> Driver.start(new Intent(Driver.context(), ErrorActivity.class)));
        // Robolectric records the restart intent without launching it, so the test starts it
        // itself to check the splash and its apology dialog.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(restart);
        Activity splash = Driver.start(restart);
        assertTrue(splash instanceof SplashActivity);
        AlertDialog apology = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(apology.isShowing());
        assertEquals(splash.getString(R.string.apologize_message), shadowOf(apology).getMessage().toString());
    }
}
