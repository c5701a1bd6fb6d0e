/*
 * Wraps one action menu item string that the constructor sets and the setter may later replace, so
 * every holder of the instance sees the change.
 */
package tv.accedo.nbcu.model;

/**
 * Event that represent navigation item content updated
 */
public class NavigationItemChanged {

    private String actionMenuItem;

    public NavigationItemChanged(String actionMenuItem) {
        this.actionMenuItem = actionMenuItem;
    }

    public String getActionMenuItem() {
        return actionMenuItem;
    }

    public void setActionMenuItem(String actionMenuItem) {
        this.actionMenuItem = actionMenuItem;
    }
}
