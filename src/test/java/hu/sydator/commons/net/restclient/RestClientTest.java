/*
 * Drives RestClient against a local echo server, checking the method, repeated headers, a UTF-8
 * payload, status codes and bodies. It also checks the result when nothing is listening. The
 * server is started before each test and stopped after.
 */
package hu.sydator.commons.net.restclient;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RestClientTest {

	private HttpServer server;
	private String url;

	/** Answers what it got as {"method","x","body"}; /missing answers 404 with plain text. */
	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The request body is read in full before the answer is written, so the echoed body is
			// complete.
			String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
			boolean missing = exchange.getRequestURI().getPath().equals("/missing");
			// The header list is formatted directly, so two X-Test values appear as [a, b] and an
			// absent header as null.
			byte[] answer = (missing ? "no such page" : String.format("{\"method\":\"%s\",\"x\":\"%s\",\"body\":\"%s\"}",
					exchange.getRequestMethod(), exchange.getRequestHeaders().get("X-Test"), body)).getBytes(UTF_8);
			exchange.sendResponseHeaders(missing ? 404 : 200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void sendsMethodHeadersAndPayload() {
		// Adding the same header twice sends both values.
		Map<?, ?> get = new RestClient(url + "/a").addHeader("X-Test", "a").addHeader("X-Test", "b").connect()
				.getGsonParsedText(Map.class);
		assertEquals("GET [a, b] ", get.get("method") + " " + get.get("x") + " " + get.get("body"));

		RestClient post = new RestClient(url + "/a").setMethod(RestClient.Method.POST).addHeader("X-Test", "a")
				.setPayload("é=1");
		// Setting the property on the connection replaces the value added with addHeader, so only
		// c arrives. The payload é=1 arrives intact as UTF-8.
		post.getUrlConnection().setRequestProperty("X-Test", "c");
		Map<?, ?> echo = post.connect().getGsonParsedText(Map.class);
		assertEquals("POST [c] é=1", echo.get("method") + " " + echo.get("x") + " " + echo.get("body"));
	}

	@Test
	public void readsCodesAndBodies() {
		Response missing = new RestClient(url + "/missing").connect();
		assertFalse(missing.isSuccess());
		assertEquals(404, missing.getCode());
		assertEquals("no such page", missing.getText());
		// A plain-text body gives null from the JSON parse rather than throwing.
		assertNull(missing.getGsonParsedText(Map.class));
		assertTrue(new RestClient(url + "/a").connect().isSuccess());

		// With the server stopped, the connection fails: the code is -1 and the text is null.
		server.stop(0);
		Response none = new RestClient(url + "/a").connect();
		assertEquals(-1, none.getCode());
		assertNull(none.getText());
	}
}
