package hu.sydator.commons.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A stable id of this device: its ANDROID_ID, or, where the device has none, a random id made once
 * and kept in the app's preferences.
 */
public final class DeviceIdentifier {

	private static final String PREFS = "hu.sydator.commons.DeviceIdentifier";
	private static final String KEY_ID = "deviceId";

	private DeviceIdentifier() {
	}

	public static synchronized String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			id = prefs.getString(KEY_ID, null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				prefs.edit().putString(KEY_ID, id).apply();
			}
		}
		return id;
	}
}
