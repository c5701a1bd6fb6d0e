package tv.accedo.nbcu.iab;

/**
 * A purchase as the billing service reports it: its data (JSON) and the data's signature.
 */
public class PurchaseInfo {
    public final String responseData;
    public final String signature;

    public PurchaseInfo(String responseData, String signature) {
        this.responseData = responseData;
        this.signature = signature;
    }
}
