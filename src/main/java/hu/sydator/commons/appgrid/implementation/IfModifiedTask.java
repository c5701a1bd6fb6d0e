package hu.sydator.commons.appgrid.implementation;

import android.content.Context;

import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.cache.ObjectToFile;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.ResponseParser;
import hu.sydator.commons.net.restclient.RestClient;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A conditional GET of an AppGrid URL with the service's session. The parsed value is cached
 * through ObjectToFile under {@link #getCacheKey(String)}, with the answer's Last-Modified and
 * ETag beside it; the next request sends them as If-Modified-Since and If-None-Match, and a 304
 * answer returns the cached value.
 */
public class IfModifiedTask {

	private static final String VALIDATORS = ".validators";

	private final AppGridServiceImpl appGridService;
	private final Context context;
	private final String url;

	public IfModifiedTask(AppGridServiceImpl appGridService, Context context, String url) {
		this.appGridService = appGridService;
		this.context = context;
		this.url = url;
	}

	@SuppressWarnings("unchecked")
	public <T> T run(ResponseParser<T, AppGridException> parser) throws AppGridException {
		String key = getCacheKey(url);
		Object cached = ObjectToFile.read(context, key);
		String[] validators = (String[]) ObjectToFile.read(context, key + VALIDATORS);

		RestClient client = appGridService.createSessionedRestClient(url);
		if (cached != null && validators != null) {
			addHeader(client, "If-Modified-Since", validators[0]);
			addHeader(client, "If-None-Match", validators[1]);
		}
		Response response = client.connect(new AppGridResponseChecker());
		if (response.getCode() == HttpURLConnection.HTTP_NOT_MODIFIED && cached != null) {
			return (T) cached;
		}

		T result = response.getParsedText(parser);
		HttpURLConnection connection = response.getUrlConnection();
		ObjectToFile.write(context, result, key);
		ObjectToFile.write(context, new String[] { connection.getHeaderField("Last-Modified"),
				connection.getHeaderField("ETag") }, key + VALIDATORS);
		return result;
	}

	private static void addHeader(RestClient client, String name, String value) {
		if (value != null) {
			client.addHeader(name, value);
		}
	}

	/**
	 * The ObjectToFile key of a URL's cached value: a file name made from the URL's SHA-1.
	 */
	public static String getCacheKey(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes("UTF-8"));
			return "appgrid." + String.format("%040x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
