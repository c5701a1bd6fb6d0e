/*
 * Synchronous client for the AppGrid REST endpoint. The event, log, log-level and status requests
 * go through createSessionedRestClient, which attaches the token returned by getSession. The
 * session token and the active log level are each cached in a Pair with an absolute expiry time in
 * milliseconds. cvSession makes concurrent callers wait while one thread renews the session.
 * Metadata and assets are fetched through IfModifiedTask with JSONMapParser or ByteArrayParser.
 * async(), user() and offline() each return a new wrapper around this instance.
 */
package hu.sydator.commons.appgrid.implementation;

import android.content.Context;
import android.os.ConditionVariable;
import android.util.Pair;

import hu.sydator.commons.appgrid.AppGridOfflineService;
import hu.sydator.commons.appgrid.AppGridService;
import hu.sydator.commons.appgrid.AppGridUserService;
import hu.sydator.commons.appgrid.AsyncAppGridService;
import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.appgrid.model.ApplicationStatus;
import hu.sydator.commons.appgrid.model.LogLevel;
import hu.sydator.commons.appgrid.parsers.ApplicationStatusParser;
import hu.sydator.commons.appgrid.parsers.ByteArrayParser;
import hu.sydator.commons.appgrid.parsers.JSONMapParser;
import hu.sydator.commons.appgrid.parsers.LogLevelParser;
import hu.sydator.commons.appgrid.parsers.SessionParser;
import hu.sydator.commons.logging.L;
import hu.sydator.commons.net.restclient.RestClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see AppGridService
 * 
 */
public class AppGridServiceImpl implements AppGridService {

	/**
	 * 15 * 60 * 1000 = 900000 ms, passed to LogLevelParser unless the four-argument constructor
	 * supplies another period.
	 */
	static final long DEFAULT_LOGLEVEL_INVALIDATION_PERIOD = 15 * 60 * 1000;

	static final String TAG = "AppGrid";

	static final String PATH_LOG_APPEVENT = "/event/log";
	static final String PATH_SESSION = "/session";
	static final String PATH_STATUS = "/status";
	static final String PATH_LOG = "/application/log/";
	static final String PATH_LOG_LEVEL = "/application/log/level";
	/**
	 * AppGridOfflineServiceImpl also builds cache keys from endpoint plus this path and
	 * PATH_ASSETS. Changing either one stops the offline service from finding data cached under
	 * the old URL.
	 */
	static final String PATH_METADATA = "/metadata/";
	static final String PATH_ASSETS = "/asset";

	static final String HEADER_USERID = "X-User-Id";
	static final String HEADER_APPKEY = "X-Application-Key";
	static final String HEADER_SESSION = "X-Session";

	static final String EVENT_START = "START";
	static final String EVENT_QUIT = "QUIT";

	/**
	 * These fields are package-private because the offline service reads endpoint directly to
	 * rebuild cache keys.
	 */
	String appKey;
	String deviceId;
	String endpoint;

	long loglevelInvalidation;

	/**
	 * Created open, so the first getSession call does not block.
	 */
	private ConditionVariable cvSession = new ConditionVariable(true);

	/**
	 * first is the session token and second is the time in milliseconds until which it is reused,
	 * compared against System.currentTimeMillis.
	 */
	private Pair<String, Long> session;

	/**
	 * Same layout as session, filled from LogLevelParser so the level is refetched only after its
	 * expiry time passes.
	 */
	private Pair<LogLevel, Long> storedActiveLogLevel;

	public AppGridServiceImpl(String endpointUrl, String appKey, String deviceId) {
		this.endpoint = endpointUrl;
		this.appKey = appKey;
		this.deviceId = deviceId;
		loglevelInvalidation = DEFAULT_LOGLEVEL_INVALIDATION_PERIOD;
	}

	public AppGridServiceImpl(String endpointUrl, String appKey, String deviceId, long logLevelInvalidation) {
		this.endpoint = endpointUrl;
		this.appKey = appKey;
		this.deviceId = deviceId;
		loglevelInvalidation = logLevelInvalidation;
	}

	@Override
	public void applicationStart(Context context) throws AppGridException {
		logAppEvent(EVENT_START);
	}

	@Override
	public void applicationQuit(Context context) throws AppGridException {
		logAppEvent(EVENT_QUIT);
	}

	@Override
	public void log(Context context, LogLevel level, int code, String message, String... dimensions)
			throws AppGridException {

		// Rejects the call before any JSON or network work: code must be 0..99999, message
		// non-null, and at most 4 dimensions, while null dimensions are allowed. For example, five
		// dimensions raise INVALID_PARAMETERS.
		if (level == null || code < 0 || code > 99999 || message == null
				|| (dimensions != null && dimensions.length > 4)) {
			throw new AppGridException(AppGridException.StatusCode.INVALID_PARAMETERS);
		}

		String body;
		try {
			JSONObject json = new JSONObject();
			json.put("code", code);
			json.put("message", message);
			// Dimensions become keys dim1..dim4. For example, {"a","b"} adds dim1=a and dim2=b to
			// the body.
			for (int i = 0; dimensions != null && i < dimensions.length && i < 4; i++) {
				json.put("dim" + (i + 1), dimensions[i]);
			}
			body = json.toString();
		} catch (JSONException e) {
			L.w(TAG, e);
			throw new AppGridException(AppGridException.StatusCode.INVALID_PARAMETERS);
		}

		// May hit the network, and so may create a session, but only after the body has been
		// validated and built.
		LogLevel active = getActiveLogLevel(context);

		// A message is sent only when its level value does not exceed the active level's value,
		// and never when the active level is off. The level name is appended to PATH_LOG, which
		// ends with a slash.
		if (LogLevel.off.equals(active) || active.level < level.level) {
			L.i(TAG, "Appgrid set to LogLevel." + active.name() + ". Not sending: " + body);
		} else {

			L.i(TAG, "Appgrid set to LogLevel." + active.name() + ". Sending: " + body);
			createSessionedRestClient(endpoint + PATH_LOG + level.name()).setMethod(RestClient.Method.POST)
					.addHeader("Content-Type", "application/json").setPayload(body).connect(new AppGridResponseChecker());
		}
	}

