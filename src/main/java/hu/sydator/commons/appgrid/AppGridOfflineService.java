package hu.sydator.commons.appgrid;

import android.content.Context;

import java.util.Map;

/**
 * A service interface for using AppGrid service in offline cached mode.
 */
public interface AppGridOfflineService {
	
	/**
	 * Synchronous call for getting metadata from AppGrid in cached mode. Call
	 * {@link AppGridService#prefetchAllMetadata(Context)} before using this method, in order
	 * to have the data in the cache. Please note that {@link AppGridService#prefetchAllMetadata(Context)}
	 * has to be called in a background thread.
	 * @param context
	 * @param id
	 * @return
	 */
	public String getMetadata(Context context, String id);
	
	/** Synchronous call for getting all metadata from AppGrid in cached mode.
	 * Call {@link AppGridService#prefetchAllMetadata(Context)} before using this method, in order
	 * to have the data in the cache. Please note that {@link AppGridService#prefetchAllMetadata(Context)}
	 * has to be called in a background thread.
	 * @param context
	 * @return
	 */
	public Map<String, String> getAllMetadata(Context context);
		
	/** Synchronous call for getting binary asset. Call {@link AppGridService#prefetchAllAssets(Context)}
	 * before using this method, in order to have assets in the cache. Please note that 
	 * {@link AppGridService#prefetchAllAssets(Context)} has to be called in a background thread.
	 * @param context
	 * @param name
	 * @return
	 */
	public byte[] getAsset(Context context, String name);
	
	/** Synchronous call for getting all assets. Call {@link AppGridService#prefetchAllAssets(Context)}
	 * before using this method, in order to have assets in the cache. Please note that 
	 * {@link AppGridService#prefetchAllAssets(Context)} has to be called in a background thread.
	 * @param context
	 * @return
	 */
	public Map<String, String> getAllAssets(Context context);
}
