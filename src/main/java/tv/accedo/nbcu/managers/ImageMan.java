/*
 * Shows remote images in ImageViews or Picasso targets through one lazily built Picasso instance
 * whose disk cache is sized from free disk space. getPicasso creates that instance on first use,
 * and every load method goes through it. Requests are keyed by the image id rather than the URL,
 * so different URLs for the same id share a cache entry. formatImageURLForId builds image URLs
 * from a numeric id.
 */
package tv.accedo.nbcu.managers;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import hu.sydator.commons.logging.L;

import tv.accedo.nbcu.MainApplication;
import tv.accedo.nbcu.util.Util;

public class ImageMan {

	private static final String PREFIX_REMOTE_IMAGE_SMALL = "S";
	private static final String PREFIX_REMOTE_IMAGE_LARGE = "L";

	/**
	 * Min max disk size to not over use available space
	 */
	private static final long MAX_CACHE_SIZE_MB = 100;

	/**
	 * If we are unable to determine the available free space for the cache we go with
	 * a default size
	 */
	private static final long DEFAULT_CACHE_SIZE_MB = 30;

	/**
	 * The percentage of the available disk space that is used for disk cache
	 */
	private static final float CACHE_SIZE_PERCENT = 0.4f;

	static Picasso picasso = null;

	private static Picasso getPicasso() {

		if (null == picasso) {
			Context context = MainApplication.getContext();

			// Takes 40% of free space, capped at 100: 500 MB free gives min(200, 100) = 100, and
			// 50 MB free gives 20. Under 3 MB free the cast truncates to 0, so the default of 30
			// applies instead.
			long maxCacheSize = Math.min((long)(CACHE_SIZE_PERCENT * Util.getFreeDiskSpaceMB(true)), MAX_CACHE_SIZE_MB);
			if (maxCacheSize <= 0) {
				maxCacheSize = DEFAULT_CACHE_SIZE_MB;
			}

			picasso = new Picasso.Builder(context)
					.downloader(new OkHttpDownloader(context, maxCacheSize))
					.build();
		}

		return picasso;
	}

	public static String formatImageURLForId(Long imageId, boolean large) {
		// Id 42 with large set formats to release/42/42_L.jpg under the fixed host; small uses the
		// S suffix instead.
		return String.format("https://s3-us-west-2.amazonaws.com/hlimages/release/%s/%s_%s.jpg", imageId, imageId, large ? PREFIX_REMOTE_IMAGE_LARGE : PREFIX_REMOTE_IMAGE_SMALL);
	}

	public static void displayImage(String url, String imageId, ImageView imageView) {
		displayImage(url, imageId, imageView, 0);
	}
	
	public static void displayImage(String url, String imageId, ImageView imageView, int placeHolderResourceId) {
		// The explicit check below throws even when assertions are disabled.
		assert (imageId != null);

		if(imageId == null){
			throw new NullPointerException("imageId == null");
		}

		// A null or empty URL shows only the placeholder and starts no remote load.
		if ((url == null || url.length() < 1)) {

			L.e("url is not ok: " +url);
			getPicasso();
			// Picasso rejects a zero resource id
			if (placeHolderResourceId != 0 && imageView != null) {
				getPicasso().load(placeHolderResourceId).into(imageView);
			}


		} else {
			L.d("ImageMan url: " + url);

			String strImageId = imageId.toString();

			String fixedURL = url;

			getPicasso();
			RequestCreator requestCreator = getPicasso()
					.load(fixedURL)
					.stableKey(strImageId);

			if (placeHolderResourceId != 0) {
				requestCreator.placeholder(placeHolderResourceId);
			}

			// With no view, the request is configured but never started.
			if (imageView != null) {
				requestCreator.fit()
						.centerInside()
						.into(imageView);
			}
		}
	}

	public static void loadBitmap(String imageId, String imageUrl, Target target){
		// A null URL skips the load, so the target is never called.
		if (imageUrl != null) {

			String strImageId =  imageId;

			getPicasso();
			getPicasso()
					.load(imageUrl)
					.stableKey(strImageId)
					.into(target);
		}
	}

}