	private void logAppEvent(String event) throws AppGridException {
		// The event name is inserted unescaped into the JSON, which works for the START and QUIT
		// constants.
		createSessionedRestClient(endpoint + PATH_LOG_APPEVENT).setMethod(RestClient.Method.POST)
				.addHeader("Content-Type", "application/json").setPayload(String.format("{\"eventType\" : \"%s\"}", event))
				.connect(new AppGridResponseChecker());
	}

	@Override
	public String getMetadata(Context context, String key) throws AppGridException {
		Map<String, String> metadata = getAllMetadata(context);

		// The metadata map from getAllMetadata is used without a null check, so it must be
		// non-null here.
		if (!metadata.containsKey(key)) {
			throw new AppGridException(AppGridException.StatusCode.KEY_NOT_FOUND);
		}

		return metadata.get(key);
	}

	@Override
	public Map<String, String> getAllMetadata(Context context) throws AppGridException {
		String url = endpoint + PATH_METADATA;
		return new IfModifiedTask(this, context, url).run(new JSONMapParser());
	}

	@Override
	public byte[] getAsset(Context context, String key) throws AppGridException {
		Map<String, String> allAssets = getAllAssets(context);
		// The asset index maps each key to a full URL, which is fetched as-is rather than relative
		// to endpoint.
		String url = allAssets.get(key);
		if (url == null) {
			throw new AppGridException(AppGridException.StatusCode.KEY_NOT_FOUND);
		}
		return new IfModifiedTask(this, context, url).run(new ByteArrayParser());
	}

	@Override
	public Map<String, String> getAllAssets(Context context) throws AppGridException {
		String url = endpoint + PATH_ASSETS;
		return new IfModifiedTask(this, context, url).run(new JSONMapParser());
	}

	@Override
	public ApplicationStatus getApplicationStatus(Context context) throws AppGridException {
		return createSessionedRestClient(endpoint + PATH_STATUS).connect(new AppGridResponseChecker()).getParsedText(
				new ApplicationStatusParser());
	}

	@Override
	public Map<String, String> prefetchAllMetadata(Context context) throws AppGridException {
		return getAllMetadata(context);
	}

	@Override
	public Map<String, byte[]> prefetchAllAssets(Context context) throws AppGridException {
		// Each getAsset call fetches the asset index again, so N assets mean N+1 index requests.
		// Any failure throws and the partly filled map is discarded.
		Map<String, byte[]> result = new HashMap<String, byte[]>();

		Map<String, String> allAssets = getAllAssets(context);
		for (Map.Entry<String, String> entry : allAssets.entrySet()) {
			result.put(entry.getKey(), getAsset(context, entry.getKey()));
		}

		return result;
	}

	@Override
	public AsyncAppGridService async() {
		return new AsyncAppGridServiceImpl(this);
	}

	@Override
	public AppGridUserService user() {
		return new AppGridUserServiceImpl(this);
	}

	@Override
	public AppGridOfflineService offline() {
		return new AppGridOfflineServiceImpl(this);
	}

	private LogLevel getActiveLogLevel(Context context) throws AppGridException {
		LogLevel result;
		// The cached level is reused while its expiry lies in the future. Otherwise the level is
		// fetched and stored again.
		if (storedActiveLogLevel != null && storedActiveLogLevel.second > System.currentTimeMillis()) {
			// just use the same
			result = storedActiveLogLevel.first;
		} else {
			// get LogLevel online
			storedActiveLogLevel = createSessionedRestClient(endpoint + PATH_LOG_LEVEL).connect(
					new AppGridResponseChecker()).getParsedText(new LogLevelParser(loglevelInvalidation));
			result = storedActiveLogLevel.first;
		}
		return result;
	}

	/**
	 * Waits while another thread is renewing the session, then either reuses the cached token or
	 * closes cvSession, fetches a new session, and reopens cvSession.
	 */
	private String getSession() throws AppGridException {
		// take session access right
		cvSession.block();

		String result;
		if (session != null && session.second > System.currentTimeMillis()) {
			// just use the same
			result = session.first;
		} else {

			// closing condition so threads will stop until we have a new session
			cvSession.close();

			// The session request uses a plain RestClient with the app key and device id, because
			// createSessionedRestClient would call back into getSession. The finally block reopens
			// cvSession even when the request fails, so waiting threads are not blocked forever.
			try {
				RestClient restClient = new RestClient(endpoint + PATH_SESSION).addHeader(HEADER_APPKEY, appKey).addHeader(
						HEADER_USERID, deviceId);
				session = restClient.connect(new AppGridResponseChecker()).getParsedText(new SessionParser());
			} catch (AppGridException e) {
				throw e;
			} finally {
				// done we can return the Session, tell other threads to continue
				cvSession.open();
			}

			result = session.first;
		}
		return result;
	}

	/**
	 * Can block on getSession and can throw the session request's AppGridException before any
	 * request is built.
	 */
	RestClient createSessionedRestClient(String url) throws AppGridException {
		return new RestClient(url).addHeader(HEADER_SESSION, getSession());
	}

}
