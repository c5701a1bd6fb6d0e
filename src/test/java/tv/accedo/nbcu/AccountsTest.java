/*
 * Walks the front-porch account flows: password login, a wrong password, form checks, routing by
 * account type, guest sign-up, social sign-up and login through the stubbed GSAPI, and the
 * password-code request. Each test starts the replacement server, grants storage permission,
 * launches the app and waits for the porch activity. Dialogs are found by fragment tag, and UI
 * checks poll the dialog's texts. Requests are asserted as the server records them: method, path
 * and form body in one string.
 */
package tv.accedo.nbcu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;
import tv.accedo.nbcu.activities.FrontPorchActivity;
import tv.accedo.nbcu.activities.MainActivity;
import tv.accedo.nbcu.customviews.RoundImage;
import tv.accedo.nbcu.session.NBCUSessionManager;

/** Log in, sign up as a guest, social sign-in and the password reset, from the front porch. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private static final String PASSWORD_DIALOG = "LoginWithEmailDialog";
    private static final String PAT = "pat.morgan@example.com";

    private ReplacementServer server;
    private FragmentActivity porch;

    @Before
    public void setUp() throws Exception {
        // Keeps the replacement server for asserting which requests arrived.
        server = Driver.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Driver.launch();
        // The porch is whatever activity starts first, within 10 s.
        porch = (FragmentActivity) Driver.next(10000);
    }

    private DialogFragment dialog(String tag) throws Exception {
        // Waits up to 5 s for the tag, then idles 100 ms so the dialog's views exist; a failed
        // assertion names the missing tag.
        assertTrue(tag, Driver.waitUntil(() -> porch.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000));
        Driver.idle(100);
        return (DialogFragment) porch.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private DialogFragment logInDialog() throws Exception {
        porch.findViewById(R.id.txt_go_login).performClick();
        return dialog(FrontPorchActivity.LOG_IN);
    }

    /** Through the porch rail's "see more" (its presenter keeps it GONE; the click is its own listener's). */
    private DialogFragment signUpAsGuestDialog() throws Exception {
        // performClick fires the listener even though the view stays GONE, so the test only waits
        // for the view to exist.
        assertTrue(Driver.waitUntil(() -> porch.findViewById(R.id.seeMoreTextView) != null, 5000));
        porch.findViewById(R.id.seeMoreTextView).performClick();
        click(dialog("startWatchingFree"), R.id.btn_sign_up_as_guest);
        return dialog("SignUpAsGuestDialog");
    }

    private static void click(DialogFragment dialog, int id) {
        // Looks inside the dialog's own window, not the activity's.
        dialog.getDialog().findViewById(id).performClick();
    }

    /** Types the text into the field and presses the button. */
    private static void enter(DialogFragment dialog, int field, String text, int button) {
        ((EditText) dialog.getDialog().findViewById(field)).setText(text);
        click(dialog, button);
    }

    /** Sends Pat's e-mail from the log-in dialog; gives the password dialog it leads to. */
    private DialogFragment passwordDialog(DialogFragment logIn) throws Exception {
        enter(logIn, R.id.email_address, PAT, R.id.login_with_email);
        return dialog(PASSWORD_DIALOG);
    }

    /** Whether the dialog shows the text (its snackbar included) within a few seconds (the server may answer first). */
    private static boolean shows(DialogFragment dialog, String text) throws Exception {
        // Collects every text under the dialog's decor view, snackbar included, polling for up to
        // 3 s.
        return Driver.waitUntil(() -> Driver.texts(dialog.getDialog().getWindow().getDecorView()).contains(text), 3000);
    }

    /**
     * The signature is "sig-" plus the UID, so "gigya-503-sam" signs as "sig-gigya-503-sam", and
     * requests can be matched on both. A null email leaves the field empty for the prompt path.
     */
    private static GSObject gigyaUser(String uid, String email) {
        GSObject user = new GSObject();
        user.put("UID", uid);
        user.put("UIDSignature", "sig-" + uid);
        user.put("signatureTimestamp", "1466000000");
        user.put("email", email);
        return user;
    }

    private Activity main() throws Exception {
        // Waits up to 10 s for the next activity, and requires it to be main with the porch
        // finishing.
        Activity main = Driver.next(10000);
        assertTrue(main instanceof MainActivity);
        assertTrue(porch.isFinishing());
        return main;
    }

    @Test
    public void logInWithPasswordOpensMainWithTheDrawerOpen() throws Exception {
        DialogFragment password = passwordDialog(logInDialog());
        // The password dialog greets the account by first name before the password is entered.
        assertTrue(shows(password, "Pat"));
        enter(password, R.id.password, "Harbor-2016", R.id.login_email);

        Activity main = main();
        Driver.idle(300);
        // A successful login opens main with the drawer open at the start edge.
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        assertTrue(NBCUSessionManager.isLoggedIn(PAT));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        DialogFragment password = passwordDialog(logInDialog());
        // The server's message is shown in the dialog; no activity starts and the session stays
        // logged out.
        enter(password, R.id.password, "Harbor-2015", R.id.login_email);
        assertTrue(shows(password, "Wrong e-mail or password"));
        assertNull(shadowOf(porch).getNextStartedActivity());
        assertFalse(NBCUSessionManager.isLoggedIn(PAT));
    }

    @Test
    public void formValidation() throws Exception {
        DialogFragment logIn = logInDialog();
        // An empty e-mail gives the general validation error, and an address without a domain
        // suffix gives the e-mail format error.
        click(logIn, R.id.login_with_email);
        assertTrue(shows(logIn, porch.getString(R.string.form_validation_error)));
        enter(logIn, R.id.email_address, "pat.morgan@example", R.id.login_with_email);
        assertTrue(shows(logIn, porch.getString(R.string.form_login_email_error_message)));

        DialogFragment password = passwordDialog(logIn);
        // A seven-character password is rejected in the app, and no login request with it reaches
        // the server.
        enter(password, R.id.password, "Harbor-", R.id.login_email);
        assertTrue(shows(password, "The password must be at least 8 characters long."));
        assertFalse(server.requests("/middleware/v1/user/login").contains(
                "POST /middleware/v1/user/login email=pat.morgan%40example.com&password=Harbor-"));
    }

    @Test
    public void loginTypeRoutesSocialUnknownAndPasswordlessAccounts() throws Exception {
        DialogFragment logIn = logInDialog();
        // An account registered by social login and an unknown address each stay on the log-in
        // dialog with their own message.
        enter(logIn, R.id.email_address, "sam.ortiz@example.com", R.id.login_with_email);
        assertTrue(shows(logIn, "Error, you registered via social, please try social login."));
        enter(logIn, R.id.email_address, "nobody@example.com", R.id.login_with_email);
        assertTrue(shows(logIn, porch.getString(R.string.no_username_error)));

        int logins = server.requests("/middleware/v1/user/login").size();
        // A passwordless account skips the password dialog and logs in straight away with the
        // e-mail alone.
        enter(logIn, R.id.email_address, "gus.lee@example.com", R.id.login_with_email);
        main();
        assertNull(porch.getSupportFragmentManager().findFragmentByTag(PASSWORD_DIALOG));
        assertTrue(server.requests("/middleware/v1/user/login").stream().skip(logins) // other tests log Gus in too
                .anyMatch("POST /middleware/v1/user/login email=gus.lee%40example.com"::equals));
        assertTrue(NBCUSessionManager.isLoggedIn("gus.lee@example.com"));
    }

    @Test
    public void signUpAsGuestOpensMainAndTellsTheMailServiceGuest() throws Exception {
        DialogFragment guest = signUpAsGuestDialog();
        // The sign-up posts guest=true. The mail-service upsert is polled for 2 s because it may
        // arrive after main opens.
        enter(guest, R.id.email_address, "new.guest@example.com", R.id.sign_up_as_guest);
        main();
        assertTrue(server.requests("/middleware/v1/user/signup").contains("POST /middleware/v1/user/signup email=new.guest%40example.com&guest=true"));
        assertTrue(Driver.waitUntil(() -> server.requests("/middleware/v1/fuel/upsertData").stream()
                .anyMatch(r -> r.contains("\"EMAIL\":\"new.guest@example.com\"") && r.contains("\"SEESO_SUB_STATUS\":\"GUEST\"")), 2000));
        assertTrue(NBCUSessionManager.isLoggedIn("new.guest@example.com"));
    }

    @Test
    public void socialSignUpWithoutEmailAsksForIt() throws Exception {
        DialogFragment guest = signUpAsGuestDialog();
        // A social user with no e-mail leads to the e-mail prompt. The sign-up then joins the
        // typed address with the UID, timestamp, signature, provider and guest flag.
        GSAPI.setNextLoginUser(gigyaUser("gigya-new-twitter", null));
        click(guest, R.id.sign_up_with_twitter);
        DialogFragment prompt = dialog("promptforemaildialogfragmenttag");
        enter(prompt, R.id.email_address, "tweeter@example.com", R.id.login_email);
        main();
        assertTrue(server.requests("/middleware/v1/user/signup").contains("POST /middleware/v1/user/signup email=tweeter%40example.com"
                + "&gigyaUID=gigya-new-twitter&timestamp=1466000000&signature=sig-gigya-new-twitter&provider=twitter&guest=true"));
    }

    @Test
    public void socialLogInAfterACancelShowsTheGigyaAvatar() throws Exception {
        DialogFragment logIn = logInDialog();
        // The first attempt, before any user is queued, shows the cancel message and leaves the
        // dialog open.
        click(logIn, R.id.login_facebook);
        assertTrue(shows(logIn, porch.getString(R.string.social_login_cancel)));

        GSObject sam = gigyaUser("gigya-503-sam", "sam.ortiz@example.com");
        // The photo URL points at the replacement server, so the avatar is fetched from it and
        // shown as a RoundImage within 3 s.
        sam.put("photoURL", server.url() + "/image/sam/64x64.png");
        GSAPI.setNextLoginUser(sam);
        click(logIn, R.id.login_facebook);
        Activity main = main();
        assertTrue(server.requests("/middleware/v1/user/login").contains(
                "POST /middleware/v1/user/login gigyaUID=gigya-503-sam&timestamp=1466000000&signature=sig-gigya-503-sam"));
        ImageView photo = main.findViewById(R.id.profile_photo);
        assertTrue(Driver.waitUntil(() -> photo.getDrawable() instanceof RoundImage, 3000));
    }

    @Test
    public void forgotPasswordRequestsACode() throws Exception {
        DialogFragment password = passwordDialog(logInDialog());
        // The forgot-password link reuses the e-mail already entered, posts it for a code and
        // shows the success text.
        click(password, R.id.forgot_px_click_here_txt);
        assertTrue(shows(password, porch.getString(R.string.forgotpw_success)));
        assertTrue(server.requests("/middleware/v1/user/requestPasswordCode").contains(
                "POST /middleware/v1/user/requestPasswordCode email=pat.morgan%40example.com"));
    }
}
