/*
 * Starts a purchase flow for the given fragment.
 */
package tv.accedo.nbcu.interfaces;

import android.support.v4.app.Fragment;

public interface PurchaseHandler {
    void startPurchase(Fragment fragment);
}
