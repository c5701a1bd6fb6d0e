/*
 * Keeps the signed-in user's entry and profile in memory and on disk, and calls remote services to
 * refresh, update and classify accounts. The getters load from file storage only while their field
 * is null, and the store methods write both memory and disk. Storing a profile also pushes it to
 * MixpanelMan. fetchUserProfile and updateUserProfile both need a stored profile whose id contains
 * '/', because the request path is built from the id's last segment. updateUserProfile stores the
 * server's reply, or calls fetchUserProfile when the reply has no username.
 */
package tv.accedo.nbcu.service.implementation;

import android.content.Context;

import hu.sydator.commons.cache.ObjectToFile;
import hu.sydator.commons.logging.L;
import hu.sydator.commons.net.PathUrl;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;

import tv.accedo.nbcu.domain.theplatform.LoginType;
import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.model.FantomUser;
import tv.accedo.nbcu.service.Service;

public class UserProfileService extends ServiceBase implements Service.IUserProfileService {

    /**
     * In-memory copies of the stored user entry and profile; null until first loaded from storage
     * or stored.
     */
    private UserResponse.UserEntry userEntry;
    private UserResponse.ProfileEntity userprofile;

    /**
     * Prefix of the profile request path; the id's last segment, with its leading slash, is
     * appended to it.
     */
    private String PATH_USER_PROFILE = "UserProfile";
    private String LOGIN_TYPE = "/user/loginType/";

    private static final String STORAGE_USERPROFILE = "UserProfileService.userprofile";
    private static final String STORAGE_USER_ENTRY = "UserProfileService.userentry";

    @Override
    public UserResponse.UserEntry getUserEntry(Context c) {
        // Storage is read only while the field is null, so a null read result is retried on the
        // next call.
        if (userEntry == null) {
            userEntry = (UserResponse.UserEntry) ObjectToFile.read(c, STORAGE_USER_ENTRY);
        }
        return userEntry;
    }

    @Override
    public void storeUserEntry(Context c, UserResponse.UserEntry entry) {
        // The in-memory copy is replaced even if the disk write below fails, so this instance
        // still returns the new entry.
        this.userEntry = entry;

        boolean saved = ObjectToFile.write(c, entry, STORAGE_USER_ENTRY);
        if (!saved) {
            L.e("User was not saved");
        }
    }

    @Override
    public UserResponse.ProfileEntity getUserProfile(Context c) {
        if (userprofile == null) {
            userprofile = (UserResponse.ProfileEntity) ObjectToFile.read(c, STORAGE_USERPROFILE);
        }
        return userprofile;
    }

    @Override
    public void storeUserProfile(Context c, UserResponse.ProfileEntity userprofile) {
        // Memory, disk and MixpanelMan are all updated, and a failed write is only logged.
        this.userprofile = userprofile;
        boolean saved = ObjectToFile.write(c, userprofile, STORAGE_USERPROFILE);
        if (!saved) {
            L.e("Userprofile was not saved");
        }

        // Runs whether or not the disk write succeeded.
        MixpanelMan.getInstance().updateMixPanelUserData(c, userprofile);

    }

    @Override
    public boolean fetchUserProfile(Context c) {
        // Stays false on any exception, including a missing stored profile or id, or a reply that
        // does not parse to a profile.
        boolean succ = false;

        try {

            String id = getUserProfile(c).getId();

            // Example: an id of "x/42" gives "/42", so the path becomes "UserProfile/42".
            String userListId = id.substring(id.lastIndexOf('/'));
            PathUrl p = createMpxUserprofilePathUrlWithCjson(c, PATH_USER_PROFILE + userListId)
                    .addQueryParam("token", Service.tokenService.getToken(c))
                    .addQueryParam("account", Service.config.getConfig(c).getMpx().getAccount());
            RestClient rc = createRestClient(p);
            rc.setMethod(RestClient.Method.POST);
            Response response = rc.connect();

            // Only a non-null parsed profile replaces the stored one; otherwise the old profile is
            // kept.
            UserResponse.ProfileEntity userprofile = response.getGsonParsedText(UserResponse.ProfileEntity.class);
            if (userprofile != null) {
                this.storeUserProfile(c, userprofile);
                succ = true;
            }

        } catch (Exception e) {
            L.e("Userprofile was not fetched: " + e);
        }

        return succ;
    }

