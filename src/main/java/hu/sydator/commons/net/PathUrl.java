package hu.sydator.commons.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL builder: base URL, then the path, then the query. A query already inside the path (for
 * example "collection?byCustomValue=x&sort=y") is kept as it is and the added parameters follow it.
 */
public class PathUrl {

	private String baseUrl = "";
	private final String path;
	private final StringBuilder query = new StringBuilder();

	public PathUrl(String path) {
		int mark = path.indexOf('?');
		this.path = mark < 0 ? path : path.substring(0, mark);
		if (mark >= 0) {
			query.append(path.substring(mark + 1));
		}
	}

	public PathUrl setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
		return this;
	}

	/**
	 * Adds a parameter whose name and value are URL-encoded here (UTF-8, a space becomes "+"). A
	 * null value adds nothing.
	 */
	public PathUrl addQueryParam(String name, String value) {
		return value == null ? this : addEscapedQueryParam(encode(name), encode(value));
	}

	/**
	 * Adds a parameter whose name and value are already URL-encoded: they are added as they are.
	 */
	public PathUrl addEscapedQueryParam(String name, String value) {
		if (query.length() > 0) {
			query.append('&');
		}
		query.append(name).append('=').append(value);
		return this;
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return query.length() == 0 ? baseUrl + path : baseUrl + path + '?' + query;
	}
}
