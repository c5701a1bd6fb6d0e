package tv.accedo.nbcu.interfaces;

/**
 * Implement this when you have a piece of work that must be done after an in-app purchase.
 */

public interface PostPurchaseWorker {
    /**
     * Called after success and after failure alike; check isSuccessful.
     */
    void doPostPurchaseWork(boolean isSuccessful);
}
