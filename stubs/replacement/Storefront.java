// Replacement server, MPX storefront part: the user's contracts and the in-app checkout that makes or renews them.
package replacement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * With token and account (see Accounts.authorize):
 * <ul>
 * <li>GET /storefront/data/Contract: the user's contracts as {entries} (plcontract$active is false once
 * the end date passed).
 * <li>POST /storefront/web/Checkout {"inAppOrder":{type, paymentInstrumentInfo{paymentConfigurationId,...},
 * purchaseItemInfo{productId,...}}}: the product must be one of the Config's mpx.products (and the payment
 * configuration its pmnt-id); makes an active month-long contract "... (Google Play)", or extends the
 * user's active one for that product. Answers {"inAppOrderResponse":{orderId, contractId}}.
 * <li>POST /storefront/web/Checkout {"refreshReceipt":{receiptInfo{rawData with INAPP_PURCHASE_ITEM:[id]}}}:
 * renews the user's contract for that product for a month; 404 when the user has none.
 * </ul>
 */
final class Storefront implements ReplacementServer.Part {

    private static final long MONTH = 30L * 24 * 3600 * 1000;
    private static final Pattern RECEIPT_ITEM = Pattern.compile("INAPP_PURCHASE_ITEM\"\\s*:\\s*\\[\\s*\"?([^\"\\]]+)");

    private final ReplacementServer server;
    private final Accounts accounts;

    Storefront(ReplacementServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    @Override
    public boolean handle(ReplacementServer.Call call) throws IOException {
        if (!call.path.equals("/storefront/data/Contract") && !call.path.equals("/storefront/web/Checkout")) {
            return false;
        }
        JsonObject user = accounts.authorize(call);
        if (user == null) {
            return true;
        }
        if (call.path.equals("/storefront/data/Contract")) {
            List<JsonObject> contracts = new ArrayList<>();
            for (JsonElement c : user.getAsJsonArray("contracts")) {
                JsonObject contract = ReplacementServer.copy(c.getAsJsonObject());
                contract.addProperty("plcontract$active", Accounts.active(c.getAsJsonObject()));
                contracts.add(contract);
            }
            call.json(200, ReplacementServer.page(contracts, 1, contracts.size()));
            return true;
        }
        JsonObject body = call.json();
        JsonObject order = body == null ? null : body.getAsJsonObject("inAppOrder");
        JsonObject refresh = body == null ? null : body.getAsJsonObject("refreshReceipt");
        if (order != null) {
            inAppOrder(call, user, order);
        } else if (refresh != null) {
            Matcher item = RECEIPT_ITEM.matcher(
                    String.valueOf(ReplacementServer.text(refresh.getAsJsonObject("receiptInfo"), "rawData")));
            JsonObject contract = item.find() ? latest(user, item.group(1).trim()) : null;
            if (contract == null) {
                call.json(404, ReplacementServer.exception(404, "ObjectNotFoundException", "No contract for this receipt"));
                return true;
            }
            renew(contract);
            call.json(200, ReplacementServer.object("refreshReceiptResponse", ReplacementServer.object("contractId", contract.get("id"))));
        } else {
            call.json(400, ReplacementServer.exception(400, "ValidationException", "inAppOrder or refreshReceipt expected"));
        }
        return true;
    }

    private void inAppOrder(ReplacementServer.Call call, JsonObject user, JsonObject order) throws IOException {
        String product = ReplacementServer.text(order.getAsJsonObject("purchaseItemInfo"), "productId");
        String payment = ReplacementServer.text(order.getAsJsonObject("paymentInstrumentInfo"), "paymentConfigurationId");
        JsonObject known = product(product);
        if (known == null || !ReplacementServer.text(known, "pmnt-id").equals(payment)) {
            call.json(400, ReplacementServer.exception(400, "ValidationException", "Unknown product or payment configuration"));
            return;
        }
        JsonObject contract = latest(user, product);
        if (contract != null && Accounts.active(contract)) {
            renew(contract);
        } else {
            long now = System.currentTimeMillis();
            contract = accounts.contract(product, "Monthly subscription (Google Play)", now, now + MONTH);
            user.getAsJsonArray("contracts").add(contract);
        }
        call.json(200, ReplacementServer.object("inAppOrderResponse", ReplacementServer.object(
                "orderId", "order-" + ReplacementServer.random(6), "contractId", contract.get("id"))));
    }

    /** The Config's mpx.products entry (android, web, ios, roku or legacy) with this prod-id. */
    private JsonObject product(String id) {
        JsonObject products = server.config.getAsJsonObject("mpx").getAsJsonObject("products");
        for (Map.Entry<String, JsonElement> p : products.entrySet()) {
            for (JsonElement e : p.getValue().isJsonArray() ? p.getValue().getAsJsonArray() : Collections.singletonList(p.getValue())) {
                if (id != null && id.equals(ReplacementServer.text(e.getAsJsonObject(), "prod-id"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The user's last contract for the product, or null. */
    private static JsonObject latest(JsonObject user, String product) {
        JsonObject found = null;
        for (JsonElement c : user.getAsJsonArray("contracts")) {
            if (product.equals(ReplacementServer.lastSegment(ReplacementServer.text(c.getAsJsonObject(), "plcontract$originalProductId")))) {
                found = c.getAsJsonObject();
            }
        }
        return found;
    }

    private static void renew(JsonObject contract) {
        long now = System.currentTimeMillis();
        contract.addProperty("plcontract$active", true);
        contract.addProperty("plcontract$contractEndDate", Math.max(now, contract.get("plcontract$contractEndDate").getAsLong()) + MONTH);
        contract.addProperty("updated", now);
    }
}
