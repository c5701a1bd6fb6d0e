/*
 * Single callback asking the implementer to show its search item.
 */
package tv.accedo.nbcu.interfaces;

public interface SearchActivity {
    void showSearchItem();
}
