package hu.sydator.commons.net.restclient;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import hu.sydator.commons.logging.L;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;

/**
 * The answer to one RestClient request: its code and its body.
 */
public class Response {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Gson GSON = new Gson();

	private final HttpURLConnection urlConnection;
	private final int code;
	private final byte[] body;

	Response(HttpURLConnection urlConnection, int code, byte[] body) {
		this.urlConnection = urlConnection;
		this.code = code;
		this.body = body;
	}

	/** True for a 2xx code. */
	public boolean isSuccess() {
		return code >= 200 && code < 300;
	}

	/** The HTTP code, or -1 when no answer came. */
	public int getCode() {
		return code;
	}

	/** The body as UTF-8 text, or null when no answer came. */
	public String getText() {
		return body == null ? null : new String(body, UTF8);
	}

	/** The body's bytes, or null when no answer came. */
	public byte[] getBytes() {
		return body;
	}

	public HttpURLConnection getUrlConnection() {
		return urlConnection;
	}

	/** The body read by Gson, or null when there is none or it does not parse. */
	public <T> T getGsonParsedText(Class<T> type) {
		try {
			return GSON.fromJson(getText(), type);
		} catch (JsonParseException e) {
			L.w("Response", e);
			return null;
		}
	}

	public <T, E extends Exception> T getParsedText(ResponseParser<T, E> parser) throws E {
		return parser.parse(this);
	}
}
