/*
 * Reports a social login result with user details and access token.
 */
package tv.accedo.nbcu.interfaces;

public interface OnSocialLogin {
    public void onSocialLogin(boolean success, int type, String userId, String firstname, String lastname, String email, String accessToken);
}
