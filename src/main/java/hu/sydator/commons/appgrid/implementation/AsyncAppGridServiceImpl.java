/*
 * Asynchronous facade that runs each matching synchronous AppGridService call in a background task
 * started with executeAndReturn, returning the task's Cancellable. applicationStart,
 * applicationQuit and log use SafeAsyncTask and take no callbacks, so the caller gets neither a
 * result nor an error back. The query methods use CallbackAsyncTask built with the caller's
 * onSuccess and onFailure callbacks. Arguments are captured as final locals in anonymous
 * subclasses and read only when the task runs.
 */
package hu.sydator.commons.appgrid.implementation;

import android.content.Context;

import hu.sydator.commons.appgrid.AppGridService;
import hu.sydator.commons.appgrid.AsyncAppGridService;
import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.appgrid.model.ApplicationStatus;
import hu.sydator.commons.appgrid.model.LogLevel;
import hu.sydator.commons.threading.CallbackAsyncTask;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.threading.SafeAsyncTask;
import hu.sydator.commons.tools.Callback;

import java.util.Map;

/**
 * @see AppGridService
 * 
 */
public class AsyncAppGridServiceImpl implements AsyncAppGridService {

	/**
	 * All work is delegated to this service, so the session and log-level caching of the wrapped
	 * instance also apply to async calls.
	 */
	private AppGridService appGridService;

	public AsyncAppGridServiceImpl(AppGridService appGridService) {
		this.appGridService = appGridService;
	}

	/**
	 * Fire-and-forget: the returned Cancellable is the only handle on the START event request.
	 */
	@Override
	public Cancellable applicationStart(final Context context) {
		return new SafeAsyncTask<Void, Void, Void>() {

			@Override
			public Void call(Void... params) throws Exception {
				appGridService.applicationStart(context);
				return null;
			}
		}.executeAndReturn();
	}

	@Override
	public Cancellable applicationQuit(final Context context) {
		return new SafeAsyncTask<Void, Void, Void>() {

			@Override
			public Void call(Void... params) throws Exception {
				appGridService.applicationQuit(context);
				return null;
			}
		}.executeAndReturn();
	}

	/**
	 * The dimensions array is captured by reference, so changes the caller makes to it before the
	 * task runs are what gets validated and sent.
	 */
	@Override
	public Cancellable log(final Context context, final LogLevel level, final int code, final String message,
			final String... dimensions) {
		return new SafeAsyncTask<Void, Void, Void>() {

			@Override
			public Void call(Void... params) throws Exception {
				appGridService.log(context, level, code, message, dimensions);
				return null;
			}
		}.executeAndReturn();
	}

	/**
	 * Failures such as KEY_NOT_FOUND from the synchronous getMetadata surface inside the task
	 * instead of being thrown to the caller.
	 */
	@Override
	public Cancellable getMetadata(final Context context, final String key, Callback<String> onSuccess,
			Callback<AppGridException> onFailure) {
		return new CallbackAsyncTask<String, AppGridException>(onSuccess, onFailure) {

			@Override
			public String call(Void... params) throws Exception {
				return appGridService.getMetadata(context, key);
			}
		}.executeAndReturn();
	}

	@Override
	public Cancellable getAllMetadata(final Context context, Callback<Map<String, String>> onSuccess,
			Callback<AppGridException> onFailure) {
		return new CallbackAsyncTask<Map<String, String>, AppGridException>(onSuccess, onFailure) {

			@Override
			public Map<String, String> call(Void... params) throws Exception {
				return appGridService.getAllMetadata(context);
			}
		}.executeAndReturn();
	}

	/**
	 * Runs the index lookup and the asset download on the same background task.
	 */
	@Override
	public Cancellable getAsset(final Context context, final String key, Callback<byte[]> onSuccess,
			Callback<AppGridException> onFailure) {
		return new CallbackAsyncTask<byte[], AppGridException>(onSuccess, onFailure) {

			@Override
			public byte[] call(Void... params) throws Exception {
				return appGridService.getAsset(context, key);
			}
		}.executeAndReturn();
	}

	@Override
	public Cancellable getAllAssets(final Context context, Callback<Map<String, String>> onSuccess,
			Callback<AppGridException> onFailure) {
		return new CallbackAsyncTask<Map<String, String>, AppGridException>(onSuccess, onFailure) {

			@Override
			public Map<String, String> call(Void... params) throws Exception {
				return appGridService.getAllAssets(context);
			}
		}.executeAndReturn();
	}

	@Override
	public Cancellable getApplicationStatus(final Context context, Callback<ApplicationStatus> onSuccess,
			Callback<AppGridException> onFailure) {
		return new CallbackAsyncTask<ApplicationStatus, AppGridException>(onSuccess, onFailure) {
			@Override
			public ApplicationStatus call(Void... params) throws Exception {
				return appGridService.getApplicationStatus(context);
			}
		}.executeAndReturn();
	}

	/**
	 * Equivalent to getAllMetadata on the synchronous side, because prefetchAllMetadata simply
	 * delegates to it.
	 */
	@Override
	public Cancellable prefetchAllMetadata(final Context context, Callback<Map<String, String>> onSuccess,
			Callback<AppGridException> onFailure) {
		return new CallbackAsyncTask<Map<String, String>, AppGridException>(onSuccess, onFailure) {

			@Override
			public Map<String, String> call(Void... params) throws Exception {
				return appGridService.prefetchAllMetadata(context);
			}
		}.executeAndReturn();
	}

	/**
	 * A single task downloads every asset in sequence, so one failure ends the whole prefetch.
	 */
	@Override
	public Cancellable prefetchAllAssets(final Context context, Callback<Map<String, byte[]>> onSuccess,
			Callback<AppGridException> onFailure) {
		return new CallbackAsyncTask<Map<String, byte[]>, AppGridException>(onSuccess, onFailure) {

			@Override
			public Map<String, byte[]> call(Void... params) throws Exception {
				return appGridService.prefetchAllAssets(context);
			}
		}.executeAndReturn();
	}

}
