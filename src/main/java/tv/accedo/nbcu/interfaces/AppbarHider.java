/*
 * Asks the implementer to show or hide its app bar.
 */
package tv.accedo.nbcu.interfaces;

public interface AppbarHider {
    void showAppbar();
    void hideAppbar();
}
