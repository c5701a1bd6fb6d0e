/*
 * Hosts Google Play subscription purchases for the activities that extend it. onCreate builds a
 * BillingProcessor with this activity as its handler. onBillingInitialized then enables
 * startPurchase and replays a purchase the current user already owns. A completed purchase, or an
 * "already purchased" error whose payload matches the logged-in username, runs PostPurchaseTask.
 * That task places the order in the background, then calls back the fragment that started the
 * purchase or shows a thank-you dialog. The processor must receive activity results and is
 * released in onDestroy.
 */
package tv.accedo.nbcu.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.nbcu.MainApplication;
import tv.accedo.nbcu.R;
import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.fragments.dialogs.ThanksForSubscribingDialogFragment;
import tv.accedo.nbcu.fragments.dialogs.ThanksForSubscriblingMonitor;
import tv.accedo.nbcu.iab.BillingProcessor;
import tv.accedo.nbcu.iab.TransactionDetails;
import tv.accedo.nbcu.interfaces.PostPurchaseWorker;
import tv.accedo.nbcu.interfaces.PurchaseHandler;
import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.model.NetworkStateChanged;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.util.Util;

public class BillingBaseActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler, PurchaseHandler {
    /**
     * Set only by onBillingInitialized; until then startPurchase records the fragment but starts
     * no subscription flow.
     */
    private boolean readyToPurchase = false;
    private boolean doRefresh = false;
    /**
     * At most one post-purchase task is kept; a new purchase cancels the previous one before
     * starting its own.
     */
    private PostPurchaseTask ppt;
    /**
     * Billing error code that onBillingError treats as the subscription being owned already,
     * rather than as a failure.
     */
    public static final int ERROR_ALREADY_PURCHASED = 6;
    /**
     * Fragment from the latest startPurchase call; if it implements PostPurchaseWorker it is told
     * the outcome instead of the activity showing the thank-you dialog.
     */
    private Fragment starterFragment;
    private BillingProcessor bp;

