/*
 * Assembles the SystemInterface that ConvivaSessionManager.initClient hands to the SDK. It uses
 * the stock Android time, timer, HTTP, storage, logging and graphical parts, but swaps in
 * MyAndroidMetadataInterface for device details.
 */
package tv.accedo.nbcu.util.Conviva;

import android.content.Context;

import com.conviva.api.AndroidSystemInterfaceFactory;
import com.conviva.api.system.SystemInterface;
import com.conviva.platforms.android.AndroidGraphicalInterface;
import com.conviva.platforms.android.AndroidHttpInterface;
import com.conviva.platforms.android.AndroidLoggingInterface;
import com.conviva.platforms.android.AndroidStorageInterface;
import com.conviva.platforms.android.AndroidTimeInterface;
import com.conviva.platforms.android.AndroidTimerInterface;

public class MyAndroidSystemInterfaceFactory extends AndroidSystemInterfaceFactory {
	/**
	 * Static, so callers never need an instance; any exception from the part constructors
	 * propagates, and initClient catches it.
	 */
	public static SystemInterface build(Context appContext) throws Exception {
		return new SystemInterface(
				new AndroidTimeInterface(),
				new AndroidTimerInterface(),
				new AndroidHttpInterface(),
				new AndroidStorageInterface(appContext),
				new MyAndroidMetadataInterface(appContext),
				new AndroidLoggingInterface(),
				new AndroidGraphicalInterface(appContext));
	}
}
