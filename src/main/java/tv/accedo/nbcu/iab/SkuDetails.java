package tv.accedo.nbcu.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store listing of a product: its id, its price and the price's currency.
 */
public class SkuDetails {
    public final String productId;
    public final double priceValue;
    public final String currency;

    public SkuDetails(JSONObject source) throws JSONException {
        productId = source.getString("productId");
        priceValue = source.getLong("price_amount_micros") / 1000000d;
        currency = source.getString("price_currency_code");
    }
}
