/*
 * Logs users in and signs them up against the middleware. Each public call collects its parameters
 * in an insertion-ordered map and hands them to post. post form-encodes them, saves any session
 * cookies and parses a UserResponse. logIn adds what a successful log in or sign up needs
 * afterwards: it stores the user entry, profile and four user lists, marks the user logged in, and
 * fetches the contract. Social accounts go through Gigya: customSocialLogin reports the UID and
 * signature that the social log-in and sign-up calls then send. The Facebook and Twitter flags
 * live only in this instance's memory.
 */
package tv.accedo.nbcu.service.implementation;

import android.content.Context;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.net.PathUrl;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.accedo.nbcu.domain.Config;
import tv.accedo.nbcu.domain.theplatform.GigyaSignatureResponse;
import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.interfaces.OnSocialLogin;
import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.session.NBCUSessionManager;

/**
 * Logs the user in and signs them up through the middleware, with an e-mail or a social account
 * (Gigya), and keeps what the other services read afterwards: the session cookies, the user
 * entry and profile, the user list ids and the logged-in state.
 */
public class LoginService extends ServiceBase implements Service.ILoginService {

	/**
	 * Paths added to the middleware base URL; e-mail and social sign up both post to PATH_SIGNUP
	 * and differ only in their fields.
	 */
	private static final String PATH_LOGIN = "/user/login";
	private static final String PATH_SIGNUP = "/user/signup";
	private static final String PATH_REQUEST_PASSWORD_CODE = "/user/requestPasswordCode";
	private static final String PATH_UPDATE_PASSWORD = "/user/updatePassword";
	private static final String PATH_GIGYA_SIGNATURE = "/user/gigyaSignature";

	private static final String PROVIDER_FACEBOOK = "facebook";
	private static final String PROVIDER_TWITTER = "twitter";

	/**
	 * Set to true only by a successful customSocialLogin for that provider or by the setters, and
	 * never stored, so a new process starts with both false.
	 */
	private boolean facebookConnected;
	private boolean twitterConnected;

	@Override
	public boolean initGigya(Context context) {
		// Gigya is initialized only when the config is already available with Gigya settings;
		// otherwise false is returned and GSAPI is left untouched.
		Config config = Service.config.getConfig(context);
		if (config == null || config.getGigya() == null) {
			return false;
		}
		GSAPI.getInstance().initialize(context, config.getGigya().getApiKey(), config.getGigya().getApiDomain());
		return true;
	}

	/**
	 * Nothing to ask for: true when the user who logged in earlier is still logged in.
	 */
	@Override
	public boolean silentLogin(Context context) {
		UserResponse.UserEntry entry = Service.userprofile.getUserEntry(context);
		// A null entry means no user was ever stored; otherwise the answer comes from the session
		// manager's logged-in flag for that user name, which logIn sets.
		return entry != null && NBCUSessionManager.isLoggedIn(entry.getUserName());
	}

	@Override
	public GigyaSignatureResponse generateGigyaSignature(Context context) {
		try {
			Response res = createRestClientForMiddleWare(context, createMiddleWarePathUrl(context, PATH_GIGYA_SIGNATURE))
					.setMethod(RestClient.Method.GET).connect();
			// A response that is not a success gives null, and so does any exception, which is
			// logged rather than thrown.
			return res.isSuccess() ? res.getGsonParsedText(GigyaSignatureResponse.class) : null;
		} catch (Exception e) {
			L.e(e);
			return null;
		}
	}

	@Override
	public UserResponse logInWithEmail(Context context, String user, String password, boolean isSocial, String timestamp, String signature) {
		// LinkedHashMap keeps the fields in the order they are put, so formBody writes them to the
		// body in that same order.
		Map<String, String> params = new LinkedHashMap<>();
		if (isSocial) {
			params.put("gigyaUID", user);
			params.put("timestamp", timestamp);
			params.put("signature", signature);
		} else {
			params.put("email", user);
			params.put("password", password);
		}
		return logIn(context, PATH_LOGIN, params);
	}

	@Override
	public UserResponse signUpWithEmail(Context context, String email, String password, String firstName, String lastName, boolean isGuest) {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("email", email);
		params.put("password", password);
		params.put("firstName", firstName);
		params.put("lastName", lastName);
		// Sent as the text "true" or "false".
		params.put("guest", String.valueOf(isGuest));
		return logIn(context, PATH_SIGNUP, params);
	}

	@Override
	public UserResponse signUpWithSocial(Context context, String email, String gigyaUid, String timestamp, String signature, boolean isGuest, String provider) {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("email", email);
		params.put("gigyaUID", gigyaUid);
		params.put("timestamp", timestamp);
		params.put("signature", signature);
		params.put("provider", provider);
		params.put("guest", String.valueOf(isGuest));
		return logIn(context, PATH_SIGNUP, params);
	}

	@Override
	public boolean updatePassword(Context context, String password, String firstName, String lastName, boolean isFromUserProfile) {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("password", password);
		params.put("firstName", firstName);
		params.put("lastName", lastName);
		// isFromUserProfile is not read here. On success the profile that comes back replaces the
		// stored one, but unlike logIn nothing else is stored.
		UserResponse userResponse = post(context, PATH_UPDATE_PASSWORD, params);
		if (userResponse == null || userResponse.getError()) {
			return false;
		}
		Service.userprofile.storeUserProfile(context, userResponse.getProfile());
		return true;
	}

