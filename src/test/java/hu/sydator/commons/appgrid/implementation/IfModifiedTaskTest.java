/*
 * Checks that AppGridServiceImpl sends a conditional metadata request on its second fetch and
 * reuses its cached map when told nothing changed. A local server issues session key s1 on
 * /session and answers /metadata/ with a Last-Modified header, logging each status it returns.
 */
package hu.sydator.commons.appgrid.implementation;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IfModifiedTaskTest {

	/**
	 * The server sends this exact value as Last-Modified and expects it back unchanged.
	 */
	private static final String MODIFIED = "Mon, 01 Jan 2024 00:00:00 GMT";

	@Test
	public void notModifiedAnswerReturnsTheCachedValue() throws Exception {
		List<Integer> codes = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/session", exchange -> {
			byte[] session = "{\"sessionKey\":\"s1\",\"expiration\":\"2100-01-01T00:00:00Z\"}".getBytes(UTF_8);
			exchange.sendResponseHeaders(200, session.length);
			exchange.getResponseBody().write(session);
			exchange.close();
		});
		server.createContext("/metadata/", exchange -> {
			// The server answers 304 only when the client echoes the Last-Modified value and sends
			// session s1 in X-Session.
			boolean same = MODIFIED.equals(exchange.getRequestHeaders().getFirst("If-Modified-Since"))
					&& "s1".equals(exchange.getRequestHeaders().getFirst("X-Session"));
			byte[] metadata = "{\"nav\":[1],\"texts\":{\"a\":\"b\"}}".getBytes(UTF_8);
			exchange.getResponseHeaders().add("Last-Modified", MODIFIED);
			codes.add(same ? 304 : 200);
			// A 304 uses length -1, so no body is sent.
			exchange.sendResponseHeaders(same ? 304 : 200, same ? -1 : metadata.length);
			exchange.getResponseBody().write(same ? new byte[0] : metadata);
			exchange.close();
		});
		server.start();
		try {
			Context context = RuntimeEnvironment.getApplication();
			AppGridServiceImpl appGrid = new AppGridServiceImpl("http://127.0.0.1:" + server.getAddress().getPort(),
					"key", "device");
			Map<String, String> first = appGrid.getAllMetadata(context);
			Map<String, String> second = appGrid.getAllMetadata(context);

			// 200 then 304 proves the second request carried both headers.
			assertEquals(List.of(200, 304), codes);
			// The 304 had no body, yet the texts entry is present as raw JSON text from the cached
			// result.
			assertEquals("{\"a\":\"b\"}", second.get("texts"));
			assertEquals(first, second);
		} finally {
			server.stop(0);
		}
	}
}
