/*
 * Checks what a guest's tap on a paid tile brings up: the first test's signed-in guest gets the
 * password form and no new screen, though a free tile still opens its detail page, while a newly
 * signed-up password user is offered the subscription. Each test begins with Driver.server(), so
 * no state from an earlier test carries over.
 */
package tv.accedo.nbcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.accedo.nbcu.Browsing.shown;
import static tv.accedo.nbcu.Browsing.tap;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.accedo.nbcu.activities.NewDetailPageActivity;
import tv.accedo.nbcu.fragments.dialogs.SubscribeFragment;
import tv.accedo.nbcu.fragments.dialogs.UpdatePasswordFormDialogFragment;
import tv.accedo.nbcu.service.Service;

/** A guest (no subscription) taps a paid tile: a password log-in may subscribe, others set a password first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1800dp-normal-port")
public class GuestGateTest {

    @Before
    public void setUp() throws Exception {
        // Driver.server() keeps one replacement server for the whole run but rebuilds Service's
        // static instances and clears the event bus, cookies and singletons, as in a new process.
        Driver.server();
    }

    @Test
    public void trustedGuestGetsThePasswordFormForPaidContentAndOpensFreeContent() throws Exception {
        FragmentActivity main = Browsing.main("gus.lee@example.com", null);
        tap(main, "Apogee");
        Dialog form = shown(main, UpdatePasswordFormDialogFragment.class);
        // The paid tile must open no activity. The form is the only thing it brings up.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Closed so that the next tap is made with no dialog over the screen.
        form.dismiss();
        tap(main, "Pilot");
        // Driver.next polls for up to 5000 ms of both looper and real time for the started intent,
        // then creates and resumes that activity.
        Activity detail = Driver.next(5000);
        // Only the id's ending is checked, so the test does not depend on the prefix the app
        // builds in front of it.
        assertTrue(Browsing.extras(detail).getString(NewDetailPageActivity.BUNDLE_EXTRA_MEDIA_ID).endsWith("/Media/1101"));
    }

    @Test
    public void passwordGuestIsOfferedTheSubscription() throws Exception {
        // The nanosecond suffix gives each run's sign-up its own address, since the replacement
        // server lives for the whole test run.
        String email = "guest." + System.nanoTime() + "@example.com";
        FragmentActivity main = Browsing.main(() -> Service.login.signUpWithEmail(Driver.context(), email, "Secret-2016", "Ann", "Lee", true));
        // Confirms the precondition: the new account's login type is "password", the case that
        // gets the subscription offer.
        assertEquals("password", Service.userprofile.getUserProfile(main).getPublicDataMap().getLoginType());
        tap(main, "Apogee");
        assertNotNull(shown(main, SubscribeFragment.class));
    }
}
