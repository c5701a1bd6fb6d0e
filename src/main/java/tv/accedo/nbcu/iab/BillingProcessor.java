package tv.accedo.nbcu.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.nbcu.service.Service;

/**
 * Client of the Play in-app billing service for subscriptions. It connects to the service, keeps
 * the owned subscriptions in preferences (refreshed by loadOwnedPurchasesFromGoogle), starts
 * purchase flows and turns their results into calls on the handler. The licence key and merchant
 * id are taken as given; nothing is verified with them.
 */
public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private static final int PURCHASE_FLOW_REQUEST_CODE = 32459;
    /** The code the handlers know as "already purchased". */
    private static final int BILLING_ERROR_ALREADY_OWNED = 6;
    private static final int BILLING_ERROR_OTHER_ERROR = 110;
    private static final String PREFERENCES = "BillingProcessor.subscriptions";

    private final Context context;
    private final IBillingHandler eventHandler;
    private final SharedPreferences subscriptions;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    public BillingProcessor(Context context, String licenseKey, String merchantId, IBillingHandler handler) {
        this.context = context.getApplicationContext();
        this.eventHandler = handler;
        subscriptions = this.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Like a service binding, the connection is reported later on the main thread.
        if (isIabServiceAvailable(this.context)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    connected = true;
                    eventHandler.onBillingInitialized();
                }
            });
        }
    }

    public static boolean isIabServiceAvailable(Context context) {
        return InAppBillingService.isAvailable(context);
    }

    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        connected = false;
    }

    /**
     * Replaces the kept subscriptions with those the account owns. False when not connected.
     */
    public boolean loadOwnedPurchasesFromGoogle() {
        if (!connected) {
            return false;
        }
        SharedPreferences.Editor editor = subscriptions.edit().clear();
        for (Map.Entry<String, String> purchase : InAppBillingService.getOwnedSubscriptions(context).entrySet()) {
            try {
                keep(editor, new PurchaseInfo(purchase.getKey(), purchase.getValue()));
            } catch (JSONException e) {
                return false;
            }
        }
        editor.apply();
        eventHandler.onPurchaseHistoryRestored();
        return true;
    }

    /**
     * Starts the purchase flow; the developer payload "subs:username" names the user buying. An
     * owned subscription is loaded and reported as error 6.
     */
    public boolean subscribe(Activity activity, String productId) {
        if (!connected) {
            return false;
        }
        String payload = "subs:" + Service.userprofile.getUserProfile(activity).getUsername();
        int response = InAppBillingService.startPurchase(activity, productId, payload, PURCHASE_FLOW_REQUEST_CODE);
        if (response == InAppBillingService.RESULT_OK) {
            return true;
        }
        if (response == InAppBillingService.RESULT_ITEM_ALREADY_OWNED) {
            loadOwnedPurchasesFromGoogle();
            eventHandler.onBillingError(BILLING_ERROR_ALREADY_OWNED, null);
        } else {
            eventHandler.onBillingError(response, null);
        }
        return false;
    }

    /**
     * Takes the result of a purchase flow; false for any other request.
     */
    public boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_FLOW_REQUEST_CODE || data == null) {
            return false;
        }
        int responseCode = data.getIntExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.RESULT_OK);
        if (resultCode == Activity.RESULT_OK && responseCode == InAppBillingService.RESULT_OK) {
            String purchaseData = data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE);
            try {
                SharedPreferences.Editor editor = subscriptions.edit();
                TransactionDetails details = keep(editor, new PurchaseInfo(purchaseData, signature));
                editor.apply();
                eventHandler.onProductPurchased(details.productId, details);
            } catch (JSONException e) {
                eventHandler.onBillingError(BILLING_ERROR_OTHER_ERROR, e);
            }
        } else {
            eventHandler.onBillingError(responseCode, null);
        }
        return true;
    }

    private static TransactionDetails keep(SharedPreferences.Editor editor, PurchaseInfo info) throws JSONException {
        TransactionDetails details = new TransactionDetails(info);
        editor.putString(details.productId, new JSONArray().put(info.responseData).put(info.signature).toString());
        return details;
    }

    /**
     * The kept purchase of a subscription, or null when the account does not own it.
     */
    public TransactionDetails getSubscriptionTransactionDetails(String productId) {
        String kept = subscriptions.getString(productId, null);
        if (kept == null) {
            return null;
        }
        try {
            JSONArray purchase = new JSONArray(kept);
            return new TransactionDetails(new PurchaseInfo(purchase.getString(0), purchase.getString(1)));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The store listing of a subscription, or null when the service gives none.
     */
    public SkuDetails getSubscriptionListingDetails(String productId) {
        try {
            return new SkuDetails(new JSONObject(InAppBillingService.getSkuDetails(context, productId)));
        } catch (JSONException e) {
            return null;
        }
    }
}
