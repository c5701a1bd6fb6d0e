package tv.accedo.nbcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.accedo.nbcu.Browsing.shown;
import static tv.accedo.nbcu.Browsing.tap;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.android.vending.billing.InAppBillingService;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.ReplacementServer;
import tv.accedo.nbcu.activities.MainActivity;
import tv.accedo.nbcu.activities.NewDetailPageActivity;
import tv.accedo.nbcu.fragments.dialogs.SignUpAsGuestDialogFragment;
import tv.accedo.nbcu.fragments.dialogs.SubscribeFragment;
import tv.accedo.nbcu.fragments.dialogs.ThanksForSubscriblingMonitor;
import tv.accedo.nbcu.fragments.dialogs.UpdatePasswordFormDialogFragment;
import tv.accedo.nbcu.service.Service;

/** Subscribing: sign-up and purchase from the front porch, the guest's upgrade, billing screens' start. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    /**
     * Checkout requests are matched against this to prove the monthly product was ordered; the
     * quotes are part of the JSON the request carries.
     */
    private static final String PRODUCT = "\"productId\":\"plus.monthly\"";
    private static final String PURCHASE_ERROR = "An unexpected error occurred while trying to purchase your subscription. Please restart the app, and try again, or contact the customer support.";
    /**
     * Field ids in the order fill() takes its values: first name, last name, e-mail, e-mail again,
     * password, password again.
     */
    private static final int[] FORM = {R.id.firstname, R.id.lastname, R.id.email_address, R.id.email_address_confirm, R.id.password, R.id.password_confirm};

    private ReplacementServer server;
    /**
     * nanoTime makes the address differ from test to test, so mine() matches only this test's user
     * even though the server keeps requests from earlier tests.
     */
    private final String email = "sub." + System.nanoTime() + "@example.com";

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
        // A static flag that survives from test to test in the same JVM; it is reset so every test
        // starts with it false.
        ThanksForSubscriblingMonitor.isThankYouClickedOnce = false;
        InAppBillingService.setOwnedSubscription(null, null);
        // Granted before the app starts, so any check for this permission finds it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void porchSignUpUnpaidMakesTheAccountButNoPurchase() throws Exception {
        FragmentActivity porch = emailForm();
        Dialog form = fill(porch, "Ann", "Lee", email, email, "Secret-2016", "Secret-2016");
        // No purchase was set to succeed, so the flow is cancelled. The account is still made
        // (guest=false), but no checkout is sent, the user is not subscribed and the form stays
        // open.
        awaitErrorDialog(PURCHASE_ERROR);
        assertTrue(mine("/middleware/v1/user/signup").contains("guest=false"));
        assertEquals("", mine("/storefront/web/Checkout"));
        assertFalse(Service.subscription.isSubscribed(porch));
        assertTrue(form.isShowing());
    }

    @Test
    public void porchSignUpWithPurchaseOrdersThanksAndOpensMain() throws Exception {
        // Only the next purchase flow succeeds; any later flow is cancelled again.
        InAppBillingService.setNextPurchaseSucceeds();
        FragmentActivity porch = emailForm();
        fill(porch, "Ann", "Lee", email, email, "Secret-2016", "Secret-2016");
        Dialog thanks = awaitThanks(porch);
        assertTrue(Service.subscription.isSubscribed(porch));
        assertEquals("Monthly subscription (Google Play)", Service.subscription.getContractTitle(porch));
        // The PAID status may be sent after the thanks dialog appears, so it is polled for up to 5
        // s.
        assertTrue(Driver.waitUntil(() -> mine("/middleware/v1/fuel/upsertData").contains("_SUB_STATUS\":\"PAID\""), 5000));
        assertTrue(mine("/storefront/web/Checkout").contains(PRODUCT));
        thanks.findViewById(R.id.thanks_start_watching).performClick();
        // Start watching opens the main screen and finishes the porch.
        assertTrue(Driver.next(5000) instanceof MainActivity);
        assertTrue(porch.isFinishing());
    }

    @Test
    public void signUpFormStopsAtTheFirstWrongField() throws Exception {
        FragmentActivity porch = emailForm();
        // Each row holds the six field values and then the snackbar text expected. Each row breaks
        // one rule while the fields before it are valid: empty first name, malformed e-mail,
        // e-mails that differ, a 7-character password against the minimum of 8, and passwords that
        // differ.
        String[][] cases = {
                {"", "Lee", email, email, "Secret-2016", "Secret-2016", porch.getString(R.string.form_validation_error)},
                {"Ann", "Lee", "ann@", "ann@", "Secret-2016", "Secret-2016", porch.getString(R.string.form_login_email_error_message)},
                {"Ann", "Lee", email, "x" + email, "Secret-2016", "Secret-2016", porch.getString(R.string.different_email_validation_error)},
                {"Ann", "Lee", email, email, "Secret7", "Secret7", String.format(porch.getString(R.string.pass_validation_error), 8)},
                {"Ann", "Lee", email, email, "Secret-2016", "Secret-2017", porch.getString(R.string.not_matching_pw)}};
        for (String[] c : cases) {
            // The same form dialog is refilled for every row, since a failed check leaves it open.
            fill(porch, c);
            // the snackbar shows once the one before it has slid away
            assertTrue(c[6], Driver.waitUntil(() -> Driver.texts(porch).contains(c[6]), 6000));
        }
        // Validation stops every row, so no signup request for this user reaches the server.
        assertEquals("", mine("/middleware/v1/user/signup"));
        Dialog form = dialog(porch, "SubscribeNowFormDialog");
        // Tapping the link words asks the system to open the address held in the app's strings.
        assertEquals(porch.getString(R.string.subs_tou), link(form, "Terms of Service"));
        assertEquals(porch.getString(R.string.subs_pp), link(form, "Privacy Policy"));
    }

    @Test
    public void porchSocialSignUpWithPurchaseShowsThanks() throws Exception {
        InAppBillingService.setNextPurchaseSucceeds();
        // The next social login answers with gigyaUser(), whose provider is facebook, matching
        // provider=facebook in the signup request checked below.
        GSAPI.setNextLoginUser(gigyaUser());
        FragmentActivity porch = porch();
        porch.findViewById(R.id.btn_start_free).performClick();
        Driver.idle(200);
        dialog(porch, "SubscribeNowDialog").findViewById(R.id.sign_up_facebook).performClick();
        awaitThanks(porch);
        assertTrue(mine("/middleware/v1/user/signup").contains("provider=facebook&guest=false"));
        assertTrue(Service.subscription.isSubscribed(porch));
    }

    @Test
    public void trustedGuestSetsPasswordFromTileThenSubscribesUnpaidAndGateStays() throws Exception {
        FragmentActivity main = guest(false);
        // For an unpaid guest, tapping this tile opens the password form instead of the content.
        tap(main, "Counterweight");
        Dialog form = shown(main, UpdatePasswordFormDialogFragment.class);
        String[] values = {"Gus", "Lee", "Secret-2016", "Secret-2016"};
        int[] ids = {R.id.firstname, R.id.lastname, R.id.password, R.id.password_confirm};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
        form.findViewById(R.id.subscribe_btn).performClick();
        // Submitting the form shows the subscribe dialog and switches the login type to password;
        // both happen asynchronously, so each is polled.
        assertTrue(Driver.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(SubscribeFragment.SUBSCRIBE_TAG) != null, 5000));
        assertTrue(Driver.waitUntil(() -> "password".equals(Service.userprofile.getUserProfile(main).getPublicDataMap().getLoginType()), 5000));
        dialog(main, SubscribeFragment.SUBSCRIBE_TAG).findViewById(R.id.subscribe).performClick();
        awaitErrorDialog(PURCHASE_ERROR);
        assertEquals("", mine("/storefront/web/Checkout"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Tapping the tile again still opens the subscribe dialog, so the gate stays while the
        // account is unpaid.
        tap(main, "Counterweight");
        assertEquals(main.getString(R.string.subs_tou), link(shown(main, SubscribeFragment.class), "Terms of Service"));
    }

    @Test
    public void socialGuestSubscribesOnSubscriptionPageAndTheGateLifts() throws Exception {
        InAppBillingService.setNextPurchaseSucceeds();
        MainActivity main = (MainActivity) guest(true);
        tap(main, "Counterweight");
        // The gate dialog is closed and the subscription page is opened directly through
        // switchFragmentContent.
        shown(main, SubscribeFragment.class).findViewById(R.id.close).performClick();
        main.switchFragmentContent("goto-subscription");
        Driver.idle(200);
        assertTrue(Driver.texts(main).contains("Guest"));
        main.findViewById(R.id.subscribe).performClick();
        Driver.idle(200);
        shown(main, SubscribeFragment.class).findViewById(R.id.subscribe).performClick();
        awaitThanks(main).findViewById(R.id.thanks_start_watching).performClick();
        assertTrue(Service.subscription.isSubscribedWithGoogle(main));
        // After the thanks dialog the main screen is replaced. Tapping the tile in the new one
        // starts the detail page, which shows the gate has lifted.
        Activity again = Driver.next(5000);
        assertTrue(main.isFinishing());
        tap(again, "Counterweight");
        assertEquals(NewDetailPageActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void billingScreenReordersThisUsersPurchaseThenRefreshesTheReceipt() throws Exception {
        // The account already owns plus.monthly with this user's payload "subs:" + email, so
        // starting main reorders it without a purchase flow.
        InAppBillingService.setOwnedSubscription("plus.monthly", "subs:" + email);
        FragmentActivity main = guest(false);
        awaitThanks(main);
        assertTrue(mine("/storefront/web/Checkout").contains("inAppOrder"));
        assertTrue(Service.subscription.isSubscribedWithGoogle(main));

        Driver.start(new Intent(main, MainActivity.class));
        assertTrue(Driver.waitUntil(() -> mine("/storefront/web/Checkout").contains("refreshReceipt"), 5000));
        // The backslash-escaped quote shows that the item list sits inside a JSON string within
        // the request.
        assertTrue(mine("/storefront/web/Checkout").contains("INAPP_PURCHASE_ITEM\\\":[plus.monthly]"));
        // Changing the owned product changes what the next refresh carries.
        InAppBillingService.setOwnedSubscription("plus.monthly.2015", "subs:" + email);
        Driver.start(new Intent(main, MainActivity.class));
        assertTrue(Driver.waitUntil(() -> mine("/storefront/web/Checkout").contains("[plus.monthly.2015]"), 5000));
    }

    @Test
    public void alreadyOwnedIsReorderedForThisUserAndNamesTheOtherAccount() throws Exception {
        MainActivity main = (MainActivity) guest(true);
        main.switchFragmentContent("goto-subscription");
        Driver.idle(200);
        // The payload names another account, so the app shows that account in an error and orders
        // nothing.
        InAppBillingService.setOwnedSubscription("plus.monthly", "subs:other@example.com");
        main.findViewById(R.id.subscribe).performClick();
        Driver.idle(200);
        shown(main, SubscribeFragment.class).findViewById(R.id.subscribe).performClick();
        awaitErrorDialog("You subscribed with this account: other@example.com - Please log in with that account.");
        assertEquals("", mine("/storefront/web/Checkout"));

        // The same address upper-cased is still accepted, so the payload comparison ignores case
        // and the purchase is reordered for this user.
        InAppBillingService.setOwnedSubscription("plus.monthly", "subs:" + email.toUpperCase());
        shown(main, SubscribeFragment.class).findViewById(R.id.subscribe).performClick();
        awaitThanks(main);
        assertTrue(Service.subscription.isSubscribed(main));
    }

    // ---- helpers

    private FragmentActivity porch() throws Exception {
        // Launches the app and returns the next activity within 10 s, the front porch.
        Driver.launch();
        return (FragmentActivity) Driver.next(10000);
    }

    /**
     * Goes from the porch's start-free button to the e-mail option of SubscribeNowDialog. Each 200
     * ms idle lets a dialog fragment attach before it is looked up by tag.
     */
    private FragmentActivity emailForm() throws Exception {
        FragmentActivity porch = porch();
        porch.findViewById(R.id.btn_start_free).performClick();
        Driver.idle(200);
        dialog(porch, "SubscribeNowDialog").findViewById(R.id.sign_up_email).performClick();
        Driver.idle(200);
        return porch;
    }

    /**
     * values must hold at least FORM.length entries in FORM's order; extra entries, such as a
     * validation row's expected message, are ignored. The form is returned so a test can check it
     * stays open.
     */
    private static Dialog fill(FragmentActivity porch, String... values) {
        Dialog form = dialog(porch, "SubscribeNowFormDialog");
        for (int i = 0; i < FORM.length; i++) {
            ((EditText) form.findViewById(FORM[i])).setText(values[i]);
        }
        form.findViewById(R.id.subscribe_btn).performClick();
        return form;
    }

    private GSObject gigyaUser() {
        // The UID and e-mail are built from this test's address, so signup requests from a social
        // login are still found by mine().
        GSObject user = new GSObject();
        user.put("UID", "gigya-" + email);
        user.put("UIDSignature", "sig");
        user.put("signatureTimestamp", "1467000000");
        user.put("email", email);
        user.put("loginProvider", "facebook");
        return user;
    }

    /** A new guest signed up from the porch (by e-mail alone, or through Facebook), in the main screen. */
    private FragmentActivity guest(boolean social) throws Exception {
        FragmentActivity porch = porch();
        // The guest dialog is shown directly on the porch under the tag "guest"; after sign-up,
        // Driver.next(10000) returns the main screen.
        SignUpAsGuestDialogFragment.newInstance(new Bundle()).show(porch.getSupportFragmentManager(), "guest");
        Driver.idle(200);
        Dialog signUp = dialog(porch, "guest");
        if (social) {
            GSAPI.setNextLoginUser(gigyaUser());
            signUp.findViewById(R.id.sign_up_facebook).performClick();
        } else {
            ((EditText) signUp.findViewById(R.id.email_address)).setText(email);
            signUp.findViewById(R.id.sign_up_as_guest).performClick();
        }
        return (FragmentActivity) Driver.next(10000);
    }

    private static Dialog dialog(FragmentActivity activity, String tag) {
        // If no fragment has the tag, this throws NullPointerException, which fails the test.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Taps these words of the dialog: the address the browser is asked to open, or null. */
    private static String link(Dialog dialog, String words) throws Exception {
        Browsing.find(dialog.getWindow().getDecorView(), words).performClick();
        Driver.idle(50); // the next tap is taken once this one has run
        // Taking the started intent from Robolectric's queue means each link check sees only its
        // own intent; it is null when nothing was started.
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return browse == null ? null : browse.getDataString();
    }

    private static Dialog awaitThanks(FragmentActivity activity) throws Exception {
        // Waits up to 8 s for the thanks fragment, then idles 100 ms so its dialog's views show
        // before their texts are read.
        assertTrue(Driver.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("ThanksForSubscribe") != null, 8000));
        Driver.idle(100);
        Dialog thanks = dialog(activity, "ThanksForSubscribe");
        assertTrue(Driver.texts(activity).contains("You subscribed through Google Play."));
        return thanks;
    }

    /** Waits for the app's error dialog with this message. */
    private static void awaitErrorDialog(String message) throws Exception {
        assertTrue(message, Driver.waitUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a missing message into "null", so a dialog with no message
            // never matches.
            return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
        }, 8000));
    }

    /** This test user's requests to the server under the path, joined. */
    private String mine(String prefix) {
        StringBuilder mine = new StringBuilder();
        for (String request : server.requests(prefix)) {
            // Requests carry the address either raw or form-encoded with @ as %40, so both forms
            // are checked.
            if (request.contains(email) || request.contains(email.replace("@", "%40"))) {
                mine.append(request).append('\n');
            }
        }
        // Empty when nothing matched, which tests assert for steps that must not reach the server.
        return mine.toString();
    }
}
