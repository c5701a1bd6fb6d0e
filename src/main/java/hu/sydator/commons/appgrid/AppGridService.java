package hu.sydator.commons.appgrid;

import android.content.Context;

import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.appgrid.model.ApplicationStatus;
import hu.sydator.commons.appgrid.model.LogLevel;

import java.util.Map;

/**
 * The AppGrid service interface.
 * All methods in this interface should be called in a background thread.
 * 
 */
public interface AppGridService {
	/**
	 * Returns with an async AppGrid interface. This interface has the same 
	 * methods than this one, but all response will be delivered through the provided
	 * callbacks. 
	 * @return
	 * 		Async AppGrid service interface.
	 */
	public AsyncAppGridService async();
	
	/**
	 * Offline service interface.
	 * @return
	 * 		Offline AppGrid REST service interface.
	 */
	public AppGridOfflineService offline();
	
	/**
	 * Returns with an user service implementation.
	 * @return
	 * 		User service implementation object.
	 */
	public AppGridUserService user();
	
	/**
	 * Get AppGrid metadata value for the given ID.
	 * @param context
	 * @param id
	 * 		ID of the metadata.
	 * @return
	 * 		String representation of the requested value, or null if not found.
	 * @throws AppGridException
	 */
	public String getMetadata(Context context,
			final String id) throws AppGridException;
	
	/** Get all metadata values from AppGrid.
	 * @param context
	 * @return
	 * 		Map containing the key-value pairs.
	 * @throws AppGridException
	 */
	public Map<String, String> getAllMetadata(Context context) throws AppGridException;
	
	/** Helper method to pre-request all metadata from AppGrid 
	 * and save them into the local cache.
	 * @param context
	 * @return All metadata (same as {@link #getAllMetadata(Context)}) from AppGrid API.
	 * @throws AppGridException
	 */
	public Map<String, String> prefetchAllMetadata(Context context) throws AppGridException;

	

	/**
	 * Get AppGrid asset (fetch data from the id).
	 * @param context
	 * @param id
	 * 		ID of the asset.
	 * @return A byte array containing the binary data.
	 * @throws AppGridException
	 */
	public byte[] getAsset(Context context,
			final String id) throws AppGridException;
	
	/** Get all assets from AppGrid.
	 * @param context
	 * @return
	 * 		Map containing the key-assetUrl pairs.
	 * @throws AppGridException
	 */
	public Map<String, String> getAllAssets(Context context) throws AppGridException;
	
	/** Helper method to pre-request all assets from AppGrid
	 * and cache them.
	 * @param context
	 * @return A map of all assets (same as {@link #getAllAssets(Context)}) from App Grid API.
	 * @throws AppGridException
	 */
	public Map<String, byte[]> prefetchAllAssets(Context context) throws AppGridException;

	/**
	 * The server calls for AppGrid application startup hook.
	 * @param context
	 * @throws AppGridException
	 */

	public void applicationStart(Context context) throws AppGridException;
	
	/**
	 * The server calls for AppGrid application quit. This is a hint that
	 * the app is exiting. Call this method right before System.exit();
	 * @param context
	 * @throws AppGridException
	 */
	public void applicationQuit(Context context) throws AppGridException;
	
	/**
	 * Log a message to the AppGrid server.
	 * @param context
	 * @param logLevel
	 * @param logId
	 * 		Logging ID on the AppGrid side. This is a global long value in App Grid.
	 * 		(Trace, debug, info, warning, error).
	 */
	public void log(Context context,
			LogLevel logLevel, int logId, String appVersion, String... args) throws AppGridException;
	
	/**
	 * Fetches the application status from the AppGrid server. Like every method here it is
	 * synchronous and should run on a background thread. Failures are thrown as AppGridException.
	 * AsyncAppGridService#getApplicationStatus returns the same status through a success callback
	 * and passes errors to its error callback instead.
	 */
	public ApplicationStatus getApplicationStatus(Context context) throws AppGridException;
	
}
