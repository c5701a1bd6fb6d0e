/*
 * Logs a test account into the main activity against the replacement server, then opens drawer
 * settings pages. It checks the subscription status texts for stored contracts and that the help
 * pages launch browser intents with the expected URLs. keepContract stores a contract and rebuilds
 * the subscription service and fragment so each case is read afresh.
 */
package tv.accedo.nbcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import hu.sydator.commons.cache.ObjectToFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.accedo.nbcu.activities.MainActivity;
import tv.accedo.nbcu.domain.theplatform.ContractResponse;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.service.implementation.SubscriptionService;

/** The subscription status and the help pages of the drawer's settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    /**
     * Used to log in and as the suffix of the stored contract's key.
     */
    private static final String PAT = "pat.morgan@example.com";

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Driver.server();
        main = Browsing.main(PAT, "Harbor-2016");
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String browsed() {
        // Each call takes one started intent from the queue, so calls must match the clicks one
        // for one.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void subscriptionShowsTheContractsPlatform() throws Exception {
        Browsing.openSettings(main, "Subscription");
        assertEquals("Subscriber", text(R.id.contract_state));
        assertEquals("$1.00 a Month", text(R.id.billing_amount));
        assertEquals("Your account is paid through your Web account. Please manage your subscription on the platform you used to pay.",
                text(R.id.paid_1st_line));
        assertEquals(View.GONE, main.findViewById(R.id.subscribe).getVisibility());
    }

    /** The platform comes from the product id of the contract the app keeps (here as a new process reads it). */
    @Test
    public void platformIsChosenFromTheContractsProductId() throws Exception {
        // Each pair is a product id suffix and the ending the paid line must start with. A bare or
        // dated monthly id falls to the same ending as plain monthly, and a gift id gives "another
        // platform.".
        String[][] cases = {{"plus.monthly.roku", "your Roku account."}, {"plus.monthly", "your Google Play account."},
                {"plus.monthly.ios", "your iTunes account."}, {"plus.monthly.2015", "your Google Play account."},
                {"plus.yearly.web.2015", "your Web account."}, {"plus.gift", "another platform."}};
        for (String[] c : cases) {
            keepContract("{\"entries\":[{\"plcontract$active\":true,\"plcontract$originalProductId\":\"/Product/" + c[0] + "\"}]}");
            assertTrue(c[0], text(R.id.paid_1st_line).startsWith("Your account is paid through " + c[1]));
        }
        // An inactive contract shows Guest, not paid, and a visible subscribe button.
        keepContract("{\"entries\":[{\"plcontract$active\":false,\"plcontract$originalProductId\":\"/Product/plus.monthly\"}]}");
        assertEquals("Guest", text(R.id.contract_state));
        assertEquals("Your account is not paid", text(R.id.paid_1st_line));
        assertEquals(View.VISIBLE, main.findViewById(R.id.subscribe).getVisibility());
    }

    private void keepContract(String json) throws Exception {
        // The key is the fixed prefix plus the account e-mail. A new SubscriptionService then
        // reads the contract as a fresh process would.
        ObjectToFile.write(main, new Gson().fromJson(json, ContractResponse.class), "subscriptionservice.contract" + PAT);
        Service.subscription = new SubscriptionService();
        // Switching away and back recreates the subscription fragment; the idles let each one
        // render.
        main.switchFragmentContent("goto-help-center");
        Driver.idle(100);
        main.switchFragmentContent("goto-subscription");
        Driver.idle(100);
    }

    @Test
    public void helpCenterAndTheHelpTermsAndPrivacyLinksOpenTheBrowser() throws Exception {
        main.switchFragmentContent("goto-help-center");
        Driver.idle(300);
        ListView pages = (ListView) main.findViewById(R.id.help_center_list);
        // The list has three rows, and row 1 is Terms of Service.
        assertEquals(3, pages.getChildCount());
        assertEquals("Terms of Service", ((TextView) pages.getChildAt(1)).getText().toString());
        pages.performItemClick(pages.getChildAt(1), 1, 1);
        assertEquals(main.getString(R.string.subs_tou), browsed());

        // The settings entries launch their URLs directly, one intent each.
        Browsing.openSettings(main, "Help Center");
        assertEquals(main.getString(R.string.help_center_url), browsed());
        Browsing.openSettings(main, "Terms of Service");
        assertEquals(main.getString(R.string.subs_tou), browsed());
        Browsing.openSettings(main, "Privacy Policy");
        assertEquals(main.getString(R.string.subs_pp), browsed());
    }
}