    public void allowRefresh() {
        doRefresh = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive NetworkStateChanged events; it is undone in
        // onDestroy so a destroyed activity is not kept on the bus.
        EventBus.getDefault().register(this);
        // Passing this activity as the handler routes onBillingInitialized, onProductPurchased and
        // onBillingError back here.
        bp = new BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", "null", this);
        Analytics.trackState("State Name", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle collection is started here and paused in onPause, so it runs only while the
        // activity is in the foreground.
        Config.collectLifecycleData(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor consumes results of its own purchase flow; any other result falls
        // through to the normal handling.
        if (!bp.handleActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void startPurchase(Fragment starterFragment) {
        // The product id comes from the Android product entry of the mpx configuration, the same
        // lookup the other billing callbacks use.
        if (readyToPurchase)
            bp.subscribe(this, Service.config.getConfig(this).getMpx().getProducts().getAndroid().getProductId());
        this.starterFragment = starterFragment;
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails transactionDetails) {
        MixpanelMan.getInstance().track("Sign Up Step 4: In-App Purchase", new HashMap<String, Object>() {});
        UserResponse.ProfileEntity p = Service.userprofile.getUserProfile(this);
        // The user is reported as PAID before the server-side order in PostPurchaseTask has run.
        Service.exactTarget.updateUserStatusCall(this, p, "PAID", false);
        // cancel(true) may interrupt a task still in doInBackground, so only the latest purchase
        // delivers its result.
        if (ppt != null) {
            ppt.cancel(true);
            ppt = null;
        }
        // The task captures the current starterFragment, so a later startPurchase call does not
        // change who receives this result.
        ppt = new PostPurchaseTask(this, bp, starterFragment);
        ppt.execute();
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable throwable) {
        // For an owned subscription, the part of the developer payload after the first colon is
        // taken as the username it was bought under. For example, "prefix:someuser" gives
        // "someuser". If that matches the logged-in username case-insensitively, the purchase is
        // replayed; otherwise the user is asked to log in with that account. Missing details or a
        // payload without a colon throws, which the catch below handles.
        if (errorCode == ERROR_ALREADY_PURCHASED) {
            try {
                String s = bp.getSubscriptionTransactionDetails(Service.config.getConfig(this).getMpx().getProducts().getAndroid().getProductId()).developerPayload;
                String subscribedAs = s.split(":")[1];

                if (subscribedAs.equalsIgnoreCase(Service.userprofile.getUserProfile(this).getUsername())) {
                    onProductPurchased(Service.config.getConfig(this).getMpx().getProducts().getAndroid().getProductId(),
                            bp.getSubscriptionTransactionDetails(Service.config.getConfig(this).getMpx().getProducts().getAndroid().getProductId()));
                } else {
                    Util.showOopsDialog(this, String.format("You subscribed with this account: %s - Please log in with that account.", subscribedAs));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
                Util.showOopsDialog(this, "An unexpected error occurred while trying to purchase your subscription. Please restart the app, and try again, or contact the customer support.");
            }
        } else {
            Util.showOopsDialog(this, "An unexpected error occurred while trying to purchase your subscription. Please restart the app, and try again, or contact the customer support.");
        }
        // Runs after every branch above, so a PostPurchaseWorker fragment is always called back
        // with false from this method.
        if (starterFragment != null && starterFragment instanceof PostPurchaseWorker)
            ((PostPurchaseWorker) starterFragment).doPostPurchaseWork(false);
    }

    @Override
    public void onBillingInitialized() {
        // Set before loading owned purchases, so purchasing is enabled even when that load fails.
        readyToPurchase = true;
        // When Google already reports a subscription, only the receipt is refreshed. Otherwise, an
        // owned subscription whose payload username matches the current user is finished through
        // onProductPurchased. The contains check keeps split from failing on a payload with no
        // colon.
        if (bp.loadOwnedPurchasesFromGoogle()) {
            if (Service.subscription.isSubscribedWithGoogle(this)) {
                Service.subscription.refreshReceipt(this, bp);
            } else
            if (bp.getSubscriptionTransactionDetails(Service.config.getConfig(this).getMpx().getProducts().getAndroid().getProductId()) != null) {
                String s = bp.getSubscriptionTransactionDetails(Service.config.getConfig(this).getMpx().getProducts().getAndroid().getProductId()).developerPayload;
                if (s.contains(":")) {
                    String subscribedAs = s.split(":")[1];

                    if (subscribedAs.equalsIgnoreCase(Service.userprofile.getUserProfile(this).getUsername())) {
                        onProductPurchased(Service.config.getConfig(this).getMpx().getProducts().getAndroid().getProductId(),
                                bp.getSubscriptionTransactionDetails(Service.config.getConfig(this).getMpx().getProducts().getAndroid().getProductId()));
                    }
                }
            }
        } else {
            L.e("could not load own purchases");
        }
    }

    /**
     * The EventBus method name makes this run on the main thread; a dialog is shown only when the
     * connection is lost.
     */
    public void onEventMainThread(NetworkStateChanged event) {
        if (!event.isInternetConnected()) {
            L.e("No internet connection");
            Util.showNoInternetConnectionDialog(this);
        }
    }

    /**
     * Runs the server-side order off the main thread and yields whether it succeeded; the UI
     * follow-up happens in onPostExecute on the main thread.
     */
    private class PostPurchaseTask extends AsyncTask<Void, Void, Boolean> {
        Activity activity;
        BillingProcessor billingProcessor;
        Fragment callerFragment;

        public PostPurchaseTask(Activity activity, BillingProcessor billingProcessor, Fragment callerFragment) {
            this.activity = activity;
            this.billingProcessor = billingProcessor;
            this.callerFragment = callerFragment;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            boolean purchased = Service.subscription.inAppOrder(activity, billingProcessor);
            // The contract is fetched from mpx whether or not the order succeeded.
            Service.subscription.getContractFromMpx(activity);

            if (!purchased) {
                L.e("user purchased subscription, but inApporder failed");
            } else {

                /* Tracking status subscription purchased */
                String eventMixpanel = "Subscription Sign Up";
                JSONObject obj = new JSONObject();
                try {
                    // The sign-up event carries the customer id and contract title and is sent
                    // only after a successful order. A JSON failure is logged but does not change
                    // the returned result.
                    obj.put("myCustomerID", MixpanelMan.getUserId(Service.userprofile.getUserProfile(MainApplication.getContext())));
                    obj.put("nameOfSubscription", Service.subscription.getContractTitle(activity));
                    MainApplication.getKTracker().event(eventMixpanel, obj.toString());

                } catch (JSONException e1) {
                    Crashlytics.logException(e1);
                    e1.printStackTrace();
                }
            }
            return purchased;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // A PostPurchaseWorker caller receives the result, success or failure. Otherwise a
            // success shows the thank-you dialog unless ThanksForSubscriblingMonitor says it was
            // already clicked.
            if (callerFragment != null && callerFragment instanceof PostPurchaseWorker)
                ((PostPurchaseWorker) callerFragment).doPostPurchaseWork(result);
            else {
                if (result) {

                    if (!ThanksForSubscriblingMonitor.isThankYouClickedOnce) {
                        Bundle args = new Bundle();
                        args.putInt("Nbcu.dialogAnimStyle", R.style.DialogAnimationFade);
                        args.putBoolean("isUpgradeFromGuest", true);
                        final ThanksForSubscribingDialogFragment newThanksForSubscribingDialogFragment = ThanksForSubscribingDialogFragment.newInstance(args);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.add(newThanksForSubscribingDialogFragment, "ThanksForSubscribe");
                        // Allowing state loss avoids the exception a normal commit throws if the
                        // task finishes after the activity saved its state.
                        ft.commitAllowingStateLoss();

                    }
                } else {
                    L.e("Purchase: " + result);
                }
            }
        }
    }
}
