/*
 * Gives a Locale read lazily from the file cache under "country", keeps it in a field and falls
 * back to en-US; fetchLocation always returns true.
 */
package tv.accedo.nbcu.service.implementation;

import android.content.Context;

import hu.sydator.commons.cache.ObjectToFile;

import java.util.Locale;

import tv.accedo.nbcu.service.Service;

public class GeoBlockService extends ServiceBase implements Service.IGeoBlockService {
	private Locale location;
	
	@Override
	public Locale getLocation(Context context) {
		if(location == null) {
			location = (Locale) ObjectToFile.read(context, "country");
		}
		// Also covers an empty cache, so getLocation never returns null.
		if(location == null) {
			location = new Locale("en","US"); //default setting US
		}
		return location;
	}
	
	@Override
	public boolean fetchLocation(Context context) {
		return true;
	}
	
}
