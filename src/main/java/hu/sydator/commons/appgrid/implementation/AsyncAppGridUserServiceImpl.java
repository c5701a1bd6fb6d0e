/*
 * Asynchronous facade over AppGridUserService: each method runs the matching synchronous call in a
 * CallbackAsyncTask started with executeAndReturn and returns its Cancellable. Results and
 * failures are tied to the caller's onSuccess and onFailure callbacks.
 */
package hu.sydator.commons.appgrid.implementation;

import android.content.Context;

import hu.sydator.commons.appgrid.AppGridUserService;
import hu.sydator.commons.appgrid.AsyncAppGridUserService;
import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.threading.CallbackAsyncTask;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;

import java.util.Map;

public class AsyncAppGridUserServiceImpl implements AsyncAppGridUserService {
	
	private AppGridUserService appGridUserService;
	
	public AsyncAppGridUserServiceImpl(AppGridUserService appGridUserService) {
		this.appGridUserService = appGridUserService;
	}

	/**
	 * scope, key and the callbacks are handed to the task unchanged, and the lookup happens only
	 * when the task runs.
	 */
	@Override
	public Cancellable getAllUserData(final Context context, final AppGridUserService.Scope scope,
			final String key,
			Callback<Map<String, String>> onSuccess,
			Callback<AppGridException> onFailure) {
		return new CallbackAsyncTask<Map<String, String>, AppGridException>(
				onSuccess, onFailure) {

			@Override
			public Map<String, String> call(Void... params) throws Exception {
				return appGridUserService.getAllUserData(context, scope, key);
			}
		}.executeAndReturn();
	}

	/**
	 * The map is captured by reference and not copied here, so changes made to it before the task
	 * runs are what get stored.
	 */
	@Override
	public Cancellable setAllUserData(final Context context, final AppGridUserService.Scope scope,
			final String key,
			final Map<String, String> map,
			Callback<Void> onSuccess,
			Callback<AppGridException> onFailure) {
		// Void result: on success the task returns null, so onSuccess can only signal completion.
		return new CallbackAsyncTask<Void, AppGridException>(
				onSuccess, onFailure) {

			@Override
			public Void call(Void... params) throws Exception {
				appGridUserService.setAllUserData(context, scope, key, map);
				return null;
			}
		}.executeAndReturn();
	}

	/**
	 * dataKey selects one entry within the data addressed by scope and key.
	 */
	@Override
	public Cancellable getUserData(final Context context, final AppGridUserService.Scope scope,
			final String key, final String dataKey,
			Callback<String> onSuccess,
			Callback<AppGridException> onFailure) {
		return new CallbackAsyncTask<String, AppGridException>(
				onSuccess, onFailure) {

			@Override
			public String call(Void... params) throws Exception {
				return appGridUserService.getUserData(context, scope, key, dataKey);
			}
		}.executeAndReturn();
	}

	/**
	 * All five arguments are captured as finals and passed through in the same order to
	 * setUserData.
	 */
	@Override
	public Cancellable setUserData(final Context context, final AppGridUserService.Scope scope,
			final String key, final String dataKey, final String dataValue,
			Callback<Void> onSuccess,
			Callback<AppGridException> onFailure) {
		return new CallbackAsyncTask<Void, AppGridException>(
				onSuccess, onFailure) {

			@Override
			public Void call(Void... params) throws Exception {
				appGridUserService.setUserData(context, scope, key, dataKey, dataValue);
				return null;
			}
		}.executeAndReturn();
	}

}
