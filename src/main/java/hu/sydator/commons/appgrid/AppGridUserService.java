package hu.sydator.commons.appgrid;

import android.content.Context;

import hu.sydator.commons.appgrid.model.AppGridException;

import java.util.Map;

/**
 * AppGrid's key-value storage of a user or of a group. All methods block: call them on a
 * background thread.
 */
public interface AppGridUserService {

	/** Whose data: a user's or a group's. */
	enum Scope {
		USER, GROUP
	}

	/** All data stored for the user or group with the key. */
	Map<String, String> getAllUserData(Context context, Scope scope, String key) throws AppGridException;

	/** Stores the map as the data of the user or group with the key. */
	void setAllUserData(Context context, Scope scope, String key, Map<String, String> data) throws AppGridException;

	/** One value of the data, or null when it has none under the data key. */
	String getUserData(Context context, Scope scope, String key, String dataKey) throws AppGridException;

	/** Stores one value in the data, keeping the rest. */
	void setUserData(Context context, Scope scope, String key, String dataKey, String value) throws AppGridException;
}
