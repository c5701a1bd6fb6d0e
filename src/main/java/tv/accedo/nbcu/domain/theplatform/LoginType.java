/*
 * Holds a user's first name, login type and email as read from a response, with no setters, so
 * values can't change after filling.
 */
package tv.accedo.nbcu.domain.theplatform;

import java.io.Serializable;

public class LoginType  implements Serializable {
    private static final long serialVersionUID = -6056904385130575604L;
    private String firstname;
    private String loginType;
    private String email;

    public String getFirstname() {
        return firstname;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getEmail() {
        return email;
    }
}
