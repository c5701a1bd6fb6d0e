/*
 * Reports billing purchases to the purchase service and keeps the user's subscription contracts.
 * inAppOrder and refreshReceipt read transaction details from the BillingProcessor and POST them
 * as JSON receipts. getContractFromMpx fetches the contract list, and saveContract stores it both
 * in the contractResponse field and in a file keyed by user name. The query methods load that file
 * only while the field is null, then scan it for active contracts. contractTitle is filled only as
 * a side effect of isSubscribed, which getContractTitle calls first.
 */
package tv.accedo.nbcu.service.implementation;

import android.content.Context;
import android.util.Log;

import hu.sydator.commons.cache.ObjectToFile;
import hu.sydator.commons.logging.L;
import hu.sydator.commons.net.PathUrl;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;

import org.json.JSONObject;

import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.domain.theplatform.ContractResponse;
import tv.accedo.nbcu.iab.BillingProcessor;
import tv.accedo.nbcu.iab.TransactionDetails;
import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.service.Service;

public class SubscriptionService extends ServiceBase implements Service.ISubscriptionService {

    private static final String PATH_CONTRACT = "";
    private static final String PATH_REFRESH_RECEIPT = "";
    private static final String PATH_IN_APP_ORDER = "";
    /**
     * File key prefix. The current user name is appended, or nothing when there is no user entry,
     * so each user has a separate cached contract file.
     */
    private static final String STORAGE_CONTRACT = "subscriptionservice.contract";
    /**
     * In-memory contract cache shared by all queries. Once set it is not reloaded from file; only
     * getContractFromMpx replaces it.
     */
    private ContractResponse contractResponse;
    /**
     * Title of the first active contract found by the last isSubscribed call that returned true.
     */
    private String contractTitle = "";
    @Override
    public boolean inAppOrder(Context context, BillingProcessor bp) {
        boolean res = false;
        try {
            PathUrl path = createMpxPurchasePathUrl(context, PATH_IN_APP_ORDER)
                .addQueryParam("token", Service.tokenService.getToken(context))
                .addQueryParam("account", Service.config.getConfig(context).getMpx().getAccount());
            JSONObject mainJson = new JSONObject();
            try {
                JSONObject receiptInfo = new JSONObject();
                // rawData is JSON held as a string. The purchase data and signature are each
                // escaped with JSONObject.quote and wrapped in one-element arrays: data d and
                // signature s give {"INAPP_PURCHASE_DATA":["d"],"INAPP_DATA_SIGNATURE":["s"]}.
                // That text is escaped once more when put as a string value.
                receiptInfo.put("rawData", "{\"INAPP_PURCHASE_DATA\":[" + JSONObject.quote(bp.getSubscriptionTransactionDetails(Service.config.getConfig(context).getMpx().getProducts().getAndroid().getProductId()).purchaseInfo.responseData) + "],\"INAPP_DATA_SIGNATURE\":[" + JSONObject.quote(bp.getSubscriptionTransactionDetails(Service.config.getConfig(context).getMpx().getProducts().getAndroid().getProductId()).purchaseInfo.signature) + "]}");
                JSONObject paymentInstrumentInfo = new JSONObject();
                // Name joins the profile user name with the transaction's purchase time.
                paymentInstrumentInfo.put("name", Service.userprofile.getUserProfile(context).getUsername() + ", purchasetime: " + bp.getSubscriptionTransactionDetails(Service.config.getConfig(context).getMpx().getProducts().getAndroid().getProductId()).purchaseTime);
                paymentInstrumentInfo.put("paymentConfigurationId", Service.config.getConfig(context).getMpx().getProducts().getAndroid().getPaymentConfigurationId());
                paymentInstrumentInfo.put("receiptInfo",receiptInfo);
                paymentInstrumentInfo.put("updateOnExisting", true);

                JSONObject purchaseItemInfo = new JSONObject();
                // Product id comes from the transaction details and currency from the listing
                // details of the same configured android product.
                purchaseItemInfo.put("productId",bp.getSubscriptionTransactionDetails(Service.config.getConfig(context).getMpx().getProducts().getAndroid().getProductId()).productId);
                purchaseItemInfo.put("quantity",1);
                purchaseItemInfo.put("currency",bp.getSubscriptionListingDetails(Service.config.getConfig(context).getMpx().getProducts().getAndroid().getProductId()).currency);


                JSONObject inAppOrder = new JSONObject();
                inAppOrder.put("paymentInstrumentInfo",paymentInstrumentInfo);
                inAppOrder.put("type","GooglePlayInApp");
                inAppOrder.put("purchaseItemInfo",purchaseItemInfo);
                mainJson.put("inAppOrder",inAppOrder);
                L.e("main json: " + mainJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }


            Response response = createRestClient(path)
                .setHeader("Content-Type", "application/json;charset=UTF-8")
                .setMethod(RestClient.Method.POST)
                .setPayload(mainJson.toString())
                .connect();

            response.getText();
            res = response.isSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;

    }

    @Override
    public void refreshReceipt(Context context, BillingProcessor bp) {
        TransactionDetails td = null;
        for (int i = 0; i < Service.config.getConfig(context).getMpx().getProducts().getLegacy().size(); i++) {
            if (Service.config.getConfig(context).getMpx().getProducts().getLegacy().get(i).getPlatform().equalsIgnoreCase("android")) {
                Config.Mpx.Products.Legacy legacyMember = Service.config.getConfig(context).getMpx().getProducts().getLegacy().get(i);
                if (legacyMember != null) {
                    td = bp.getSubscriptionTransactionDetails(legacyMember.getProductId());
                    if (td != null) break;
                }
            }
        }

        // No legacy purchase found, fall back to the current product
        if (td == null)
            td = bp.getSubscriptionTransactionDetails(Service.config.getConfig(context).getMpx().getProducts().getAndroid().getProductId());
        try {
            PathUrl path = createMpxPurchasePathUrl(context, PATH_REFRESH_RECEIPT)
                .addQueryParam("token", Service.tokenService.getToken(context))
                .addQueryParam("account", Service.config.getConfig(context).getMpx().getAccount());

            JSONObject mainJson = new JSONObject();
            try {
                JSONObject receiptInfo = new JSONObject();
                // Same rawData layout as in inAppOrder plus an INAPP_PURCHASE_ITEM array with the
                // product id. If td is null, td.purchaseInfo throws NullPointerException, the
                // inner catch prints it, and {} is posted.
                receiptInfo.put("rawData", "{\"INAPP_PURCHASE_DATA\":[" + JSONObject.quote(td.purchaseInfo.responseData) + "],\"INAPP_DATA_SIGNATURE\":[" + JSONObject.quote(td.purchaseInfo.signature) + "],\"INAPP_PURCHASE_ITEM\":["+td.productId+"]}");
                JSONObject refreshReceipt = new JSONObject();
                refreshReceipt.put("type","GooglePlayInApp");
                refreshReceipt.put("receiptInfo", receiptInfo);
                refreshReceipt.put("paymentRef","");
                mainJson.put("refreshReceipt", refreshReceipt);
                L.e("main json: " + mainJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            createRestClient(path)
                .setHeader("Content-Type", "application/json;charset=UTF-8")
                .setMethod(RestClient.Method.POST)
                .setPayload(mainJson.toString())
                .async()
                .connect();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking GET for the contract list. On success the body is parsed and passed to
     * saveContract. On a null or failed response the cached contract stays as it was.
     */
    public void getContractFromMpx(Context context) {
        PathUrl path = createMpxContractPathUrl(context, PATH_CONTRACT)
                .addQueryParam("token", Service.tokenService.getToken(context))
                .addQueryParam("account", Service.config.getConfig(context).getMpx().getAccount());

        Log.w("=== Subservice ===", "Contract path: " + path);
        Response response = createRestClient(path)
                .setHeader("Content-Type", "application/json;charset=UTF-8")
                .setMethod(RestClient.Method.GET)
                .connect();

        if (response != null && response.isSuccess()) {
            contractResponse = response.getGsonParsedText(ContractResponse.class);
            saveContract(context, contractResponse);
        }
    }

    /**
     * The title is current only because isSubscribed sets it; when not subscribed the field is
     * cleared before being returned.
     */
    public String getContractTitle(Context context) {

        if (isSubscribed(context)) {
            return contractTitle;
        }
        contractTitle = "";
        return contractTitle;
    }

    /**
     * Returns the part of the first active contract's original product id after its last "/":
     * "a/b/123" gives "123", and an id with no "/" is returned whole because lastIndexOf gives -1
     * and substring starts at 0. Returns null with no cache, null entries or no active contract.
     */
    public String getProductIdFromContract(Context context) {
        if (contractResponse == null)
            contractResponse = (ContractResponse) ObjectToFile.read(context, STORAGE_CONTRACT + (Service.userprofile.getUserEntry(context) == null ? "" : Service.userprofile.getUserEntry(context).getUserName()));
        if (contractResponse != null && contractResponse.getEntries()!=null) {
            for (ContractResponse.Contract e : contractResponse.getEntries()
                    ) {
                if (e.isActive()) {
                    return e.getPlcontract$originalProductId().substring(e.getPlcontract$originalProductId().lastIndexOf("/") + 1);
                }
            }
        }
        return null;
    }

    // Do we have an active contract?
    public boolean isSubscribed(Context context) {
        if (contractResponse == null)
            contractResponse = (ContractResponse) ObjectToFile.read(context, STORAGE_CONTRACT + (Service.userprofile.getUserEntry(context) == null ? "" : Service.userprofile.getUserEntry(context).getUserName()));
        if (contractResponse != null && contractResponse.getEntries()!=null) {
            for (ContractResponse.Contract e : contractResponse.getEntries()
                 ) {
                if (e.isActive()) {
                    contractTitle = e.getTitle();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isSubscribedWithGoogle(Context context) {
        try {
            if (contractResponse == null)
                contractResponse = (ContractResponse) ObjectToFile.read(context, STORAGE_CONTRACT + (Service.userprofile.getUserEntry(context) == null ? "" : Service.userprofile.getUserEntry(context).getUserName()));

            if (contractResponse != null) {
                for (ContractResponse.Contract e : contractResponse.getEntries()
                        ) {
                    if (e.isActive() && e.getTitle().contains("Google Play")) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * The field is set before the file write, so the in-memory cache holds the new contracts even
     * when the write fails, which is only logged. The current user profile is then passed to the
     * manager singleton's user-data update.
     */
    private void saveContract(Context context, ContractResponse contractResponse) {
        this.contractResponse = contractResponse;
        if (!ObjectToFile.write(context, contractResponse, STORAGE_CONTRACT + Service.userprofile.getUserEntry(context).getUserName())) {
            L.e("Contract was not saved");
        }
        MixpanelMan.getInstance().updateMixPanelUserData(context, Service.userprofile.getUserProfile(context));
    }

    /**
     * Returns the cached contracts, loading them from the user's file when the field is null; the
     * result is null when neither exists.
     */
    public ContractResponse getContract(Context context) {
        if (contractResponse == null)
            contractResponse = (ContractResponse) ObjectToFile.read(context, STORAGE_CONTRACT + (Service.userprofile.getUserEntry(context) == null ? "" : Service.userprofile.getUserEntry(context).getUserName()));
        return contractResponse;
    }

}
