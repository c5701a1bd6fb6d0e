/*
 * Reads the fields of one purchase out of its JSON purchase data and keeps the PurchaseInfo it
 * came from; BillingProcessor builds one for each purchase it stores or reads back.
 */
package tv.accedo.nbcu.iab;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields of a purchase, read from its purchase data.
 */
public class TransactionDetails {
    public final String productId;
    public final String orderId;
    public final Date purchaseTime;
    public final String developerPayload;
    public final PurchaseInfo purchaseInfo;

    public TransactionDetails(PurchaseInfo info) throws JSONException {
        JSONObject source = new JSONObject(info.responseData);
        // productId and purchaseTime are required, so a missing one throws JSONException, while
        // orderId and developerPayload become empty strings when absent.
        productId = source.getString("productId");
        orderId = source.optString("orderId");
        purchaseTime = new Date(source.getLong("purchaseTime"));
        developerPayload = source.optString("developerPayload");
        purchaseInfo = info;
    }
}
