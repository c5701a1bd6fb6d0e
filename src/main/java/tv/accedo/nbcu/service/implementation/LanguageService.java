package tv.accedo.nbcu.service.implementation;

import android.content.Context;

import hu.sydator.commons.logging.L;

import java.util.Locale;

import tv.accedo.nbcu.service.Service;

/**
 * The language of the app's texts. The texts themselves are the app's string resources, which
 * Android picks for the device's language.
 */
public class LanguageService extends ServiceBase implements Service.ILanguageService {

	@Override
	public boolean fetchLanguageAndTranslation(Context context) {
		Locale language = context.getResources().getConfiguration().locale;
		L.d("Language: " + language);
		return language != null;
	}

	@Override
	public String getLangString(Context context, int resId) {
		return context.getString(resId);
	}
}
