package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.dorrarex.kts.antitheft.ConnectionProblemException;
import com.dorrarex.kts.antitheft.WrongProtocolException;
import com.evvania.hero.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A JSON request answers with the server's JSON object; an error status and an answer that is not
 * JSON are told apart.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureRequestSenderTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answer("/ok", 200, "{\"echo\":1}");
        answer("/down", 503, "maintenance");
        answer("/html", 200, "<html></html>");
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void answer(String path, int code, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void answersErrorsAndForeignAnswersAreToldApart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SecureRequestSender sender = new SecureRequestSender(new RawResourceStream(app.getResources(), R.raw.httpsca),
                "store", app, "test");
        assertEquals(1, sender.sendRequest(base + "/ok", new JSONObject().put("q", 1)).getInt("echo"));
        try {
            sender.sendRequest(base + "/down", new JSONObject());
            fail();
        } catch (ConnectionProblemException e) {
            assertEquals("maintenance", e.getMessage());
        }
        try {
            sender.sendRequest(base + "/html", new JSONObject());
            fail();
        } catch (WrongProtocolException expected) {
        }
    }
}
