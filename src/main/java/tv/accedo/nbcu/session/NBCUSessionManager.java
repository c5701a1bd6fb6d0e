package tv.accedo.nbcu.session;

import android.os.AsyncTask;

import hu.sydator.commons.logging.L;

import java.util.HashMap;

import tv.accedo.nbcu.MainApplication;
import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.service.Service;

/**
 * Class represents the session manager for the application.
 */
public class NBCUSessionManager {

	private static final String AUTOPLAY_BOOLEAN = "isAutoPlay";
	/**
	 * The preference key for the subtitle state.
	 */
	private static final String SUBTITLE_BOOLEAN = "showSubtitle";

	/**
	 * The preference key for the user's email.
	 */
	private static final String USER_EMAIL_PREFERENCE = "userEmail";

	/**
	 * The preference key for the user's password.
	 */
	private static final String USER_PASSWORD_PREFERENCE = "userPassword";

	/**
	 * The preference key for the user's name.
	 */
	private static final String USER_NAME_PREFERENCE = "user_name";

	/**
	 * The preference key for the guest mode state.
	 */
	private static final String GUEST_MODE_PREFERENCE = "guestMode";

	/**
	 * The preference key for the user's token.
	 */
	private static final String USER_TOKEN_PREFERENCE = "userToken";

	/**
	 * The preference key for the Playlist list ID.
	 */
	private static final String PLAYLIST_LIST_ID_PREFERENCE = "playlistListId";

	/**
	 * The preference key for the Favorites list ID.
	 */
	private static final String FAVORITES_LIST_ID_PREFERENCE = "favoritesListId";

	/**
	 * The preference key for the search history list ID.
	 */
	private static final String SEARCH_HISTORY_LIST_ID_PREFERENCE = "searchHistoryListId";

	/**
	 * The preference key for the watch history list ID.
	 */
	private static final String WATCH_HISTORY_LIST_ID_PREFERENCE = "watchHistoryListId";

	private static final String PARENTAL_CONTROL_PREFERENCE = "parentalControlOnOff";

	private static final String PARENTAL_CONTROL_TV_PREFERENCE = "parentalControlTv";

	private static final String PARENTAL_CONTROL_MOVIES_PREFERENCE = "parentalControlMovies";

	private static final String PARENTAL_CONTROL_PIN_PREFERENCE = "parentalControlPIN";

	private static final String FIRST_LOGIN_INT_POSTFIX = "_int";

	private static final String FIRST_LOGIN_BOOLEAN_POSTFIX = "_bool";

	private static final String REMEMBER_LOGIN_CHECK_BOX_STATE = "loginState";

	private static final String USER_LOGIN_EMAIL_PREFERENCE = "userLoginEmail";

	private static final String USER_LOGIN_PASSWORD_PREFERENCE = "userLoginPassword";

	private static final String USER_NAME_BILLING_PREFERENCE = "userNameBilling";
	private static final String LAST_USER_NAME_BILLING_PREFERENCE = "LastNameBilling";
	private static final String ADDRESS_USER_BILLING_PREFERENCE = "addressBilling";
	private static final String COUNTRY_USER_BILLING_PREFERENCE = "countryBilling";
	private static final String STATE_USER_USER_BILLING_PREFERENCE = "stateBilling";
	private static final String CITY_USER_BILLING_PREFERENCE = "cityBilling";
	private static final String ZIP_CODE_USER_BILLING_PREFERENCE = "zipCodeBilling";
	private static final String PHONE_NUMBER_USER_BILLING_PREFERENCE = "phoneNumberBilling";

	/**
	 * Saves the user's login information.
	 * 
	 * @param emailAddress
	 * @param password
	 */
	public static void saveLoginCredentials(String emailAddress, String password) {

		MainApplication.getPreferencesHelperInstance().putString(USER_LOGIN_EMAIL_PREFERENCE, emailAddress);
		MainApplication.getPreferencesHelperInstance().putString(USER_LOGIN_PASSWORD_PREFERENCE, password);
	}

