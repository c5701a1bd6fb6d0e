// Stand-in for the Google Play in-app billing service: plain, it answers unpaid. The Play account
// owns no subscription, and every purchase flow ends as if the user cancelled it, unless a test's
// own call says otherwise:
//   setOwnedSubscription(String productId, String developerPayload): the account owns this one
//       subscription from now on (a null productId: it owns none).
//   setNextPurchaseSucceeds(): the next purchase flow ends with the purchase made; the account
//       then owns it. Later flows are cancelled again.
// What a test sets holds for the application that asks next; a new application (the next test)
// starts unpaid. The signature is a fixed placeholder: nothing signs or checks it.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String SIGNATURE = "stand-in-signature";

    /** Owned subscriptions of the Play account: product id to purchase data. */
    private static final Map<String, String> owned = new LinkedHashMap<>();
    private static boolean nextPurchaseSucceeds;
    /** The application the state above belongs to; null right after a test set it. */
    private static Context owner;

    private InAppBillingService() {
    }

    public static synchronized void setOwnedSubscription(String productId, String developerPayload) {
        owned.clear();
        if (productId != null) {
            owned.put(productId, purchaseData(productId, developerPayload));
        }
        owner = null;
    }

    public static synchronized void setNextPurchaseSucceeds() {
        nextPurchaseSucceeds = true;
        owner = null;
    }

    public static boolean isAvailable(Context context) {
        return true;
    }

    /** Purchase data (JSON) to its signature, one entry per owned subscription. */
    public static synchronized Map<String, String> getOwnedSubscriptions(Context context) {
        adopt(context);
        Map<String, String> purchases = new LinkedHashMap<>();
        for (String data : owned.values()) {
            purchases.put(data, SIGNATURE);
        }
        return purchases;
    }

    /** The listing of a subscription as JSON; every product id has the same placeholder listing. */
    public static String getSkuDetails(Context context, String productId) {
        try {
            return new JSONObject().put("productId", productId).put("type", "subs").put("price", "$1.00")
                    .put("price_amount_micros", 1000000L).put("price_currency_code", "USD").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the purchase flow of a subscription. Answers RESULT_ITEM_ALREADY_OWNED when the
     * account owns it; otherwise RESULT_OK, and the flow's result reaches the activity's
     * onActivityResult(requestCode, ...) later on the main thread.
     */
    public static synchronized int startPurchase(Activity activity, String productId, String developerPayload, int requestCode) {
        adopt(activity);
        if (owned.containsKey(productId)) {
            return RESULT_ITEM_ALREADY_OWNED;
        }
        Intent result = new Intent();
        int resultCode = Activity.RESULT_CANCELED;
        if (nextPurchaseSucceeds) {
            nextPurchaseSucceeds = false;
            String data = purchaseData(productId, developerPayload);
            owned.put(productId, data);
            result.putExtra(INAPP_PURCHASE_DATA, data).putExtra(INAPP_DATA_SIGNATURE, SIGNATURE);
            resultCode = Activity.RESULT_OK;
        }
        result.putExtra(RESPONSE_CODE, resultCode == Activity.RESULT_OK ? RESULT_OK : RESULT_USER_CANCELED);
        deliver(activity, requestCode, resultCode, result);
        return RESULT_OK;
    }

    private static void deliver(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, requestCode, resultCode, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** A new application (the next test) finds the account unpaid again. */
    private static void adopt(Context context) {
        Context application = context.getApplicationContext();
        if (owner != null && owner != application) {
            owned.clear();
            nextPurchaseSucceeds = false;
        }
        owner = application;
    }

    private static String purchaseData(String productId, String developerPayload) {
        long now = System.currentTimeMillis();
        try {
            return new JSONObject().put("orderId", "GPA.STAND-IN-" + now).put("productId", productId)
                    .put("purchaseTime", now).put("purchaseState", 0).put("developerPayload", developerPayload)
                    .put("purchaseToken", "token-" + now).put("autoRenewing", true).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
