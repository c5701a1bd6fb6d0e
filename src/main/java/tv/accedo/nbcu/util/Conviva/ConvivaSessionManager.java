/*
 * Wraps the Conviva client in process-wide static state so that one analytics session at a time
 * can follow video playback. initClient builds the system interface, settings and client once.
 * getPlayerStateManager then creates the shared state manager that createConvivaSession attaches
 * to each new session. createConvivaSession ends any open session, tags the new one with media,
 * network, version and viewer details, and stores its key in mSessionKey, which
 * cleanupConvivaSession and reportError use. deinitClient releases the state manager, factory and
 * client and clears the flags so initClient can run again.
 */
package tv.accedo.nbcu.util.Conviva;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.conviva.api.Client;
import com.conviva.api.ClientSettings;
import com.conviva.api.ContentMetadata;
import com.conviva.api.SystemFactory;
import com.conviva.api.SystemSettings;
import com.conviva.api.player.PlayerStateManager;
import com.conviva.api.system.SystemInterface;

import hu.sydator.commons.logging.L;

import java.util.HashMap;
import java.util.Map;

import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.service.Service;

public class ConvivaSessionManager {

	private final static String PLAYER = "ConvivaSessionManager";

	/**
	 * Set only after the client is built; every session call checks it together with mClient and
	 * returns early when either shows there is no client.
	 */
	private static boolean initialized = false;
	
	private static SystemInterface mAndroidSystemInterface;
	private static SystemFactory mAndroidSystemFactory;
	private static ClientSettings mClientSettings;
	private static SystemSettings mSystemSettings;
	private static PlayerStateManager mPlayerStateManager = null;
	private static Client mClient = null;

	/**
	 * Key of the open session, or -1 when none is open; it is public and static, so every caller
	 * sees the same value.
	 */
	public static int mSessionKey = -1;

	public static Client initClient(Context context) {
		try {
			// The guard makes repeated calls return the existing client; if building fails, the
			// exception is logged and whatever mClient holds, possibly null, is returned.
			if (!initialized) {
				mAndroidSystemInterface = MyAndroidSystemInterfaceFactory.build(context);
				mSystemSettings = new SystemSettings();
				mSystemSettings.logLevel = SystemSettings.LogLevel.DEBUG;
				mSystemSettings.allowUncaughtExceptions = false;
				mAndroidSystemFactory = new SystemFactory(mAndroidSystemInterface, mSystemSettings);

				mClientSettings = new ClientSettings("YOUR_CONVIVA_CUSTOMER_KEY");
				mClientSettings.heartbeatInterval = 5;
				if (!"release".equals("release")) {
					mClientSettings.gatewayUrl = "https://livepass.conviva.com";
				}
				mClient = new Client(mClientSettings, mAndroidSystemFactory);
				initialized = true;
			}
		} catch (Exception ex) {
			android.util.Log.e(PLAYER, "Failed to initialize LivePass");
			ex.printStackTrace();
		}
		return mClient;
	}

	/**
	 * Lazily builds one shared manager from the system factory, so initClient must have run first
	 * for the factory to exist.
	 */
	public static PlayerStateManager getPlayerStateManager() {
		if (mPlayerStateManager == null) {
			mPlayerStateManager = new PlayerStateManager(mAndroidSystemFactory);
		}
		return mPlayerStateManager;
	}

	public static void releasePlayerStateManager() {
		try {
			if (mPlayerStateManager != null) {
				mPlayerStateManager.release();
				mPlayerStateManager = null;
			}
		} catch (Exception e) {
			android.util.Log.e(PLAYER, "Failed to release mPlayerStateManager");
		}
	}

	/**
	 * Releases the state manager before the client and nulls every reference, so the next
	 * initClient builds everything anew.
	 */
	public static void deinitClient() {

		if (!initialized) 
			return;

		if (mClient == null) {
			android.util.Log.w(PLAYER, "Unable to deinit since client has not been initialized");
			return;
		}

		if (null != mAndroidSystemFactory) {
			mAndroidSystemFactory.release();
		}
		try {
			releasePlayerStateManager();
			mClient.release();
		} catch (Exception e) {
			android.util.Log.e(PLAYER, "Failed to release client");
		}
		mAndroidSystemFactory = null;
		mClient = null;
		initialized = false;
	}

