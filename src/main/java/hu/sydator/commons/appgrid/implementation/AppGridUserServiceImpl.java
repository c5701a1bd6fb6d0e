/*
 * Serves the four calls with two HTTP exchanges on the data URL: a GET whose JSON object
 * JSONMapParser reads, and a POST of a whole map as a JSON object. Each answer passes
 * AppGridResponseChecker first. The single-value methods are built on these two.
 */
package hu.sydator.commons.appgrid.implementation;

import android.content.Context;

import hu.sydator.commons.appgrid.AppGridUserService;
import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.appgrid.parsers.JSONMapParser;
import hu.sydator.commons.net.restclient.RestClient;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * User and group data as JSON objects at E/user/&lt;key&gt;/data and E/group/&lt;key&gt;/data: GET
 * reads them, POST stores them. Requests carry the service's session.
 */
public class AppGridUserServiceImpl implements AppGridUserService {

	private final AppGridServiceImpl appGridService;

	public AppGridUserServiceImpl(AppGridServiceImpl appGridService) {
		this.appGridService = appGridService;
	}

	@Override
	public Map<String, String> getAllUserData(Context context, Scope scope, String key) throws AppGridException {
		return appGridService.createSessionedRestClient(dataUrl(scope, key)).connect(new AppGridResponseChecker())
				.getParsedText(new JSONMapParser());
	}

	@Override
	public void setAllUserData(Context context, Scope scope, String key, Map<String, String> data)
			throws AppGridException {
		appGridService.createSessionedRestClient(dataUrl(scope, key)).setMethod(RestClient.Method.POST)
				.addHeader("Content-Type", "application/json").setPayload(new JSONObject(data).toString())
				.connect(new AppGridResponseChecker());
	}

	@Override
	public String getUserData(Context context, Scope scope, String key, String dataKey) throws AppGridException {
		// A dataKey the data lacks gives null rather than KEY_NOT_FOUND.
		return getAllUserData(context, scope, key).get(dataKey);
	}

	@Override
	public void setUserData(Context context, Scope scope, String key, String dataKey, String value)
			throws AppGridException {
		// Read, change, write: the POST carries the whole fetched map with this entry added or
		// replaced, and if the read throws, nothing is posted.
		Map<String, String> data = getAllUserData(context, scope, key);
		data.put(dataKey, value);
		setAllUserData(context, scope, key, data);
	}

	private String dataUrl(Scope scope, String key) {
		// For GROUP and key "k1" this gives endpoint + "/group/k1/data"; Locale.US keeps the
		// lowercasing the same in every device language.
		return appGridService.endpoint + "/" + scope.name().toLowerCase(Locale.US) + "/" + key + "/data";
	}
}
