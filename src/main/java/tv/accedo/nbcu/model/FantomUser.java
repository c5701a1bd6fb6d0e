/*
 * Immutable holder of the isUser, hasPassword and isSocial flags plus an optional first name;
 * nothing changes after construction.
 */
package tv.accedo.nbcu.model;

public class FantomUser {

    private boolean isUser;
    private boolean hasPassword;
    private boolean isSocial;
    private String userFirstName;

    /**
     * Leaves userFirstName null, so getUserFirstName returns null for objects built through this
     * constructor.
     */
    public FantomUser(boolean isUser, boolean hasPassword, boolean isSocial) {
        this.isUser = isUser;
        this.hasPassword = hasPassword;
        this.isSocial = isSocial;
    }

    public FantomUser(boolean isUser, boolean hasPassword, boolean isSocial, String userFirstName) {
        this.isUser = isUser;
        this.hasPassword = hasPassword;
        this.isSocial = isSocial;
        this.userFirstName = userFirstName;
    }

    public boolean isUser() {
        return this.isUser;
    }

    public boolean hasPassword() {
        return this.hasPassword;
    }

    public boolean isSocial() {
        return this.isSocial;
    }

    public String getUserFirstName() {
        return userFirstName;
    }
}
