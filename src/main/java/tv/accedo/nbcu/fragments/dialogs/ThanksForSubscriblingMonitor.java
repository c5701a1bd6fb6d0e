/*
 * Holds one global static boolean flag, which starts out false.
 */
package tv.accedo.nbcu.fragments.dialogs;

public class ThanksForSubscriblingMonitor {
    public static boolean isThankYouClickedOnce = false;
}
