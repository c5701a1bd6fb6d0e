package hu.sydator.commons.appgrid;

import android.content.Context;

import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.appgrid.model.ApplicationStatus;
import hu.sydator.commons.appgrid.model.LogLevel;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;

import java.util.Map;

/**
 * The interface is the same as {@link AppGridService}, except it uses callbacks
 * to deliver the response.
 * 
 */
public interface AsyncAppGridService {
	/**
	 * Create a Log message in AppGrid. See {@link AppGridService#log(Context,
	 * LogLevel, int, String, String...)}
	 * @param context
	 * @param logLevel
	 * 		The level of the log message.
	 * @param logId
	 * 		ID of the Log message in AppGrid.
	 * @param appVersion
	 * 		The version of the application which sends this message.
	 */
	public Cancellable log(Context context,
			LogLevel logLevel, int logId, String appVersion, String... args);

	/**
	 * Get from AppGrid rest service the metadata of tag given
	 * @param id
	 * 		Id of the given metadata
	 * @param successCallback
	 * 		Success callback is called by the first argument of the call, the String content of the requested id.
	 * @param errorCallback
	 * 		Error callback is called by an AppGridException if an error has occured.
	 * @return
	 */
	public Cancellable getMetadata(Context context,
			final String id, final Callback<String> successCallback,
			final Callback<AppGridException> errorCallback);

	/**
	 * Get from AppGrid rest service all metadata
	 * @param successCallback
	 * 		Success callback is called by the first argument of the call, a Map<String,String> of all metadata.
	 * @param errorCallback
	 * 		Error callback is called by an AppGridException if an error has occured.
	 * @return
	 */
	public Cancellable getAllMetadata(Context context,
			final Callback<Map<String, String>> successCallback,
			final Callback<AppGridException> errorCallback);
	
	/**
	 * Prefetch all metadata from AppGrid REST interface.
	 * @param successCallback
	 * 		Success callback is called by the first argument of the call, a Map<String,String> of all metadata.
	 * @param errorCallback
	 * 		Error callback is called by an AppGridException if an error has occured.
	 * @return
	 */
	public Cancellable prefetchAllMetadata(Context context,
			final Callback<Map<String, String>> successCallback,
			final Callback<AppGridException> errorCallback);

	/**
	 * Get from AppGrid rest service a single asset
	 * @param successCallback
	 * 		Success callback is called by the first argument of the call, the byte[] content of the requested asset.
	 * @param errorCallback
	 * 		Error callback is called by an AppGridException if an error has occured.
	 * @return
	 */
	public Cancellable getAsset(Context context,
			final String assetId, final Callback<byte[]> successCallback,
			final Callback<AppGridException> errorCallback);

	/**
	 * Get from AppGrid rest service all assets
	 * @param successCallback
	 * 		Success callback is called by the first argument of the call, a Map<String,String> of all assets.
	 * @param errorCallback
	 * 		Error callback is called by an AppGridException if an error has occured.
	 * @return
	 */
	public Cancellable getAllAssets(Context context,
			final Callback<Map<String, String>> successCallback,
			final Callback<AppGridException> errorCallback);
	
	/**
	 * Prefetch all assets from AppGrid REST interface.
	 * @param context
	 * @param successCallback
	 * 		Success callback is called by the first argument of the call, a Map<String,byte[]> of all assets.
	 * @param errorCallback
	 * 		Error callback is called by an AppGridException if an error has occured.
	 * @return
	 */
	public Cancellable prefetchAllAssets(Context context,
			final Callback<Map<String, byte[]>> successCallback,
			final Callback<AppGridException> errorCallback);

	/**
	 * Calls invokes from AppGridServe to the server in order to store a custom call of the application start
	 * @param context
	 * @return
	 */
	public Cancellable applicationStart(Context context);
	
	/**
	 * Calls invokes from AppGridServe to the server in order to store a custom call of the application quit
	 * @param context
	 * @return
	 */
	public Cancellable applicationQuit(Context context);
	
	
	/**
	 * Calls invokes from AppGridServe to the server in order to get the registration status
	 * @param context
	 * @param successCallback
	 * 		Success callback is called by the first argument of the call, an ApplicationStatus of registration data.
	 * @param errorCallback
	 * 		Error callback is called by an AppGridException if an error has occured.
	 * @return
	 */
	public Cancellable getApplicationStatus(Context context, final Callback<ApplicationStatus> successCallback,
			final Callback<AppGridException> errorCallback);
}
