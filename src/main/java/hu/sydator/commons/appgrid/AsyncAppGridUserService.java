/*
 * Callback versions of AppGridUserService's four calls: each returns a Cancellable handle right
 * away, and the value or the AppGridException goes to onSuccess or onFailure instead of being
 * returned or thrown.
 */
package hu.sydator.commons.appgrid;

import android.content.Context;

import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;

import java.util.Map;

/**
 * The same as {@link AppGridUserService}, except it delivers results and failures to callbacks.
 */
public interface AsyncAppGridUserService {

	Cancellable getAllUserData(Context context, AppGridUserService.Scope scope, String key,
			Callback<Map<String, String>> onSuccess, Callback<AppGridException> onFailure);

	/**
	 * The store methods take a Callback<Void>, which can only receive null, so it only signals
	 * that the store finished.
	 */
	Cancellable setAllUserData(Context context, AppGridUserService.Scope scope, String key, Map<String, String> map,
			Callback<Void> onSuccess, Callback<AppGridException> onFailure);

	Cancellable getUserData(Context context, AppGridUserService.Scope scope, String key, String dataKey,
			Callback<String> onSuccess, Callback<AppGridException> onFailure);

	Cancellable setUserData(Context context, AppGridUserService.Scope scope, String key, String dataKey,
			String dataValue, Callback<Void> onSuccess, Callback<AppGridException> onFailure);
}
