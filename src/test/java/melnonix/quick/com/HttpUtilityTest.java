/*
 * Checks HttpUtility.get against a JDK HttpServer on the loopback interface. A 200 must arrive as
 * the exact body, non-ASCII text included, while a 404 and a refused connection must arrive as
 * error text. Callbacks are posted to Robolectric's main looper, which runs them only when the
 * test idles it, so the get helper alternates sleeping with idling until a callback has run.
 */
package melnonix.quick.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilityTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, read back later through getAddress. A backlog
        // of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only /ok has a handler; any other path gets the server's built-in 404.
        server.createContext("/ok", exchange -> {
            byte[] body = "{\"name\":\"元宝\"}".getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, larger than the character count because each of
            // the two non-ASCII characters takes three bytes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Gets the url and waits for the answer on the main thread: {body, error}. */
    private static String[] get(String url) throws InterruptedException {
        // Arrays give the anonymous callback writable slots, since it can capture only effectively
        // final locals.
        final String[] answer = new String[2];
        final boolean[] answered = new boolean[1];
        HttpUtility.get(url, new HttpUtility.OnRequestCallBack() {
            @Override
            public void onSuccess(String json) {
                answer[0] = json;
                answered[0] = true;
            }

            @Override
            public void onError(String errorMsg) {
                answer[1] = errorMsg;
                answered[0] = true;
            }
        });
        // Waits at most 200 × 25 ms = 5 s. idle runs the posted callbacks on this test thread, so
        // answered needs no synchronization.
        for (int i = 0; i < 200 && !answered[0]; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", answered[0]);
        return answer;
    }

    @Test
    public void okAnswersBody() throws Exception {
        String[] answer = get("http://127.0.0.1:" + server.getAddress().getPort() + "/ok");
        assertEquals("{\"name\":\"元宝\"}", answer[0]);
        assertNull(answer[1]);
    }

    @Test
    public void notFoundAndClosedPortAnswerError() throws Exception {
        String[] answer = get("http://127.0.0.1:" + server.getAddress().getPort() + "/missing");
        assertNull(answer[0]);
        assertTrue(answer[1], answer[1].contains("404"));

        int closedPort;
        // Binding port 0 and closing the socket at once leaves a port with no listener, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        answer = get("http://127.0.0.1:" + closedPort + "/ok");
        assertNull(answer[0]);
        assertTrue(answer[1], answer[1].contains("ConnectException"));
    }
}
