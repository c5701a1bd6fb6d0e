/*
 * Serves metadata and assets purely from the local object cache, reading with ObjectToFile.read
 * under keys built by IfModifiedTask.getCacheKey from the same URLs the online service fetches.
 * Metadata and the asset index are keyed by the owning AppGridServiceImpl's endpoint plus its path
 * constants. A single asset is found by looking up its URL in the cached index and then reading
 * the bytes cached under that URL. Anything not cached yields null instead of an exception.
 */
package hu.sydator.commons.appgrid.implementation;

import android.content.Context;
import android.text.TextUtils;

import hu.sydator.commons.appgrid.AppGridOfflineService;
import hu.sydator.commons.cache.ObjectToFile;

import java.util.Map;

public class AppGridOfflineServiceImpl implements AppGridOfflineService {

	private AppGridServiceImpl appGridService;
	
	public AppGridOfflineServiceImpl(AppGridServiceImpl appGridService) {
		this.appGridService = appGridService;
	}

	@Override
	public String getMetadata(Context context, String key) {
		Map<String, String> metaData = getAllMetadata(context);
		// Unlike the online getMetadata, a missing cache entry or missing key both give null
		// rather than KEY_NOT_FOUND.
		return metaData == null ? null : metaData.get(key);
	}

	@Override
	public Map<String, String> getAllMetadata(Context context) {
		@SuppressWarnings("unchecked")
		Map<String, String> metadata = (Map<String, String>) ObjectToFile
				.read(context, IfModifiedTask.getCacheKey(appGridService.endpoint
						+ AppGridServiceImpl.PATH_METADATA));
		return metadata;
	}

	@Override
	public byte[] getAsset(Context context, String key) {
		byte[] asset = null;
		Map<String, String> assets = getAllAssets(context);
		if (assets != null) {
			String path = assets.get(key);
			// An index entry that is null or empty is treated as absent, so no cache read is
			// attempted and null is returned.
			if (!TextUtils.isEmpty(path)) {
				String cacheKey = IfModifiedTask.getCacheKey(path);
				asset = (byte[]) ObjectToFile.read(context, cacheKey);
			}
		}
		return asset;
	}

	@Override
	public Map<String, String> getAllAssets(Context context) {
		@SuppressWarnings("unchecked")
		Map<String, String> assets = (Map<String, String>) ObjectToFile.read(context,
				IfModifiedTask.getCacheKey(appGridService.endpoint + AppGridServiceImpl.PATH_ASSETS));
		return assets;
	}

}
