/*
 * Plays releases through the Player against an in-process HTTP server on a free loopback port.
 * Every release, media and error event the player raises is recorded as a string in one shared
 * list. serve starts a fresh server before each test and stop shuts it down after, so base only
 * holds a usable address between them. Each test builds its player with newPlayer and, for the two
 * playback tests, pumps Robolectric's main looper through until so that the whole recorded
 * sequence can be compared at once. The lifecycle test gives the player two reflective ad
 * implementations, and their lifecycle calls are recorded in the same list.
 */
package com.calbeto.adk;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.data.MediaEndEvent;
import com.calbeto.adk.player.event.api.data.MediaStartEvent;
import com.calbeto.adk.player.event.api.data.PlayerEventListener;
import com.calbeto.adk.player.event.api.data.ReleaseEndEvent;
import com.calbeto.adk.player.event.api.data.ReleaseStartEvent;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.pdk.ads.api.AdMediaPlayerControl;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player plays releases from a local server; time runs on Robolectric's main looper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerTest {
    /**
     * One %s slot sits inside the seq element; serve fills it with a single two-second video clip
     * for the /release/ok path.
     */
    private static final String SMIL = "<smil xmlns=\"http://www.w3.org/2005/SMIL21/Language\"><head/><body><seq>%s</seq></body></smil>";
    private HttpServer server;
    private String base;
    /**
     * A copy-on-write list lets the player's own threads append while the test thread reads it in
     * until; assertions compare the entries in the order they were appended.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void serve() throws Exception {
        // Port 0 makes the system pick a free port, and backlog 0 takes the default; the chosen
        // port is read back into base once the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Routing uses the path only. Any /media/ path answers "media", exactly /release/ok
            // answers the filled SMIL, and anything else gets an empty body. For example,
            // /release/unknown gets an empty body, which becomes a 404.
            String body = path.startsWith("/media/") ? "media"
                    : path.equals("/release/ok") ? String.format(SMIL, "<video src=\"/media/1.mp4\" dur=\"2000ms\" guid=\"g\" type=\"video/mp4\"/>") : "";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // An empty body always pairs with 404 and length -1, which tells HttpServer to send no
            // body. A non-empty body is sent with its exact byte count.
            exchange.sendResponseHeaders(body.isEmpty() ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * With no ads, the player gets a null VideoImplementation; with ads, it gets the list. All
     * five listeners are attached before returning, so no event fired afterwards is missed.
     */
    private Player newPlayer(AdvertiserImplementation... ads) {
        FrameLayout view = new FrameLayout(RuntimeEnvironment.getApplication());
        Player player = ads.length == 0 ? new Player(view, (VideoImplementation) null) : new Player(view, Arrays.asList(ads));
        player.asEventDispatcher().addEventListener(ReleaseStartEvent.getType(), record("ReleaseStart"));
        player.asEventDispatcher().addEventListener(MediaStartEvent.getType(), record("MediaStart"));
        player.asEventDispatcher().addEventListener(MediaEndEvent.getType(), record("MediaEnd"));
        player.asEventDispatcher().addEventListener(ReleaseEndEvent.getType(), record("ReleaseEnd"));
        // The "Error: " prefix lets until("Error") and the startsWith check find error entries.
        player.addErrorListener(error -> events.add("Error: " + error.getMessage()));
        return player;
    }

    /**
     * One generic helper serves every event type; the event itself is ignored and only the name is
     * recorded.
     */
    private <T> PlayerEventListener<T> record(String name) {
        return event -> events.add(name);
    }

    /** Runs the main looper in 20 ms steps (real threads get 10 ms each) until the last event is the one awaited. */
    private void until(String event) throws InterruptedException {
        // Loops at most 300 steps, which is 6 s of looper time and about 3 s of real sleep. It
        // stops early once the last entry starts with the awaited prefix, and an empty list keeps
        // it looping. On timeout it returns quietly, and the following assertion shows what was
        // recorded.
        for (int step = 0; step < 300 && (events.isEmpty() || !events.get(events.size() - 1).startsWith(event)); step++) {
            // idleFor advances Robolectric's clock and runs due main-looper tasks; the sleep gives
            // background threads real time to reach the server.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    @Test
    public void loadThenPlayPlaysTheReleaseToItsEnd() throws Exception {
        Player player = newPlayer();
        // The query string selects formats for the player, but the server routes on the path
        // alone.
        URI release = new URI(base + "/release/ok?format=SMIL&formats=M3U,MPEG4");
        player.loadReleaseUrl(release);
        player.playReleaseUrl(release);
        until("ReleaseEnd");
        // the load was cancelled by the play: its request (no JSON here) reported nothing
        assertEquals("[ReleaseStart, MediaStart, MediaEnd, ReleaseEnd]", events.toString());
        // Destroying the player stops its threads so they do not run into the next test.
        player.getLifecycle().destroy();
    }

    /** A release address the server refuses (HTTP 404); one answered with an error form: PreviewPlaybackTest. */
    @Test
    public void aReleaseTheServerRefusesReachesTheErrorListener() throws Exception {
        Player player = newPlayer();
        player.playReleaseUrl(new URI(base + "/release/unknown"));
        until("Error");
        // Exactly one entry means no ReleaseStart was fired before the refusal.
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("Error: HTTP 404"));
        player.getLifecycle().destroy();
    }

    @Test
    public void lifecyclesPauseFrontToBackResumeBackToFrontAndAreDestroyedOnce() {
        // Ad "first" is listed before "second", which fixes the order the expected sequence
        // checks.
        Player player = newPlayer(ad("first"), ad("second"));
        player.getLifecycle().onPause();
        player.getLifecycle().onResume();
        player.getLifecycle().destroy();
        // The second destroy reaches no ads, only the error listener, because the player thread is
        // already gone.
        player.getLifecycle().destroy();
        assertEquals("[first pause, second pause, second resume, first resume, first destroy, second destroy,"
                + " Error: failed to shutdown Player because player thread is unavailable.]", events.toString());
    }

    /** An ad implementation that only records what its lifecycle is told. */
    private AdvertiserImplementation ad(String name) {
        // Each lifecycle call is logged as name plus method name with every "on" removed,
        // lower-cased. For example, onResume becomes "resume" and destroy stays "destroy".
        Lifecycle lifecycle = (Lifecycle) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Lifecycle.class},
                (proxy, method, args) -> events.add(name + " " + method.getName().replace("on", "").toLowerCase()));
        // The proxy implements both interfaces so that asAdMediaPlayerControl can hand back the
        // proxy itself.
        return (AdvertiserImplementation) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdvertiserImplementation.class, AdMediaPlayerControl.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLifecycle": return lifecycle;
                        case "getId": return name;
                        case "asAdMediaPlayerControl": return proxy;
                        // Listener registrations return a no-op HandlerRegistration.
                        case "addEventListener": case "addErrorListener": return (com.calbeto.event.HandlerRegistration) () -> { };
                        // Any other boolean method answers false, and the rest answer null.
                        default: return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }
}