    /**
     * Looks up the account's login type and maps it, ignoring case, to a FantomUser flag triple:
     * "password" gives (true, true, false), with the first name added when it is non-empty;
     * "SOCIAL" gives (true, false, true); "TRUSTED" gives (true, false, false). A failed lookup, a
     * null type or any other value gives (false, false, false).
     */
    @Override
    public FantomUser isPasswordRequired(Context c, String username) {

        //Check the user login type, in particular determine if it's a SOCIAL account:
        LoginType userInfo = fetchUserLoginTypeByUsername(c, username);

        if (userInfo != null) {

            String loginType = userInfo.getLoginType();
            String firstName = userInfo.getFirstname();

            if (loginType != null && loginType.equalsIgnoreCase("password")) {
                return (firstName != null) && (!firstName.isEmpty())
                        ? new FantomUser(true, true, false, firstName)
                        : new FantomUser(true, true, false);

            } else if (loginType != null && loginType.equalsIgnoreCase("SOCIAL")) {
                return new FantomUser(true, false, true);

            } else if (loginType != null && loginType.equalsIgnoreCase("TRUSTED")) {
                return new FantomUser(true, false, false);
            }
        }

        return new FantomUser(false, false, false);
    }

    private LoginType fetchUserLoginTypeByUsername(Context c, String username) {
        // The username is appended to the middleware path as given.
        PathUrl p = createMiddleWarePathUrl(c, LOGIN_TYPE + username);
        RestClient rc = createRestClientForMiddleWare(c, p);

        rc.setMethod(RestClient.Method.GET);

        Response response = rc.connect();

        // Null unless a response arrived and reports success, so isPasswordRequired treats
        // failures as an unknown login type.
        LoginType res = response != null && response.isSuccess() ? response.getGsonParsedText(LoginType.class) : null;

        return res;
    }

    @Override
    public void updateUserProfile(Context c, String birthDate, String gender, boolean updatePublicDataMap, String autoPlay,
                                  String isParentalControls, String parentalControls, String seesoNow, String parentalControlsPin) {
        L.e("!!!!!!!!!!!!!!!!!!!!!!!!!!! - update userprofile - !!!!!!!!!!!!!!!!!!!!!!!");
        // Needs a stored profile whose id contains '/', as in fetchUserProfile, but here no
        // exception is caught.
        String id = getUserProfile(c).getId();

        String userListId = id.substring(id.lastIndexOf('/'));
        PathUrl p = createMpxUserprofilePathUrlWithCjson(c, PATH_USER_PROFILE + userListId)
                .addQueryParam("token", Service.tokenService.getToken(c))
                .addQueryParam("account", Service.config.getConfig(c).getMpx().getAccount())
                .addQueryParam("method", "put");

        // When the public data map is updated, each of its fields is sent: a non-null argument
        // wins, and otherwise the value comes from the cached profile. loginType is always taken
        // from the cache.
        if (updatePublicDataMap) {

            if (seesoNow != null) {
                p.addQueryParam("_publicDataMap.seesoNow", seesoNow);
            } else {
                p.addQueryParam("_publicDataMap.seesoNow", Service.userprofile.getUserProfile(c).getPublicDataMap().getSeesoNow());
            }

            if (autoPlay != null) {
                p.addQueryParam("_publicDataMap.autoPlay", autoPlay);
            } else {
                p.addQueryParam("_publicDataMap.autoPlay", Service.userprofile.getUserProfile(c).getPublicDataMap().getAutoPlay());
            }

            if (isParentalControls != null) {
                p.addQueryParam("_publicDataMap.isParentalControls", isParentalControls);
            } else {
                p.addQueryParam("_publicDataMap.isParentalControls", Service.userprofile.getUserProfile(c).getPublicDataMap().getIsParentalControls());
            }

            if (parentalControls != null) {
                p.addQueryParam("_publicDataMap.parentalControls", parentalControls);
            } else {
                p.addQueryParam("_publicDataMap.parentalControls", Service.userprofile.getUserProfile(c).getPublicDataMap().getParentalControls());
            }

            if (parentalControlsPin != null) {
                p.addQueryParam("_publicDataMap.parentalControlsPin", parentalControlsPin);
            } else {
                p.addQueryParam("_publicDataMap.parentalControlsPin", Service.userprofile.getUserProfile(c).getPublicDataMap().getParentalControlsPin());
            }

            p.addQueryParam("_publicDataMap.loginType", Service.userprofile.getUserProfile(c).getPublicDataMap().getLoginType());
        }

        // Birth date and gender are added only when given; nulls leave them out of the request.
        if (birthDate != null) {
            p.addQueryParam("_birthdate", birthDate);
        }

        if (gender != null) {
            p.addQueryParam("_gender", gender);
        }

        RestClient rc = createRestClient(p);
        rc.setMethod(RestClient.Method.POST);
        Response response = rc.connect();

        UserResponse.ProfileEntity userprofile = response.getGsonParsedText(UserResponse.ProfileEntity.class);
        // A reply with a username is stored directly; otherwise the profile is fetched again so
        // the cache reflects the server.
        if (userprofile != null && userprofile.getUsername() != null) {
            this.storeUserProfile(c, userprofile);
            L.e("store userprofile");
        } else {
            fetchUserProfile(c);
            L.e("fetch userprofile");
        }
    }
}