	public static HashMap<String, String> getLoginUserData() {

		HashMap<String, String> userData = new HashMap<String, String>();

		userData.put(USER_LOGIN_EMAIL_PREFERENCE, MainApplication.getPreferencesHelperInstance().getString(USER_LOGIN_EMAIL_PREFERENCE));
		userData.put(USER_LOGIN_PASSWORD_PREFERENCE, MainApplication.getPreferencesHelperInstance().getString(USER_LOGIN_PASSWORD_PREFERENCE));

		return userData;

	}

	/**
	 * Saves the parental control state.
	 * 
	 * @param isSet
	 */
	public static void saveParentalControl(boolean isSet) {
		MainApplication.getPreferencesHelperInstance().putBoolean(PARENTAL_CONTROL_PREFERENCE, isSet);
	}

	/**
	 * Gets the parental control state.
	 * 
	 * @return
	 */
	public static boolean isParentalControlOn() {
		return MainApplication.getPreferencesHelperInstance().getBoolean(PARENTAL_CONTROL_PREFERENCE, false);
	}

	@Deprecated
	public static void saveFirstLogin(String userName, int firstLogin) {
		MainApplication.getPreferencesHelperInstance().putInt(userName + FIRST_LOGIN_INT_POSTFIX, firstLogin);
	}

	@Deprecated
	public static int getFirstLogin(String userName) {
		return MainApplication.getPreferencesHelperInstance().getInt(userName + FIRST_LOGIN_INT_POSTFIX);
	}

	/**
	 * 
	 * @param userName
	 * @param isFirstLogin
	 */
	public static void setFirstLogin(String userName, boolean isFirstLogin) {
		MainApplication.getPreferencesHelperInstance().putBoolean(userName + FIRST_LOGIN_BOOLEAN_POSTFIX, isFirstLogin);
	}

	/**
	 * 
	 * @param userName
	 * @return
	 */
	public static boolean isFirstLogin(String userName) {
		return MainApplication.getPreferencesHelperInstance().getBoolean(userName + FIRST_LOGIN_BOOLEAN_POSTFIX, true);

	}

	/**
	 * Saves the parental control level for TV.
	 * 
	 * @param progress
	 */
	public static void saveParentalControlForTv(int progress) {
		MainApplication.getPreferencesHelperInstance().putInt(PARENTAL_CONTROL_TV_PREFERENCE, progress);
	}

	/**
	 * Saves the parental control level for movies.
	 * 
	 * @param progress
	 */
	public static void saveParentalControlForMovies(int progress) {
		MainApplication.getPreferencesHelperInstance().putInt(PARENTAL_CONTROL_MOVIES_PREFERENCE, progress);
	}

	/**
	 * Gets the parental control level for TV.
	 * 
	 * @return
	 */
	public static int getParentalControlForTv() {
		return MainApplication.getPreferencesHelperInstance().getInt(PARENTAL_CONTROL_TV_PREFERENCE, 0);
	}

	/**
	 * Gets the parental control level for movies.
	 * 
	 * @return
	 */
	public static int getParentalControlForMovies() {
		return MainApplication.getPreferencesHelperInstance().getInt(PARENTAL_CONTROL_MOVIES_PREFERENCE, 0);
	}

	/**
	 * Save pin for parental control
	 * 
	 * @param pin
	 */
	public static void saveParentalControlPin(String pin) {
		MainApplication.getPreferencesHelperInstance().putString(PARENTAL_CONTROL_PIN_PREFERENCE, pin);
	}

	/**
	 * Gets pin for parental control
	 * 
	 * @return
	 */
	public static String getParentalControlPin() {
		return MainApplication.getPreferencesHelperInstance().getString(PARENTAL_CONTROL_PIN_PREFERENCE);
	}

	/**
	 * Saves the app process id.
	 * 
	 * @param pid
	 */
	public static void saveProcessPid(int pid) {
		MainApplication.getPreferencesHelperInstance().putInt("app_process_id", pid);
	}

