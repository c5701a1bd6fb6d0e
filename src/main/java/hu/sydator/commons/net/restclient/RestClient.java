package hu.sydator.commons.net.restclient;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.threading.SafeAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * A wrapper over one HttpURLConnection. The connection is opened (not connected) when the client
 * is made, so headers and options may be set on {@link #getUrlConnection()} until
 * {@link #connect()}. The method is GET unless set.
 */
public class RestClient {

	private static final String TAG = "RestClient";

	public enum Method {
		GET, POST
	}

	public interface OnResponseListener {
		void onResponse(Response response);
	}

	/**
	 * Turns an unwanted response into an exception.
	 */
	public interface ResponseChecker<E extends Exception> {
		void throwIfNecessary(Response response) throws E;
	}

	private final HttpURLConnection urlConnection;
	private String payload;
	private OnResponseListener onResponseListener;

	/**
	 * @throws IllegalArgumentException
	 *             when the URL is malformed or not http(s).
	 */
	public RestClient(String url) {
		try {
			urlConnection = (HttpURLConnection) new URL(url).openConnection();
		} catch (IOException | ClassCastException e) {
			throw new IllegalArgumentException("Not an HTTP URL: " + url, e);
		}
	}

	public HttpURLConnection getUrlConnection() {
		return urlConnection;
	}

	public RestClient setTimeout(int connectTimeout, int readTimeout) {
		urlConnection.setConnectTimeout(connectTimeout);
		urlConnection.setReadTimeout(readTimeout);
		return this;
	}

	public RestClient setOnResponseListener(OnResponseListener onResponseListener) {
		this.onResponseListener = onResponseListener;
		return this;
	}

	/** Replaces any value the header has. */
	public RestClient setHeader(String name, String value) {
		urlConnection.setRequestProperty(name, value);
		return this;
	}

	/** Adds a value to the header. */
	public RestClient addHeader(String name, String value) {
		urlConnection.addRequestProperty(name, value);
		return this;
	}

	public RestClient setMethod(Method method) {
		try {
			urlConnection.setRequestMethod(method.name());
		} catch (ProtocolException e) {
			throw new IllegalStateException(e);
		}
		return this;
	}

	/** The body, sent in UTF-8. */
	public RestClient setPayload(String payload) {
		this.payload = payload;
		return this;
	}

	/**
	 * Sends the request and reads the whole answer (the error body for codes of 400 and above).
	 * When no answer comes (an I/O failure), the response has the code -1 and no text. The
	 * listener hears every response.
	 */
	public Response connect() {
		Response response;
		try {
			if (payload != null) {
				urlConnection.setDoOutput(true);
				OutputStream out = urlConnection.getOutputStream();
				try {
					out.write(payload.getBytes("UTF-8"));
				} finally {
					out.close();
				}
			}
			int code = urlConnection.getResponseCode();
			InputStream in = code >= HttpURLConnection.HTTP_BAD_REQUEST ? urlConnection.getErrorStream()
					: urlConnection.getInputStream();
			response = new Response(urlConnection, code, readAll(in));
		} catch (IOException e) {
			L.w(TAG, e);
			response = new Response(urlConnection, -1, null);
		}
		if (onResponseListener != null) {
			onResponseListener.onResponse(response);
		}
		return response;
	}

	public <E extends Exception> Response connect(ResponseChecker<E> checker) throws E {
		Response response = connect();
		checker.throwIfNecessary(response);
		return response;
	}

	/**
	 * The same request, sent on a background thread; its response goes to the listener.
	 */
	public Async async() {
		return new Async();
	}

	public class Async {
		public Cancellable connect() {
			return new SafeAsyncTask<Void, Void, Response>() {
				@Override
				public Response call(Void... params) {
					return RestClient.this.connect();
				}
			}.executeAndReturn();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		if (in == null) {
			return new byte[0];
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
