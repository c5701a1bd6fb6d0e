package hu.sydator.commons.logging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Logcat wrapper that can be switched off. Calls without a tag (those taking only a message, or a
 * message and a throwable) use the default tag; calls with arguments format the message with
 * String.format.
 */
public final class L {

	private static boolean enabled = true;
	private static String defaultTag = "L";

	private L() {
	}

	/**
	 * Logging is on only when the application is built debuggable.
	 */
	public static void setEnabled(Context context) {
		setEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	}

	public static void setEnabled(boolean enabled) {
		L.enabled = enabled;
	}

	public static void setDefaultTag(String tag) {
		defaultTag = tag;
	}

	public static void d(String message) {
		log(Log.DEBUG, defaultTag, message, null);
	}

	public static void d(String tag, String message) {
		log(Log.DEBUG, tag, message, null);
	}

	public static void i(String message) {
		log(Log.INFO, defaultTag, message, null);
	}

	public static void i(String tag, String message) {
		log(Log.INFO, tag, message, null);
	}

	public static void i(String tag, String format, Object... args) {
		log(Log.INFO, tag, String.format(format, args), null);
	}

	public static void w(String message) {
		log(Log.WARN, defaultTag, message, null);
	}

	public static void w(String message, Throwable throwable) {
		log(Log.WARN, defaultTag, message, throwable);
	}

	public static void e(String message) {
		log(Log.ERROR, defaultTag, message, null);
	}

	public static void e(String tag, String message) {
		log(Log.ERROR, tag, message, null);
	}

	public static void e(String tag, String format, Object... args) {
		log(Log.ERROR, tag, String.format(format, args), null);
	}

	public static void e(String message, Throwable throwable) {
		log(Log.ERROR, defaultTag, message, throwable);
	}

	public static void e(Throwable throwable) {
		log(Log.ERROR, defaultTag, null, throwable);
	}

	private static void log(int priority, String tag, String message, Throwable throwable) {
		if (!enabled) {
			return;
		}
		if (throwable != null) {
			message = (message == null ? "" : message + ": ") + Log.getStackTraceString(throwable);
		}
		Log.println(priority, tag, String.valueOf(message));
	}
}
