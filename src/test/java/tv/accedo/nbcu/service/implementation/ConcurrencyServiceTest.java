/*
 * Tests ConcurrencyService against a single-thread HTTP server on a loopback socket. The lock
 * request must carry the user's token and client id, and the three cookies the lock sets must feed
 * the heartbeat's query. Two failed heartbeats must lead to one unlock, after which the heartbeat
 * stops. The server thread appends every request path to requests while the test thread reads it,
 * hence a thread-safe list.
 */
package tv.accedo.nbcu.service.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.accedo.nbcu.Driver;
import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.util.Util;

/** The stream lock's cookies, heartbeat and unlock, against a server whose heartbeats all fail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConcurrencyServiceTest {

    private final List<String> requests = new CopyOnWriteArrayList<>();
    private ServerSocket socket;

    @After
    public void stop() throws Exception {
        // Closing the socket makes the blocked accept throw, which ends the server thread's loop.
        socket.close();
    }

    /** Answers the lock with the three cookies as a lock service writes them (quoted, a value ending in '='); heartbeats 403. */
    private String serve() throws Exception {
        // Port 0 lets the system choose a free port, which base then carries.
        socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        String base = "http://127.0.0.1:" + socket.getLocalPort();
        new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept(); OutputStream out = client.getOutputStream()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                    // Only the request line is read; the path, query included, is its second
                    // space-separated field.
                    String path = in.readLine().split(" ")[1];
                    requests.add(path);
                    // Paths under /s/ get a redirect with the lock cookies, /unlock paths get 200,
                    // and every other path, including the heartbeat updates, gets 403.
                    // heartbeatSeconds=1 sets the heartbeat to once a second, and both URLs point
                    // back at this server under /c.
                    String head = path.startsWith("/s/") ? "302 Found\r\nLocation: " + base + "/media/7.mp4"
                            + "\r\nSet-Cookie: LockControl_7=\"heartbeatSeconds=1&updateURL=" + base + "/c&unlockURL=" + base + "/c\"; Path=/"
                            + "\r\nSet-Cookie: LockEncr_7=\"_encryptedLock=q8Z=&id=7\"; Path=/"
                            + "\r\nSet-Cookie: LockId_7=\"id=7&sequenceToken=s1\"; Path=/"
                            : path.contains("/unlock") ? "200 OK" : "403 Forbidden";
                    // An empty body and Connection: close end each exchange, so the loop can
                    // accept the next client.
                    out.write(("HTTP/1.1 " + head + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // closed
                }
            }
        }).start();
        return base;
    }

    @Test
    public void lockCookiesFeedTheHeartbeatAndTwoFailedHeartbeatsUnlock() throws Exception {
        String base = serve();
        // The stored user entry supplies the token that is sent as auth=tok.
        Service.userprofile.storeUserEntry(Driver.context(), new Gson().fromJson(
                "{\"token\":\"tok\",\"duration\":3600000,\"idleTimeout\":3600000}", UserResponse.UserEntry.class));
        ConcurrencyService service = new ConcurrencyService();
        // The 302 itself comes back as the code, so the lock call returns the redirect rather than
        // following it to the media.
        assertEquals(302, service.lockConcurrencyAndGetMediaUrl(Driver.context(), base + "/s/Qb7nTa/7").getCode());
        String clientId = Util.getClientId(Driver.context());
        assertEquals("/s/Qb7nTa/7?auth=tok&clientId=" + clientId, requests.get(0));

        service.initTimedIntervalConcurrencyUpdate(Driver.context());
        // Four requests are expected: the lock, two failed updates, then the unlock. At one
        // heartbeat a second this takes about three seconds.
        assertTrue(Driver.waitUntil(() -> requests.size() == 4, 10000)); // a heartbeat a second (real time)
        // The cookie fields come back as query parameters prefixed with an underscore, and the '='
        // ending the encrypted lock is URL-encoded as %3D.
        String lock = "?_clientId=" + clientId + "&_id=7&_sequenceToken=s1&_encryptedLock=q8Z%3D&schema=1.0&form=json";
        assertEquals("/c/web/Concurrency/update" + lock, requests.get(1));
        assertEquals("/c/web/Concurrency/update" + lock, requests.get(2));
        assertEquals("/c/web/Concurrency/unlock" + lock, requests.get(3));
        // Waiting longer than one heartbeat interval shows that no request follows the unlock.
        Thread.sleep(1100);
        assertEquals(4, requests.size()); // the heartbeat has stopped
    }
}