	/**
	 * Returns the app process id.
	 * 
	 * @return
	 */
	public static int getProcessPid() {
		return MainApplication.getPreferencesHelperInstance().getInt("app_process_id", 0);
	}

	/**
	 * Saves the check box value for the login screen.
	 * 
	 * @param state
	 */
	public static void saveRememberCheckBoxState(boolean state) {
		MainApplication.getPreferencesHelperInstance().putBoolean(REMEMBER_LOGIN_CHECK_BOX_STATE, state);
	}

	/**
	 * Gets the check box state for the login screen.
	 * 
	 * @return
	 */
	public static boolean getRememberCheckBoxState() {
		return MainApplication.getPreferencesHelperInstance().getBoolean(REMEMBER_LOGIN_CHECK_BOX_STATE);
	}

	@Deprecated
	public static void saveUserName(String userName) {
		MainApplication.getPreferencesHelperInstance().putString(USER_NAME_PREFERENCE, userName);
	}

	@Deprecated
	public static String getUserName() {
		return MainApplication.getPreferencesHelperInstance().getString(USER_NAME_PREFERENCE);
	}

	@Deprecated
	public static void saveGuestModeState(boolean state) {
		MainApplication.getPreferencesHelperInstance().putBoolean(GUEST_MODE_PREFERENCE, state);
	}

	@Deprecated
	public static boolean getGuestModeState() {
		return MainApplication.getPreferencesHelperInstance().getBoolean(GUEST_MODE_PREFERENCE);
	}

	@Deprecated
	public static void setUserToken(String token) {
		MainApplication.getPreferencesHelperInstance().putString(USER_TOKEN_PREFERENCE, token);
	}

	@Deprecated
	public static String getUserToken() {
		return MainApplication.getPreferencesHelperInstance().getString(USER_TOKEN_PREFERENCE);
	}

	/**
	 * Saves the user's playlist list ID.
	 * 
	 * @param id
	 */
	public static void setPlaylistListId(String id) {
		MainApplication.getPreferencesHelperInstance().putString(PLAYLIST_LIST_ID_PREFERENCE, id);
	}

	/**
	 * Returns the user's playlist list ID.
	 * 
	 * @return
	 */
	public static String getPlaylistListId() {
		return MainApplication.getPreferencesHelperInstance().getString(PLAYLIST_LIST_ID_PREFERENCE);
	}

	/**
	 * Saves the user's favorites list ID.
	 * 
	 * @param id
	 */
	public static void setFavoritesListId(String id) {
		MainApplication.getPreferencesHelperInstance().putString(FAVORITES_LIST_ID_PREFERENCE, id);
	}

	/**
	 * Returns the user's favorites list ID.
	 * 
	 * @return
	 */
	public static String getFavoritesListId() {
		return MainApplication.getPreferencesHelperInstance().getString(FAVORITES_LIST_ID_PREFERENCE);
	}

	/**
	 * Saves the user's search history list ID.
	 * 
	 * @param id
	 */
	public static void setSearchHistoryListId(String id) {
		MainApplication.getPreferencesHelperInstance().putString(SEARCH_HISTORY_LIST_ID_PREFERENCE, id);
	}

	/**
	 * Returns the user's search history list ID.
	 * 
	 * @return
	 */
	public static String getSearchHistoryListId() {
		return MainApplication.getPreferencesHelperInstance().getString(SEARCH_HISTORY_LIST_ID_PREFERENCE);
	}

	/**
	 * Saves the user's watch history list ID.
	 * 
	 * @param id
	 */
	public static void setWatchHistoryListId(String id) {
		MainApplication.getPreferencesHelperInstance().putString(WATCH_HISTORY_LIST_ID_PREFERENCE, id);
	}

	/**
	 * Returns the user's watch history list ID.
	 * 
	 * @return
	 */
	public static String getWatchHistoryListId() {
		return MainApplication.getPreferencesHelperInstance().getString(WATCH_HISTORY_LIST_ID_PREFERENCE);
	}

