package tv.accedo.nbcu.model;

/**
 * One entry of the user-center (settings) menu. The action tells the navigation what to do:
 * "goto-*" switches the main content, "open-*" opens a link and "logout" signs out.
 */
public class UserCenterNavItem {

    private String title;
    private String action;

    public UserCenterNavItem(String title, String action) {
        this.title = title;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }
}