	@Override
	public boolean requestPasswordCode(Context context, String email) {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("email", email);
		UserResponse userResponse = post(context, PATH_REQUEST_PASSWORD_CODE, params);
		// Success means a readable answer without the error flag; a failed connection gives null
		// from post and so false.
		return userResponse != null && !userResponse.getError();
	}

	/**
	 * Signs in through the provider's Gigya login and reports the account that Gigya gives back.
	 */
	@Override
	public void customSocialLogin(final String provider, final OnSocialLogin onSocialLogin, boolean isConnect) {
		GSObject params = new GSObject();
		params.put("provider", provider);
		GSAPI.getInstance().login(params, new GSResponseListener() {
			@Override
			public void onGSResponse(String method, GSResponse response, Object context) {
				// Any non-zero Gigya error code ends the call with failure, passing the code on
				// and nulls for every account field.
				if (response.getErrorCode() != 0) {
					onSocialLogin.onSocialLogin(false, response.getErrorCode(), null, null, null, null, provider);
					return;
				}
				GSObject data = response.getData();
				// Only these two providers set a flag; a successful login with any other provider
				// is reported without changing either flag.
				if (PROVIDER_FACEBOOK.equals(provider)) {
					facebookConnected = true;
				} else if (PROVIDER_TWITTER.equals(provider)) {
					twitterConnected = true;
				}
				// Fields missing from Gigya's data are reported as null.
				onSocialLogin.onSocialLogin(true, 0, data.getString("email", null), data.getString("UID", null),
						data.getString("signatureTimestamp", null), data.getString("UIDSignature", null), provider);
			}
		}, null);
	}

	@Override
	public boolean isFacebookConnected() {
		return facebookConnected;
	}

	@Override
	public boolean isTwitterConnected() {
		return twitterConnected;
	}

	@Override
	public void setFacebookConnected(boolean connected) {
		facebookConnected = connected;
	}

	@Override
	public void setTwitterConnected(boolean connected) {
		twitterConnected = connected;
	}

	/**
	 * Posts a log in or sign up; on success keeps the session and the user for the other services.
	 */
	private UserResponse logIn(Context context, String path, Map<String, String> params) {
		UserResponse userResponse = post(context, path, params);
		// A response with its error flag set is returned as it is, so the caller can read the
		// error; null means the post failed or could not be read.
		if (userResponse == null || userResponse.getError()) {
			return userResponse;
		}
		// Assumes a successful response carries the user, the profile and metadata with all four
		// lists; a missing one throws here, after part of the state has already been stored.
		String userName = userResponse.getUser().getUserName();
		Service.userprofile.storeUserEntry(context, userResponse.getUser());
		Service.userprofile.storeUserProfile(context, userResponse.getProfile());
		UserResponse.MetadataEntity lists = userResponse.getMetadata();
		// The list ids are saved before the lists themselves are stored on the device.
		Service.userList.saveUserListIds(lists);
		Service.userList.storeUserListOnDevice(context, lists.getPlaylist().getItems(), "playlist");
		Service.userList.storeUserListOnDevice(context, lists.getFavorites().getItems(), "favorites");
		Service.userList.storeUserListOnDevice(context, lists.getSearchHistory().getItems(), "searchHistory");
		Service.userList.storeUserListOnDevice(context, lists.getWatchHistory().getItems(), "watchHistory");
		// Both flags are keyed by user name, the same key silentLogin uses to check the session.
		NBCUSessionManager.setLoggedIn(userName, true);
		NBCUSessionManager.setFirstLogin(userName, true);
		// Runs after the user is marked logged in, then the analytics manager registers the
		// profile.
		Service.subscription.getContractFromMpx(context);
		MixpanelMan.getInstance().registerMixPanelWithMember(context, userResponse.getProfile());
		return userResponse;
	}

	/**
	 * A form post to the middleware. Its session cookies are kept when it sets new ones; an
	 * answer that can't be read gives null.
	 */
	private UserResponse post(Context context, String path, Map<String, String> params) {
		try {
			PathUrl url = createMiddleWarePathUrl(context, path);
			RestClient rest = createRestClientForMiddleWare(context, url)
					.setMethod(RestClient.Method.POST)
					.setPayload(formBody(params));
			Response res = rest.connect();
			List<String> cookies = null;
			// Header names are matched in any case, as Android's connection does.
			for (Map.Entry<String, List<String>> header : res.getUrlConnection().getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
					cookies = header.getValue();
				}
			}
			// Cookies are saved only from a successful response, so a failed call leaves the
			// stored session as it was.
			if (res.isSuccess() && cookies != null) {
				Service.tokenService.saveCookies(context, cookies);
			}
			// The body is parsed even when the response is not a success, so an error answer with
			// a readable body comes back with its error flag rather than as null.
			return res.getGsonParsedText(UserResponse.class);
		} catch (Exception e) {
			L.e(e);
			return null;
		}
	}

	private static String formBody(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Null values are left out entirely rather than sent as "null". Keys are written as
			// they are, while values are URL-encoded as UTF-8: {email: "a b@x", password: null}
			// gives "email=a+b%40x".
			if (param.getValue() == null) {
				continue;
			}
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		return body.toString();
	}
}