	/**
	 * Saves the email registration data.
	 * 
	 * @param userName
	 * @param userEmail
	 * @param userPassword
	 */
	public static void saveEmailRegistration(String userName, String userEmail, String userPassword) {

		MainApplication.getPreferencesHelperInstance().putString(USER_NAME_PREFERENCE, userName);
		MainApplication.getPreferencesHelperInstance().putString(USER_EMAIL_PREFERENCE, userEmail);
		MainApplication.getPreferencesHelperInstance().putString(USER_PASSWORD_PREFERENCE, userPassword);
	}

	/**
	 * Saves the user's billing information.
	 * 
	 * @param firstName
	 * @param lastName
	 * @param address
	 * @param country
	 * @param state
	 * @param city
	 * @param zipCode
	 * @param phoneNumber
	 */
	public static void saveBillingUserInformation(String firstName, String lastName, String address, String country, String state, String city, String zipCode, String phoneNumber) {

		MainApplication.getPreferencesHelperInstance().putString(USER_NAME_BILLING_PREFERENCE, firstName);
		MainApplication.getPreferencesHelperInstance().putString(LAST_USER_NAME_BILLING_PREFERENCE, lastName);
		MainApplication.getPreferencesHelperInstance().putString(ADDRESS_USER_BILLING_PREFERENCE, address);
		MainApplication.getPreferencesHelperInstance().putString(COUNTRY_USER_BILLING_PREFERENCE, country);
		MainApplication.getPreferencesHelperInstance().putString(STATE_USER_USER_BILLING_PREFERENCE, state);
		MainApplication.getPreferencesHelperInstance().putString(CITY_USER_BILLING_PREFERENCE, city);
		MainApplication.getPreferencesHelperInstance().putString(ZIP_CODE_USER_BILLING_PREFERENCE, zipCode);
		MainApplication.getPreferencesHelperInstance().putString(PHONE_NUMBER_USER_BILLING_PREFERENCE, phoneNumber);
	}

	/**
	 * Method to delete all the user's data.
	 */
	public static void deleteAllUserData() {

		MainApplication.getPreferencesHelperInstance().clear();
	}

	public static void setLoggedIn(String userName, boolean loggedIn) {
		MainApplication.getPreferencesHelperInstance().putBoolean(userName, loggedIn);
	}

	public static boolean isLoggedIn(String userName) {
		boolean isLoggedIn = MainApplication.getPreferencesHelperInstance().getBoolean(userName, false);
		return isLoggedIn;
	}

	public static void setSubtitle(boolean showSubtitle) {
		MainApplication.getPreferencesHelperInstance().putBoolean(SUBTITLE_BOOLEAN, showSubtitle);
	}

	public static boolean showSubtitle() {
		return MainApplication.getPreferencesHelperInstance().getBoolean(SUBTITLE_BOOLEAN, false);
	}

	/**
	 * Stores the autoplay setting in the cached user profile and pushes the
	 * profile update in the background.
	 * 
	 * @param isAutoPlay
	 */
	public static void setAutoPlay(boolean isAutoPlay) {
		try {

			final String autoPlayValue;
			if (isAutoPlay) {
				autoPlayValue = "true";
			} else {
				autoPlayValue = "false";
			}
			UserResponse.ProfileEntity userProfile = Service.userprofile.getUserProfile(MainApplication.getContext());
			if (userProfile != null) {
				userProfile.getPublicDataMap().setAutoPlay(autoPlayValue);
				AsyncTask.execute(new Runnable() {

					@Override
					public void run() {
						L.e("profile updating");
						Service.userprofile.updateUserProfile(MainApplication.getContext(), null, null, true, autoPlayValue, null, null, null, null);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static boolean isAutoPlay() {
		boolean autoPlay = false;
		try {
			UserResponse.ProfileEntity userProfile = Service.userprofile.getUserProfile(MainApplication.getContext());
			if (userProfile != null) {
				autoPlay = userProfile.getPublicDataMap().getAutoPlay().equalsIgnoreCase("true");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return autoPlay;

	}

}