	public static void createConvivaSession(Context context, Media media, String mediaUrl) {
		if (!initialized || mClient == null) {
			android.util.Log.e(PLAYER, "Unable to create session since client not initialized");
			return;
		}

		// Only one session is kept: an open one is closed before the new key overwrites
		// mSessionKey.
		try {
			if(mSessionKey != -1)
				cleanupConvivaSession();
		} catch (Exception e) {
			android.util.Log.e(PLAYER, "Unable to cleanup session: " + e.toString());
		}

		try {

			Map<String,String> tags = new HashMap<String,String>();
			tags.put("showTitle", media.getTitle());
			tags.put("episodeNumber", String.valueOf(media.getEpisodeNumber()));
			tags.put("genre", media.getGenre());
			tags.put("seasonNumber", String.valueOf(media.getSeasonNumber()));
			tags.put("series", media.getShow());
			tags.put("isFreeContent", media.getFreeContent() ? "Yes" : "No");
			tags.put("connectionType", getConnectionType(context));
			tags.put("playerVersion", "1.5");
			tags.put("appVersion", getAppVersion(context));

			ContentMetadata convivaMetaData = new ContentMetadata();
			convivaMetaData.assetName =  buildAssetName(media);
			convivaMetaData.streamUrl = mediaUrl;
			convivaMetaData.streamType = ContentMetadata.StreamType.VOD;
			convivaMetaData.applicationName = "Seeso-Android";
			convivaMetaData.viewerId = getUserId(context);
			convivaMetaData.custom = tags;

			mSessionKey = mClient.createSession(convivaMetaData);
			// Attaches the field as it stands, so getPlayerStateManager must be called before this
			// for a manager to be attached.
			mClient.attachPlayer(mSessionKey, mPlayerStateManager);

		} catch (Exception ex) {
			android.util.Log.e(PLAYER, "Failed to create session");
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the last path segment of the profile's user id, e.g. "a/b/123" gives "123"; with no
	 * slash, lastIndexOf gives -1 and the whole id is kept. No user, or any exception, yields
	 * "unknown".
	 */
	private static String getUserId(Context context) {
		UserResponse.UserEntry user = Service.userprofile.getUserEntry(context);
		if(user != null){
			try {

				L.d("userid: " + user.getUserId());
				final String userId = user.getUserId().substring(user.getUserId().lastIndexOf("/") + 1, user.getUserId().length());
				L.e("cut user id: " + userId);
				return userId;
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		return  "unknown";
	}

	public static void cleanupConvivaSession() {
		if (!initialized || mClient == null) {
			android.util.Log.w(PLAYER, "Unable to clean session since client not initialized");
			return;
		}

		// Nothing to clean up here; after a cleanup the key is reset to -1 even when the SDK call
		// throws.
		if(mSessionKey == -1)
			return;

		android.util.Log.d(PLAYER, "cleanup session: "+ mSessionKey);
		try {
			mClient.cleanupSession(mSessionKey);
		} catch (Exception ex) {
			android.util.Log.e(PLAYER, "Failed to cleanup");
			ex.printStackTrace();
		}
		mSessionKey = -1;
	}

	public static void reportError(String err, boolean fatal) {
		if (!initialized || mClient == null) {
			android.util.Log.e(PLAYER, "Unable to report error since client not initialized");
			return;
		}
		// Maps the flag to a severity, true to FATAL and false to WARNING, and files the error
		// against the current mSessionKey.
		Client.ErrorSeverity severity = fatal ? Client.ErrorSeverity.FATAL : Client.ErrorSeverity.WARNING;
		try {
			mClient.reportError(mSessionKey, err, severity);
		} catch (Exception ex) {
			android.util.Log.e(PLAYER, "Failed to report error");
			ex.printStackTrace();
		}
	}

	/**
	 * Falls back to "unknown" when the package manager cannot find this app's package.
	 */
	private static String getAppVersion(Context context) {
		String version = "unknown";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	private static String getConnectionType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Reports "Cellular" whenever Wi-Fi is neither connected nor connecting, including when no
		// network is up at all.
		boolean isWifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
		return isWifi ? "Wifi" : "Cellular";
	}

	private static String buildAssetName(Media media) {
		String finalAssetname = null;
		// Episodes get a composite name: programming type "Full Episode" lowercases to contain
		// "episode", so show X, season 2, episode 5 and title Y give "X : S2E5 : Y". Any other or
		// null type uses the title alone.
		if(media.getProgrammingType() != null && media.getProgrammingType().toLowerCase().contains("episode")) {
			finalAssetname = media.getShow() + " : S"
							+ media.getSeasonNumber()
							+ "E" + media.getEpisodeNumber()
							+ " : " + media.getTitle();
		}else {
			finalAssetname = media.getTitle();
		}
		return finalAssetname;
	}
}
